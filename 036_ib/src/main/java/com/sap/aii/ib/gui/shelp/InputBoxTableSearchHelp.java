package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;

/**
 * <p>A standard table implementation that shows a {@link javax.swing.JTable}
 * with the provided and selected values of an f4 action.</p>
 * 
 */
public class InputBoxTableSearchHelp extends AbstractTableSearchHelp {

	/**
	 * Selection is handled by a TableSelectionControl, which this help creates and owns.
	 */
	public InputBoxTableSearchHelp() {
		super(new TableSelectionControl());
	}
	
}
