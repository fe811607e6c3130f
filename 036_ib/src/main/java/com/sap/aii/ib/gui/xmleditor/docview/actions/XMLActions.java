/*
 * Groups the context-menu actions of the XML document tree table: copying a node's path or value
 * to the clipboard, deleting or duplicating a node, and inserting an element, attribute or
 * variable. Each action extends XMLTreeAction, which finds the node under the popup menu and
 * passes it to performAction. Before the menu shows, update(Node) sets whether each action is
 * enabled. Actions that change the tree stop table editing first.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.mtaction.PopupMenuStarter;
import com.sap.aii.utilxi.swing.toolkit.ClipBoardAccessor;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class XMLActions {

	private XMLActions() {
		//static actions only
	}

	static public class CopyPathAction extends XMLTreeAction {
		public CopyPathAction(DocTreeTable _table) {
			super(_table);
			setName(RB_TreeTable.COPY_PATH_MENU);
		}

		public void performAction(ActionEvent evt, Node node) {
			String path = node.getPath();
			StringSelection selection = new StringSelection(path);
			new ClipBoardAccessor().setContents(selection,selection);
		}
		
		public void update(Node node) {
			setEnabled(true);
		}	
	}

	static public class CopyValueAction extends XMLTreeAction {
		public CopyValueAction(DocTreeTable _table) {
			super(_table);
			setName(RB_TreeTable.COPY_VALUE_MENU);
		}
		
		public void performAction(ActionEvent evt, Node node) {
			String value = node.getProperty("value");
			StringSelection selection = new StringSelection(value);
			new ClipBoardAccessor().setContents(selection,selection);
		}
		
		/**
		 * Disabled when the node has no value property, so the menu does not offer to copy a null
		 * value.
		 */
		public void update(Node node) {
			String value = node.getProperty("value");
			setEnabled ( value != null );
		}	
	}

	static public class DeleteDuplicatedAction extends XMLTreeAction {
		public DeleteDuplicatedAction(DocTreeTable _table) {
			super(_table);
			setName(RB_TreeTable.DELETE_DUPLICATED_MENU);
		}
		
		/**
		 * Returns early for a node with no parent. After removal, the row at the popup position is
		 * selected. getRowForLocation gives -1 when no row lies there, and any result below 1 is
		 * raised to 1; e.g. -1 becomes row 1.
		 */
		public void performAction(ActionEvent evt, Node node) {
			table.stopEditing();
			Node parent = node.getParentNode();
			if (null == parent) return;
			parent.removeNode(node);
			int row = table.getTree().getRowForLocation(PopupMenuStarter.getMenuX(), PopupMenuStarter.getMenuY());
			if (row < 1 ) row = 1;
			table.getTree().setSelectionRow(row);
		}
		
		/**
		 * Enabled only when the path ends with ']'; e.g. a path like /a/b[2] qualifies and /a/b
		 * does not.
		 */
		public void update(Node node) {
			String path = node.getPath();
			setEnabled(path.charAt(path.length()-1) == ']');			
		}	
	}

	static public class DeleteNodeAction extends XMLTreeAction {
		public DeleteNodeAction(DocTreeTable _table) {
			super(_table);
			setIcon(TreeIcons.getIcon("s_b_dele"));
			setToolTip(RB_TreeTable.DELETE_NODE_MENU);
			setName(RB_TreeTable.DELETE_NODE_MENU);
		}
		
		public void performAction(ActionEvent evt, Node node) {
			table.stopEditing();
			// Relies on update having enabled this action only for nodes whose parent has a parent
			// of its own.
			node.getParentNode().removeNode(node);
		}
		
		public void update(Node node) {
			setEnabled(false);
			Node parent = node.getParentNode();
			if (parent != null && parent.getParentNode() != null) { //the parent must not be the root
				setEnabled(true);
			} 
			
		}	
	}

	static public class DuplicateNodeAction extends XMLTreeAction {
		public DuplicateNodeAction(DocTreeTable _table) {
			super(_table);
			setName(RB_TreeTable.DUPLICATE_NODE_MENU);
		}
		
		public void performAction(ActionEvent evt, Node node) {
			table.stopEditing();
			Node parent = node.getParentNode();
			// Nodes without a parent are skipped; duplicateNode does the copying itself.
			if (null == parent) return;
			node.duplicateNode();
		}
		
		/**
		 * Starts enabled, then disables for attributes and variables. It also disables for the
		 * root and its direct children, that is, when the parent is null or the parent has no
		 * parent.
		 */
		public void update(Node node) {
			setEnabled(true);
			// 3 = attribute, 4 = variable
			if (node.getType() == Node.ATTRIBUTE || node.getType() == Node.VARIABLE) setEnabled(false);
			Node parent = node.getParentNode();
			if (parent == null || parent.getParentNode() == null) setEnabled(false);
		}	
	}

	static public class InsertNodeAction extends XMLTreeAction {

		public static final String ERROR_TITLE = BabelMessage.createString("com.sap.aii.utilxi.misc.api.rb_MessagePara.ERROR",
				new Object[0]);
		/**
		 * Values 1, 3 and 4 select element, attribute and variable in the switches below; any
		 * other value leaves the icon, name and prompt null.
		 */
		private int type = 1;
		
		public InsertNodeAction(int _type, DocTreeTable _table) {
			super(_table);
			type = _type;
			
			Icon icon = null;
			String name = null;

			switch (type) {
				case 4:
					icon = TreeIcons.getIcon("var_grey");
					name = RB_TreeTable.ADD_VARIABLE_MENU.toString();
				   break;
				case 3:
					icon = TreeIcons.getIcon("attribute_grey");
					name =  RB_TreeTable.ADD_ATTRIBUTE_MENU.toString();
					break;
				case 1:
					icon = TreeIcons.getIcon("element_grey");
					name =  RB_TreeTable.ADD_ELEMENT_MENU.toString();
					break;
			}
			setIcon(icon);
			setToolTip(name);
			setName(name);
		}
		
		/**
		 * Asks for a name. A cancelled or empty input does nothing, and a name containing a space
		 * shows an error.
		 */
		public void performAction(ActionEvent evt, Node node) {
			table.stopEditing();
			String msg = null;
			switch (type) {
				case 4:
					msg = RB_TreeTable.VARIABLE_NAME_MSG.toString();		
				   break;
				case 3:
					msg = RB_TreeTable.ATTRIBUTE_NAME_MSG.toString();		
				    break;
				case 1:
					msg = RB_TreeTable.ELEMENT_NAME_MSG.toString();		
				    break;
				}
			String input = JOptionPane.showInputDialog(table, msg, msg, JOptionPane.WARNING_MESSAGE);
			if (input != null && input.length() > 0) {
				if (input.indexOf(' ') < 0) {
					if (type == 3 || type == 4) {
						String newNodePath = node.getPath();
						if (type == 3) newNodePath += "/@" + input;
						else newNodePath += "/*" + input;
						Node oldNode = node.findNode(newNodePath);
						if (oldNode != null) {
							if (type == 3) showExists(RB_TreeTable.ATTRIBUTE_EXISTS(input));
							else showExists(RB_TreeTable.VARIABLE_EXISTS(input));
							return;
						}
					}
					Node newNode = new Node(input, type, null);
					newNode.setProperty("minOccurs", "0");
					// Attributes and variables get maxOccurs 1 and are inserted at index 0 of the
					// node's children; elements get unbounded and are appended.
					if (type == 3 || type == 4) {
						newNode.setProperty("maxOccurs", "1");
						node.addNode(0, newNode);
					} else {
						newNode.setProperty("maxOccurs", "unbounded");
						int result = 0; 
						// A leaf with non-blank text would get mixed content, so the user is asked
						// first. The element is added and the text cleared only when result stays
						// 0, which is also its value when no prompt is shown.
						if (node.isLeaf() && node.getText().trim().length() > 0) {
							result = IBMessages.promptUser(table, RB_TreeTable.ADD_ELEMENT_MENU.toString(), RB_TreeTable.MIXED_CONTENT_WARNING, RB_TreeTable.ADD_BTN);
						}
						if (result == 0) {
							node.addNode(newNode);
							node.setText("");
						}
					}
				} else IBMessages.showUserError(table,  ERROR_TITLE, RB_TreeTable.SPACES_NOT_ALLOWED_MSG);
			}
			
		}
		
		private void showExists(BabelMessage _message) {
			OptionPaneWrapper.showMessageDialog(table, _message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
		}
		
		public void update(Node node) {
			setEnabled(false);
			// nodes can't be inserted below attributes (3) or variables (4)
			if (node.getType() != 3 &&
				node.getType() != 4) {
				setEnabled(true);
			}
		}
	}

}
