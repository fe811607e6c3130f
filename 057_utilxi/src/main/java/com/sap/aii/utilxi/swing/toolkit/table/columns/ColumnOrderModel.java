package com.sap.aii.utilxi.swing.toolkit.table.columns;

/** A column model that shows its columns in an order of its own at first. */
public interface ColumnOrderModel {
    /** The model column ids in the order they are shown by default. */
    int[] getDefaultColumnOrder();
}
