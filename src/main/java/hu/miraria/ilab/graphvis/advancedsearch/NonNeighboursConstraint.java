/*
 * Holds a list of ids for a non-neighbours constraint and converts it to its protobuf message,
 * with the list encoded by VectorConverter, and to the NON_NEIGHBOURS-tagged Constraint wrapper.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.objects.VectorConverter;

import java.util.List;

import proto.AdvancedSearchProtos;

public class NonNeighboursConstraint extends Constraint{

  /**
   * Set directly by Constraint.fromProto from the decoded list; toProto reads it as it is.
   */
  public List<Integer> ids;
  
  public NonNeighboursConstraint() {}
  
  public AdvancedSearchProtos.NonNeighboursConstraint toProto() {
    AdvancedSearchProtos.NonNeighboursConstraint.Builder ab = AdvancedSearchProtos.NonNeighboursConstraint.newBuilder();
    
    // The id list goes through VectorConverter, which is the same converter Constraint.fromProto
    // uses to decode it.
    ab.setIds(VectorConverter.toProto(this.ids));
    
    return ab.build();
  }
  
  @Override
  public AdvancedSearchProtos.Constraint toConstraintProto() {
    AdvancedSearchProtos.Constraint.Builder pb = AdvancedSearchProtos.Constraint.newBuilder();
    pb.setType(AdvancedSearchProtos.Constraint.MessageType.NON_NEIGHBOURS);
    pb.setNonNeighboursConstraint(this.toProto());
    return pb.build();
  }
  
  @Override
  public Constraint.Type getType(){
    return Constraint.Type.NON_NEIGHBOURS;
  }
}
