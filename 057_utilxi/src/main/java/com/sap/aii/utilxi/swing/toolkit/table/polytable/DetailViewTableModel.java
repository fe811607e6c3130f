/*
 * Detail-view table model whose cells are never editable.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class DetailViewTableModel extends DefaultTableModel{

	private static final long serialVersionUID = 42L;
	
	public DetailViewTableModel(){
		super();
	}
	
	public DetailViewTableModel(Vector data, Vector columnNames){
		super(data, columnNames);
	}
	
	
	public DetailViewTableModel(Vector columnNames){
		super(new Vector(), columnNames);
	}
	
	

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column){
		return false;
	}

	/**
	 * @return Returns the columnIdentifiers.
	 */
	public Vector getColumnIdentifiers(){
		// Returns the model's own vector, not a copy.
		return columnIdentifiers;
	}
	
	
	/**
	 * Appends the row as given, without fitting its length to the column count, then fires a full
	 * data-changed event rather than a row insertion.
	 */
	public void addRow(Vector rowData){
		dataVector.add(rowData);
		fireTableDataChanged();
	}
	
	public void removeAllRows(){
		dataVector.clear();
		fireTableDataChanged();
	}
	
}
