package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

/** One row of an object table: its columns (names, identifiers, classes) and their values. */
public interface ITableEntry {
    int getColumnCount();

    String[] getColumnNames();

    String[] getColumnIdentifiers();

    Class[] getColumnClasses();

    Object getValueAt(int column);

    /** Sets the value of a column; false when the column did not take it. */
    boolean setValueAt(Object value, int column);

    Object getData();

    void setData(Object data);
}
