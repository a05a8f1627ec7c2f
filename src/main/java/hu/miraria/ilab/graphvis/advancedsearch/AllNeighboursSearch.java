/*
 * Search variant carrying a list of integer ids, serialized into an AllNeighboursSearch message
 * and then wrapped in the generic Search message tagged ALL_NEIGHBOURS.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.objects.VectorConverter;

import java.util.List;

import proto.AdvancedSearchProtos;

public class AllNeighboursSearch extends Search {
    public List<Integer> ids;

    /**
     * Builds a new message on each call from the current ids list through VectorConverter.toProto.
     */
    public AdvancedSearchProtos.AllNeighboursSearch toProto() {
        AdvancedSearchProtos.AllNeighboursSearch.Builder search = AdvancedSearchProtos.AllNeighboursSearch.newBuilder();
        search.setIds(VectorConverter.toProto(ids));
        return search.build();
    }

    /**
     * The ALL_NEIGHBOURS tag and the filled allNeighboursSearch field must name the same variant.
     */
    @Override
    public AdvancedSearchProtos.Search toSearchProto() {
        AdvancedSearchProtos.Search.Builder result = AdvancedSearchProtos.Search.newBuilder();
        result.setType(AdvancedSearchProtos.Search.MessageType.ALL_NEIGHBOURS);
        result.setAllNeighboursSearch(toProto());
        return result.build();
    }

    @Override
    public Type getType() {
        return Type.ALL_NEIGHBOURS;
    }


}
