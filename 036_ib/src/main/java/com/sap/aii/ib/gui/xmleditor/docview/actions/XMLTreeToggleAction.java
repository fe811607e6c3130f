/*
 * Base class for toggle actions in the table's context menu. Unlike XMLTreeAction, it finds the
 * node from both popup coordinates through table.getNode. It disables itself when no node is
 * there, and otherwise passes the node to performAction or update(Node).
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;
import com.sap.aii.utilxi.swing.framework.mtaction.PopupMenuStarter;

import java.awt.event.ActionEvent;

public abstract class XMLTreeToggleAction extends MTToggleAction {

	/**
	 * Package-private, so subclasses in this package read the table directly.
	 */
	DocTreeTable table;

	public XMLTreeToggleAction(DocTreeTable _table) {
    	super();
		table = _table;
		putValue(SMALL_ICON, TreeIcons.getDummyIcon());
	}
	
	public void actionPerformed(ActionEvent evt) {
		Node node = table.getNode(PopupMenuStarter.getMenuX(), PopupMenuStarter.getMenuY());
		if (null == node) return;
		performAction(evt, node);
	}
	
	/**
	 * Enables first, so subclasses that leave update(Node) empty stay enabled whenever a node is
	 * found.
	 */
	public void update() {
		Node node = table.getNode(PopupMenuStarter.getMenuX(), PopupMenuStarter.getMenuY());
		setEnabled(true);
		if (node == null) {
			setEnabled(false);
			return;
		}
		update(node);
	}
	
	public abstract void performAction(ActionEvent evt, Node node);
	
	public void update(Node node) {
	}

}
