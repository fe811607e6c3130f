package com.sap.aii.utilxi.swing.framework.navigation.table;

/**
 * The table holder should be implemented as result of a getItem call by user of the table.
 *
 *
 */
public interface ITableHolder {
	/**
	 * Returns the table object rather than its Swing component; call getComponent on it for that.
	 */
	public IThreadedTable getTable();
}
