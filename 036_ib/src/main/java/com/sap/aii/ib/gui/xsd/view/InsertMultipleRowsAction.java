package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * Class InsertMultipleRowsAction
 * 
 * Inserts several elements or attributes into an xsd at once.
 */
public class InsertMultipleRowsAction extends TableAction {
	private static final long serialVersionUID = 42L;

	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	private String dialogTitle = BabelMessage.createString(RB_XSDTREETABLE + "ISRT_MULTROWS_DIALOG_TITLE", new Object[0]);

	/**
	 * Constructor of InsertMultipleRows action.
	 * 
	 * 
	 * @param owner
	 */
	public InsertMultipleRowsAction(ITableAgent owner) {
		super(ToolkitIcons.INSERT_MULTIPLE_ROWS,
				BabelMessage.createString(RB_XSDTREETABLE + "ISRT_MULTROWS_DIALOG_NAME", new Object[0]),
				BabelMessage.createString(RB_XSDTREETABLE + "ISRT_MULTROWS_DIALOG_QINF", new Object[0]));

		// CTRL+SHIFT+R
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		setEnabled(true);
		setOwner(owner);
	}

	/**
	 * @return boolean is action enabled or not
	 */
	public boolean isEnabled() {
		// Unlike the single insert actions, a multi-row selection is allowed here; only the first
		// selected row is used.
		if (polyTable.isEditable() && polyTable.getSelectedRow() >= 0) {
			boolean rvalue = false;
			int rowIndex = polyTable.getSelectedRow();
			XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
			XsTNode node = (XsTNode) xsdTable.getNodeForRow(rowIndex);
			// Enabled if any of the three insertion types is possible for the selected node.
			rvalue = node.allowsAddElement(false) || node.allowsAddElement(true) || node.allowsAddAttributeBehind();
			return rvalue;
		}
		return false;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (isEnabled() == false) {
			return;
		}
		// Commit any open cell edit before the node is read and children are added.
		polyTable.stopEditing();
		int rIndex = polyTable.getSelectedRow();
		XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
		XsTNode node = (XsTNode) xsdTable.getNodeForRow(rIndex);
		InsertMultipleRowsDialog multipleRowsDialog = new InsertMultipleRowsDialog(
				((AbstractTableAgent) owner).findFrame(), dialogTitle, true);
		// Only the insertion types the node allows can be chosen in the dialog.
		multipleRowsDialog.enableInsertionType(node.allowsAddElement(false), node.allowsAddElement(true),
				node.allowsAddAttributeBehind());
		// Insertion types: 0 element behind, 1 sub element, 2 attribute.
		// Preselect the first allowed one.
		if (node.allowsAddElement(false)) {
			multipleRowsDialog.setInsertionType(0);
		} else if (node.allowsAddElement(true)) {
			multipleRowsDialog.setInsertionType(1);
		} else if (node.allowsAddAttributeBehind()) {
			multipleRowsDialog.setInsertionType(2);
		}
		Guitilities.packAndCenterDialog(multipleRowsDialog);
		multipleRowsDialog.setVisible(true);
		int theActionDone = multipleRowsDialog.getActionDone();
		// 0: confirmed
		if (theActionDone == 0) {
			int numberOfRows = multipleRowsDialog.getNumberOfRows();
			int selectedInsertionType = multipleRowsDialog.getInsertionType();
			// Zero or negative counts insert nothing and leave the selection unchanged.
			if (numberOfRows > 0) {
				// Add an element behind
				if (selectedInsertionType == 0) {
					// Every insert goes through the same node, so with count 3 the node gets three
					// new siblings or children.
					for (int i = 0; i < numberOfRows; i++) {
						node.addElement(false);
					}
					// Add a subElement
				} else if (selectedInsertionType == 1) {
					for (int i = 0; i < numberOfRows; i++) {
						node.addElement(true);
					}
				} else {
					// Add an attribute
					for (int i = 0; i < numberOfRows; i++) {
						node.addAttributeBehind();
					}

				}
				// The first new row is a child row after expanding, or the next sibling after the
				// node's visible child rows. For example, with rIndex 4 and no child rows it is 5.
				int newRowIndex;
				// Expand row unless elements were added behind.
				if (selectedInsertionType != 0
						&& xsdTable.getTree().isCollapsed(rIndex)) {
					// Expanding the node before reading rIndex + 1 makes the new children appear
					// as table rows.
					xsdTable.getTree().expandRow(rIndex);
				}
				// Get the next row
				newRowIndex = rIndex + 1;
				if (selectedInsertionType == 0) {
					TreePath nodePath = new TreePath(node.getPath());
					while (nodePath.isDescendant(new TreePath(((XsTNode) xsdTable.getNodeForRow(newRowIndex)).getPath()))) {
						newRowIndex++;
					}
				}
				// Assumes a row exists at newRowIndex; the inserts above are meant to create it.
				XsTNode newNode = (XsTNode) xsdTable.getNodeForRow(newRowIndex);
				// Get the objects'path
				Object[] path = newNode.getPath();
				TreePath treePath = new TreePath(path);
				// Highlight / focus on the selected path
				xsdTable.getTree().setSelectionPath(treePath);
				// Highlight / focus on the selected row
				xsdTable.setRowSelectionInterval(newRowIndex, newRowIndex);
				// Scroll to show the path
				Rectangle rectangle = xsdTable.getCellRect(newRowIndex, 0 /*
																			 * column
																			 */, true);
				xsdTable.scrollRectToVisible(rectangle);
				// Edit the first editable cell to enter the proper data.
				xsdTable.editFirstEditableCell(newRowIndex);
			}// if numberOfRows
		}// if confirmed
	}// actionPerformed

}
