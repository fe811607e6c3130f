/*
 * Supplies the child nodes for a given parent, and may throw while loading them.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public interface ILevelProvider {
	public IHierarchyNode[] getLevel(IHierarchyNode parent) throws Exception; 
}
