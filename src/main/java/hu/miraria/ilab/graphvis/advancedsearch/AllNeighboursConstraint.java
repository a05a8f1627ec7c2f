/*
 * Constraint carrying a list of integer ids, serialized into an AllNeighboursConstraint message
 * and then wrapped in the generic Constraint message tagged ALL_NEIGHBOURS.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.objects.VectorConverter;

import java.util.List;

import proto.AdvancedSearchProtos;

public class AllNeighboursConstraint extends Constraint {
    public List<Integer> ids;

    /**
     * Builds a new message on each call from the current ids list through VectorConverter.toProto.
     */
    public AdvancedSearchProtos.AllNeighboursConstraint toProto() {
        AdvancedSearchProtos.AllNeighboursConstraint.Builder constraint = AdvancedSearchProtos.AllNeighboursConstraint.newBuilder();
        constraint.setIds(VectorConverter.toProto(ids));
        return constraint.build();
    }

    /**
     * The ALL_NEIGHBOURS tag and the filled allNeighboursConstraint field must name the same
     * variant.
     */
    @Override
    public AdvancedSearchProtos.Constraint toConstraintProto() {
        AdvancedSearchProtos.Constraint.Builder result = AdvancedSearchProtos.Constraint.newBuilder();
        result.setType(AdvancedSearchProtos.Constraint.MessageType.ALL_NEIGHBOURS);
        result.setAllNeighboursConstraint(toProto());
        return result.build();
    }

    @Override
    public Type getType() {
        return Type.ALL_NEIGHBOURS;
    }
}
