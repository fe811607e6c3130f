/*
 * Reports true when the left side holds at least one value, ignoring the right side entirely.
 */
package com.sap.aii.adapter.xi.routing.condition;

public class ExistsOperator implements ConditionOperator {

  public ExistsOperator() {
  }

  public boolean execute(String[] leftSide, String[] rightSide) {

    if (leftSide.length > 0) {
      return true;
    }

    return false;
  }

}
