package com.sap.aii.utilxi.swing.framework.tables;

import java.util.Collection;

import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

/**
 * Defines a table model for a JTable that works on java objects as rows. Unlike
 * <code>javax.swing.table.TableModel</code>, this interface (and its
 * implementation,
 * <code>com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel</code>)
 * is a little simpler to use
 */
public interface ObjectTableModel<T> extends TableModel {

	/**
	 * This must return a new empty row object which is then used to append it to
	 * the table (i.e. to the model)<br>
	 * Make sure that adding a row will not fire changes to the table model.
	 * There should be no changes to the structure before that object is modified
	 * to avoid destroying other swing compoenents (e.g. a definition editor).
	 * 
	 * @return a new empty row object
	 */
	T createRowObject();

	/**
	 * Sets a row object to a particular table row. An event is fired when done.
	 * 
	 * @param index Index of the table row (usually the row selected)
	 * @param obj The new row object (maybe modified)
	 */
	void setRow(int index, T obj);

	/**
	 * Returns a particular row from the table.
	 * 
	 * @param index Index of the row in the table
	 * @return The row at the table row specified by index.
	 */
	T getRow(int index);

	/**
	 * Returns all the rows of the table as a collection.
	 * 
	 * @return A Collection of row objects contained in the table <b>directly</b>,
	 * i.e. this is not a copy! All modifications to the collection are reflected
	 * in the table, but modifications outside the collection object won't fire
	 * events, and the table won't be able to refresh.
	 */
	Collection<? extends T> getRows();

	/**
	 * Appends a new row to the table. An event is thrown when done.
	 * 
	 * @param obj The row object to be added to the table
	 */
	void addRow(T obj);

	/**
	 * Appends a collection of row objects to the end of the table. One event is
	 * thrown only when all rows were added.
	 * 
	 * @param rows Collection of row objects to be added
	 */
	void addRows(Collection<T> rows);

	/**
	 * Inserts a row at a particular position in a table. Forward.
	 * 
	 * @param index Insert before this position
	 * @param obj Row to insert
	 */
	void addRow(int index, T obj);

	/**
	 * Insert a collection of row objects at a particular position. Events are
	 * thrown when done. Forward.
	 * 
	 * @param index Position before which to insert the new rows
	 * @param rows Collection of row objects to insert
	 */
	void addRows(int index, Collection<T> rows);

	/**
	 * Creates a new row object and appends it to the end of the table. Fires the
	 * corresponding event.
	 * 
	 * @return The new row object
	 */
	T createRow();

	/**
	 * Creates a new empty row and adds it to the table at the specified position.
	 * 
	 * @param index Position at which to insert the new row
	 * @return The new row object
	 */
	T createRow(int index);

	/**
	 * Removes a row from the table at the specified position. Usually this should
	 * be the one selected by the user.
	 * 
	 * @param index Position of the row to be deleted
	 * @return The row object that was deleted
	 */
	T removeRow(int index);

	/**
	 * Removes multiple rows from the table.
	 * 
	 * @param beginIndex Start row for deletion
	 * @param endIndex End row for deletion (exclusive)
	 * @return A collection of deleted row objects
	 */
	Collection<T> removeRows(int beginIndex, int endIndex);

	/**
	 * Removes all rows from the table.
	 * 
	 * @return A Collection of removed row objects
	 */
	Collection<T> removeAllRows();

	/**
	 * Moves a row to another position. First, the row at <code>fromIndex</code>
	 * is removed, then it is inserted before <code>toIndex</code>. For example,
	 * if you
	 * <code>moveRow(4, 3);</code> with the following initial list of row elements:
	 * a, b, c, d, e, f<br>
	 * the resulting list will be:<br>
	 * a, b, c, e, d, f<br>
	 * An event is fired when done.<br>
	 * If the table is sorted, no modification is done and an
	 * <code>UnsupportedOperationException</code> is thrown.
	 * 
	 * @param fromIndex Index of the row to be moved
	 * @param toIndex Index before which the row is to be inserted
	 */
	void moveRow(int fromIndex, int toIndex);

	/**
	 * Same as <code>moveRow()</code>, but moves a range of rows.
	 * 
	 * @param startIndex Start row for moving
	 * @param endIndex End row for moving (inclusive)
	 * @param toIndex Index before which the rows are to be inserted
	 */
	void moveRows(int startIndex, int endIndex, int toIndex);

	/**
	 * Set the table model in edit mode. It will fire state changes to the table
	 * changes.
	 * 
	 * @param isEditable <code>true</code> if the table is editable,
	 *            <code>false</code> otherwise
	 */
	void setEditable(boolean isEditable);

	/**
	 * Returns whether the model and thus the table is editable.
	 * 
	 * @return <code>true</code> when the cells of the table are editable,
	 *         <code>false</code> otherwise
	 */
	boolean isEditable();

	/**
	 * Adds a listener for changes to the underlying data elements. This is not
	 * the same as the listener specified to the table by
	 * <code>addTableModelListener</code>! Forward
	 * 
	 * @param l The listener
	 */
	void addChangeListener(ChangeListener l);

	/**
	 * Removes a listener. Forward.
	 * 
	 * @param l The listener to be removed
	 */
	void removeChangeListener(ChangeListener l);

}
