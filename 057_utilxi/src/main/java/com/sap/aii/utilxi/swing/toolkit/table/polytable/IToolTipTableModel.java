package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import javax.swing.table.TableModel;

/**
 * A tool tip per cell table model
 */
public interface IToolTipTableModel {

	/**
	 * Returns the tool tip table model for a cell
	 * @param cell
	 * @param range
	 * @param columns
	 * @return the tool tip table model
	 */
	public TableModel getToolTip(TableCell cell, TableSelection range, int[] columns);
	
	
}
