/*
 * Comparison constraint like CompareConstraint but carrying two entity types instead of one,
 * copied field by field into a CompareConstraint2 protobuf message and wrapped in a Constraint
 * message tagged COMPARE2; the local CompareType enum maps one to one onto the protobuf enum
 * constant of the same name.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import proto.AdvancedSearchProtos;

public class CompareConstraint2 extends Constraint {
    public int id;
    public int featureNum1;
    public int featureNum2;
    public int entityType1;
    public int entityType2;
    public CompareType compareType;
    public int shift;
    
    /**
     * Separate from both the protobuf enum and CompareConstraint.CompareType, so any constant
     * added here also needs its own case in toProto.
     */
    public enum CompareType {
        LT, GT, LEQ, GEQ, EQ, NEQ 
    }
    
    /**
     * compareType must be non-null, because a switch on a null enum throws NullPointerException;
     * the default branch runs only for a constant without a case, and then it prints a message and
     * builds the message with the compare type left unset.
     */
    public AdvancedSearchProtos.CompareConstraint2 toProto() {
        AdvancedSearchProtos.CompareConstraint2.Builder constraint = AdvancedSearchProtos.CompareConstraint2.newBuilder();
        constraint.setId(id);
        constraint.setFeatureNum1(featureNum1);
        constraint.setFeatureNum2(featureNum2);
        constraint.setEntityType1(entityType1);
        constraint.setEntityType2(entityType2);
        constraint.setShift(shift);
        switch(compareType) {
        case LT:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint2.CompareType.LT);
            break;
        case GT:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint2.CompareType.GT);
            break;
        case LEQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint2.CompareType.LEQ);
            break;
        case GEQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint2.CompareType.GEQ);
            break;
        case EQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint2.CompareType.EQ);
            break;
        case NEQ:
            constraint.setCompareType(AdvancedSearchProtos.CompareConstraint2.CompareType.NEQ);
            break;
        default:
            System.out.println("Invalid compareType.");
            break;
        }
        return constraint.build();
    }

    /**
     * The COMPARE2 tag must match the compareConstraint2 field being set.
     */
    @Override
    public AdvancedSearchProtos.Constraint toConstraintProto() {
        AdvancedSearchProtos.Constraint.Builder result = AdvancedSearchProtos.Constraint.newBuilder();
        result.setType(AdvancedSearchProtos.Constraint.MessageType.COMPARE2);
        result.setCompareConstraint2(toProto());
        return result.build();
    }

    @Override
    public Type getType() {
        return Type.COMPARE2;
    }
}
