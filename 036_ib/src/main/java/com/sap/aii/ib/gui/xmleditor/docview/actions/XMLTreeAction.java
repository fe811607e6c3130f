/*
 * Base class for table context-menu actions that work on the node at the popup menu's vertical
 * position. Both actionPerformed and update look that node up; when none is found they skip the
 * action or disable it, and otherwise they delegate to performAction or update(Node).
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.docview.DocTreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.PopupMenuStarter;

import java.awt.event.ActionEvent;

public abstract class XMLTreeAction extends MTAction {

	protected DocTreeTable table;

	public XMLTreeAction(DocTreeTable _table) {
    	super();
		table = _table;
		setIcon(TreeIcons.getDummyIcon());
	}
	
	public void actionPerformed(ActionEvent evt) {
		Node node = table.getNodeAtY(PopupMenuStarter.getMenuY());
		if (null == node) return;
		performAction(evt, node);
	}
	
	/**
	 * Enables the action before delegating, so a subclass that leaves update(Node) empty stays
	 * enabled whenever a node is found.
	 */
	public void update() {
		Node node = table.getNodeAtY(PopupMenuStarter.getMenuY());
		setEnabled(true);
		if (node == null) {
			setEnabled(false);
			return;
		}
		update(node);
	}
	
	// Method to be implemented by subclasses.
	public abstract void performAction(ActionEvent evt, Node node);

 	// Method with a default implementation.
	public void update(Node node) {
	}

}
