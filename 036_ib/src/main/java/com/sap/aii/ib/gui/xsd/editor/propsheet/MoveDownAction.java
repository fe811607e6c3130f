/*
 * Navigation action that moves the table's row selection down by one.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class MoveDownAction extends PropertySheetNavAction
{    
	private static final long serialVersionUID = 42L;

	public final static String RB = "com.sap.aii.ib.gui.xsd.editor.propsheet.rb_propertysheet.";

	public MoveDownAction(JTable table)
	{
		super(table);
		setActionCmdKey("moveDown");
		setIcon(ToolkitIcons.MOVE_DOWN.getImageIcon());
		setName(BabelMessage.createString(RB + "movedown_action_name", new Object[0]));
		setShortDescription(BabelMessage.createString(RB + "movedown_action_quickinfo", new Object[0]));
		// Enabled is computed once, at construction. With 5 rows and row 4 selected, 4 < 4 is
		// false, so the action is disabled; with no selection (-1) it is enabled.
		setEnabled(table.getSelectedRow() < table.getRowCount() - 1);
	}

	public void actionPerformed(ActionEvent e)
	{
		int row = table.getSelectedRow();
		// With no selection, row -1 becomes 0, so the first row gets selected.
		row++;
		table.setRowSelectionInterval(row, row);
	}
}
