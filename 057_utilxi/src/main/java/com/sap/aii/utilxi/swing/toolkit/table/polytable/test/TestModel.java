/*
 * Serves a fixed read-only table of 10 rows and 8 columns, in which rows 1 to 3 and columns 1 to 3
 * are covered by three TestObject instances, one per row. getValueAt, getObjectAt and
 * isPartOfObject all test that same 3x3 block, so any cell outside it has no value and no object.
 * Listener registration, setValueAt, setObjectAt and addObject do nothing, so the model never
 * changes and never notifies anyone.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.IObjectTableModel;

import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TestModel implements IObjectTableModel, TableModel {

  private static final long serialVersionUID = 42L;

  /**
   * Each object spans three cells of its row, starting at column 1.
   */
  private TestObject        t1               = new TestObject(1, 1);
  private TestObject        t2               = new TestObject(2, 1);
  private TestObject        t3               = new TestObject(3, 1);

  public void addTableModelListener(TableModelListener l) {
  }

  public void removeTableModelListener(TableModelListener l) {
  }

  public Class<?> getColumnClass(int column) {
    return String.class;
  }

  public int getColumnCount() {
    return 8;
  }

  public String getColumnName(int column) {
    return new String("Spalte " + column);
  }

  public int getRowCount() {
    return 10;
  }

  public Object getValueAt(int row, int column) {
    switch (row) {
    case 1:
      // Column 1 maps to content index 0; e.g. getValueAt(2, 3) returns t2.get(2), which is
      // "Feld3".
      return (column >= 1 && column <= 3 ? t1.get(column - 1) : null);
    case 2:
      return (column >= 1 && column <= 3 ? t2.get(column - 1) : null);
    case 3:
      return (column >= 1 && column <= 3 ? t3.get(column - 1) : null);
    default:
      return null;
    }
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
  }

  public Object getObjectAt(int row, int column) {
    // The block check comes first, so the switch runs only for rows 1 to 3; e.g. (2, 4) returns
    // null even though row 2 has an object.
    if (isPartOfObject(row, column)) {
      switch (row) {
      case 1:
        return t1;
      case 2:
        return t2;
      case 3:
        return t3;
      }
    }
    return null;
  }

  public void setObjectAt(Object obj, int row, int column) {
  }

  public void addObject(Object obj) {
  }

  public boolean isPartOfObject(int row, int column) {

    return ((row >= 1 && row <= 3) && (column >= 1 && column <= 3));
  }

  public Vector getCellsForObject(Object obj) {
    // Any other argument, null included, gets an empty Vector.
    if (obj instanceof TestObject) {
      return ((TestObject) obj).getCells();
    }

    return new Vector();
  }

  public class TestObject implements Serializable {
    private static final long serialVersionUID = 42L;

    private String[]          content          = { "Feld1", "Feld2", "Feld3" };
    private int               firstIndex;
    private int               row;

    public TestObject(int row, int firstColumn) {
      this.row = row;
      this.firstIndex = firstColumn;
    }

    /**
     * Indexes outside 0..2 return null instead of throwing.
     */
    public String get(int index) {
      return (index >= 0 && index <= 2) ? content[index] : null;
    }

    public Vector getCells() {
      Vector<Point> v = new Vector<Point>(content.length);
      // Point x holds the row and y the column; e.g. t2 yields (2,1), (2,2) and (2,3).
      for (int ii = firstIndex; ii < firstIndex + content.length; ++ii) {
        v.add(new Point(row, ii));
      }
      return v;
    }
  }

}
