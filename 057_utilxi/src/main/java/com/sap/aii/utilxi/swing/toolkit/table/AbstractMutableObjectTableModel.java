package com.sap.aii.utilxi.swing.toolkit.table;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Basic table model that represents row-oriented structures of data.
 *
 */
public abstract class AbstractMutableObjectTableModel
        extends AbstractTableModel
        implements MutableObjectTableModel {

    public static final String EDITABLE_PROPERTY = "editable";

    /**
     * The number of columns in this model.
     * @serial
     */
    private int columnCount;

    /**
     * The row data. Storage
     * @serial
     */
    private Vector data = new Vector();

    /**
     * Both arrays are indexed up to getColumnCount() without a length check, so each must hold at
     * least columnCount entries once set.
     */
    private Class[] columnClasses;
    private String[] columnNames;

    /**
     * Starts true, so the first setEditable(true) fires no property change.
     */
    private boolean isEditable = true;

    /**
     * Protected so subclasses can fire their own bound properties through the same listener list.
     */
    protected PropertyChangeSupport boundPropertySupport = new PropertyChangeSupport(this);

    /**
     * Creates a new row object.
     * @return Object Representing the newly created record.
     */
    public abstract Object createRowObject();

    /**
     * Default constructor
     */
    protected AbstractMutableObjectTableModel() {}

    /**
     * Constructs an empty model with the given number of columns.
     * @param columnCount The number of columns in this model.
     */
    public AbstractMutableObjectTableModel(int columnCount) {
        // The no-argument constructor leaves columnCount at zero, so a model built that way
        // reports no columns.
        this();
        this.columnCount = columnCount;
    }

    /**
     * Setup this model with an array that specifies the class of each column.
     * @param columnClasses The class which will be used to display data and
     *        edit data (if applicable) represented in the column.
     */
    public void setColumnClasses(Class[] columnClasses) {
        if (columnClasses == null) {
            throw new IllegalArgumentException("Passed null array.");
        }
        // The array is stored as passed, so later changes by the caller show up in the model.
        this.columnClasses = columnClasses;
    }

    /**
     * Setup this model with an array that specifies the name of each column.
     * @param columnNames An array that defines each column label.
     */
    public void setColumnNames(String[] columnNames) {
        if (columnNames == null) {
            throw new IllegalArgumentException("Passed null array.");
        }
        this.columnNames = columnNames;
    }

    /**
     * Returns the number of columns in this model.
     * @return The number of columns in this model.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Returns the number of rows in this model.
     * @return The number of rows in this model.
     */
    public int getRowCount() {
        return data.size();
    }

    /**
     * Returns the class descriptor that helps display data and possibly edit
     * data in the specified column.
     * @param index The column index to map the class that should represent this column.
     * @return The class that can force a rendering or editing component to represent
     *    the proper data and handle the events as the are passed around the control.
     */
    public Class getColumnClass(int index) {
        if (columnClasses == null) {
            return super.getColumnClass(index);
        }
        // A non-null array is never consulted past getColumnCount(); an index out of that range
        // throws rather than falling back to the default class.
        if (index >= 0 && index < getColumnCount()) {
            return columnClasses[index];
        }
        throw new IllegalArgumentException("Column index out of bounds.");
    }

    /**
     * Gets the title of the column.
     * @param index The column index.
     * @return The validated column name.
     */
    public String getColumnName(int index) {
        if (columnNames == null) {
            return super.getColumnName(index);
        }
        // Same bound as getColumnClass: an out-of-range index throws instead of producing a
        // default "A", "B" style name.
        if (index >= 0 && index < getColumnCount()) {
            return columnNames[index];
        }
        throw new IllegalArgumentException("Column index out of bounds.");
    }

    /**
     * Set the row data at the specified index.
     * @param index The row index.
     * @param obj The new row object.
     */
    public void setRow(int index, Object obj) {
        data.set(index, obj);
        // A single-row update event, so listeners repaint only that row.
        fireTableChanged(new TableModelEvent(this, index));
    }

    /**
     * Returns the row object at the specified index.
     * @param index The location in the row collection where the row data is stored.
     * @return Object representing the row data.
     */
    public Object getRow(int index) {
        return data.get(index);
    }

    /**
     * Gets the complete row data.
     * @return The complete row data.
     */
    public Collection getRows() {
        // Returns the live storage vector, so changes through it bypass all table events.
        return data;
    }

    /**
     * Adds a new row to the tail of the table.
     * @param obj Row object.
     */
    public void addRow(Object obj) {
        addRow(getRowCount(), obj);
    }

    /**
     * Adds new rows to the tail of the table.
     * @param rows Row objects.
     */
    public void addRows(Collection rows) {
        addRows(getRowCount(), rows);
    }

     /**
      * Adds a new row to the specified index.
      * @param index Row start index
      * @param obj Row object.
      */
    public void addRow(int index, Object obj) {
        data.add(index, obj);
        // Index may equal getRowCount(), which appends; that is how addRow(Object) reaches the
        // tail.
        fireTableRowsInserted(index, index);
    }

     /**
      * Adds new rows to the specified index.
      * @param index Row start index
      * @param rows Row objects.
      */
    public void addRows(int index, Collection rows) {
        data.addAll(index, rows);
        // For an empty collection this fires with lastRow = index - 1, before firstRow; for
        // example index 3 with no rows gives (3, 2).
        fireTableRowsInserted(index, index + rows.size() - 1);
    }

    /**
     * Creates a new row object and inserts it at the specified index.
     * @param index The index to insert the new row at.
     * @return Object representing the newly created record.
     */
    public Object createRow(int index) {
        Object entry = createRowObject();
        addRow(index, entry);
        return entry;
    }

    /**
     * Adds a new row to the end of the table.
     * @return Object representing the newly created record.
     */
    public Object createRow() {
        return createRow(getRowCount());
    }

    /**
     * Inserts the given object as a new row at the specified index.
     * @param index The index to insert the row at; must be an existing row index.
     * @param newObject The row object to insert.
     * @return Object The inserted row object.
     */
    public Object createRow(int index, Object newObject) {
        // Unlike addRow, an index equal to getRowCount() is rejected, so this overload cannot
        // append and cannot insert into an empty model.
        if (index < 0 || index >= getRowCount()) {
            throw new IllegalArgumentException("Invalid index");
        }
        addRow(index, newObject);
        return newObject;
    }

    /**
     * Replaces the row at the specified index with the given object.
     * @param index The index of the row to replace.
     * @param newObject The new row object.
     * @return Object The replaced row object.
     */
    public Object replaceRow(int index, Object newObject) {
        if (index < 0 || index >= getRowCount()) {
            throw new IllegalArgumentException("Invalid index");
        }
        Object oldObject = data.elementAt(index);
        // Remove then add keeps the row count unchanged; the whole-table event follows because no
        // single-row event is sent.
        data.remove(index);
        data.add(index, newObject);
        fireTableDataChanged();
        return oldObject;
    }

    /**
     * Removes a row and sends a notification event to the table and any registered
     * listeners to the model that a delete event occurred.
     * @param index The index of the row to remove.
     * @return The object that we removed.
     */
    public Object removeRow(int index) {
        Object o = data.remove(index);
        fireTableRowsDeleted(index, index);
        return o;
    }

    /**
     * Removes the rows from beginIndex (inclusive) to endIndex (exclusive).
     * @param beginIndex The index of the first row to remove.
     * @param endIndex The index after the last row to remove.
     * @return The removed rows.
     */
    public Collection removeRows(int beginIndex, int endIndex) {
        // Each pass removes at beginIndex because the later rows shift down; removing (2, 5) takes
        // the old rows 2, 3 and 4.
        Vector removedRows = new Vector();
        for (int i = beginIndex; i < endIndex; i++) {
            removedRows.add(data.remove(beginIndex));
        }
        // An empty or reversed range removes nothing and fires no event.
        if (endIndex > beginIndex) {
            fireTableRowsDeleted(beginIndex, endIndex - 1);
        }
        return removedRows;
    }

    /**
     * Remove all row data from the table model.
     * @return The removed rows.
     */
    public Collection removeAllRows() {
        // The old vector is handed back whole and replaced, so the caller owns the removed rows
        // without copying.
        Vector removedRows = data;
        data = new Vector();
        // Deleting from an already empty model fires no event, avoiding a (0, -1) range.
        if (removedRows.size() > 0) {
            fireTableRowsDeleted(0, removedRows.size() - 1);
        }
        return removedRows;
    }

    /**
     * Moves the given row so that it ends up at the target index.
     *
     * @param fromIndex the row to be moved
     * @param toIndex   the target index
     */
    public void moveRow(int fromIndex, int toIndex) {
        moveRows(fromIndex, fromIndex, toIndex);
    }

    /**
     * Moves the specified rows so that they start at the target index.
     * The startIndex, endIndex arguments specify which items are to be moved. The move is
     * performed inclusive of all elements from start index until end index.
     *
     * @param startIndex "from index" of elements to be moved
     * @param endIndex "to index" of elements to be moved
     * @param toIndex the target index
     */
    public void moveRows(int startIndex, int endIndex, int toIndex) {
        if (startIndex < 0 || startIndex >= getRowCount()) {
            throw new ArrayIndexOutOfBoundsException(startIndex);
        }
        if (endIndex < 0 || endIndex >= getRowCount()) {
            throw new ArrayIndexOutOfBoundsException(endIndex);
        }
        if (startIndex > endIndex) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // The block must fit at its destination: with 10 rows, moving rows 2..4 (length 3) allows
        // toIndex up to 7.
        int targetLength = endIndex - startIndex + 1;
        // toIndex counts positions after the block has been removed, so it is checked against the
        // final row count.
        if (toIndex < 0 || toIndex + targetLength > data.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // remove rows
        Vector movedRows = new Vector();
        for (int i = startIndex; i <= endIndex; i++) {
            // Always removes at startIndex since the following rows shift down after each removal.
            movedRows.add(data.remove(startIndex));
        }
        // After removal the vector is shorter; a toIndex at or past its end appends, as
        // addAll(index, ...) would with index == size.
        if (toIndex >= data.size()) {
            data.addAll(movedRows);
        } else {
            data.addAll(toIndex, movedRows);
        }
        // Rows between the old and new positions all shift, so a whole-table event is sent instead
        // of per-row events.
        fireTableDataChanged();
    }

    /**
     * Sets whether the row data of this table model can be altered.
     * @param isEditable True if the data can be changed.
     */
    public void setEditable(boolean isEditable) {
        // Fires only on a real change, so listeners never see equal old and new values.
        if (this.isEditable != isEditable) {
            this.isEditable = isEditable;
            // Old value is the negation of the new one, which holds because the values differ
            // here.
            boundPropertySupport.firePropertyChange(EDITABLE_PROPERTY, !isEditable, isEditable);
        }
    }

    /**
     * Returns whether the row data can be altered.
     * @return True if the data can be changed.
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     * The listener is registered for all bound properties of this class.
     *
     * @param l  The listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        boundPropertySupport.addPropertyChangeListener(l);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param l  The listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        boundPropertySupport.removePropertyChangeListener(l);
    }

    /**
     * Adds a PropertyChangeListener for a specific property.  The listener
     * will be invoked only when a call on firePropertyChange names that
     * specific property.
     *
     * @param propertyName  The name of the property to listen on.
     * @param l The listener to add.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        boundPropertySupport.addPropertyChangeListener(propertyName, l);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param propertyName  The name of the property that was listen on.
     * @param l The listener to remove.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        boundPropertySupport.removePropertyChangeListener(propertyName, l);
    }

}
