/*
 * A concrete node that supports no default operations, such as the artificial root that
 * AbstractHierarchyModel creates. Its shorter constructors chain into the full constructor and
 * fill the omitted options with defaults.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Window;

public class DefaultHierarchyNode extends AbstractHierarchyNode {
	public DefaultHierarchyNode(IHierarchyModel myModel, Object context, PresentationSet pSet, Object data,
			AbstractHierarchyNode parent, boolean isLeaf, boolean isCheckable, Float orderNumber) {
		super(myModel, context, pSet, data, parent, isLeaf, isCheckable, orderNumber);
	}

	public DefaultHierarchyNode(IHierarchyModel myModel, Object context, PresentationSet pSet, Object data,
			AbstractHierarchyNode parent, boolean isLeaf) {
		// Nodes built through this constructor are checkable and have no order number.
		this(myModel, context, pSet, data, parent, isLeaf, true, null);		
	}
	
	public DefaultHierarchyNode(IHierarchyModel myModel, Object context) {
		// Uses a sample presentation set, no data object and no parent, and marks the node as not
		// a leaf.
		this(myModel, context,
			 new PresentationSet(ToolkitIcons.SAP, "Example Vendor", "Example Vendor"),
			 null, null, false);
	}
	
	public void executeDefaultOperation(int opcode, Window window) {
		// ignore this operation
	}
	/**
	 * Reports every opcode as unsupported, matching the empty executeDefaultOperation.
	 */
	public boolean hasDefaultOperation(int opcode) {
		return false;
	}

}
