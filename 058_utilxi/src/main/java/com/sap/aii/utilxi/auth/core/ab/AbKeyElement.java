package com.sap.aii.utilxi.auth.core.ab;

/**
 * Name-value pair of a key element, built from an {@link AbName} and an
 * {@link AbValue}.
 */
public class AbKeyElement {
  
  protected AbKeyElement(AbName aName, AbValue aValue) {
    // name and value are not stored
  }
  
  /**
   * Standard factory method for class <code>AbKeyElement</code>.
   * 
   * @param aName
   * represents the name of this key element
   * 
   * @param aValue
   * represents the value of this key element
   * 
   * @return created <code>AbKeyElement</code>-instance
   * 
   */
  public static AbKeyElement createInstance(AbName aName, AbValue aValue) {
    // Each call creates a new instance. Neither argument is checked, so null name or value is
    // accepted.
    return new AbKeyElement(aName, aValue);
  }
  
}
