package com.sap.aii.ib.bom.cpa.generic;

import java.util.Iterator;

/**
 * OrCondition is true, if one of it's subconditions is true.
 * If there are no subconditions, it is false.
 */
public final class OrCondition extends ComplexCondition {
  /** SUID */
  private static final long serialVersionUID = 1L;

  /**
   * A Condition is true, if one of the subconditions is true.
   * 
   * @see com.sap.aii.ib.bom.cpa.generic.ComplexCondition#isTrue(com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange)
   */
  public boolean isTrue(GenericPropertyExchange data) {
    // Short-circuits on the first true subcondition, so later ones are never evaluated. An empty
    // condition list yields false.
    for (Iterator it = getConditions().iterator(); it.hasNext();) {
      EditCondition con = (EditCondition) it.next();
      if (con.isTrue(data)) 
        return true;
    }
    return false;
  }
 
  /**
   * 
   * @see com.sap.aii.ib.bom.cpa.generic.ComplexCondition#getConditionType()
   */
  protected String getConditionType() {
    // This string identifies the condition kind and must stay distinct from the names of the
    // sibling condition classes.
    return "OrCondition";
  }
}
