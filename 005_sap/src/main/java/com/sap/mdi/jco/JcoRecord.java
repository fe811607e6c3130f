package com.sap.mdi.jco;

/**
 * Shared view of structures, tables and parameter lists; for a table, field access works on the
 * current row.
 */
public interface JcoRecord {
  
  public Object getContent();

  public void setValue(String aValue, String aFieldName);
  public void setValue(char aValue, String aFieldName);
  public void setValue(JcoStructure aValue, String aFieldName);
  public void setValue(String aValue, int aIndex);
  public void setValue(Object aValue, int aIndex);

  
  public String getString(String aFieldName);
  public String getString(int aIndex);
  public int getInt(String aFieldName);
  public byte[] getByteArray(String aFieldName);
  public JcoTable getTable(String aFieldName);
  public JcoTable getTable(int aIndex);
  public JcoStructure getStructure(String aFieldName);
  public JcoMetaData getMetaData();
  public JcoFieldIterator fields();
  /**
   * Fields are looked up by name or by position, as getMetaData reports them.
   */
  public JcoField getField(String aFiedName);
  public JcoField getField(int aIndex);
  
  public void clear();
  
  /**
   * Does the same as JCO.Record.getValue(int)
   */
  public Object getValue(int aIndex);
  
  /**
   * Does the same as JCO.Record.indexOf(String)
   */
  public int indexOf(String aFieldName);

  /**
   * Does the same as JCO.Record.getFieldCount()
   */
  public int getFieldCount();
  
  /**
   * Does the same as JCO.Record.hasField(String)
   */
  public boolean hasField(String aFieldName);
  
  /**
   * Does the same as JCO.Record.getName(int)
   */
  public String getName(int aIndex);

}
