/*
 * Constraint carrying a list of integer ids, serialized into a CommonNeighboursConstraint message
 * and then wrapped in the generic Constraint message tagged COMMON_NEIGHBOURS.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.objects.VectorConverter;

import java.util.List;

import proto.AdvancedSearchProtos;

public class CommonNeighboursConstraint extends Constraint {
    public List<Integer> ids;

    /**
     * Builds a new message on each call from the current ids list through VectorConverter.toProto.
     */
    public AdvancedSearchProtos.CommonNeighboursConstraint toProto() {
        AdvancedSearchProtos.CommonNeighboursConstraint.Builder constraint = AdvancedSearchProtos.CommonNeighboursConstraint.newBuilder();
        constraint.setIds(VectorConverter.toProto(ids));
        return constraint.build();
    }

    /**
     * The COMMON_NEIGHBOURS tag and the filled commonNeighboursConstraint field must name the same
     * variant.
     */
    @Override
    public AdvancedSearchProtos.Constraint toConstraintProto() {
        AdvancedSearchProtos.Constraint.Builder result = AdvancedSearchProtos.Constraint.newBuilder();
        result.setType(AdvancedSearchProtos.Constraint.MessageType.COMMON_NEIGHBOURS);
        result.setCommonNeighboursConstraint(toProto());
        return result.build();
    }

    @Override
    public Type getType() {
        return Type.COMMON_NEIGHBOURS;
    }
}
