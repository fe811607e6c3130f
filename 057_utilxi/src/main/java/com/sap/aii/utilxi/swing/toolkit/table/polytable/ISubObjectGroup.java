package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * A named group of model columns that together hold one sub object.
 */
public interface ISubObjectGroup {

	/**
	 * Returns the array[] of sub object columns for a given group.
	 * 
	 * @return array[]
	 */
	public int[] getSubObjectColumns();
	
	/**
	 * Returns the group title.
	 * 
	 * @return the group title
	 */
	public String getGroupTitle();
	
	/**
	 * Returns the number of columns.
	 * 
	 * @return the number of columns
	 */
	public int getColumnCount();
	
}
