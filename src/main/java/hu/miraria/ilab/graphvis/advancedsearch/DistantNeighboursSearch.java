/*
 * Holds a neighbour search around one id up to a given distance, and converts it to its protobuf
 * message and to the tagged Search wrapper that Search.fromProto decodes.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import proto.AdvancedSearchProtos;

public class DistantNeighboursSearch extends Search {
  
  public int id;
  public int distance;
  
  public DistantNeighboursSearch() {}
  
  /**
   * Copies both ints as they are, with no range check on the distance.
   */
  public AdvancedSearchProtos.DistantNeighboursSearch toProto() {
    AdvancedSearchProtos.DistantNeighboursSearch.Builder dnb = AdvancedSearchProtos.DistantNeighboursSearch.newBuilder();
    dnb.setId(this.id);
    dnb.setDistance(this.distance);
    return dnb.build();
  }
  
  /**
   * The DISTANT_NEIGHBOURS tag must match the sub-message that is set, because Search.fromProto
   * reads the sub-message that the tag selects.
   */
  @Override
  public AdvancedSearchProtos.Search toSearchProto() {
    AdvancedSearchProtos.Search.Builder pb = AdvancedSearchProtos.Search.newBuilder();
    pb.setType(AdvancedSearchProtos.Search.MessageType.DISTANT_NEIGHBOURS);
    pb.setDistantNeighboursSearch(this.toProto());
    return pb.build();
  }
  
  @Override
  public Search.Type getType(){
    return Search.Type.DISTANT_NEIGHBOURS;
  }
  
}
