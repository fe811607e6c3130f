package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * A html detail table model shows an html page for a given cell or cell range. 
 */
public interface IHtmlDetailTableModel {

	/**
	 * Determines if the specfied cells range <code>tc</code> supports a (meaningful) detailed view.
	 * @param tc describes the cell range 
	 * @return <code>true</code> when the cell range specified by <code>tc</code> supports a detailed view.
	 */
	public boolean supportsDetail(TableSelection tc);
	
	/**
	 * Return the (html) string describing the detail for the cells specified by <code>tc</code>, if 
	 * any details are available for this cell range.
	 * @param tc describes the cell range
	 * @return the html string
	 */
	public String getHtmlString(TableSelection tc);
	
}
