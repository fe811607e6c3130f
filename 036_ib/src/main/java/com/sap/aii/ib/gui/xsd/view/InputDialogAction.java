package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Table action that opens a modal dialog on the selected cell, writing the cell back on confirm
 * and undoing its changes on cancel.
 */
public class InputDialogAction extends TableAction {
	private static final long serialVersionUID = 42L;

	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	public InputDialogAction(ITableAgent owner) {

		super(ToolkitIcons.PERSONAL_HELP, BabelMessage.createString(RB_XSDTREETABLE + "INPUT_DIALOG_NAME", new Object[0]),
				BabelMessage.createString(RB_XSDTREETABLE + "INPUT_DIALOG_QUICKINFO", new Object[0]));
		// CTRL+F4
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_MASK));
		setEnabled(true);
		setOwner(owner);
		TableActionFlags flags = getConfigurationFlags();
		// Clears configuration flag 64 inherited from the base action; the flag's meaning is
		// defined in TableActionFlags.
		flags.resetFlags(new int[] { 64 });
	}

	/**
	 * Override of isEnabled
	 * 
	 * @return true if a column and a row are selected
	 */
	public boolean isEnabled() {
		// Both a selected column and a selected row are required, as actionPerformed reads the
		// cell at getSelectedRow and getSelectedColumn.
		return polyTable.getSelectedColumn() >= 0 && polyTable.getSelectedRow() >= 0;
	}

	/**
	 * Action of tool bar button/pop up menu item
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		if (isEnabled() == false) {
			return;
		}
		int rIndex = polyTable.getSelectedRow();
		int cIndex = polyTable.getSelectedColumn();
		XsdTreeTable xsdEditor = (XsdTreeTable) polyTable;
		// Ends any open in-place edit first, so the dialog sees the cell's current value rather
		// than a half-typed one.
		xsdEditor.stopEditing();
		XsTCell aCell = (XsTCell) xsdEditor.getValueAt(rIndex, cIndex);
		String title = null;
		// The dialog is always opened; the cell's editability decides only whether the title reads
		// as edit or display.
		if (aCell.isEditable()) {
			title = BabelMessage.createString(RB_XSDTREETABLE + "INPUT_DIALOG_EDIT_TITLE",
					new Object[] { xsdEditor.getColumnName(cIndex) });
		} else {
			title = BabelMessage.createString(RB_XSDTREETABLE + "INPUT_DIALOG_DISPLAY_TITLE",
					new Object[] { xsdEditor.getColumnName(cIndex) });
		}
		InputDialog inputDialog = new InputDialog(((AbstractTableAgent) owner).findFrame(),
				title, true,
				xsdEditor, aCell, true);
		Guitilities.packAndCenterDialog(inputDialog);
		inputDialog.setVisible(true);
		// The dialog is modal, so this line runs only after it has closed. Any other result leaves
		// the cell untouched without an undo.
		int theActionDone = inputDialog.getActionDone();
		// 0: confirmed, 2: cancelled
		if (theActionDone == 0) {
			// Writing the same cell object back lets the table register the change made inside the
			// dialog.
			xsdEditor.setValueAt(aCell, rIndex, cIndex);
			// Tell explicitly that a row is selected
			xsdEditor.setRowSelectionInterval(rIndex, rIndex);
		} else if (theActionDone == 2) {

			// Shift back the changes
			aCell.undoChange();
		}

	}

}
