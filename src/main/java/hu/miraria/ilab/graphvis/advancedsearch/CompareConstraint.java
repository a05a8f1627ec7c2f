/*
 * Comparison constraint over two feature numbers of one entity type, copied field by field into a
 * CompareConstraint protobuf message and wrapped in a Constraint message tagged COMPARE; the local
 * CompareType enum is mapped one to one onto the protobuf enum constant of the same name.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import proto.AdvancedSearchProtos;

public class CompareConstraint extends Constraint {
    public int id;
    public int featureNum1;
    public int featureNum2;
    public int entityType;
    public CompareType compareType;
    public int shift;
    
    /**
     * Separate from the protobuf enum, so any constant added here also needs its own case in
     * toProto.
     */
    public enum CompareType {
        LT, GT, LEQ, GEQ, EQ, NEQ 
    }
    
    /**
     * compareType must be non-null, because a switch on a null enum throws NullPointerException;
     * the default branch runs only for a constant without a case, and then it prints a message and
     * builds the message with the compare type left unset.
     */
    public AdvancedSearchProtos.CompareConstraint toProto() {
        AdvancedSearchProtos.CompareConstraint.Builder constraint = AdvancedSearchProtos.CompareConstraint.newBuilder();
        constraint.setId(id);
        constraint.setFeatureNum1(featureNum1);
        constraint.setFeatureNum2(featureNum2);
        constraint.setEntityType(entityType);
        constraint.setShift(shift);
        switch(compareType) {
        case LT:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint.CompareType.LT);
            break;
        case GT:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint.CompareType.GT);
            break;
        case LEQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint.CompareType.LEQ);
            break;
        case GEQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint.CompareType.GEQ);
            break;
        case EQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint.CompareType.EQ);
            break;
        case NEQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint.CompareType.NEQ);
            break;
        default:
            System.out.println("Invalid compareType.");
            break;
        }
        return constraint.build();
    }

    /**
     * The COMPARE tag must match the compareConstraint field being set.
     */
    @Override
    public AdvancedSearchProtos.Constraint toConstraintProto() {
        AdvancedSearchProtos.Constraint.Builder result = AdvancedSearchProtos.Constraint.newBuilder();
        result.setType(AdvancedSearchProtos.Constraint.MessageType.COMPARE);
        result.setCompareConstraint(toProto());
        return result.build();
    }

    @Override
    public Type getType() {
        return Type.COMPARE;
    }
}
