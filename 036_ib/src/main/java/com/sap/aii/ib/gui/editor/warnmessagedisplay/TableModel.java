package com.sap.aii.ib.gui.editor.warnmessagedisplay;

import com.sap.aii.ib.core.util.WarnMessageOption;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

import java.util.List;

public class TableModel extends AbstractObjectTableModel {
	private final List<WarnMessageOption> options;

	private final Class[] columnClasses =
		new Class[] {
			// Data types of table columns
			String.class,
			Boolean.class};
	private final String[] columnNames =
		new String[] {
			// Names of table columns
			"String",
			"Boolean"};

	/**
	 * Only unanswered options get a row, so answered ones are never shown or edited here.
	 */
	public TableModel(final List<WarnMessageOption> options) {
		super(2);
		this.options = options;
		setColumnClasses(columnClasses);
		setColumnNames(columnNames);
		for (WarnMessageOption option: this.options) {
			if (!option.isAnswered()) {
				addRow(new TableEntry(option));
			}
		}
	}

	/**
	 * Returning null means the table cannot create new rows.
	 */
	public Object createRowObject() { // Not permitted to add a new row
		return null;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		TableEntry entry = (TableEntry) getRow(rowIndex);

		switch (columnIndex) {
			case 0 :
				return entry.getLabel();
			case 1 :
				return entry.getValue();
		}
		return null;
	}

	/**
	 * Only the Boolean column writes back, directly into the option; other columns are ignored.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		TableEntry entry = (TableEntry) getRow(rowIndex);

		switch (columnIndex) {
			case 1 :
				entry.setValue((Boolean)aValue);
				break;
		}
	}

	/**
	 * Returns true if <code>rowIndex</code> and <code>columnIndex</code>
	 * define a cell that is editable. This method is called by the table to
	 * determine if the cell should be editable.
	 *
	 * @param rowIndex Row number of table cell
	 * @param columnIndex Column number of table cell
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 1;
	}
}
