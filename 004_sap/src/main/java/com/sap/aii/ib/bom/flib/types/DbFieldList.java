/*
 * Holds a table name and an ordered list of columns, filled by a constructor, by add or by copying
 * another list. Readers walk the columns by index with size and get.
 */
package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns of one database table that a database lookup reads or selects by.
 */
public class DbFieldList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tableName;
	private final List<TableColumn> columns = new ArrayList<TableColumn>();

	public DbFieldList() {
	}

	public DbFieldList(DbFieldList other) {
		tableName = other.tableName;
		// The copy gets its own list holding the same TableColumn objects, so adding a column to
		// either list leaves the other unchanged.
		columns.addAll(other.columns);
	}

	public void setTableName(String aTableName) {
		tableName = aTableName;
	}

	public void add(TableColumn column) {
		columns.add(column);
	}

	public DbFieldList(String aTableName, TableColumn[] someColumns) {
		tableName = aTableName;
		for (int i = 0; i < someColumns.length; i++) {
			columns.add(someColumns[i]);
		}
	}

	public String getTableName() {
		return tableName;
	}

	public int size() {
		return columns.size();
	}

	public TableColumn get(int index) {
		return columns.get(index);
	}
}
