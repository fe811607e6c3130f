package com.sap.aii.utilxi.swing.toolkit.table.polytable.columns;

import com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnModel;

import java.util.Map;

/** The column model of a poly table, configured per model column. */
public interface IColumnModel extends ColumnModel {
    /**
     * Keys are model column indices.
     */
    void configureColumns(Map<Integer, ColumnConfiguration> configurations);

    /** A copy of the configurations; changing it changes nothing until configured again. */
    Map<Integer, ColumnConfiguration> getColumnConfigurations();
}
