/*
 * Holds a title and an ordered list of table columns; the groupable header asks contains to find a
 * column's group. Adding a column twice stores it twice, and nothing removes columns.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/** Columns that share one header above their own headers. */
public class ColumnGroup {
    private final String title;
    private final List<TableColumn> columns = new ArrayList<TableColumn>();

    public ColumnGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(TableColumn column) {
        columns.add(column);
    }

    public boolean contains(TableColumn column) {
        return columns.contains(column);
    }
}
