package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Key of a {@link AbPermission portal permission}.
 * A key holds a map from {@link AbName} to {@link AbValue}.
 */
public class AbKey {
  
  /**
   * Every entry is validated before anything is stored, so a constructed AbKey never holds null or
   * mistyped names or values.
   */
  protected AbKey(Map aKeyElements) {
    if (aKeyElements == null)
      throw new IllegalArgumentException("Argument aKeyElements must not be null!");
    Iterator lIter = aKeyElements.entrySet().iterator();
    while (lIter.hasNext()) {
      Map.Entry lEntry = (Map.Entry)lIter.next();
      Object lKey = lEntry.getKey();
      Object lValue = lEntry.getValue();
      if (lKey == null)
        throw new IllegalArgumentException(
          "Argument aKeyElements contains an entry that has a key that is null!");
      if ( ! (lKey instanceof AbName))
        throw new IllegalArgumentException(
          "Argument aKeyElements contains an entry that has a key that is not an instance of AbName!" +
          " (type of key is " + lKey.getClass().getName() + ")");
      if (lEntry.getValue() == null)
        throw new IllegalArgumentException(
          "Argument aKeyElements contains an entry that has a value that is null!" +
          " (key of entry is" + lKey + ")");
      if ( ! (lValue instanceof AbValue))
        throw new IllegalArgumentException(
          "Argument aKeyElements contains an entry that has a value that is not an instance of AbValue!" +
          " (type of value is " + lValue.getClass().getName() + ", key of entry is " + lKey + ")");
    }
    // TreeMap stores a copy sorted by AbName's natural order, so AbName keys must be mutually
    // comparable. Later changes to the caller's map are not seen.
    iKeyElements = new TreeMap(aKeyElements);
  }
  
  /**
   * Standard factory method for class <code>AbKey</code>.
   * 
   * @param aKeyElements
   * map whose keys are <code>AbName</code>-instances and values are 
   * <code>AbValue</code>-instances. cannot be <code>null</code>.
   * 
   * @return created <code>AbKey</code>-instance 
   * 
   * @throws IllegalArgumentException
   * if <code>aKeyElements</code> is <code>null</code> or is not a Map as described
   * above
   */
  public static AbKey createInstance(Map aKeyElements) {
    return new AbKey(aKeyElements);
  }
  
  public Map getKeyElements() {
    // Returns the stored map itself, unlike getKeyElementConstraints in AbKeyConstraint, which
    // returns a copy.
    return iKeyElements;
  }
  
  /**
   * See {@link com.sap.aii.utilxi.misc.api.HelperFunctions#mapToString mapToString}.<br><br>
   *
   * @return string description of <code>this</code> object
   */
  public String toString() {
    return HelperFunctions.mapToString(iKeyElements);
  }
  
  private Map iKeyElements;
  
}
