/*
 * Lets hierarchy action listeners register with, and unregister from, a component that raises such
 * events.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public interface IHierarchyActionListenerHolder {

	public void addHierarchyActionListener(IHierarchyActionListener handler);
	public void removeHierarchyActionListener(IHierarchyActionListener handler);
}
