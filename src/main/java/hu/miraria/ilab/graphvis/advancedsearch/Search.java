/*
 * Decodes advanced-search requests from protobuf into the Search class hierarchy. Each subclass
 * names its kind through getType and encodes itself into the tagged Search message through
 * toSearchProto. fromProto reverses this by reading the sub-message that the tag selects.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.objects.EntityConverter;
import hu.miraria.ilab.graphvis.objects.VectorConverter;

import proto.AdvancedSearchProtos;

public abstract class Search{
  
  public enum Type {
    COMMON_NEIGHBOURS,
    ALL_NEIGHBOURS,
    ENTITY,
    DISTANT_NEIGHBOURS;
  }
  
  public abstract AdvancedSearchProtos.Search toSearchProto();
  
  public abstract Search.Type getType();
  
  /**
   * Creates the subclass that matches the tag and fills its public fields. Id lists come through
   * VectorConverter, entities through EntityConverter, and the distant-neighbours id and distance
   * are copied as they are.
   */
  public static Search fromProto(AdvancedSearchProtos.Search s){
    switch (s.getType()){
      case COMMON_NEIGHBOURS: {
        CommonNeighboursSearch co = new CommonNeighboursSearch();
        co.ids=VectorConverter.listFromProto(s.getCommonNeighboursSearch().getIds());
        return co;
      }
      case ALL_NEIGHBOURS: {
        AllNeighboursSearch an = new AllNeighboursSearch();
        an.ids=VectorConverter.listFromProto(s.getAllNeighboursSearch().getIds());
        return an;
      }
      case ENTITY: {
        EntitySearch es = new EntitySearch();
        es.entity = EntityConverter.fromProto(s.getEntitySearch().getEntity());
        return es;
      }
      case DISTANT_NEIGHBOURS: {
        DistantNeighboursSearch dn = new DistantNeighboursSearch();
        dn.id 		= s.getDistantNeighboursSearch().getId();
        dn.distance = s.getDistantNeighboursSearch().getDistance();
        return dn;
      }
      // An unknown tag prints a message and yields null, which callers have to handle.
      default:
        System.out.println("Invalid Search class.");
        return null;
    }
  }
}
