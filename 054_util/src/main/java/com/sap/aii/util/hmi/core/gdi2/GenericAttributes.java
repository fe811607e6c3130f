/*
 * A named set of GenericAttributeMultivalue values, looked up by name through a TreeMap, with the
 * names kept in the order they were given.
 */
package com.sap.aii.util.hmi.core.gdi2;

import com.sap.aii.util.log.api.Logger;

import java.util.Map;
import java.util.TreeMap;

public class GenericAttributes
{
  private static final Logger sLogger = Logger.getLogger(GenericAttributes.class.getName());
  private String[] iAttributeNames;
  private Map iAttributes;

  protected Map getAttributes()
  {
    return this.iAttributes;
  }

  public GenericAttributes(final String[] aAttributeNames, GenericAttributeMultivalue[] aAttributeValues) {
    if (aAttributeNames == null) {
      throw new RuntimeException("aAttributeNames == null");
    }

    if (aAttributeValues == null) {
      throw new RuntimeException("aAttributeValues == null");
    }

    if (aAttributeNames.length != aAttributeValues.length) {
      throw new RuntimeException("aAttributeNames.length != aAttributeValues.length");
    }

    // Cloned so that later edits to the caller's array do not change the names returned.
    this.iAttributeNames = aAttributeNames.clone();

    this.iAttributes = new TreeMap();
    // A repeated name keeps only its last value in the map, while the names array still lists it
    // twice.
    for (int i = 0; i < aAttributeNames.length; i++)
      this.iAttributes.put(aAttributeNames[i], aAttributeValues[i]);
  }

  protected GenericAttributes(Map aAttributes)
  {
    if (aAttributes == null) {
      throw new RuntimeException("aAttributes == null");
    }

    this.iAttributes = aAttributes;
    // Left null here and built lazily from the map's keys in getAttributeNames.
    this.iAttributeNames = null;
  }

  public GenericAttributeMultivalue getValue(String attributeName) {
    // Returns null for a name that was never set.
    return (GenericAttributeMultivalue)this.iAttributes.get(attributeName);
  }

  public String[] getAttributeNames() {
    if (this.iAttributeNames == null) {
      this.iAttributeNames = new String[this.iAttributes.size()];
      this.iAttributes.keySet().toArray(this.iAttributeNames);
    }

    return this.iAttributeNames;
  }
}
