package com.sap.aii.utilxi.swing.framework.tables;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.StructureChangeSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IStructureChangeTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.StructureChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Defines an abstract table model where every row is represented by a java
 * object (its value), rather than an Object[]. This allows use of the table
 * model in standard cell/column renderers/editors.<br>
 * Classes extending this model should define getValueAt() and setValueAt()
 * methods reading the values from the the row objects instead from an Object[]
 * of values. Be sure to call <code>setColumnClasses()</code> with an array
 * of column classes, so that the renderer/editor for the properties in a column
 * of a JTable can be selected from the swing component-specific classes. Also
 * pass column names, and implement the
 * <code>isCellEditable(int rowIndex, int columnIndex)</code> and
 * <code>createRowObject()</code> methods. Make sure you call the method
 * <code>fireStateChanged()</code> after modifications of the table.
 */
public abstract class AbstractObjectTableModel<T> extends AbstractTableModel implements ObjectTableModel<T>,
        IStructureChangeTableModel {
    /**
     * Row objects live in data; column classes and names stay null until set, and the getters then
     * fall back to the AbstractTableModel defaults.
     */
    protected Logger log = Logger.getLogger(AbstractObjectTableModel.class.getName());
    protected int columnCount;
    protected List<T> data = new ArrayList<T>();
    protected Class[] columnClasses;
    protected String[] columnNames;
    private boolean isEditable = true;
    protected transient ChangeEvent changeEvent = null;
    protected StructureChangeSupport structureChangeSupport = new StructureChangeSupport(this);

    public abstract T createRowObject();

    /**
     * Keeps subclasses from skipping the column count.
     */
    private AbstractObjectTableModel() {
    }

    /**
     * Constructor
     * 
     * @param columnCount column count
     */
    public AbstractObjectTableModel(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * @param columnClasses Class types of the columns (number of classes in the
     *            array must be equal to the number of columns)
     */
    public void setColumnClasses(Class[] columnClasses) {
        if (columnClasses == null) {
            throw new IllegalArgumentException("Passed null array.");
        }
        // Compares against the current column count, so setColumnCount must be called before the
        // classes if the count changes.
        if (columnClasses.length != getColumnCount()) {
            throw new IllegalArgumentException("Wrong number of columns.");
        }
        this.columnClasses = columnClasses;
    }

    /**
     * @param columnNames Names of the columns (length of array must be equal to
     *            the number of columns)
     */
    public void setColumnNames(String[] columnNames) {
        if (columnNames == null) {
            throw new IllegalArgumentException("Passed null array.");
        }
        if (columnNames.length != getColumnCount()) {
            throw new IllegalArgumentException("Wrong number of columns.");
        }
        this.columnNames = columnNames;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Sets the column count.
     * 
     * @param count
     */
    public void setColumnCount(int count) {
        // Does not resize columnClasses or columnNames, and fires no structure event; arrays set
        // earlier may no longer match.
        this.columnCount = count;
    }

    public int getRowCount() {
        return data.size();
    }

    /**
     * @param index
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int index) {
        if (columnClasses == null) return super.getColumnClass(index);
        // Checks against getColumnCount, not the array length, so a later setColumnCount larger
        // than the array leads to an ArrayIndexOutOfBoundsException here.
        if (index >= 0 && index < getColumnCount()) return columnClasses[index];
        throw new IllegalArgumentException("Column index out of bounds.");
    }

    /**
     * @param index
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int index) {
        if (columnNames == null) return super.getColumnName(index);
        if (index >= 0 && index < getColumnCount()) return columnNames[index];
        throw new IllegalArgumentException("Column index out of bounds.");
    }

    /**
     * @param index
     * @param obj
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#setRow(int,
     *      java.lang.Object)
     */
    public void setRow(int index, T obj) {
        // Fires an update only for this row; the index must already exist or List.set throws.
        data.set(index, obj);
        fireTableChanged(new TableModelEvent(this, index));
    }

    /**
     * @param index
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#getRow(int)
     */
    public T getRow(int index) {
        return data.get(index);
    }

    /**
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#getRows()
     */
    public Collection<T> getRows() {
        // Returns the backing list itself; changes made through it fire no table events.
        return data;
    }

    /**
     * @param obj
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRow(java.lang.Object)
     */
    public void addRow(T obj) {
        addRow(getRowCount(), obj);
    }

    public void addRows(Collection<T> rows) {
        addRows(getRowCount(), rows);
    }

    /**
     * @param index
     * @param obj
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRow(int,
     *      java.lang.Object)
     */
    public void addRow(int index, T obj) {
        data.add(index, obj);
        fireTableRowsInserted(index, index);
    }

    /**
     * @param rows
     * @param index
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRows(int,
     *      java.util.Collection)
     */
    public void addRows(int index, Collection<T> rows) {
        data.addAll(index, rows);
        // For an empty collection the range is index to index-1, so an insert event with an empty
        // range is still fired.
        fireTableRowsInserted(index, index + rows.size() - 1);
    }

    /**
     * @param index
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRow(int)
     */
    public T createRow(int index) {
        T entry = createRowObject();
        addRow(index, entry);
        return entry;
    }

    /**
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRow()
     */
    public T createRow() {
        return createRow(getRowCount());
    }

    /**
     * @param index
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeRow(int)
     */
    public T removeRow(int index) {
        T o = data.remove(index);
        fireTableRowsDeleted(index, index);
        return o;
    }

    /**
     * @param beginIndex
     * @param endIndex
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeRows(int,
     *      int)
     */
    public Collection<T> removeRows(int beginIndex, int endIndex) {
        // endIndex is exclusive; an empty or inverted range removes nothing and fires no event.
        if (endIndex > beginIndex) {
            Vector<T> v = new Vector<T>(endIndex - beginIndex);
            for (int i = beginIndex; i < endIndex; i++) {
                // Always removes at beginIndex because each removal shifts the following rows
                // down. Example: removeRows(2, 5) removes the rows then at 2, 3 and 4.
                v.add(data.remove(beginIndex));
            }
            // Converts the exclusive end into the inclusive last index the event expects.
            fireTableRowsDeleted(beginIndex, endIndex - 1);
            return v;
        } else {
            return new Vector<T>();
        }
    }

    /**
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeAllRows()
     */
    public Collection<T> removeAllRows() {
        // Copies the rows first, because clear() would empty a returned view as well.
        List<T> v = new ArrayList<T>(data);
        data.clear();
        // No event for an already empty table, since a 0..-1 range is not valid.
        if (v.size() > 0) fireTableRowsDeleted(0, v.size() - 1);
        return v;
    }

    /**
     * @param fromIndex
     * @param toIndex
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#moveRow(int,
     *      int)
     */
    public void moveRow(int fromIndex, int toIndex) {
        moveRows(fromIndex, fromIndex, toIndex);
    }

    /**
     * @param startIndex
     * @param endIndex
     * @param toIndex
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#moveRows(int,
     *      int, int)
     */
    public void moveRows(int startIndex, int endIndex, int toIndex) {
        // endIndex is inclusive, unlike removeRows.
        if (startIndex < 0 || startIndex >= getRowCount()) {
            throw new ArrayIndexOutOfBoundsException(startIndex);
        }
        if (endIndex < 0 || endIndex >= getRowCount()) {
            throw new ArrayIndexOutOfBoundsException(endIndex);
        }
        if (startIndex > endIndex) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int n = endIndex - startIndex + 1;
        // toIndex is an index in the list after the block is taken out. Example: 6 rows, moving 2
        // rows to toIndex 4 is allowed because 4 + 2 = 6.
        if (toIndex + n > data.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        Vector<T> v = new Vector<T>(n);
        for (int i = 0; i < n; i++) {
            // Removing n times at startIndex takes the whole block, since each removal shifts the
            // rest down.
            v.add(data.remove(startIndex));
        }
        data.addAll(toIndex, v);
        // Rows move both ways, so one full data-changed event is fired instead of ranged events.
        fireTableDataChanged();
    }

    /**
     * @param isEditable
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#setEditable(boolean)
     */
    public void setEditable(boolean isEditable) {
        // Fires only on a real change, so repeated calls with the same value stay quiet.
        if (this.isEditable != isEditable) {
            this.isEditable = isEditable;
            fireStateChanged();
        }
    }

    /**
     * @return
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#isEditable()
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * @param l
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addChangeListener(javax.swing.event.ChangeListener)
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * @param l
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeChangeListener(javax.swing.event.ChangeListener)
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        // Walks the listener list backwards in type/listener pairs, the usual EventListenerList
        // pattern, so the last added listener is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // The event is created lazily and then shared by every notification from this
                // model.
                if (changeEvent == null) changeEvent = new ChangeEvent(this);
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    /**
     * Fire the before-structure-change event to the registered structure change
     * listeners.
     */
    public void fireBeforeStructureChange() {
        structureChangeSupport.fireBeforeStructureChange();
    }

    /**
     * Add a listener for structure changes (just to the structureChangeSupport)
     * @param l
     */
    public void addStructureChangeListener(StructureChangeListener l) {
        structureChangeSupport.addStructureChangeListener(l);
    }

    /**
     * Remove a listener for structure changes (from the structureChangeSupport)
     * @param l
     */
    public void removeStructureChangeListener(StructureChangeListener l) {
        structureChangeSupport.removeStructureChangeListener(l);
    }

}
