/*
 * Receives user interaction events, such as double clicks, raised on hierarchy nodes.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.util.EventListener;

public interface IHierarchyActionListener extends EventListener {
	public void handleHierarchyEvent(IHierarchyActionEvent e);
}
