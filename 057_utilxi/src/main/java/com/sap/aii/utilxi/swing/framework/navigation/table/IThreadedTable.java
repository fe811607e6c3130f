package com.sap.aii.utilxi.swing.framework.navigation.table;

import javax.swing.JComponent;

/**
 * Interface implemented by the selection tables.
 * 
 */
public interface IThreadedTable {
	/**
	 * Gives the Swing component that actually shows the table.
	 */
	public JComponent getComponent();
}
