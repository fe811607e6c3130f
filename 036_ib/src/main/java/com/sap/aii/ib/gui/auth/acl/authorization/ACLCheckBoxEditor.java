package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.tree.TreePath;

/**
 * This class implements an editor for the <code>JTree</code> cell. This editor
 * displays only the checkbox for the node and nothing else. The important part
 * here is the <code>isCellEditable</code> method which uses the X and Y
 * co-ordinates of the mouse event to find the node that was clicked.
 */
public class ACLCheckBoxEditor extends TreeTableCellEditor {
	private static final long serialVersionUID = 42L;

	/**
	 * The same instance is passed to the superclass, and it is used here for node lookup and state
	 * cascading.
	 */
	private ACLTreeTableCellRenderer editTree;

	// the ACLNode being edited - set when the user clicks on a node
	private ACLNode aclNode;

	private ACLCheckBoxRenderer renderer;

	private TreePath path;

	private JTable table;

	private List<ACLSelectionListener> listeners;

	/**
	 * Constructs an ACLCheckBoxEditor with JTree and JTable references. A
	 * renderer for the editor is created here; its item listener stops the
	 * editing when the checkbox is toggled.
	 *
	 * @param tree
	 * @param table
	 */
	public ACLCheckBoxEditor(ACLTreeTableCellRenderer tree, TreeTable table) {
		super(tree, table);

		// save reference
		this.editTree = tree;
		this.table = table;

		// create a single instance of the renderer
		renderer = new ACLCheckBoxRenderer();

		// create a new listener for button events - we need to stop editing
		// now if the user had checked/unchecked a box
		renderer.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				//
				// if editing can be stopped, then fire an event
				// to the table model indicating that.
				//
				if (stopCellEditing()) {
					// The table only commits the value after fireEditingStopped, and that commit
					// calls getCellEditorValue, which applies the toggle.
					fireEditingStopped();
				}
			}
		});
	}

	/**
	 * Each listener gets its own event object; with no listener registered this does nothing.
	 */
	private void notifyListeners(Object source, boolean selected) {
		if (listeners == null) {
			return;
		}

		Iterator<ACLSelectionListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ACLSelectionListener itemListener = iterator
					.next();
			itemListener.selectionChanged(new ACLSelectionEvent(source,
					selected));
		}
	}

	public void addACLSelectionListener(ACLSelectionListener l) {
		if (listeners == null) {
			listeners = new ArrayList<ACLSelectionListener>();
		}
		listeners.add(l);
	}

	public void removeACLSelectionListener(ACLSelectionListener l) {
		if ((l == null) || (listeners == null)) {
			return;
		}
		listeners.remove(l);
	}

	/** {@inheritDoc} */
	@Override
	public Object getCellEditorValue() {
		// toggle the state of the entire hierarchy
		if (path != null) {
			// Flips the clicked node and cascades one level down and all the way up, so the node's
			// state must be read before this call and not after.
			editTree.nodeChanged(aclNode, !aclNode.isChecked());
			// A model event with no row range makes the table repaint every row, which the cascade
			// can have changed anywhere in the tree.
			table.tableChanged(new TableModelEvent(table.getModel()));
			// Listeners hear about each direct child when the node has children, and about the
			// node itself only when its child list is null; an emptied child list gives no
			// notification.
			List<ACLNode> nodeList = aclNode.getChildren();
			if (nodeList != null) {
				for (ACLNode node : nodeList) {
					notifyListeners(node.getObject(), node.isChecked());
				}
			} else {
				notifyListeners(aclNode.getObject(), aclNode.isChecked());
			}
		}
		// return the ACLNode
		return aclNode;
	}

	/**
	 * <p>
	 * This method determines whether the cell is editable or not depending on
	 * the position of the mouse click. The mouse event is first passed on to
	 * the tree. A shift click with the left button is not editable. Otherwise
	 * the node at the clicked location is looked up and the method returns
	 * <code>true</code> if it is an <code>ACLNode</code> with an object.
	 * </p>
	 *
	 */
	@Override
	public boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent) {
			MouseEvent mevt = (MouseEvent) e;

			// dispatch this event to the tree so that expanding or collapsing
			// a node and changing the selection is handled by the tree as well
			int columnSize = myTable.getColumnCount();
			for (int counter = 0; counter < columnSize; counter++) {
				if (myTable.getColumnClass(counter) == TreeTableModel.class) {
					MouseEvent me = (MouseEvent) e;
					// The event is rebuilt in tree coordinates by subtracting the x of the tree
					// column cell in row 0; y stays unchanged because tree rows line up with table
					// rows.
					MouseEvent newME = new MouseEvent(myTree, me.getID(), me
							.getWhen(), me.getModifiers(), me.getX()
							- myTable.getCellRect(0, counter, true).x, me
							.getY(), me.getClickCount(), me.isPopupTrigger());
					myTree.dispatchEvent(newME);
					break;
				}
			}

			// Shift with the left button is left to the tree for range selection, after the event
			// above has already reached it.
			if (SwingUtilities.isLeftMouseButton(mevt) && mevt.isShiftDown()) {
				return false;
			}

			path = editTree.getPathForLocation(mevt.getX(), mevt.getY());
			if (null != path) {

				Object node = path.getLastPathComponent();
				if (node instanceof ACLNode) {
					aclNode = (ACLNode) node;
					// Returning true caches path and aclNode for getCellEditorValue; a click on
					// empty space sets path to null, so that later call changes nothing.
					return ((aclNode != null) && (aclNode.getObject() != null));
				}

			}
		}
		// return default value
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int r, int c) {
		// the editing component is the checkbox in the tree column and hence
		// get the tree cell renderer component
		Component comp = renderer.getTreeCellRendererComponent(editTree,
				aclNode, isSelected, true, true, r, true);
		// get the bounds of the cell corresponding to this row
		Rectangle bounds = myTree.getRowBounds(r);
		// The offset is the node's indent inside the tree plus the cell's x in the table, for
		// example 40 + 0 = 40, so the checkbox sits where the tree would draw it.
		int offset = bounds.x;
		// get the cell rectangle for the table cell
		Rectangle cr = table.getCellRect(r, c, true);
		offset += cr.x;
		comp.setFont(myTable.getFont());
		if (comp instanceof ACLCheckBoxRenderer.RenderBox) {
			((ACLCheckBoxRenderer.RenderBox) comp).setOffset(offset);
			((ACLCheckBoxRenderer.RenderBox) comp).setBorder(null);
		}
		return comp;
	}
}
