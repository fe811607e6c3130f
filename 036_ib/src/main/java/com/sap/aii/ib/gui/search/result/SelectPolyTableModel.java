package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.shelp.table.SelectTableModel;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;

import java.util.ArrayList;

/**
 * enhanced table model with filter capability
 */
public class SelectPolyTableModel extends SelectTableModel implements ISortableTableModel {


	private int sortedColumn = -1;

  private SortSpec[] sortSpecs;
	/**
	 * creates model from specified type id and attributes 
	 * @param typeId type id
	 * @param columns attributes to display as columns 
	 * @param multiSelect has multiselect active ?
	 */
	public SelectPolyTableModel(XiTypeId typeId, String[] columns, boolean multiSelect) {
		super(typeId, columns,multiSelect);
	}

	public SelectPolyTableModel() {
		super();
		
	}
	
	/**
	 * returns the indices of the sortable columns, skipping the selection column
	 * @see ISortableTableModel#getSortableColumns()
	 */
	public int[] getSortableColumns() {
		// With multi-select on, column 0 is the check box column and is skipped; e.g. 5 columns
		// with offset 1 give {1,2,3,4}.
		int[] result = new int[numOfColumns - multiSelectOffset];
		for (int i = 0 + multiSelectOffset; i < numOfColumns; i++) {
			result[i - multiSelectOffset] = i;	
		}
		return result;
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#isSortable(int)
	 */
	public boolean isSortable(int column) {
		// the selection column is not sortable
		return !multiSelect || column != 0;
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel#sort(SortSpec[])
	 */
	
	public void sort(SortSpec[] sortSpecs) {
		this.sortSpecs = sortSpecs;
		// Only the first sort spec is used. Choosing the column already sorted reverses the order
		// instead of sorting again.
		int column = sortSpecs[0].getColumn();
		if (column == sortedColumn) {
			reverse();
		} else {
			sort(column);
			sortedColumn = column;
		} 
	}

	public SortSpec[] getSortOrder() {
		return this.sortSpecs;
	}
	
	/**
	 * returns item at specified row 
	 * @param rowIndex visual row index
	 */
	public XiItem getItemAtRow(int rowIndex) {
		// A negative index, as rowAtPoint gives below the last row, or one past the end gives null.
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			return null;
		}
		// permutation maps visual rows to positions in rows.
		int row = permutation[rowIndex].intValue();
		return rows[row];
	}
	
	/**
	 * @param visualRowIndex count rows from 0
	 */
	public void removeLine(int visualRowIndex) {
		// Removes the item from rows and rebuilds permutation so indexes above the removed one
		// shift down by one; e.g. permutation {2,0,1}, remove visual row 0 (row 2) gives {0,1}.
		int concreteRow = permutation[visualRowIndex];
		XiItem[] newRows = new XiItem[rows.length - 1];

		System.arraycopy(rows, 0, newRows, 0, concreteRow);
		if (concreteRow < rows.length - 1) {
			System.arraycopy(rows, concreteRow + 1, newRows, concreteRow, rows.length - (concreteRow + 1));
		}

		Integer[] newPermutation = new Integer[permutation.length - 1];
		int offset = 0;
		int n = permutation.length;
		for (int i = 0; i < n; i++) {
			int value = permutation[i].intValue();
			if (value < concreteRow) {
				newPermutation[i - offset] = permutation[i];
			}	if (value > concreteRow) {
				newPermutation[i - offset] = new Integer(value - 1);
			}
			// From the removed entry on, each later entry moves left one place.
			if ( value == concreteRow ) offset = 1;
		}
		rows = newRows;
		permutation = newPermutation;
		
		fireTableDataChanged();
	}
	
	public void removeObject(XiItem object) {
		ArrayList result = new ArrayList();
		XiItem[] data;
		// With filtering on, multiValueBuffer holds the full set and rows the filtered view;
		// otherwise rows is the source. Either way both are rebuilt and every item equal to object
		// is dropped.
		if (enableFilter) {
			data = multiValueBuffer;
		} else {
			data = rows;
		}
		int n = data.length;
		for (int i = 0; i < n; i++) {
			XiItem item = data[i];
			if (!item.equals(object)) {
				result.add(item);
			}
		}

		if (enableFilter) {
			multiValueBuffer = new XiItem[result.size()];
			result.toArray(multiValueBuffer);
			rows = filterItems(multiValueBuffer);
		} else {
			rows = new XiItem[result.size()];	
			result.toArray(rows);
			multiValueBuffer = filterItems(rows);
		}
		// The permutation is reset after removal, so any earlier sort order is lost.
		initPermutation();
		fireTableDataChanged();	
	}
}
