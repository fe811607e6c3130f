package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * Class to provide detail so that the model can determine where to paste the clipboard.
 * The interface IPasteLocation is implemented.
 * When pasting the clipboard paste from the table selection at location and paste
 * the clipboard contents to the table at location
 */
public class PasteLocationImpl implements ICopyPasteTableModel.IPasteLocation {
	private TableSelection tableSelection;
	private int rowLocation;
	private int columnLocation;

	/**
	 * Stores the selection to copy from and the row and column where pasting starts; values are
	 * kept as given, with no range check.
	 */
	public PasteLocationImpl(TableSelection theSelectedCells, int aRowLocation, int aColumnLocation) {
		super();

		tableSelection = theSelectedCells;
		rowLocation = aRowLocation;
		columnLocation = aColumnLocation;
	}

	/*
	 * @see ICopyPasteTableModel.IPasteLocation#getTableSelection()
	 */
	public TableSelection getTableSelection() {
		return tableSelection;
	}

	/*
	 * @see ICopyPasteTableModel.IPasteLocation#getRowLocation()
	 */
	public int getRowLocation() {
		return rowLocation;
	}

	/*
	 * @see ICopyPasteTableModel.IPasteLocation#getColumnLocation()
	 */
	public int getColumnLocation() {
		return columnLocation;
	}

}
