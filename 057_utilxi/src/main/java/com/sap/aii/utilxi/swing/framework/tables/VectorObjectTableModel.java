/*
 * Swing table model that keeps one object per row in a Vector and leaves cell access and new-row
 * creation to subclasses. Each mutator changes the vector first and then fires the matching
 * TableModelEvent, so views read the new state. Column names and classes are optional arrays whose
 * length must match the fixed column count. The editable flag is reported to ChangeListeners kept
 * in the same listenerList that holds the table listeners.
 */
package com.sap.aii.utilxi.swing.framework.tables;

import java.util.Collection;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class VectorObjectTableModel extends AbstractTableModel implements ObjectTableModel {

	 /**
	  * Row index in the table equals index in this vector.
	  */
	 protected Vector data = null;
	 private int columnCount;
    private Class[] columnClasses;
    private String[] columnNames;
    
    private boolean isEditable = false;

    protected transient ChangeEvent changeEvent = null;

    public VectorObjectTableModel(int columns, Vector table) {
	  // The given vector is stored as is, so changes made to it directly fire no events.
	  data = table;
	  columnCount = columns;
    }

    public VectorObjectTableModel(int columns) {
		data = new Vector();
		columnCount = columns;
    }
    public void setData(Vector d)
    {
		// Replaces all rows without firing any event.
		data = d;
    }
    public void setColumnClasses(Class[] classes) {
	if (classes == null)
	    throw new IllegalArgumentException("Passed null array.");
	if (classes.length != getColumnCount())
	    throw new IllegalArgumentException("Wrong number of columns.");
	this.columnClasses = classes;
    }

    public void setColumnNames(String[] names) {
	if (names == null)
	    throw new IllegalArgumentException("Passed null array.");
	if (names.length != getColumnCount())
	    throw new IllegalArgumentException("Wrong number of columns.");
	this.columnNames = names;
    }
    public int getColumnCount() {
       return columnCount;
    }

    public int getRowCount() {
	return data.size();
    }
    /**
     * Without classes set, AbstractTableModel's default of Object.class is returned for any index.
     */
    public Class getColumnClass(int index) {
	if (columnClasses == null)
	    return super.getColumnClass(index);
	if ((index < 0) || (index >= getColumnCount()))
	    throw new IllegalArgumentException("Column index out of bounds.");
	return columnClasses[index];
    }

    /**
     * Without names set, AbstractTableModel supplies spreadsheet-style names such as A, B, C.
     */
    public String getColumnName(int index) {
	if (columnNames == null)
	    return super.getColumnName(index);
	if ((index < 0) || (index >= getColumnCount()))
	    throw new IllegalArgumentException("Column index out of bounds.");
	return columnNames[index];
    }
    
	public void setRow(int index, Object obj) {
		data.set(index, obj);

		// This TableModelEvent constructor marks just that one row as updated.
		fireTableChanged(new TableModelEvent(this, index));
	}

    public Object getRow(int row) {
	return data.get(row);
    }

    public Collection getRows() {
	// Returns the backing vector itself, so edits made through it fire no events.
	return data; 
    }
    public void addRow(Object obj) {
	addRow(getRowCount(), obj);
    }

    public void addRows(Collection objs) {
	addRows(getRowCount(), objs);
    }

    public void addRow(int row, Object obj) {

	data.add(row, obj);
	fireTableRowsInserted(row, row);
    }

    public void addRows(int start, Collection objs) {

	data.addAll(start, objs);
	// One event covers the whole inserted range: 3 objects inserted at start 2 report rows 2 to 4.
	fireTableRowsInserted(start, start + objs.size() - 1);
    }

	/**
	 * Gets a new row from the subclass, inserts it at the index and returns it so the caller can
	 * fill it.
	 */
	public Object createRow(int row)
	{
		Object entry = createRowObject();
		addRow(row, entry);
		return entry;
	}
    public abstract Object createRowObject();

	public Object createRow()
	{
		return createRow(getRowCount());
	}
	public Object removeRow(int row) {
       Object ret = data.remove(row);
		fireTableRowsDeleted(row, row);
	   return ret;
    }

    /**
     * end is exclusive, and each pass removes index begin because the later rows shift down. For
     * begin 2 and end 5, original rows 2, 3 and 4 are returned in order with one deletion event
     * for 2..4. If end is not above begin, nothing is removed and no event is fired.
     */
    public Collection removeRows(int begin, int end) {

		Vector v = new Vector();

		for (int i = begin; i < end; i++)
			v.add(data.remove(begin));

		if (end > begin)
			fireTableRowsDeleted(begin, end - 1);

		return v;
    }

    public Collection removeAllRows() {
	// Swaps in a fresh vector and returns the old one, so the caller receives the removed rows
	// intact.
	Vector old = data;
	data = new Vector();

	if (old.size() > 0) {
	fireTableRowsDeleted(0, old.size() - 1);
	}

	return old;
    }

    public void moveRow(int srcRow, int destRow)
	{
        // moveRows takes an inclusive end row
        moveRows(srcRow, srcRow, destRow);
	}

    /**
     * endRow is inclusive, and destRow indexes the list after the block is removed. With rows A B
     * C D E, moveRows(0, 1, 2) gives C D A B E. moveRows(0, 1, 3) passes the check (3 + 2 = 5)
     * and, since 3 equals the shrunken size, appends to give C D E A B.
     */
    public void moveRows(int startRow, int endRow, int destRow)
	{
		if (startRow < 0 || startRow >= getRowCount())
			throw new ArrayIndexOutOfBoundsException(startRow);

		if (endRow < 0 || endRow >= getRowCount())
			throw new ArrayIndexOutOfBoundsException(endRow);

		if (startRow > endRow)
			throw new ArrayIndexOutOfBoundsException();

		int length = endRow - startRow + 1;

		if (destRow + length > data.size())
			throw new ArrayIndexOutOfBoundsException();
		else
		{
			Vector v = new Vector();

			// Remove the elements from the old location
			for(int i = startRow; i <= endRow; i++)
				v.add(data.remove(startRow));

			// Add elements at the new location
			if (destRow >= data.size())
				data.addAll(v);
			else
				data.addAll(destRow, v);

			// At present only data change event is fired.
			fireTableDataChanged();
		}
	}

    public void setEditable(boolean editable) {
	// Listeners are told only when the flag actually changes.
	if (isEditable != editable) {
	    isEditable = editable;
	    fireStateChanged();
	}
    }

    public boolean isEditable() {
	return isEditable;
    }

    public void addChangeListener(ChangeListener l) {
	listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
	listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
	Object[] listeners = listenerList.getListenerList();
	// listenerList holds class/listener pairs, so the walk steps by two from the end and acts only
	// on ChangeListener entries. One ChangeEvent is created lazily and reused.
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
	    if (listeners[i] == ChangeListener.class) {
		if (changeEvent == null)
		    changeEvent = new ChangeEvent(this);
		((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
	    }
	}
    }
}
