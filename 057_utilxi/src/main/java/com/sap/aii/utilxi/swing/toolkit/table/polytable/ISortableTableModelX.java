package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.util.Comparator;

/**
 * Sort contract with a default order and per-column comparators; a null comparator means the
 * column values are compared by their own order.
 */
public interface ISortableTableModelX {

	/**
	 * Returns an array of sortable columns.
	 * 
	 * @return array[column]
	 */
	public int[] getSortableColumns();
	
	/**
	 * Returns true, if the table has a default sort order.
	 * 
	 * @return true, if the table has a default sort order, false otherwise
	 */
	public boolean hasDefaultOrder();
	
	/**
	 * Returns the default order column.
	 * 
	 * @return the default order column
	 */
	public int getDefaultOrderColumn();
	
	/**
	 * Returns the default sort order for a column.
	 * 
	 * @return the default order
	 */
	public boolean getDefaultOrder(int column);
	
	
	
	/**
	 * Returns a negative integer, zero, or a positive integer as obj1 is less than, equal to, 
	 * or greater than obj2.
	 *
	 * @param obj1 the first object to be compared.
     * @param obj2 the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, 
	 * or greater than the specified object.
	 */
	public int compare(Object obj1, Object obj2);
	
	/**
	 * Retrieve the comparator for <code>column</code>. Returns null, if the sorting column class 
	 * is comparable, which will then be used.  
	 * @param column the sorting column, the comparator is needed for
	 * @return the according comparator or null to use the Object's implcit comparator.
	 */
	public Comparator getComparator(int column);
	
	
}
