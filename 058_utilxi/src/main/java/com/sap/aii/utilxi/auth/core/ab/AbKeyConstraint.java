package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Constraint on an {@link AbKey key}: a map from {@link AbName} to
 * {@link AbValueConstraint}.
 */
public class AbKeyConstraint {
  
  private static String sKeyIsNotAllowed = ""; 
  
  /**
   * Same entry validation as AbKey, but values must be AbValueConstraint instances.
   */
  protected AbKeyConstraint(Map aKeyElementConstraints) {
    if (aKeyElementConstraints == null)
      throw new IllegalArgumentException("Argument aKeyElementConstraints must not be null!");
    Iterator lIter = aKeyElementConstraints.entrySet().iterator();
    while (lIter.hasNext()) {
      Map.Entry lEntry = (Map.Entry)lIter.next();
      Object lKey = lEntry.getKey();
      Object lValue = lEntry.getValue();
      if (lKey == null)
        throw new IllegalArgumentException(
          "Argument aKeyElementConstraints contains an entry that has a key that is null!");
      if ( ! (lKey instanceof AbName))
        throw new IllegalArgumentException(
          "Argument aKeyElementConstraints contains an entry that has a key that is not an instance of AbName!" +
          " (type of key is " + lKey.getClass().getName() + ")");
      if (lEntry.getValue() == null)
        throw new IllegalArgumentException(
          "Argument aKeyElementConstraints contains an entry that has a value that is null!" +
          " (key of entry is" + lKey + ")");
      if ( ! (lValue instanceof AbValueConstraint))
        throw new IllegalArgumentException(
          "Argument aKeyElementConstraints contains an entry that has a value that is not an instance of AbValueConstraint!" +
          " (type of value is " + lValue.getClass().getName() + ", key of entry is " + lKey + ")");
    }
    // A sorted copy, so lookups and iteration follow AbName's ordering, not the caller's map.
    iKeyElementConstraints = new TreeMap(aKeyElementConstraints);
  }
  
  /**
   * Standard factory method for class <code>AbKeyConstraint</code>.
   * 
   * @param aKeyElementConstraints
   * map whose keys are <code>AbName</code>-instances and values are 
   * <code>AbValueConstraint</code>-instances. cannot be <code>null</code>.
   * 
   * @return created <code>AbKeyConstraint</code>-instance
   * 
   * @throws IllegalArgumentException
   * if <code>aKeyElementConstraints</code> is <code>null</code> or is not a Map as described
   * above
   */
  public static AbKeyConstraint createInstance(Map aKeyElementConstraints) {
    return new AbKeyConstraint(aKeyElementConstraints);
  }
    
  /**
   * Checks whether a {@link AbKey key} object can legally be been used for 
   * a {@link AbPermission permission} object. The check comprises that every
   * key element named by the <i>key constraints</i> is present in the key and
   * that its value is a {@link AbValueConstraint legal value} (regarding the
   * constraints).
   * 
   * @param aKey
   * key object that shall be checked
   * 
   * @return <code>true</code> if <code>aKey</code> is legal
   * 
   * @throws IllegalArgumentException
   * if <code>aKey</code> is <code>null</code>.
   * 
   */
  public boolean isKeyAllowed(AbKey aKey) {
    // Any non-null result from check counts as a violation.
    return (check(aKey, false) == null);
  }
  
  /**
   * Get a description of the violation whether a {@link AbKey key} object can legally 
   * be been used for {@link AbPermission permission} object. The check comprises 
   * that every key element named by the <i>key constraints</i> is present in the
   * key and that its value is a {@link AbValueConstraint legal value}.
   * 
   * @param aKey
   * key object that shall be checked
   * 
   * @return description of the violation whether <code>aKey</code> is 
   * legal or <code>null</code> if no violation occurred
   * 
   * @throws IllegalArgumentException
   * if <code>aKey</code> is <code>null</code>.
   */
  public String getViolationDescription(AbKey aKey) {
    return check(aKey, true);
  }
  
  public Map getKeyElementConstraints() {
    // A fresh copy each call, so callers cannot alter the stored constraints through it.
    return new TreeMap(iKeyElementConstraints);
  }
  
  /**
   * See {@link com.sap.aii.utilxi.misc.api.HelperFunctions#mapToString mapToString}.<br><br>
   *
   * @return string description of <code>this</code> object
   */
  public String toString() {
    return HelperFunctions.mapToString(iKeyElementConstraints);
  }
  
  private Map iKeyElementConstraints;
  
  /**
   * Only names that have a constraint are examined. Extra elements in the key are ignored, and an
   * empty constraint map allows every key.
   */
  private String check(AbKey aKey, boolean aGenerateViolationDescription) {
    if (aKey == null)
      throw new IllegalArgumentException("Argument aKey must not be null!");
    Iterator lIter = iKeyElementConstraints.entrySet().iterator();
    while (lIter.hasNext()) {
      Map.Entry lEntry = (Map.Entry)lIter.next();
      AbName lKeyElName = (AbName)(lEntry.getKey());
      // The lookup goes through the key's TreeMap, so names are matched by AbName comparison.
      AbValue lKeyElValue = (AbValue)(aKey.getKeyElements().get(lKeyElName));
      if (lKeyElValue == null) {
        // The same description is returned for a missing element and for a disallowed value;
        // callers can only tell null (allowed) from non-null.
        return sKeyIsNotAllowed;
      }
      AbValueConstraint lKeyElValueConstraint = (AbValueConstraint)(lEntry.getValue());
      // The first failing element ends the check; later elements are not examined.
      if (lKeyElValueConstraint.isValueAllowed(lKeyElValue) == false)
        return sKeyIsNotAllowed;
    }
    return null;
  }
  
}
