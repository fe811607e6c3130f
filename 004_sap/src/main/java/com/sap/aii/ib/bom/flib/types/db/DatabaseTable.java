/*
 * Keeps a table's columns keyed by name in an insertion-ordered map, so getColumns and
 * getPrimaryKeys return columns in the order they were first added.
 */
package com.sap.aii.ib.bom.flib.types.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A database table definition: its name and its columns in the order they were defined.
 */
public class DatabaseTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Map<String, DatabaseTableColumn> columns = new LinkedHashMap<String, DatabaseTableColumn>();

	public DatabaseTable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addColumn(DatabaseTableColumn column) {
		// Adding a column whose name is already present replaces the earlier column but keeps the
		// position that name first had.
		columns.put(column.getName(), column);
	}

	public DatabaseTableColumn getColumn(String columnName) {
		return columns.get(columnName);
	}

	public DatabaseTableColumn[] getColumns() {
		return columns.values().toArray(new DatabaseTableColumn[columns.size()]);
	}

	public DatabaseTableColumn[] getPrimaryKeys() {
		List<DatabaseTableColumn> keys = new ArrayList<DatabaseTableColumn>();
		for (DatabaseTableColumn c : columns.values()) {
			if (c.isPrimaryKey()) {
				keys.add(c);
			}
		}
		// With no column marked as primary key, this returns an empty array rather than null.
		return keys.toArray(new DatabaseTableColumn[keys.size()]);
	}
}
