package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.gui.link.LinkControl;

/**
 * This interface defines the methods that must be implemented by each 
 * cell editor in a Link Table.
 * 
 */
public interface LinkControlCellEditor extends LinkTableCellEditor {

	/**
	 * Returns the wrapped Link Control.
	 */
	public LinkControl getLinkControl();

}
