package com.sap.aii.utilxi.swing.toolkit.table.columns;

/** Which columns can be sorted, and how they are sorted at first (0 none, 1 ascending, 2 descending). */
public interface ColumnSortModel {
    boolean isColumnSortable(int col);

    boolean isColumnSortedByDefault(int col);

    /**
     * 0 none, 1 ascending, 2 descending, as in Column.View.
     */
    int getColumnDefaultSortMode(int col);

    boolean isSortIconVisible(int col);
}
