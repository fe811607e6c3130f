package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.ib.bom.flib.types.db.DatabaseTable;
import com.sap.aii.ib.bom.flib.types.db.DatabaseTableColumn;
import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Holds a database table definition, i.e. a reference to the table and the table itself.
 */
public final class DbTableDefinition {
	/**
	 * Both fields are non-null once the object is built, because getInstance checks them before
	 * construction.
	 */
	private final DatabaseTable table;
	private final XiReference ref;

	/**
	 * Creates the db table definition holder.
	 *
	 * @param aTable
	 * @param aRef
	 */
	private DbTableDefinition(DatabaseTable aTable, XiReference aRef) {
		assert aTable != null : "Parameter \"aTable\" is null.";
		assert aRef != null : "Parameter \"aRef\" is null.";
		table = aTable;
		ref = aRef;
	}

	/**
	 * The column accessors delegate straight to the wrapped table.
	 */
	public DatabaseTableColumn getColumn(String columnName) {
		return table.getColumn(columnName);
	}

	public DatabaseTableColumn[] getColumns() {
		return table.getColumns();
	}

	/**
	 * Creates an instance.
	 *
	 * @param _table
	 * @param _ref
	 * @return
	 * @throws NullPointerException
	 *             If one of the arguments is <code>null</code>.
	 */
	public static DbTableDefinition getInstance(DatabaseTable _table, 
			XiReference _ref) {
		// Explicit checks throw NullPointerException even when assertions are disabled. The
		// constructor asserts only guard direct construction.
		if (_table == null) {
			throw new NullPointerException("Parameter \"table\" is null.");
		}
		if (_ref == null) {
			throw new NullPointerException("Parameter \"ref\" is null.");
		}
		return new DbTableDefinition(_table, _ref);
	}

	public String getName() {
		return table.getName();
	}

	public DatabaseTableColumn[] getPrimaryKeys() {
		return table.getPrimaryKeys();
	}

	public XiReference getReference() {
		return ref;
	}

	public DatabaseTable getTable() {
		return table;
	}

}
