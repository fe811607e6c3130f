package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IFilterCondition;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IFilterableTableModel;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Provides Filter support to any table model implementing
 * TableModel. The FilterSupport class uses a layer model technique
 * to achieve filtering.
 */
public class FilterSupport implements TableModel, IFilterableTableModel, TableModelListener{

	protected TableModel origModel;
	protected IFilterCondition filterCondition;
	protected Vector<TableModelListener> tableModelListeners = new Vector<TableModelListener>();
	/** filter indexing */
	private int[] rowIndexMapping = null;

	
	/**
	 * Registers itself on the wrapped model too, so changes there reapply the filter.
	 */
	public FilterSupport(TableModel origModel){
		this.origModel = origModel;
		origModel.addTableModelListener(this);
	}
	
	public FilterSupport(TableModel origModel, IFilterCondition fc) {
		this.origModel = origModel;
		filterCondition = fc;
		origModel.addTableModelListener(this);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IFilterableTableModel#applyFilter(com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IFilterCondition)
	 */
	public void applyFilter(IFilterCondition fc) {
		// Builds the mapping from filtered row to original row. With 5 rows where rows 1 and 3
		// match, the result is {1, 3} and getRowCount returns 2.
		filterCondition = fc;
		// fc must not be null; every original row is tested once per call.
		int[] tmpMapping = new int[origModel.getRowCount()];
		int j = 0;
		
		/* determine included rows */
		for (int i = 0; i < tmpMapping.length; i++) {
			if(fc.appliesTo(origModel, i)){
				tmpMapping[j] = i;
				j++;
			}
		}
		
		/* build mapping */
		if(j != origModel.getRowCount()){
			rowIndexMapping = new int[j];
			for (int i = 0; i < rowIndexMapping.length; i++) {
				rowIndexMapping[i] = tmpMapping[i];
			}
		}else {
			rowIndexMapping = tmpMapping;
		}
		
		/* inform listeners */
		fireTableModelChanged(new TableModelEvent(this));
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IFilterableTableModel#removeFilter()
	 */
	public void removeFilter() {
		// Clears the mapping, so all rows of the wrapped model are visible again.
		rowIndexMapping = null;
		fireTableModelChanged(new TableModelEvent(this));
	}


	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return isFiltered() ? rowIndexMapping.length : origModel.getRowCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int column) {
		return origModel.getColumnClass(column);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return origModel.getColumnCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		return origModel.getColumnName(column);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column) {
		if(isFiltered()){
			return origModel.getValueAt(getRealRow(row), column);
		}else {
			return origModel.getValueAt(row, column);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int row, int column) {
		if(isFiltered()){
			origModel.setValueAt(value, getRealRow(row), column);
		}else {
			origModel.setValueAt(value, row, column);
		}

	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column) {
		if(isFiltered()){
			return origModel.isCellEditable(getRealRow(row), column);
		}else {
			return origModel.isCellEditable(row, column);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l) {
		// Listeners go to this wrapper's own list only; wrapped-model events reach them
		// through tableChanged, after the filter has been reapplied.
		tableModelListeners.add(l);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		origModel.removeTableModelListener(l);
		tableModelListeners.remove(l);
	}

	

	/* (non-Javadoc)
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		/* The original model changed independently of this filter. In this case reapply 
		 * the filter.*/
		if(isFiltered() && e.getSource() != this){
			applyFilter(filterCondition);
		}else if(e.getSource() != this){
			fireTableModelChanged(e);
		}
	}
	
	/**
	 * Retrieve the real row index for row 
	 * @param index the index that was requested
	 * @return the real row index for row
	 */
	protected int getRealRow(int index) {
		if (rowIndexMapping == null) return index;
		// Indices past the mapping end pass through unchanged instead of throwing.
		if (index >= rowIndexMapping.length) return index;
		return rowIndexMapping[index];
	}
	
	/**
	 * Is filter installed or not?
	 * @return true when FilterSupport is filtered
	 */
	protected boolean isFiltered(){
		return rowIndexMapping != null;
	}

	/**
	 * Inform my observers that my model has changed
	 * @param e a description of the change
	 */
	private void fireTableModelChanged(TableModelEvent e) {
		for (int i = 0; i < tableModelListeners.size(); i++) {
			tableModelListeners.elementAt(i).tableChanged(e);
		}
	}

}
