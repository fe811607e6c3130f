/*
 * Presents an XsTModel as a tree-table model: nodes are XsTNode objects, column 0 is the tree
 * column, and each other column holds an XsTCell fetched from the model. Child counts, leaf tests,
 * lookups and indexes are read from the node's own children list on every call. Setting a model
 * registers an inner listener that turns the model's value, reference, insert, delete and subtree
 * events into the matching tree-model events. Editing commits in place: setValueAt expects the
 * cell that getValueAt returned and only flushes it.
 */
package com.sap.aii.ib.gui.xsd.tree;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTCellDescriptor;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTModificationListener;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractTreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;

import java.util.List;

import javax.swing.tree.TreePath;

public class XsdTree extends AbstractTreeTableModel {

	private static final Logger    log        = Logger.getLogger(XsdTree.class);
	private XsTModel               model      = null;
	private static final int[] EMPTY_INT = new int[0];
	private static final Object[] EMPTY_OBJECT = new Object[0];

	
	/**
	 * Because the fresh instance has no model yet, this first assignment fires no structure event.
	 */
	public static XsdTree getInstance(XsTModel model){
		XsdTree ret = new XsdTree();
		ret.setXsTModel(model);
		return ret;
	}
	
	public XsTModel getXstModel(){
		return model;
	}

	public void setXsTModel(XsTModel model) {
		if (model != null) {
			// Each call registers a new listener instance on the model it is given.
			model.registerModificationListener(new XsTModificationListenerLoc());
		}
		// A structure-changed event fires only when a model is replaced, with a null path if the
		// new model is null.
		boolean updateModel = this.model != null;
		this.model = model;
		if (!updateModel) {
			return;
		}
		TreePath p;
		if (model == null) {
			p = null;
		} else {
			p = new TreePath(model.getRoot());
		}
		fireTreeStructureChanged(this,p);
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column).toString();
	}
	
	public Class getColumnClass(int column){
		// Column 0 is declared as the tree column; every other column reports XsTCell.
		if (column == 0)
			return TreeTableModel.class;
		return XsTCell.class;
	}
	
	public Object getValueAt(Object node, int column) {
		log.finest("Asked for column " + column + " of node " + node, new Object[0]);
		return getCell(node, column);
	}

	public boolean isCellEditable(Object node, int column) {
		// The tree column is always editable; other columns follow their cell's flag.
		return (column == 0)
				|| (getCell(node, column).isEditable());
	}

	public void setValueAt(Object aValue, Object node, int column) {
		// With assertions on, passing a cell that does not belong to this node and column fails
		// here; otherwise the cell already holds the edit, and flush commits it.
		assert getCell(node, column) == aValue : "trying to set a cell for the wrong node";
		XsTCell cell = (XsTCell) aValue;
		cell.flush();
	}

	public Object getRoot() {
		return model.getRoot();
	}

	public int getChildCount(Object parent) {
		return getChildren(parent).size();
	}

	public boolean isLeaf(Object node) {
		return getChildren(node).isEmpty();
	}

	public Object getChild(Object parent, int index) {
		return getChildren(parent).get(index);
	}

	public int getIndexOfChild(Object parent, Object child) {
		List children = getChildren(parent);
		// Returns -1 if the child is not among the parent's children.
		return children.indexOf(child);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	void contentChanged(XsTNode node) {
		node.getParent();
		// Fires with the node's own path and no child indices, which reports the node itself as
		// changed rather than any children.
		fireTreeNodesChanged(this, node.getPath(), EMPTY_INT, EMPTY_OBJECT);
	}
	
	void nodeInserted(XsTNode parent, XsTNode child, int position) {
		// A null parent means a top-level node, so the root's path is used; an insert at position
		// 2 then fires indices {2} with that child.
		if (parent==null){ parent = model.getRoot(); }
		fireTreeNodesInserted(this, parent.getPath(), new int[]{position}, new Object[]{child});
	}

	void nodeDeleted(XsTNode parent, XsTNode child, int position) {
		if (parent==null){ parent = model.getRoot(); }
		fireTreeNodesRemoved(this, parent.getPath(), new int[]{position}, new Object[]{child});
	}

	void nodeStructureChanged(XsTNode node) {
		XsTNode parent = node.getParent();
		if (parent==null){ parent = model.getRoot(); }
		// Reports a structure change at the node's path and lists all of its current children.
		fireTreeStructureChanged(this, node.getPath(), EMPTY_INT, node.getChildren().toArray());
	}
	
	private XsTCell getCell(Object node, int column) {
		return model.getCell((XsTNode) node, column);
	}

	private List getChildren(Object node) {
		return ((XsTNode) node).getChildren();
	}
	
	/**
	 * Forwards value and reference changes as content changes, and inserts, deletes and subtree
	 * changes to the matching outer methods.
	 */
	private class XsTModificationListenerLoc extends XsTModificationListener  {
		
		protected void valueChanged(XsTNode node, XsTCellDescriptor descriptor,
				String oldValue, String newValue)  {
			XsdTree.this.contentChanged(node);
		}

		protected void referenceChanged(XsTNode node,
				XsTCellDescriptor descriptor, XiKey oldKey, XiKey newKey) {
			XsdTree.this.contentChanged(node);
		}

		protected void nodeInserted(XsTNode parent, XsTNode child, int position) {
			XsdTree.this.nodeInserted(parent, child, position);
		}
		
		protected void nodeDeleted(XsTNode parent, XsTNode child, int position) {
			XsdTree.this.nodeDeleted(parent, child, position);
		}
		
		protected void subTreeChanged(XsTNode node) {
			XsdTree.this.nodeStructureChanged(node);
		}
		
	}
}
