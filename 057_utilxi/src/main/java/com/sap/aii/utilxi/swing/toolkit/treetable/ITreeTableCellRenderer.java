package com.sap.aii.utilxi.swing.toolkit.treetable;

import javax.swing.JTable;

/** A tree that draws the tree column of a table; it needs to know the table it draws into. */
public interface ITreeTableCellRenderer {
    void setTable(JTable table);
}
