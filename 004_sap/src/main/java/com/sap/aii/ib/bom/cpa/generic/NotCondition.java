package com.sap.aii.ib.bom.cpa.generic;

import java.util.Iterator;

/**
 * NotCondition returns true if it has no sub conditions, or if all sub
 * conditions are false.
 */
public final class NotCondition extends ComplexCondition {
  /** SUID */
  private static final long serialVersionUID = 1L;

  /**
   * A NotCondition is true, if all subconditions are false.
   * 
   * {@inheritDoc}
   * 
   * @see com.sap.aii.ib.bom.cpa.generic.ComplexCondition#isTrue(com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange)
   */
  public boolean isTrue(GenericPropertyExchange data) {
    // Stops at the first true subcondition, so later subconditions are not evaluated once one
    // holds. With no subconditions the loop does not run and the result is true.
    for (Iterator it = getConditions().iterator(); it.hasNext();) {
      EditCondition con = (EditCondition) it.next();
      if (con.isTrue(data)) {
        return false;
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.ib.bom.cpa.generic.ComplexCondition#getConditionType()
   */
  protected String getConditionType() {
    // This string identifies the condition kind and must differ from the names the other condition
    // classes return.
    return "NotCondition";
  }

}
