package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

import java.util.ArrayList;
import java.util.Vector;

public class SelectionColumnTableModel extends AbstractObjectTableModel {
    private static final long serialVersionUID = 42L;
    
    protected Class columnClass;
	protected String columnName;
	protected int tableColumnCount;

	public SelectionColumnTableModel() {
		// The model always has exactly one column of type Integer. Its header name is a single
		// space, so the header keeps its height without showing any text.
		super(1);
		data = new Vector();
		columnClass = Integer.class;
		columnName = " ";
		setColumnClasses(new Class[] {columnClass});
		setColumnNames(new String[] {columnName});
	}

	/**
	 * Creates an empty row object.
	 */
	public Object createRowObject() { return null; }

	/**
	 * Returns the row
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Each row object is the row number itself, so the column index is ignored.
		return getRow(rowIndex);
	}

	/**
	 * Sets the row
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		setRow(rowIndex, value);
	}

	/**
	 * Reset the model for a new number of rows.
	 * The model is completely replaced by "rowCount" new ascending rows
	 * @param rowCount the new row count
	 */
	public void setup(int rowCount) {
		// All rows are replaced rather than adjusted. Example: setup(3) gives rows 0, 1 and 2, and
		// setup(0) leaves the model empty.
		removeAllRows();
		ArrayList<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < rowCount; i++)
			rows.add(new Integer(i));
		addRows(rows);
	}

	/** sets the number of columns relevant for alignment */
	public void setTableColumnCount(int columncount) {
		tableColumnCount = columncount;
	}

	/** gets the number of columns relevant for alignment */
	public int getTableColumnCount() { return tableColumnCount; }
	
	public boolean isCellEditable(int r, int c) {
		return isEditable();
	}
}
