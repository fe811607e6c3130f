/*
 * Pair of values used as one condition value; firstValue, false until set, tells a label lookup
 * such as QueryConditionWrapper.formatAttributeValue which of the two to label.
 */
package com.sap.aii.ib.gui.search.condition;

public class SpecialConditionValue {
  
  private Object value1;
  private Object value2;
  private boolean firstValue;


  public SpecialConditionValue(Object value1_, Object value2_) {
    this.value1 = value1_;
    this.value2 = value2_;
  }
  
  
  
  public boolean isFirstValue() {
    return firstValue;
  }
  public void setFirstValue(boolean firstValue_) {
    this.firstValue = firstValue_;
  }
  public Object getValue1() {
    return value1;
  }
  public Object getValue2() {
    return value2;
  }
}
