package com.sap.aii.ib.bom.condition.xi71.type;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Type check functor object.
 * This is an internal class used for the initial condition check.
 * 
 *
 */
public class OperandTypeCheck implements Serializable {

  private static final long serialVersionUID = 42L;

  private Type refType;
  
  /**
   * Specifies if operand types related as supertype are accepted
   */
  private boolean allowSuperTypes;

  /**
   * Specifies if operand types related as subtype are accepted
   */
  private boolean allowSubTypes;

  /**
   * Constructor.
   * 
   * @param refType
   * @param allowSuperTypes
   * @param allowSubTypes
   */
  OperandTypeCheck(Type refType, boolean allowSuperTypes, boolean allowSubTypes) {
    this.refType = refType;
    this.allowSuperTypes = allowSuperTypes;
    this.allowSubTypes = allowSubTypes;
  }
  
  /**
   * @param operandType
   * @return whether the operand type is accepted
   */
  public boolean check(Type operandType) {
    // relate returns 0 for equal, 1 for subtype, 2 for supertype, and anything else for unrelated
    // types.
    boolean result;

    int operatorTypeEval = refType.relate(operandType);

    // 0: equal, 1: subtype, 2: supertype
    switch (operatorTypeEval) {
      case 0 : {
        result = true;
        break;
      }
      case 1 : {
        result = allowSubTypes;
        break;
      }
      case 2 : {
        result = allowSuperTypes;
        break;
      }
      default : {
        result = false;
      }
    }
    return result;
  }

  /**
   * @param operandType
   * @return the type safe
   */
  public boolean isTypeSafe(Type operandType) {
    boolean result;

    int operatorTypeEval = refType.relate(operandType);
    switch (operatorTypeEval) {
      case 0 : {
        result = true;
        break;
      }
      case 1 : {
        result = true;
        break;
      }
      default : {
        result = false;
      }
    }
    return result;
  }

  /**
   * @return refType
   */
  public Type getRefType() {
    return refType;
  }

  /**
   * @return compliant types
   */ 
  public Iterator getCompliantTypes() {
    Set enums;
    if (allowSubTypes) {
      // Listing all types of the reference type's class assumes every member is a subtype; a class
      // with no entry gives an empty iterator.
      enums = (Set)Type.TYPE_ENUMS.get(refType.getClass().getName());
    } else {
      enums = new HashSet();
      enums.add(refType);
    }
    return (enums != null ? enums.iterator() : Collections.EMPTY_SET.iterator());
  }
}
