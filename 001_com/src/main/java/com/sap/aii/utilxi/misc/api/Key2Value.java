/*
 * A mutable key/value pair usable wherever a Map.Entry is expected. Key and value may each be
 * null, and equality and hashing compare both parts null-safely.
 */
package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;
import java.util.Map;

public class Key2Value implements Map.Entry, Cloneable, Serializable {
  
  private Object key;
  private Object value;
  
  public Key2Value() {}
  
  public Key2Value(Object key, Object value) {
    this();
    set(key, value);
  }
  
  /**
   * Copies the key and value of the given entry; the key may be any object.
   */
  public Key2Value(Map.Entry entry) {
    this();
    set(entry.getKey(), entry.getValue());
  }

  public void set(Object key, Object value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Requires a non-null key; the value accessor below likewise requires a non-null value.
   */
  public String getKeyAsString() {
    return key.toString();
  }

  public String getValueAsString() {
    return value.toString();
  }
  
  /**
   * @see java.util.Map$Entry#getKey()
   * 
   */  

    public Object getKey()
    {
      return key;
    }
  
  /**
   * @see java.util.Map$Entry#getValue()
   * 
   */  

    public Object getValue()
    {
      return value;
    }
  
  public boolean equals(Object obj) {
    final Map.Entry entryToCompare = (Map.Entry) obj;
    return 
    (getKey() == null ? entryToCompare.getKey() == null : getKey().equals(entryToCompare.getKey())) 
         && 
    (getValue() == null ? entryToCompare.getValue() == null : getValue().equals(entryToCompare.getValue())); 
  }
  
  /**
   * Follows the Map.Entry hash rule of XORing the key and value hashes with null counted as 0. For
   * example, a null key with a value hashing to 5 gives 0 ^ 5 = 5.
   */
  public int hashCode() {
    return (getKey() == null ? 0 : getKey().hashCode()) ^ (getValue() == null ? 0 : getValue().hashCode());
  }
  
  /**
   * @see java.util.Map$Entry#setValue()
   * 
   */  

  public Object setValue(Object value)
  {
    this.value = value;
    return this;
  }

}
