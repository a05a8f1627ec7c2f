/*
 * Holds one search plus a list of constraints and converts them to and from an AdvancedQuery
 * protobuf message, handing each element to its own Search or Constraint conversion.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import java.util.ArrayList;

import proto.AdvancedSearchProtos;

public class AdvancedSearch {
    public Search search;
    public ArrayList<Constraint> constraints;

    /**
     * Both search and constraints must be set before calling, since both are dereferenced here;
     * constraints are appended to the message in list order.
     */
    public AdvancedSearchProtos.AdvancedQuery toProto() {
        AdvancedSearchProtos.AdvancedQuery.Builder result = AdvancedSearchProtos.AdvancedQuery.newBuilder();
        result.setSearch(search.toSearchProto());
        for (Constraint constraint : constraints) {
            result.addConstraint(constraint.toConstraintProto());
        }
        return result.build();
    }
    
    public AdvancedSearch(){}
    
    /**
     * Builds a fresh constraints list from the message's constraint entries, keeping their order.
     */
    public AdvancedSearch(AdvancedSearchProtos.AdvancedQuery proto){
        this.search = Search.fromProto(proto.getSearch());
        this.constraints = new ArrayList<Constraint>();
        for(AdvancedSearchProtos.Constraint constraint: proto.getConstraintList()){
            this.constraints.add(Constraint.fromProto(constraint));
        }
    }

}
