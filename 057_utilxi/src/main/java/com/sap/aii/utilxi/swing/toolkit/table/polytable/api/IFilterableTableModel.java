package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

/** A table model that can show only the rows a condition applies to. */
public interface IFilterableTableModel {
    void applyFilter(IFilterCondition fc);

    /**
     * Shows every row again.
     */
    void removeFilter();
}
