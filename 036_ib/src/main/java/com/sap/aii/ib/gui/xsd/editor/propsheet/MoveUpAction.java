/*
 * Action that moves the selection of the given table up by one row. Its label, tooltip and icon
 * come from the resource keys under RB. Its enabled state is set once, from the selection at
 * construction time.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class MoveUpAction extends PropertySheetNavAction {
	private static final long serialVersionUID = 0x2AL;
	public static final String RB = "com.sap.aii.ib.gui.xsd.editor.propsheet.rb_propertysheet.";

	public MoveUpAction(JTable table) {
		super(table);
		setActionCmdKey("moveUp");
		setIcon(ToolkitIcons.MOVE_UP.getImageIcon());
		setName(BabelMessage.createString(RB + "moveup_action_name", new Object[0]));
		setShortDescription(BabelMessage.createString(RB + "moveup_action_quickinfo", new Object[0]));

		// initially enabled only when a row below the first one is selected
		setEnabled(table.getSelectedRow() > 0);
	}
	public void actionPerformed(ActionEvent e) {
		int row = table.getSelectedRow();
		// Example: with row 3 selected, the selection becomes the single-row interval 2 to 2.
		--row;
		table.setRowSelectionInterval(row, row);
	}
}
