/*
 * Wraps a single Entity as a search constraint and serialises it through EntityConverter, either
 * alone or inside the ENTITY-tagged Constraint message.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.Entity;
import hu.miraria.ilab.graphvis.objects.EntityConverter;

import proto.AdvancedSearchProtos;

public class EntityConstraint extends Constraint {
  
  // Entity
  public Entity entity;
  
  public EntityConstraint() {}
  
  /**
   * Passes the entity field straight to EntityConverter, so the field must be set before this is
   * called.
   */
  public AdvancedSearchProtos.EntityConstraint toProto() {
    AdvancedSearchProtos.EntityConstraint.Builder eb = AdvancedSearchProtos.EntityConstraint.newBuilder();
    
    // Entity
    eb.setEntity(EntityConverter.toProto(entity));
    
    return eb.build();
  }
  
  /**
   * Sets the ENTITY tag together with the entity sub-message so that Constraint.fromProto rebuilds
   * an EntityConstraint.
   */
  @Override
  public AdvancedSearchProtos.Constraint toConstraintProto() {
    AdvancedSearchProtos.Constraint.Builder pb = AdvancedSearchProtos.Constraint.newBuilder();
    pb.setType(AdvancedSearchProtos.Constraint.MessageType.ENTITY);
    pb.setEntityConstraint(this.toProto());
    return pb.build();
  }
  
  @Override
  public Constraint.Type getType(){
    return Constraint.Type.ENTITY;
  }
}
