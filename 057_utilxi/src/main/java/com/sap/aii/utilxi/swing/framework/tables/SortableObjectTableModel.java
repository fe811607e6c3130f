package com.sap.aii.utilxi.swing.framework.tables;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Defines a sortable table model for a JTable that works on java objects as rows.
 * Data manipulation will be passed through to the original model
 * 
 */
public class SortableObjectTableModel implements ObjectTableModel, ISortableTableModel {

	/**
	 * Reference to the original model
	 */
	protected ObjectTableModel origModel;

	/**
	 * Mapping of the sorted rows to the real ones<br>
	 * value in element X references the row with the data to show in sorted row X.
	 */
	protected int[] mapping;

	/**
	 * Indicator, if the table shall be sorted at all
	 */
	protected boolean hasBeenSorted;

	/**
	 * Array with column indexs of columns that can be sorted
	 */
	private int[] sortColumns;

	/**
	 * Vector for all listeners registered for TableModelEvents
	 */
	private Vector tableModelListeners = new Vector();

	/**
	 * The sort specification given by the user.
	 */
	private SortSpec[] sortSpecs;

	/**
	 * The column to be sorted
	 */
	protected int sortColumn;

	/**
	 * Is the table sorted in an ascending order?
	 */
	protected boolean ascending;

	/**
	 * Constructor
	 * @param model
	 * @param sortableColumns Column indexes, which are sortable
	 */
	public SortableObjectTableModel(ObjectTableModel model, int[] sortableColumns) {
		// Sorting is kept only as a mapping of row indexes; the wrapped model's order is never
		// changed.
		this.origModel = model;
		this.sortColumns = sortableColumns;
	}

	/**
	 * Retrieves list of sortable columns for this table
	 * @return Array with column indexes of sortable columns
	 */
	public int[] getSortableColumns() {
		// Returns a copy so callers cannot change which columns are sortable.
		return sortColumns.clone();
	}

