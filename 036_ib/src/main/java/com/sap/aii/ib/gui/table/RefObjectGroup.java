/*
 * A column group holding a title and the model column indices it covers; the column count is the
 * array's length, and the array is stored and returned as given.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;

public class RefObjectGroup implements ISubObjectGroup {

  private String title;
  private int[] columns;


  public RefObjectGroup(String title, int[] columns) {
    this.title = title;
    this.columns = columns;
  }

  public int[] getSubObjectColumns() {
    return columns;
  }


  public String getGroupTitle() {
    return title;
  }

  public int getColumnCount() {
    return columns.length;
  }
}
