package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;

import javax.swing.table.TableModel;

/**
 * Checks the check boxes of all rows in a column, or unchecks them all when every editable one
 * is checked already. Rows whose check box can't be edited stay as they are.
 */
public class CheckboxToggleAllAction extends TableAction {

	private static final long serialVersionUID = 42L;

	private static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";

	private final int column;

	public CheckboxToggleAllAction(ITableAgent owner, int column) {
		super(ToolkitIcons.SELECT_ALL, BabelMessage.createString(RB + "SELECT_ALL"),
				BabelMessage.createString(RB + "SELECT_ALL"));
		this.column = column;
		setOwner(owner);
	}

	/** Enables or disables the action. */
	public void setToggleEnabled(boolean toggleEnabled) {
		setEnabled(toggleEnabled);
	}

	/**
	 * Works on the model directly, so column and rows are model indices.
	 */
	public void actionPerformed(ActionEvent e) {
		TableModel tm = getTableModel();
		// Stays true when no row is editable, which makes value false; with no rows nothing is
		// set.
		boolean allChecked = true;
		for (int row = 0; row < tm.getRowCount(); row++) {
			// Only Boolean.TRUE counts as checked; null or any other value counts as unchecked.
			if (tm.isCellEditable(row, column) && !Boolean.TRUE.equals(tm.getValueAt(row, column))) {
				allChecked = false;
				break;
			}
		}
		// Example: editable rows true, false, true give allChecked false, so all three become
		// true; a second run makes them all false.
		Boolean value = Boolean.valueOf(!allChecked);
		for (int row = 0; row < tm.getRowCount(); row++) {
			if (tm.isCellEditable(row, column)) {
				tm.setValueAt(value, row, column);
			}
		}
	}
}
