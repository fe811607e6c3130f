package com.sap.aii.adapter.xi.routing.condition;

public class NotEqualsOperator implements ConditionOperator {

  public NotEqualsOperator() {
  }
  
  /**
   * True only if no non-null left value equals rightSide[0]; an empty left side gives true.
   */
  public boolean execute(String[] leftSide, String[] rightSide) {    
    
    for (int i = 0; i < leftSide.length; i++) {     

      if (leftSide[i] != null) {  
        if (leftSide[i].equals(rightSide[0])) {
          return false;
        }
      }

    }

    return true;
  }

}
