/*
 * Describes a JTable's columns for the columns dialog. Editors and renderers are taken once, at
 * construction, from the table's column model, keyed by model index. Widths are looked up in the
 * table's columns on each call. A per-column configuration map decides availability, default
 * visibility and the required state. A column without an entry is available, visible by default
 * and not required.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.columns;

import com.sap.aii.utilxi.swing.toolkit.table.columns.DefaultColumnModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The columns of a table's model for the columns dialog: every column is offered and shown unless
 * configured otherwise; editors and renderers are those the table's columns have now.
 */
public class DefaultTableColumnModel extends DefaultColumnModel implements IColumnModel {
    private final JTable table;
    private final Map<Integer, TableCellEditor> editors = new HashMap<Integer, TableCellEditor>();
    private final Map<Integer, TableCellRenderer> renderers = new HashMap<Integer, TableCellRenderer>();
    /**
     * Model column index to its configuration. configureColumns replaces the map rather than
     * changing it in place.
     */
    private Map<Integer, ColumnConfiguration> configurations = new HashMap<Integer, ColumnConfiguration>();

    public DefaultTableColumnModel(JTable table) {
        super(table.getModel());
        this.table = table;
        // Only columns in the table's column model at this point are recorded. An entry may be
        // null when the column has no editor or renderer of its own set.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn tc = table.getColumnModel().getColumn(i);
            editors.put(Integer.valueOf(tc.getModelIndex()), tc.getCellEditor());
            renderers.put(Integer.valueOf(tc.getModelIndex()), tc.getCellRenderer());
        }
    }

    public void configureColumns(Map<Integer, ColumnConfiguration> configs) {
        // Copies the given map, so later changes to the caller's map have no effect; null clears
        // every configuration.
        configurations = configs == null ? new HashMap<Integer, ColumnConfiguration>() : new HashMap<Integer, ColumnConfiguration>(configs);
    }

    public Map<Integer, ColumnConfiguration> getColumnConfigurations() {
        // Returns a copy; changing it does not change this model.
        return new HashMap<Integer, ColumnConfiguration>(configurations);
    }

    private ColumnConfiguration config(int col) {
        return configurations.get(Integer.valueOf(col));
    }

    public boolean isColumnAvailable(int col) {
        return config(col) == null || config(col).isAvailable();
    }

    public boolean isVisibleByDefault(int col) {
        return config(col) == null || config(col).isVisibleByDefault();
    }

    /**
     * Unlike the two checks above, a missing configuration here means not required.
     */
    public boolean isColumnRequired(int col) {
        return config(col) != null && config(col).isRequired();
    }

    public TableCellEditor getTableCellEditor(int col) {
        return editors.get(Integer.valueOf(col));
    }

    public TableCellRenderer getTableCellRenderer(int col) {
        return renderers.get(Integer.valueOf(col));
    }

    /**
     * Example: if a table column shows model column 2 with preferred width 120, this returns 120
     * for col 2. A model column the table does not show falls back to the inherited default.
     */
    public int getColumnDefaultWidth(int col) {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn tc = table.getColumnModel().getColumn(i);
            if (tc.getModelIndex() == col) {
                return tc.getPreferredWidth();
            }
        }
        return super.getColumnDefaultWidth(col);
    }
}
