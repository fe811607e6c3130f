/*
 * Contract for a component that shows a tree rooted at one hierarchy node, with check-box state,
 * command enabling, and expand, collapse and refresh of the current selection.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public interface IHierarchy {
	public void setRoot(IHierarchyNode root);
	public IHierarchyNode getRoot();
	public void setEnableCheckBoxing(boolean b);
	public IHierarchyNode[] getCheckedNodes();
	public void setCheckedNodes(IHierarchyNode[] nodesToBeChecked);
	public boolean isCheckboxingEnabled();
	public void setEnableCommands(boolean b);
	public boolean isEnabledCommands();
	public void expandSelected();
	public void collapseSelected();
	public void refreshSelected();

}
