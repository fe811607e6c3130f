package com.sap.aii.ib.gui.xsd.editor.propsheet;

import javax.swing.JTable;

/**
 * This class is the parent class of actions related to the navigation of the individual
 * property sheet fields.
 * 
 */
public abstract class PropertySheetNavAction extends AbstractXiAction {
	// JTable instance for which navigation is done.
	protected JTable table;
	/**
	 * The table whose selected row the action moves; it is not copied.
	 */
	public PropertySheetNavAction(JTable table) {
		this.table = table;
	}
}
