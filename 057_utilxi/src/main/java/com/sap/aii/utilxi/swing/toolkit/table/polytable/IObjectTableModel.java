package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.io.Serializable;
import java.util.Vector;

/**
 * Interface for extensible table models that store given database or other objects. 
 * <br>A few long term goals can be achieved by these tables:
 * <br> - Better support of multiple object selection 
 * <br> - Easier extension with sub/super objects
 * 
 * <br> Apart from these additional features this model supports a more flexible cell structure 
 * than <tt>AbstractTableModel</tt>, i.e. objects may span several cells.
 */
public interface IObjectTableModel extends Serializable {

	/**
	 * Return the object that belongs to the object cell at <code>row, column</code>.
	 * @param row the row
	 * @param column the column
	 * @return The object, if a valid object is available at <code>row, column</code>, <code>null</code> otherwise.
	 */
	public Object getObjectAt(int row, int column);
	
	/**
	 * Store <code>Object</code> at the object cell specified by <code>row, column</code>.
	 * Multiple cells may be associated with an object.
	 * @param object The object to store.
	 * @param row the row
	 * @param column the column
	 */
	public void setObjectAt(Object object, int row, int column);
	
	/**
	 * Add a new object cell <code>object</code> to the data model.
	 * @param object The object to add.
	 */
	public void addObject(Object object);
	
	/**
	 * Test if an object exists that covers the specifies cell with row, column.
	 * @param row the row
	 * @param column the column
	 * @return <code>true</code> when an object exists covering the specified cell, <code>false</code> otherwise 
	 */
	public boolean isPartOfObject(int row, int column);
	
	/**
	 * Given a database object, this method returns all cells that are mapped 
	 * to <code>object</code>.
	 * <p><br>This method comes handy when a database object was modified and the according
	 * table rows shall be changed because of this modification. 
	 * Furthermore the implementing model has to provide a way that <code>TableCell</code> objects
	 * returned from this method can later be again used as parameter to <code>getObjectAt(row, column)</code>
	 * and yield the object passed to this method.
	 * <br>
	 * <br>A simple implementation is: 
	 * <p>
	 * <br>for row = 0..rowCount
	 * <br>   for column = 0..columnCount
	 * <br>      if (getObjectAt(row, column) == object) then create a TableCell( row, column) and add it
	 * 
	 * @param object one of the objects currently found in the model
	 * @return a vector of all sub cells associated with this object or an empty vector, when no cells are associated.
	 *
	 */
	public Vector getCellsForObject(Object object);
}
