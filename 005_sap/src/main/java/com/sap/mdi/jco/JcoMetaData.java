/*
 * Describes a record's fields by index or name: name, type, length and decimals, plus the field
 * count and lookups.
 */
package com.sap.mdi.jco;

public interface JcoMetaData {

  public String getName();
  public String getName(int aIndex);
  public int getDecimals(int aIndex);
  public int getLength(int aIndex);
  public int getLength(String aName);
  public int getType(int aIndex);
  public int getFieldCount();
  public boolean hasField(String aName);
  public int indexOf(String aName);
  
}
