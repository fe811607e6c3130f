package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IEditableTableModel;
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
 * A TableModel that wraps an ObjectTableModel and supports sorting by a single column.
 */
//----------------------------------------------------------------------------------
//-------------------------------------  Class definition  ---------------------------
public class SortableTestObjectTableModel	implements  IEditableTableModel, ObjectTableModel, ISortableTableModel {	// inheritances, interfaces

	/**
	 * The wrapped model stays in original row order; only mapping reorders rows as this model
	 * presents them.
	 */
	protected ObjectTableModel 	origModel;		// reference to orig table model
	/**
	 * mapping[sortedIndex] = original index; it stays null until the first sort, and until then
	 * indices pass through unchanged.
	 */
	private int[] 			mapping;		// stores the mapping between sort index and orig model index
	private int[] 			sortColumns;	// gives list of all sortable columns
	private Vector 			tableModelListeners = new Vector();
	private int 			sortColumn;
	private boolean 		ascending;
	private SortSpec[] 		sortSpecs;

	//-----------------------------------------  methods  --------------------------
	//----------------------------------  constructors  --------------------------
	/**
	 * Create a new SortableTestObjectTableModel
	 */
	public SortableTestObjectTableModel(ObjectTableModel model, int[] sortableColumns) {
		super();

		this.origModel = model;
		this.mapping = null;
		this.sortColumns = sortableColumns;
	}

	//--------------------------------  ISortableTableModel  ----------------------------
	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#getSortableColumns()
	 */
	public int[] getSortableColumns() {
        // A copy, so callers cannot change the sortable column set.
        return sortColumns.clone();
    }

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#isSortable(int)
	 */
	public boolean isSortable(int column) {
		boolean sortable = false;
		for (int i = 0; i < sortColumns.length; i++) {			
			if (sortColumns[i] == column) {
				return true;
			}
		}
		return sortable;
	}			
	
	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#sort(com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec[])
	 */
	public void sort(SortSpec[] sortSpecs) {

        this.sortSpecs = sortSpecs;

		// Only the first spec is used; an empty array throws ArrayIndexOutOfBoundsException.
		int column = sortSpecs[0].getColumn();
		boolean ascending = sortSpecs[0].isAscending();

		this.sortColumn = column;
		this.ascending = ascending;
			
		ArrayList al = new ArrayList();

		// get all the objects into an arraylist
		for (int i = 0; i < this.origModel.getRowCount(); i++) {
			al.add(new SortContainer(this.origModel.getValueAt(i, column), i));
		}
		
		// Collections.sort is stable, so equal values keep their original order.
		Collections.sort(al);

		// now generate the mapping
		this.mapping = new int[al.size()];
		if (ascending) {
			for (int u = 0; u < al.size(); u++) {
				SortContainer sc = (SortContainer) al.get(u);
				this.mapping[u] = sc.getOrgIndex();
			}	
		} else {
			// Descending reverses the ascending order, e.g. sorted originals [2,0,1] give mapping
			// [1,0,2]; equal values therefore end up in reverse original order.
			for (int u = al.size() - 1; u >= 0; u--) {
				SortContainer sc = (SortContainer) al.get(u);		
				this.mapping[al.size() - u - 1] = sc.getOrgIndex();
			}
		}
				
		// now fire off changes
		this.fireTableModelChanged(new TableModelEvent(this));
	}	

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#getSortOrder()
	 */
	public SortSpec[] getSortOrder() {
		return this.sortSpecs;
	}

	//----------------------------------  private methods  ------------------------------
	private void fireTableModelChanged(TableModelEvent e) {
		for (int i = 0; i < this.tableModelListeners.size(); i++) {
			TableModelListener listener = (TableModelListener) this.tableModelListeners.elementAt(i);
			listener.tableChanged(e);
		}
	}
	
	/**
	 * Indices past the mapping, such as rows added since the last sort, pass through unchanged.
	 */
	private int getRealRow(int index) {
		if (this.mapping == null) {
			return index;
		} 
		if (index >= this.mapping.length) {
			return index;
		}
		return this.mapping[index];	
	}

