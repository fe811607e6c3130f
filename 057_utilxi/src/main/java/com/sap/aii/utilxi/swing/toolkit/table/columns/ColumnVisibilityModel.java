package com.sap.aii.utilxi.swing.toolkit.table.columns;

/** Which columns are shown when the user has not chosen any. */
public interface ColumnVisibilityModel {
    boolean isVisibleByDefault(int col);

    /**
     * Same signature as in ColumnModel, so one class can implement both.
     */
    boolean isColumnAvailable(int col);

    boolean isColumnRequired(int col);
}
