/*
 * Contract for reading and changing a selection expressed as hierarchy nodes rather than tree
 * paths.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public interface HierarchySelectionModel {
	public void clearSelection();
	public void addSelection(IHierarchyNode[] nodes);
	public void removeSelection(IHierarchyNode[] nodes);
	public IHierarchyNode getSelection();
	public IHierarchyNode[] getSelections();
}
