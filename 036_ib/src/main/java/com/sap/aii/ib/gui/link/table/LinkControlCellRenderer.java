package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.gui.link.LinkControl;

import javax.swing.table.TableCellRenderer;

/**
 * This interface defines the methods that must be implemented by each
 * cell renderer in a Link Table.
 * 
 */
public interface LinkControlCellRenderer extends TableCellRenderer {

	/**
	 * The control that paints every cell, exposed so callers can configure it.
	 */
	public LinkControl getLinkControl();

}
