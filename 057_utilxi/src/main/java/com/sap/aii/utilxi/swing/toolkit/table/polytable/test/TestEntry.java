/*
 * Holds one two-column string row for the table tests, with fixed column names, identifiers and
 * classes. Cell values live in a String array that setValue or setData can replace as a whole, and
 * getValue and getData return that same array. isEmpty is true when the array is null or when
 * StringUtil.isStringEmpty holds for every slot.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;

public class TestEntry implements ITableEntry {
  private String[] values 
    = new String[] { null, null };
      
  public TestEntry() { /* NOP */ }
 
  /**
   * @param values
   */
  public TestEntry(String[] values) {
    // The array is stored as given, so later setValueAt calls write into the caller's array.
    this.values = values;
  }
  
  public int getColumnCount() {
    return 2;
  }

  public String[] getColumnNames() {
    return new String[]{ "Abc", "Xyz" };
  }
  
  public String[] getColumnIdentifiers() {
    return new String[]{ "abc", "xyz" };
  }
  
  public Class[] getColumnClasses() {
    return new Class[]{ String.class, String.class };
  }

  public boolean setValueAt(Object value, int column) {
    // With the default two-slot array, a column outside 0..1 throws
    // ArrayIndexOutOfBoundsException, and a value that is not a String throws ClassCastException.
    this.values[column] = (String)value;
    return true;
  }
  
  public Object getValueAt(int column) {
    return this.values[column];
  }

  public String[] getValue() {
    return this.values;
  }

  public void setValue(Object obj) {
    this.values = (String[])obj;
  }

  public Object getData() {
    return getValue();
  }
  
  public void setData(Object data) {
    if(data instanceof String[]) {
      setValue(data);
    } else {
      // For null data the instanceof test fails and data.getClass() then throws a
      // NullPointerException.
      throw new InvalidArgumentException(
        new BabelMessage("MESS_INVALID_PARAMETER", new Object[] { "data", data.getClass().getName() })
      );
    }
  }
  
  public boolean isEmpty() {
    if (this.values == null) {
      return true;
    }

    boolean result = false;
    boolean oneNotEmpty = false;

    // Any non-empty slot makes the entry non-empty; e.g. {null, "a"} gives false, and a
    // zero-length array gives true.
    for (int i = 0; i < this.values.length; ++i) {
      oneNotEmpty |= !StringUtil.isStringEmpty(this.values[i]);
    }

    result = !oneNotEmpty;

    return result;
  }

}
