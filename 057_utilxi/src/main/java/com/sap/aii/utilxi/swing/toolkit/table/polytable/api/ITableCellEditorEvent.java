package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

import javax.swing.JTable;

/** Tells that the data in a cell editor changed, in which cell and from what to what. */
public interface ITableCellEditorEvent {
    Object getOldValue();

    Object getNewValue();

    int getRow();

    int getColumn();

    JTable getTable();
}
