/*
 * Adds an attribute after the node in the single selected row of an editable XSD tree table, then
 * moves the user's focus to the new row. isEnabled decides whether the action applies, and
 * actionPerformed checks it again before changing anything. After the node inserts the attribute,
 * the new node's tree path is selected, its row is scrolled into view, its first editable cell is
 * opened and the row is selected.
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
 * Class InsertAttributeAction
 * 
 * Inserts an Attribute into an xsd
 */
public class InsertAttributeAction extends TableAction {

	private static final long serialVersionUID = 42L;
	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	/**
	 * InsertAttributeAction constructor.
	 * 
	 * 
	 * @param owner
	 */
	public InsertAttributeAction(ITableAgent owner) {
		super(ToolkitIcons.INSERT_ROW, BabelMessage.createString(RB_XSDTREETABLE + "INSERT_ATTRIBUTE_NAME", new Object[0]),
				BabelMessage.createString(RB_XSDTREETABLE + "INSERT_ATTRIBUTE_QUICKINFO", new Object[0]));

		// CTRL+SHIFT+A
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		setEnabled(true);
		setOwner(owner);
	}

	/**
	 * @return boolean is action enabled or not
	 */
	public boolean isEnabled() {
		boolean rvalue = false;
		// Exactly one selected row is needed, since only the node of getSelectedRow is asked and
		// changed.
		if (polyTable.getSelectedRowCount() == 1 && polyTable.isEditable()) {
			int rowIndex = polyTable.getSelectedRow();
			XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
			XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndex);
			// The answer comes from the node itself, so rows whose node refuses an attribute keep
			// the action disabled.
			rvalue = node.allowsAddAttributeBehind();
		}
		return rvalue;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (isEnabled() == false) {
			return;
		}
		int rowIndex = polyTable.getSelectedRow();

		XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
		// Any open cell editor is ended before the tree model changes under it.
		xsdTable.stopEditing();
		XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndex);
		// A null result means nothing was inserted, and then the selection and view stay as they
		// were.
		XsTNode newNode = node.addAttributeBehind();
		// Scroll new row into view and assign user focus (in force
		// edit mode)
		if (newNode != null) {
			Object[] path = newNode.getPath();
			TreePath treePath = new TreePath(path);
			xsdTable.getTree().setSelectionPath(treePath);
			// The row is looked up only after setSelectionPath, which by JTree default expands
			// collapsed parents, so the new node has a visible row.
			int newRowIndex = xsdTable.getTree().getRowForPath(treePath);
			Rectangle rectangle = xsdTable.getCellRect(newRowIndex, 0 /*
																		 * column
																		 */, true);
			xsdTable.scrollRectToVisible(rectangle);
			// This puts the user directly into editing the new attribute's first editable column.
			xsdTable.editFirstEditableCell(newRowIndex);
			// Set row selected
			xsdTable.setRowSelectionInterval(newRowIndex, newRowIndex);
		}
	}

}
