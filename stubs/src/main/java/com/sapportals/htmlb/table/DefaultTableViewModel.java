// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.type.AbstractDataType;

import java.util.List;
import java.util.Vector;

/** A table model over a vector of row vectors and a vector of column names. */
public class DefaultTableViewModel implements TableViewModel {

  private Vector data;
  private Vector columnNames;

  public DefaultTableViewModel() {
    this(new Vector(), new Vector(), false);
  }

  /**
   * @param data the rows, each a List of cell values
   * @param columnNames the column titles
   * @param shared kept for the callers; the given vectors are always used as they are
   */
  public DefaultTableViewModel(Vector data, Vector columnNames, boolean shared) {
    this.data = data == null ? new Vector() : data;
    this.columnNames = columnNames == null ? new Vector() : columnNames;
  }

  public void setDataVector(Object[][] rows, Object[] names) {
    Vector d = new Vector();
    for (Object[] r : rows) {
      Vector row = new Vector();
      for (Object o : r) {
        row.add(o);
      }
      d.add(row);
    }
    Vector n = new Vector();
    for (Object o : names) {
      n.add(o);
    }
    data = d;
    columnNames = n;
  }

  public int getColumnCount() {
    return columnNames.size();
  }

  public int getRowCount() {
    return data.size();
  }

  public AbstractDataType getValueAt(int row, int column) {
    Object r = data.get(row - 1);
    Object v = r instanceof List ? ((List) r).get(column - 1) : (column == 1 ? r : null);
    return new AbstractDataType(v);
  }

  public String getColumnName(int column) {
    Object n = columnNames.get(column - 1);
    return n == null ? "" : n.toString();
  }
}
