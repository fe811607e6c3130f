package com.sap.aii.utilxi.misc.api;

public class EqualsUtil {

  private EqualsUtil() {
  }

  /**
   * true if pObject1 and pObject2 are both null, referencing the same
   * object or equals() returns true.
   * 
   * @param pObject1
   *          an object
   * @param pObject2
   *          another object
   * @return true if equals
   */
  public static <T> boolean isEqual(T pObject1, T pObject2) {

    // The same reference, including two nulls, is equal without calling equals.
    if (pObject1 == pObject2) {
      // equals if references the same object
      return true;
    }
    else if (pObject1 == null && pObject2 == null) {
      // equals if both are null
      return true;
    }
    else if (pObject1 != null && pObject2 != null) {
      // objects are just equal if equals() returns true
      return pObject1.equals(pObject2);
    }
    // Exactly one argument is null.
    return false;
  }
  
  public static boolean isEqualIgnoreCase(String pObject1, String pObject2) {

    if (pObject1 == pObject2) {
      // equals if references the same object
      return true;
    }
    else if (pObject1 == null && pObject2 == null) {
      // equals if both are null
      return true;
    }
    else if (pObject1 != null && pObject2 != null) {
      // objects are just equal if equalsIgnoreCase() returns true
      return pObject1.equalsIgnoreCase(pObject2);
    }
    // Exactly one string is null.
    return false;
  }
}
