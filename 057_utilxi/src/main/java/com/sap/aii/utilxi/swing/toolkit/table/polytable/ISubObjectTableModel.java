package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * SubObjectTableModel don't store objects.
 * 
 * The methods setSubObjectAt(Object, int, ISubObjectGroup) and 
 * getSubObjectAt(int, ISubObjectGroup) store the sub object per row.
 */
public interface ISubObjectTableModel {

	/**
	 * Returns all sub object groups.
	 * 
	 * @return the sub object groups
	 */
	public ISubObjectGroup[] getSubObjectGroups();
	
	/**
	 * Returns the sub object group of a column.
	 * 
	 * @param column the column
	 * @return the sub object group
	 */
	public ISubObjectGroup getSubObjectGroup(int column);
	
	/**
	 * Return the sub object for the given model row.
	 * 
	 * @param row
	 * @param og
	 * @return the sub object
	 */
	public Object getSubObjectAt(int row, ISubObjectGroup og);
	
	/**
	 * Store sub objects
	 * 
	 * @param o
	 * @param row
	 * @param og
	 */
	public void setSubObjectAt(Object o, int row, ISubObjectGroup og);
	
	/**
	 * Returns true if the column is part of an object.
	 * 
	 * @param column
	 * @return true if the column is part of an object
	 */
	public boolean isPartOfSubObject(int column);
	
	/**
	 * Deletes sub objects.
	 * 
	 * @param row
	 * @param og
	 */
	public void deleteSubObjectAt(int row, ISubObjectGroup og);
	
	
}
