package com.sap.aii.utilxi.swing.toolkit.table.columns;

/** Groups of columns that share a header above their own headers. */
public interface ColumnGroupModel {
    int getColumnGroupCount();

    /**
     * The columns belonging to this group.
     */
    int[] getColumnGroup(int group);

    String getColumnGroupName(int group);
}
