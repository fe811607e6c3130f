package com.sap.aii.ib.bom.cpa.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Class to represent a table value.
 *
 */
public final class TableValue implements Serializable {

  /**
   * default serial uid
   */
  private static final long serialVersionUID = 1L;

  /** Rows of the table. */
  private final List<Map<String, Object>> rows;

  /** Constructs an empty table value object. */
  public TableValue() {
    rows = new ArrayList<Map<String, Object>>();
  }

  /**
   * Constructs a table value object holding a copy of the passed data.
   *
   * @param theRows the data for the table value.
   */
  public TableValue(Map<String, Object>[] theRows) {
    // The list is modifiable and independent of the passed array.
    rows = new ArrayList<Map<String, Object>>(Arrays.asList(theRows));
  }

  /**
   * Returns the rows of htis table.
   *
   * @return Map<String,Object>[] rows of this table.
   */
  public Map<String, Object>[] getRows() {
    return rows.toArray(new Map[rows.size()]);
  }

  /**
   * Returns the row with number 'row' (0-based) from the table; if 'row' does not exists null value is returned.
   *
   * @param row number of row to be retrieved
   * @return Map<String,Object> the row with the number 'row'.
   */
  public Map<String, Object> getRow(int row) {
    // A negative index is not caught here and throws from List.get.
    if (row < rows.size()) {
      return rows.get(row);
    }
    return null;
  }

  /**
   * Add a row to this table. 
   * 
   * @param aRow, the row to be inserted in this table
   */
  public void addRow(Map<String, Object> aRow) {
    rows.add(aRow);
  }

  /**
   * Returns the number of rows contained in this table.
   * 
   * @return the number of rows contained in this table.
   */
  public int getNumberOfRows() {
    return rows.size();
  }

  /**
   * Removes the in the parameter row num identified row from this table map. If the table contains more rows than the
   * number identified by the parameter row, the rows above row will be reindexed to fill the gap. False is returned when
   * the row has not been removed from the table, this means when row is greater than the last filled row in
   * table.
   *
   * @param row, the row which should be removed from this table.
   * @return true if row was removed
   */
  public boolean remove(int row) {
    // As with getRow, a negative row throws rather than returning false.
    if (row < rows.size()) {
      rows.remove(row);
      return true;
    }
    return false;
  }
}