	/**
	 * Tells whether a column is sortable
	 */
	public boolean isSortable(int column) {
		for (int i = 0; i < sortColumns.length; i++) {
			if (sortColumns[i] == column) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts the table by the defined column and the corresponding direction
	 * @param sortSpecs column (by model indexes) and direction of their sort order
	 */
	public void sort(SortSpec[] sortSpecs) {
		this.sortSpecs = sortSpecs;
		// only the first sort specification is used
		int column = sortSpecs[0].getColumn();
		boolean ascending = sortSpecs[0].isAscending();
		this.sortColumn = column;
		this.ascending = ascending;

		int rowCount = origModel.getRowCount();
		ArrayList itemList = new ArrayList(rowCount);
		for (int i = 0; i < rowCount; i++) {
			// Each value is paired with its unsorted row index so the sorted position can be
			// mapped back.
			itemList.add(new SortContainer(origModel.getValueAt(i, column), i));
		}
		// Collections.sort is stable, so rows whose values compare equal keep their original order
		// in an ascending sort.
		Collections.sort(itemList);

		// The mapping array is reused while the row count stays the same.
		if (this.mapping == null || this.mapping.length != rowCount) this.mapping = new int[rowCount];

		this.hasBeenSorted = true;

		if (ascending) for (int u = 0; u < rowCount; u++) {
			mapping[u] = ((SortContainer) itemList.get(u)).getOrgIndex();
		}
		else for (int u = rowCount - 1; u >= 0; u--) {
			// Descending fills the mapping from the end of the ascending list. Example: with 3
			// rows, sorted item 2 goes to mapping[0] and item 0 to mapping[2].
			mapping[rowCount - u - 1] = ((SortContainer) itemList.get(u)).getOrgIndex();
		}
		// Goes only to listeners registered through this wrapper, because the wrapped model does
		// not know the order changed.
		fireTableModelChanged(new TableModelEvent(this));
	}

	/**
	 * Sorts the table by the defined column and the corresponding direction
	 * @param column
	 * @param ascending
	 */
	public void sort(int column, boolean ascending) {
		sort(new SortSpec[]{ new SortSpec(column, ascending)});
	}

	/**
	 * Gets the sort order of the table (columns and direction)
	 * @return array of columns with their direction
	 */
	public SortSpec[] getSortOrder() {
		return sortSpecs;
	}

	/**
	 * Sorts the table again with the same sorting parameters as before
	 */
	private void updateSorting() {
		// Re-sorting uses only the stored column and direction, and only after a first sort.
		if (hasBeenSorted) sort(sortColumn, ascending);
	}

	/**
	 * Forward the event to all listeners
	 * @param e
	 */
	protected final void fireTableModelChanged(TableModelEvent e) {
		for (int i = 0; i < tableModelListeners.size(); i++) {
			((TableModelListener) tableModelListeners.elementAt(i)).tableChanged(e);
		}
	}

	/**
	 * Converts the row number given to the row entry the user wants
	 * @param index the row index as displayed
	 * @return the corresponding row
	 */
	protected int getRealRow(int index) {
		if (mapping == null) return index;
		// Rows beyond the mapping, such as rows appended since the last sort, pass through
		// unchanged.
		if (index >= mapping.length) return index;
		return mapping[index];
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRowObject()
	 */
	public Object createRowObject() {
		return origModel.createRowObject();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#setRow(int, Object)
	 */
	public void setRow(int index, Object obj) {
		origModel.setRow(getRealRow(index), obj);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#getRow(int)
	 */
	public Object getRow(int index) {
		return origModel.getRow(getRealRow(index));
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#getRows()
	 */
	public Collection getRows() {
		ArrayList al = new ArrayList();
		for (int i = 0; i < getRowCount(); i++) {
			al.add(origModel.getRow(getRealRow(i)));
		}
		return al;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRow(Object)
	 */
	public void addRow(Object obj) {
		// Appended rows are outside the mapping and show at the end until the next sort.
		origModel.addRow(obj);
		// adding a row at the end needs no table update here.
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRows(Collection)
	 */
	public void addRows(Collection rows) {
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			addRow(it.next());
		}
		// Re-sorts once after every row is added instead of after each row.
		updateSorting();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRow(int, Object)
	 */
	public void addRow(int index, Object obj) {
		// Inserts before the real row behind the shown index, then rebuilds the mapping.
		origModel.addRow(getRealRow(index), obj);
		updateSorting();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRows(int, Collection)
	 */
	public void addRows(int index, Collection rows) {
		origModel.addRows(getRealRow(index), rows);
		updateSorting();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRow()
	 */
	public Object createRow() {
		// adding a row at the end needs no table update here.
		return origModel.createRow();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRow(int)
	 */
	public Object createRow(int index) {
		Object created = origModel.createRow(getRealRow(index));
		updateSorting();
		return created;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeRow(int)
	 */
	public Object removeRow(int index) {
		Object removed = origModel.removeRow(getRealRow(index));
		updateSorting();
		return removed;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeRows(int, int)
	 */
	public Collection removeRows(int beginIndex, int endIndex) {
		ArrayList result = new ArrayList();
		// First, collect all indexes to get removed. This includes sorting of the new values
		int[] indices = new int[endIndex-beginIndex];
		for (int i = beginIndex; i < endIndex; i++) {
			indices[i-beginIndex] = getRealRow(i);
		}
		// Real indexes are not contiguous when sorted, so they are sorted and removed from the
		// highest down; removing a low index first would shift the ones still to come.
		Arrays.sort(indices);
		// now remove the real elements
		for (int u = indices.length-1; u >=0; u--) {
			result.add(origModel.removeRow(indices[u]));
		}
		updateSorting();
		return result;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeAllRows()
	 */
	public Collection removeAllRows() {
		// all rows are removed, no need to forward the sort criteria
		mapping = null;
		// With mapping null the wrapper passes indexes straight through, and moves become allowed
		// again; hasBeenSorted stays set, so a later update re-sorts.
		return origModel.removeAllRows();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#moveRow(int, int)
	 */
	public void moveRow(int fromIndex, int toIndex) {
		// if the table is not sorted, do what the original model wants
		if (mapping == null) {
			origModel.moveRow(fromIndex, toIndex);
		} else {
			// Moving rows has no meaning while a sorted mapping is in place.
			throw new UnsupportedOperationException("Method moveRow() is not supported.");
		}
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#moveRows(int, int, int)
	 */
	public void moveRows(int beginIndex, int endIndex, int toIndex) {
		// if the table is not sorted, do what the original model wants
		if (mapping == null) {
			origModel.moveRows(beginIndex, endIndex, toIndex);
		} else {
			throw new UnsupportedOperationException("Method moveRows() is not supported.");
		}
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#setEditable(boolean)
	 */
	public void setEditable(boolean isEditable) {
		origModel.setEditable(isEditable);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#isEditable()
	 */
	public boolean isEditable() {
		return origModel.isEditable();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addChangeListener(ChangeListener)
	 */
	public void addChangeListener(ChangeListener l) {
		origModel.addChangeListener(l);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeChangeListener(ChangeListener)
	 */
	public void removeChangeListener(ChangeListener l) {
		origModel.removeChangeListener(l);
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return origModel.getRowCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#setColumnCount(int)
	 */
	public int getColumnCount() {
		return origModel.getColumnCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return origModel.getColumnName(columnIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		return origModel.getColumnClass(columnIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int,
	 *       int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return origModel.isCellEditable(getRealRow(rowIndex), columnIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return origModel.getValueAt(getRealRow(rowIndex), columnIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		origModel.setValueAt(aValue, getRealRow(rowIndex), columnIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#addTableModelListener(TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l) {
		// Listeners go on the wrapped model, for data events, and on this wrapper, for sort
		// events.
		origModel.addTableModelListener(l);
		tableModelListeners.add(l);
	}

	/**
	 * @see javax.swing.table.TableModel#removeTableModelListener(TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		origModel.removeTableModelListener(l);
		tableModelListeners.remove(l);
	}

    /**
     * Gets the underlying original model.
     * @return The underlying model.
     */
	public ObjectTableModel getOriginalModel() {
		return origModel;
	}

	/**
	 * Private class for storing the compare object and the index to be sorted.
	 */
	private class SortContainer implements Comparable {
		/**
		 * The compare object. May or must be {@link Comparable}.
		 */
		private Object value;

		/**
		 * The index in the original TableModel (so we can no where the data come from)
		 */
		private int orgIndex;

		/**
		 * Constructor
		 * @param value
		 * @param orgIndex
		 */
		public SortContainer(Object value, int orgIndex) {
			this.value = value;
			this.orgIndex = orgIndex;
		}

		/**
		 * Returns the orgIndex
		 * @return
		 */
		public int getOrgIndex() {
			return orgIndex;
		}

		/**
		 * Returns the value
		 * @return
		 */
		public Object getObject() {
			return value;
		}
		
		/**
		 * Compares Strings with the default Collator, other Comparables
		 * naturally; everything else compares as equal.
		 */
		public int compareTo(Object o) {
			SortContainer sc = (SortContainer) o;
			// null values sort before all other values.
			if (value == null) {
				return sc.getObject() == null ? 0 : -1;
			}
			if (sc.getObject() == null) {
				return 1;
			}
			// Strings are compared with the default-locale Collator, so case and accents follow
			// locale rules, not code point order.
			if (value instanceof java.lang.String) {
				Collator co = Collator.getInstance();
				return co.compare(value, sc.getObject());
			} else if (value instanceof Comparable) {
				// Throws ClassCastException if the other value is of an incompatible type.
				return ((Comparable) value).compareTo(sc.getObject());
			}
			// Values that are not Comparable compare as equal to everything.
			return 0;
		}
	};

}
