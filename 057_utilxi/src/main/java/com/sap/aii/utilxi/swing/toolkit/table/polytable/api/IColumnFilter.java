package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

/** Shows a chosen subset of an entry's columns. */
public interface IColumnFilter {
    void setDisplayColumns(int[] displayColumns);

    /**
     * Maps a shown column to the column of the underlying entry.
     */
    int getRealColumn(int column);

    ITableEntry getRealTableEntry();
}
