/*
 * Wraps a single Entity as a search and serialises it through EntityConverter, either alone or
 * inside the ENTITY-tagged Search message.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.Entity;
import hu.miraria.ilab.graphvis.objects.EntityConverter;

import proto.AdvancedSearchProtos;

public class EntitySearch extends Search {

  // Entity
  public Entity entity;
  
  public EntitySearch() {}
  
  public AdvancedSearchProtos.EntitySearch toProto() {
    AdvancedSearchProtos.EntitySearch.Builder eb = AdvancedSearchProtos.EntitySearch.newBuilder();
    
    // Entity
    eb.setEntity(EntityConverter.toProto(entity));
    
    return eb.build();
  }
  
  /**
   * The ENTITY tag paired with the entity sub-message lets Search.fromProto rebuild an
   * EntitySearch from the message.
   */
  @Override
  public AdvancedSearchProtos.Search toSearchProto() {
    AdvancedSearchProtos.Search.Builder pb = AdvancedSearchProtos.Search.newBuilder();
    pb.setType(AdvancedSearchProtos.Search.MessageType.ENTITY);
    pb.setEntitySearch(this.toProto());
    return pb.build();
  }
  
  @Override
  public Search.Type getType(){
    return Search.Type.ENTITY;
  }
}
