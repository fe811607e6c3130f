package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.JTable;

/**
 * This interface signals that a accessible table exists
 */
public interface TableContainer
{
	/**
	 * Get the table of the container
	 * 
	 * @return table of the container
	 */
    public JTable getTable();
}
