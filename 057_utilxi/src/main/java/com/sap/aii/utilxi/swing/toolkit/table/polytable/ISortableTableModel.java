package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * Sort contract where the model sorts itself by a list of sort specifications.
 */
public interface ISortableTableModel {

	/**
	 * Returns an array of sortable columns.
	 * 
	 * @return array[column]
	 */
	public int[] getSortableColumns();
	
	/**
	 * Returns true, if a column is sortable or false otherwise.
	 * 
	 * @param column the colomn
	 * @return true, if a column is sortable or false otherwise
	 */
	public boolean isSortable(int column);

	/**
	 * Sort implements the actually sorting. 
	 */
	public void sort(SortSpec[] sortOrder);
	
	/**
	 * Returns the actual sort order.
	 * 
	 * @return the sort specifications
	 * 
	 */
	public SortSpec[] getSortOrder();
}