	//----------------------------------  ObjectTableModel interface implementation  ----------------------------
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRowObject()
	 */
	public Object createRowObject() {
		return this.origModel.createRow();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#setRow(int, java.lang.Object)
	 */
	public void setRow(int index, Object obj) {
		this.origModel.setRow(this.getRealRow(index), obj);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#getRow(int)
	 */
	public Object getRow(int index) {
		return this.origModel.getRow(this.getRealRow(index));
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#getRows()
	 */
	public Collection getRows() {
		ArrayList al = new ArrayList();
		for (int i = 0; i < this.getRowCount(); i++) {
			al.add(this.origModel.getRow(this.getRealRow(i)));
		}
		return al;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRow(java.lang.Object)
	 */
	public void addRow(Object obj) {
		// Rows added here are not re-sorted, so they sit at their original indices until the next
		// sort.
		this.origModel.addRow(obj);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRows(java.util.Collection)
	 */
	public void addRows(Collection rows) {
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			this.addRow(it.next());
		}
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRow(int, java.lang.Object)
	 */
	public void addRow(int index, Object obj) {
		this.origModel.addRow(this.getRealRow(index), obj);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addRows(int, java.util.Collection)
	 */
	public void addRows(int index, Collection rows) {

		// Re-sorts on the last column and direction; before any sort that is column 0 ascending.
		this.origModel.addRows(this.getRealRow(index), rows);

		// re-sort the model
		this.sort(new SortSpec[] { new SortSpec(sortColumn, ascending) });
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRow()
	 */
	public Object createRow() {
		return this.origModel.createRow();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#createRow(int)
	 */
	public Object createRow(int index) {
		return this.origModel.createRow(this.getRealRow(index));
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeRow(int)
	 */
	public Object removeRow(int index) {
		int realRow = this.getRealRow(index);
		Object removed = this.origModel.removeRow(realRow);
		removeFromMapping(new int[] {realRow});
		return removed;
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeRows(int, int)
	 */
	public Collection removeRows(int beginIndex, int endIndex) {

		ArrayList result = new ArrayList();
		// endIndex is exclusive; if it is less than beginIndex the array size is negative and this
		// throws NegativeArraySizeException.
		int indices[] = new int[endIndex-beginIndex];
		// store the real indices first and remove from the highest one down,
		// so that earlier removals do not shift the remaining indices
		for(int i=beginIndex; i<endIndex; i++) {
			indices[i-beginIndex] = this.getRealRow(i);
		}
		// Sorted ascending, so the loop below removes the largest real index first; the results
		// come back in that descending order.
		Arrays.sort(indices);
		for(int u=indices.length-1; u>=0; u--) {
			result.add(this.origModel.removeRow(indices[u]));
		}
		removeFromMapping(indices);
		return result;
	}	
	
	/**
	 * The removed real rows, sorted ascending, leave the mapping; each remaining row moves down by
	 * the number of removed rows below it.
	 */
	private void removeFromMapping(int[] removedRows) {
		if (this.mapping == null) {
			return;
		}
		int count = 0;
		int[] newMapping = new int[this.mapping.length];
		for (int i = 0; i < this.mapping.length; i++) {
			int pos = Arrays.binarySearch(removedRows, this.mapping[i]);
			if (pos < 0) {
				// -pos - 1 removed rows lie below this one
				newMapping[count++] = this.mapping[i] + pos + 1;
			}
		}
		this.mapping = Arrays.copyOf(newMapping, count);
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeAllRows()
	 */
	public Collection removeAllRows() {
		if (this.mapping != null) {
			this.mapping = new int[0];
		}
		return this.origModel.removeAllRows();
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#moveRow(int, int)
	 */
	public void moveRow(int fromIndex, int toIndex) {
		// Moving rows has no meaning once a sort order exists, so it is allowed only before the
		// first sort.
		if (this.mapping == null) {
			this.origModel.moveRow(fromIndex, toIndex);
		} else {
			throw new UnsupportedOperationException("Method moveRow() is not supported.");
		}
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#moveRows(int, int, int)
	 */
	public void moveRows(int beginIndex, int endIndex, int toIndex) {
		if (this.mapping == null) {
			this.origModel.moveRows(beginIndex, endIndex, toIndex);
		} else {
			throw new UnsupportedOperationException("Method moveRows() is not supported.");
		}
	}
	

	//----------------------------------  editing and change listeners  ----------------------------
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#setEditable(boolean)
	 */
	public void setEditable(boolean isEditable) {
		this.origModel.setEditable(isEditable);
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#isEditable()
	 */
	public boolean isEditable() {
		return this.origModel.isEditable();
	}
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#addChangeListener(javax.swing.event.ChangeListener)
	 */
	public void addChangeListener(ChangeListener l) {
		this.origModel.addChangeListener(l);
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel#removeChangeListener(javax.swing.event.ChangeListener)
	 */
	public void removeChangeListener(ChangeListener l) {					
		this.origModel.removeChangeListener(l);
	}
	
	//----------------------------------  TableModel interface implementation  ----------------------------------
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return this.origModel.getRowCount();
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return this.origModel.getColumnCount();
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return this.origModel.getColumnName(columnIndex);
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		return this.origModel.getColumnClass(columnIndex);
	}
	
	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return this.origModel.isCellEditable(this.getRealRow(rowIndex), columnIndex);
	}
	
	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return this.origModel.getValueAt(this.getRealRow(rowIndex), columnIndex);
	}
	
	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		this.origModel.setValueAt(aValue, this.getRealRow(rowIndex), columnIndex);
	}
	
	/**
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l) {
		// Registered both on the wrapped model, for its own events, and locally, for sort events,
		// so a listener can hear one change twice.
		this.origModel.addTableModelListener(l);
		this.tableModelListeners.add(l);
	}
	
	/**
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		this.origModel.removeTableModelListener(l);
		this.tableModelListeners.remove(l);
	}	
	
	//-----------------------------------  private classes  -------------------------------------
	/**
	 * Pairs a cell value with the index of its row in the original model.
	 */
	private class SortContainer implements Comparable {

		private Object compare;
		private int orgIndex;

		//--------------------------------  constructor  ----------------------------
		/**
		 * Constructor
		 * 
		 * @param comp the object of this container.
		 * @param orgIndex the container objects index.
		 */
		public SortContainer(Object comp, int orgIndex) {
			this.compare = comp;
			this.orgIndex = orgIndex;
		}

		//-----------------------------------  member access  -----------------------------
		/**
		 * Method getOrgIndex.
		 * @return int
		 */
		public int getOrgIndex() {
			return this.orgIndex;
		}

		/**
		 * Method getObject.
		 * @return Object
		 */
		public Object getObject() {
			return this.compare;
		}

		//---------------------------------  Comparable interface implementation  -----------------
		/**
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o) {
			SortContainer sc = (SortContainer) o;
			if (this.compare instanceof java.lang.String) {				
				// Locale-aware comparison using the default locale; the other value is expected to
				// be a String too, or the collator throws.
				Collator co = Collator.getInstance();
				return co.compare(this.compare, sc.getObject());
			} else if (this.compare instanceof Comparable) {
				return (((Comparable) this.compare).compareTo(sc.getObject()));
			} else {
				// Values that are not Comparable all count as equal, so such rows keep their
				// original order.
				return (0);
			}						
		}

	}
	
}
