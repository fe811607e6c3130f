/*
 * Presents the rows of an object table model in sorted order by passing every row index through a
 * TableSortingSupport, which maps view positions to positions in the underlying storage. Reads,
 * writes and creations just translate the index. Inserts and removals change the storage and then
 * call updateSorting to rebuild the mapping. Moves rearrange stored rows only while the table is
 * unsorted; after a sort, they rearrange mapping entries instead.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * As AbstractObjectTableModel, but delegates to a TableSortingSupport object
 * to enable sorting.
 */
public abstract class AbstractSortableObjectTableModel<T> extends
		AbstractObjectTableModel<T> implements ISortableTableModel {

	/** Augmentation object to handle multi sort of table */
	protected TableSortingSupport sortSupport = new TableSortingSupport(this);

	/** Constructor
	 * 
	 * @param columnCount used column count
	 */
	public AbstractSortableObjectTableModel(int columnCount) {
		super(columnCount);
	}

	@Override
	public void setRow(int index, T obj) {
		// The index is a view position; getRealRow turns it into the storage position the
		// superclass uses.
		super.setRow(sortSupport.getRealRow(index), obj);
	}

	@Override
	public T getRow(int index) {
		return super.getRow(sortSupport.getRealRow(index));
	}

	@Override
	public Collection<T> getRows() {
		// Built fresh on each call, so the collection follows view order, not storage order.
		ArrayList<T> al = new ArrayList<T>();
		for (int i = 0; i < getRowCount(); i++) {
			al.add(super.getRow(sortSupport.getRealRow(i)));
		}
		return al;
	}

	@Override
	public void addRow(int index, T obj) {
		super.addRow(sortSupport.getRealRow(index), obj);
		// Inserting shifts storage positions, so the mapping must be rebuilt afterwards.
		sortSupport.updateSorting();
	}

	@Override
	public void addRows(int index, Collection<T> rows) {
		super.addRows(sortSupport.getRealRow(index), rows);
		sortSupport.updateSorting();
	}

	@Override
	public T createRow(int index) {
		return super.createRow(sortSupport.getRealRow(index));
	}

	@Override
	public T removeRow(int index) {
		T removed = super.removeRow(sortSupport.getRealRow(index));
		sortSupport.updateSorting();
		return removed;
	}

	@Override
	public Collection<T> removeRows(int beginIndex, int endIndex) {
		ArrayList<T> result = new ArrayList<T>();

		// endIndex is exclusive, so begin 2 and end 5 give three indices.
		int[] indices = new int[endIndex - beginIndex];

		for (int i = beginIndex; i < endIndex; i++) {
			indices[i - beginIndex] = sortSupport.getRealRow(i);
		}

		Arrays.sort(indices);

		// Sorted real indices are removed from highest to lowest. For {1,4,7}, row 7 goes first,
		// so rows 4 and 1 keep their positions. The result therefore comes back in descending
		// storage order.
		for (int u = indices.length - 1; u >= 0; u--) {
			result.add(super.removeRow(indices[u]));
		}

		sortSupport.updateSorting();
		return result;
	}

	@Override
	public Collection<T> removeAllRows() {
		sortSupport.resetMapping();
		return super.removeAllRows();
	}

	@Override
	public void moveRow(int fromIndex, int toIndex) {
		// After a sort, only the view mapping is reordered and the stored rows stay in place.
		if (!sortSupport.hasBeenSorted()) {
			super.moveRow(fromIndex, toIndex);
		} else {
			sortSupport.moveMappingEntry(fromIndex, toIndex);
		}
	}

	@Override
	public void moveRows(int beginIndex, int endIndex, int toIndex) {
		if (!sortSupport.hasBeenSorted()) {
			super.moveRows(beginIndex, endIndex, toIndex);
		} else {
			sortSupport.moveMappingEntries(beginIndex, endIndex, toIndex);
		}
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel
	 */
	public int[] getSortableColumns() {
		return TableSortingSupport.getDefaultSortableColumns(this);
	}

	/** @see ISortableTableModel */
	public boolean isSortable(int column) {
		return TableSortingSupport.isSortableColumn(getSortableColumns(),
				column);
	}

	/** @see ISortableTableModel */
	public void sort(SortSpec[] sortSpecs) {
		sortSupport.sort(sortSpecs);
	}

	/** @see ISortableTableModel */
	public SortSpec[] getSortOrder() {
		return sortSupport.getSortOrder();
	}

}
