package com.sap.aii.utilxi.swing.toolkit.table.columns;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Which columns a table can show, which must be shown, and how each one is drawn and sized. */
public interface ColumnModel {
    int getColumnCount();

    String getColumnName(int col);

    boolean isColumnRequired(int col);

    boolean isColumnAvailable(int col);

    TableCellEditor getTableCellEditor(int col);

    TableCellRenderer getTableCellRenderer(int col);

    /**
     * These widths seed both the current and the default view of a Column.
     */
    int getColumnDefaultWidth(int col);

    int getColumnMaxWidth(int col);

    int getColumnMinWidth(int col);
}
