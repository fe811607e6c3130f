package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.ISelectionControl;

/**
 * Interface for a table selection control.
 * 
 */

public interface ITableSelectionControl extends ISelectionControl {

	/**
	 * Sets visible attributes for a table control. 
	 * 
	 * @param attributeIds
	 *            Attribute ids of a Selection Control. This method must
	 *            be implemented by a Selection Control implementing 
	 *            ITableSelectionControl.
	 */
	public void setUsedAttributes(String[] attributeIds);


}
