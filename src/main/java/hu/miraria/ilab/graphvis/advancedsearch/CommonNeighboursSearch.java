/*
 * Search variant carrying a list of integer ids, serialized into a CommonNeighboursSearch message
 * and then wrapped in the generic Search message tagged COMMON_NEIGHBOURS.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.objects.VectorConverter;

import java.util.List;

import proto.AdvancedSearchProtos;

public class CommonNeighboursSearch extends Search {
    public List<Integer> ids;

    /**
     * Builds a new message on each call from the current ids list through VectorConverter.toProto.
     */
    public AdvancedSearchProtos.CommonNeighboursSearch toProto() {
        AdvancedSearchProtos.CommonNeighboursSearch.Builder search = AdvancedSearchProtos.CommonNeighboursSearch.newBuilder();
        search.setIds(VectorConverter.toProto(ids));
        return search.build();
    }

    /**
     * The COMMON_NEIGHBOURS tag and the filled commonNeighboursSearch field must name the same
     * variant.
     */
    @Override
    public AdvancedSearchProtos.Search toSearchProto() {
        AdvancedSearchProtos.Search.Builder result = AdvancedSearchProtos.Search.newBuilder();
        result.setType(AdvancedSearchProtos.Search.MessageType.COMMON_NEIGHBOURS);
        result.setCommonNeighboursSearch(toProto());
        return result.build();
    }

    @Override
    public Type getType() {
        return Type.COMMON_NEIGHBOURS;
    }


}
