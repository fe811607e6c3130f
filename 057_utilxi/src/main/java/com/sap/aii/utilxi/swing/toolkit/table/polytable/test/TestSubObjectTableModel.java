/*
 * Provides an editable table model whose column layout is read from a sample row object.
 * createRowObject builds a CompoundEntry of three TestEntry instances wrapped in a
 * DefaultColumnFilter, and configureModel takes the column count, classes and names from that row.
 * Cell reads and writes go through getRow to the row's ITableEntry, and each write fires a change
 * event for just that cell. Every cell reports as editable.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.CompoundEntry;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultColumnFilter;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IEditableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;

import javax.swing.event.TableModelEvent;

public class TestSubObjectTableModel extends AbstractObjectTableModel 
  implements ObjectTableModel, IEditableTableModel {

  private static final long serialVersionUID = 42L;

  public TestSubObjectTableModel() {
    super(0);

    // Runs after super(0), so the superclass state that the column setters fill is already built.
    configureModel();
  }

  protected void configureModel() {
    // !!! Initialize from RowObjects !!!
    // Like this, more than one table using the same model
    // can work!
    ITableEntry tre = (ITableEntry)createRowObject();

    // Each table that uses this model gets the same layout, since it comes from a fresh row object
    // and not from stored rows.
    columnCount = tre.getColumnCount();
    setColumnClasses(tre.getColumnClasses());
    setColumnNames(tre.getColumnNames());
  }

  // ////////////////////////////////////////////////////////////////////////////
  //
  // TableModel interface management
  // 
  // ////////////////////////////////////////////////////////////////////////////

  public Object getValueAt(int rowIndex, int columnIndex) {

    // Every stored row must be an ITableEntry, or this cast throws ClassCastException.
    ITableEntry entry = (ITableEntry) getRow(rowIndex);
    
    return entry.getValueAt(columnIndex);
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    
    ITableEntry entry = (ITableEntry) getRow(rowIndex);
    
    // The boolean result is ignored, so the event below is fired even if the entry reports
    // failure.
    entry.setValueAt(aValue, columnIndex);

    // The (source, firstRow, lastRow, column) constructor marks a single-cell update, so listeners
    // repaint only that cell.
    fireTableChanged(new TableModelEvent(
      this, rowIndex, rowIndex, columnIndex));

  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }


  // ////////////////////////////////////////////////////////////////////////////
  //
  // TableRowObject (TableRowEntry) Management 
  // 
  // ////////////////////////////////////////////////////////////////////////////

  public Object createRowObject() {

    ITableEntry e1 = new TestEntry();
    ITableEntry e2 = new TestEntry();
    ITableEntry e3 = new TestEntry();

    CompoundEntry ce = new CompoundEntry();
    
    ce.addEntry(e1);
    ce.addEntry(e3);  // !!!! ++++ this is no BUG !!! +++++++
    ce.addEntry(e2);  // !!!! ++++ this is no BUG !!! +++++++
    
    // The filter is given the six column indices 0 to 5 over the compound entry.
    return new DefaultColumnFilter(ce, new int[] {0, 1, 2, 3, 4, 5});
  }

}
