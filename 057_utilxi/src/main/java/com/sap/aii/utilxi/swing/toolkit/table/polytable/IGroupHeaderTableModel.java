package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * Model that supplies the column groups drawn above the normal header.
 */
public interface IGroupHeaderTableModel {

	/**
	 * Returns the column groups shown in the header.
	 * 
	 * @return the header groups
	 */
	public ISubObjectGroup[] getHeaderGroups();
	
}
