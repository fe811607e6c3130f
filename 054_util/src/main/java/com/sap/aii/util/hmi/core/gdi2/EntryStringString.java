/*
 * A Map.Entry with a String key and a String value that turns itself into a GenericDataInstance
 * and back. The instance has the attributes Key and Value, and each holds a single string.
 * GdiForPrimitives.GdiMapStringString creates one of these for each map entry when rendering. When
 * parsing, it fills a blank one through setState and then reads its key and value.
 */
package com.sap.aii.util.hmi.core.gdi2;

import com.sap.aii.util.log.api.Logger;

import java.util.Map;

public class EntryStringString
  implements Map.Entry, GenericallyRepresentable
{
  private static final Logger sLogger = Logger.getLogger(EntryStringString.class.getName());
  String iKey;
  String iValue;
  /**
   * Attribute names for getState, in the same order as the values passed to GenericAttributes.
   */
  private static String[] sAttributeNames = { "Key", "Value" };

  public EntryStringString()
  {
    this.iKey = null;
    this.iValue = null;
  }

  public EntryStringString(String aKey, String aValue)
  {
    this.iKey = aKey;
    this.iValue = aValue;
  }

  /**
   * Casts both arguments, so a key or value that is not a String throws ClassCastException; raw
   * Map entries are passed in here.
   */
  public EntryStringString(Object aKey, Object aValue) {
    this.iKey = ((String)aKey);
    this.iValue = ((String)aValue);
  }

  public Object getKey()
  {
    return this.iKey;
  }

  public Object getValue() {
    return this.iValue; }

  /**
   * A null argument is not an instanceof String, so setValue(null) also throws.
   */
  public Object setValue(Object aValue) {
    if (!(aValue instanceof String)) {
      throw new IllegalArgumentException("Argument aValue must be instance of String.");
    }
    String iOldValue = this.iValue;
    this.iValue = ((String)aValue);
    return iOldValue;
  }

  /**
   * Hashes only the key, which agrees with equals because equal entries always have equal keys.
   */
  public int hashCode() {
    return this.iKey.hashCode();
  }

  public boolean equals(Object aObject)
  {
    if (!(aObject instanceof EntryStringString)) {
      return false;
    }

    EntryStringString that = (EntryStringString)aObject;
    return (this.iKey.equals(that.iKey)) && (this.iValue.equals(that.iValue));
  }

  public void setState(GenericDataInstance aState)
  {
    this.iKey = aState.getAttributes().getValue("Key").getString(0);
    this.iValue = aState.getAttributes().getValue("Value").getString(0);
  }

  public GenericDataInstance getState()
  {
    GenericAttributeMultivalue lKey = new GenericAttributeMultivalue(this.iKey);
    GenericAttributeMultivalue lValue = new GenericAttributeMultivalue(this.iValue);

    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, 
      new GenericAttributeMultivalue[] { lKey, lValue });

    return new GenericDataInstance(getClass().getName(), lAttributes);
  }
}
