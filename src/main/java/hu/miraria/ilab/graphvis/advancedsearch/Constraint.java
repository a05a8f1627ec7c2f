/*
 * Converts advanced-search constraints between protobuf messages and the Constraint class
 * hierarchy. Each subclass reports its kind through getType and wraps itself in the tagged
 * Constraint message through toConstraintProto. fromProto goes the other way: it switches on the
 * message's type tag and reads only the matching sub-message. It copies plain fields directly,
 * converts id lists through VectorConverter and converts entities through EntityConverter.
 */
package hu.miraria.ilab.graphvis.advancedsearch;

import hu.miraria.ilab.graphvis.objects.EntityConverter;
import hu.miraria.ilab.graphvis.objects.VectorConverter;

import proto.AdvancedSearchProtos;

public abstract class Constraint {
  
  /**
   * One constant per message type tag that fromProto handles, so the tag chooses which subclass
   * gets built.
   */
  public enum Type {
    COMMON_NEIGHBOURS,
    ALL_NEIGHBOURS,
    NON_NEIGHBOURS,
    ENTITY,
    COMPARE,
    COMPARE2;
  }
  
  public abstract Constraint.Type getType();
  
  public abstract AdvancedSearchProtos.Constraint toConstraintProto();
  
    
  /**
   * Builds a fresh subclass instance and fills its public fields from the sub-message that the tag
   * names. For an unrecognised tag it prints a message and returns null, so callers must check for
   * null before calling getType or toConstraintProto.
   */
  public static Constraint fromProto(AdvancedSearchProtos.Constraint c){
    switch (c.getType()){
      case COMMON_NEIGHBOURS: {
        CommonNeighboursConstraint co = new CommonNeighboursConstraint();
        co.ids=VectorConverter.listFromProto(c.getCommonNeighboursConstraint().getIds());
        return co;
      }
      case ALL_NEIGHBOURS: {
        AllNeighboursConstraint ac = new AllNeighboursConstraint();
        ac.ids=VectorConverter.listFromProto(c.getAllNeighboursConstraint().getIds());
        return ac;
      }
      case NON_NEIGHBOURS: {
        NonNeighboursConstraint nnc = new NonNeighboursConstraint();
        nnc.ids=VectorConverter.listFromProto(c.getNonNeighboursConstraint().getIds());
        return nnc;
      }
      case ENTITY: {
        EntityConstraint ec = new EntityConstraint();
        ec.entity = EntityConverter.fromProto(c.getEntityConstraint().getEntity());
        return ec;
      }
      // A single-entity comparison that copies the id, both feature numbers, one entity type and
      // the shift.
      case COMPARE: {
        CompareConstraint cc = new CompareConstraint();
        AdvancedSearchProtos.CompareConstraint cpt = c.getCompareConstraint();
        cc.id = cpt.getId();
        cc.featureNum1 = cpt.getFeatureNum1();
        cc.featureNum2 = cpt.getFeatureNum2();
        cc.entityType  = cpt.getEntityType();
        cc.shift 	   = cpt.getShift();
        // Maps the protobuf compare type onto the class's own enum by name. A value outside the
        // six cases assigns nothing, so compareType keeps whatever the new CompareConstraint
        // starts with.
        switch (cpt.getCompareType()){
          case LT: {
            cc.compareType = CompareConstraint.CompareType.LT;
            break;
          }
          
          case GT: {
            cc.compareType = CompareConstraint.CompareType.GT;
            break;
          }
            
          case LEQ: {
            cc.compareType = CompareConstraint.CompareType.LEQ;
            break;
          }
            
          case GEQ: {
            cc.compareType = CompareConstraint.CompareType.GEQ;
            break;
          }
             
          case EQ: {
            cc.compareType = CompareConstraint.CompareType.EQ;
            break;
          }  
            
          case NEQ: {
            cc.compareType = CompareConstraint.CompareType.NEQ;
            break;
          }
            
            
          default:
            break;
        }
        return cc;
      }
      
      // Same as COMPARE, but it carries a separate entity type for each side of the comparison.
      case COMPARE2: {
        CompareConstraint2 cc = new CompareConstraint2();
        AdvancedSearchProtos.CompareConstraint2 cpt = c.getCompareConstraint2();
        cc.id 			= cpt.getId();
        cc.featureNum1 	= cpt.getFeatureNum1();
        cc.featureNum2	= cpt.getFeatureNum2();
        cc.entityType1	= cpt.getEntityType1();
        cc.entityType2 	= cpt.getEntityType2();
        cc.shift 	   	= cpt.getShift();
        switch (cpt.getCompareType()){
          case LT: {
            cc.compareType = CompareConstraint2.CompareType.LT;
            break;
          }
          
          case GT: {
            cc.compareType = CompareConstraint2.CompareType.GT;
            break;
          }
            
          case LEQ: {
            cc.compareType = CompareConstraint2.CompareType.LEQ;
            break;
          }
            
          case GEQ: {
            cc.compareType = CompareConstraint2.CompareType.GEQ;
            break;
          }
             
          case EQ: {
            cc.compareType = CompareConstraint2.CompareType.EQ;
            break;
          }  
            
          case NEQ: {
            cc.compareType = CompareConstraint2.CompareType.NEQ;
            break;
          }   
      
          // Here an unmatched compare type is also reported on standard output, but the constraint
          // is still returned.
          default:
            System.out.println("Invalid compareType.");
            break;
        }
        return cc;
      
      }  
      default:
        System.out.println("Invalid Constraint class.");
        return null;
    }
  }
}
