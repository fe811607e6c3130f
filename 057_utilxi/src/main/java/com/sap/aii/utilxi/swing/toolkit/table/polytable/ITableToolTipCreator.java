package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.awt.event.MouseEvent;

/**
 * The ITableToolTipCreator creates tool tip texts for a table.
 */
public interface ITableToolTipCreator {

	/**
	 * Create the tool tip text for the given mouse event.
	 * @param e the mouse event
	 * @return the tool tip text
	 */
	public String createToolTip(MouseEvent e);
	
	
}
