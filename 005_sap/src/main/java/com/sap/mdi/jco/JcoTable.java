/*
 * Extends JcoRecord with row handling: positioning on a row, counting rows, appending rows and
 * deleting all rows.
 */
package com.sap.mdi.jco;

public interface JcoTable extends JcoRecord {
  
  public void setRow(int aRow);
  public int getNumRows();
  public void deleteAllRows();
  public void appendRow();
  public void appendRows(int aNumOfRows);
  
  /**
   * Does the same as JCO.Table.nextRow
   */
  public boolean nextRow();
  
}
