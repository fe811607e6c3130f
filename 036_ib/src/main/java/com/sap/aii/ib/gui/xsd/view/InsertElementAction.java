/*
 * Adds an element after the node in the single selected row of an editable XSD tree table, then
 * focuses the new row. isEnabled and the insert in actionPerformed both pass false to the node, so
 * the check and the change use the same variant. When the node returns a new element, its path is
 * selected, its row scrolled to, its first editable cell opened and the row selected.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * Class InsertElementAction
 * 
 * Inserts an Element into an xsd
 */
public class InsertElementAction extends TableAction {

	private static final long serialVersionUID = 42L;
	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	/**
	 * InsertElementAction constructor.
	 * 
	 * 
	 * @param owner
	 */
	public InsertElementAction(ITableAgent owner) {
		super(ToolkitIcons.INSERT_ROW, BabelMessage.createString(RB_XSDTREETABLE + "INSERT_ELEMENT_NAME", new Object[0]),
				BabelMessage.createString(RB_XSDTREETABLE + "INSERT_ELEMENT_QUICKINFO", new Object[0]));

		// CTRL+SHIFT+E
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		setEnabled(true);
		setOwner(owner);
	}

	/**
	 * @return boolean is action enabled or not
	 */
	public boolean isEnabled() {

		boolean rvalue = false;
		// With zero or several selected rows, or a read-only table, the action stays disabled.
		if (polyTable.getSelectedRowCount() == 1 && polyTable.isEditable()) {
			int rowIndex = polyTable.getSelectedRow();
			XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
			XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndex);
			// The same false flag as in addElement below, so enabling never promises an insert the
			// node would refuse.
			rvalue = node.allowsAddElement(false);
		}
		return rvalue;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The state is checked again because the action can fire through its accelerator as well
		// as the menu.
		if (isEnabled() == false) {
			return;
		}
		int rowIndex = polyTable.getSelectedRow();

		XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
		// The cell editor is closed first so no editing session stays on a row that moves.
		xsdTable.stopEditing();
		XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndex);
		// If this returns null, no row is selected or scrolled to.
		XsTNode newNode = node.addElement(false);
		// Scroll new row into view and assign user focus (in force
		// edit mode)
		if (newNode != null) {
			Object[] path = newNode.getPath();
			TreePath treePath = new TreePath(path);
			xsdTable.getTree().setSelectionPath(treePath);
			// The row is taken after selecting the path, which by JTree default expands its
			// ancestors so the row exists.
			int newRowIndex = xsdTable.getTree().getRowForPath(treePath);
			Rectangle rectangle = xsdTable.getCellRect(newRowIndex, 0 /*
																		 * column
																		 */, true);
			xsdTable.scrollRectToVisible(rectangle);
			// Column 0 is scrolled to, and the first editable cell is opened so the user can enter
			// the new element's data.
			xsdTable.editFirstEditableCell(newRowIndex);
			// Set row selected
			xsdTable.setRowSelectionInterval(newRowIndex, newRowIndex);
		}
	}

}
