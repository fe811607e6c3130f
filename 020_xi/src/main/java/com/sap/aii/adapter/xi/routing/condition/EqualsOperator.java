/*
 * Returns true as soon as any non-null left value equals the first right value exactly; an empty
 * left array yields false.
 */
package com.sap.aii.adapter.xi.routing.condition;

public class EqualsOperator implements ConditionOperator {

  public EqualsOperator() {
  }

  public boolean execute(String[] leftSide, String[] rightSide) {

    for (int i = 0; i < leftSide.length; i++) {
      if (leftSide[i] != null) {
        if (leftSide[i].equals(rightSide[0])) {
          return true;
        }
      }

    }

    return false;
  }

}
