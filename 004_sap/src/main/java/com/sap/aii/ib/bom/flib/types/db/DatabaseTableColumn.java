package com.sap.aii.ib.bom.flib.types.db;

import java.io.Serializable;

/**
 * A column of a database table definition: its name, SQL type and whether it belongs to the
 * primary key.
 */
public class DatabaseTableColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String type;
	private final boolean primaryKey;

	/**
	 * All fields are final, so a column does not change after it is built.
	 */
	public DatabaseTableColumn(String name, String type, boolean primaryKey) {
		this.name = name;
		this.type = type;
		this.primaryKey = primaryKey;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}
}
