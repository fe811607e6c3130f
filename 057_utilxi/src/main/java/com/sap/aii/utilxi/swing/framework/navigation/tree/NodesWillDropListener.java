/*
 * Listener notified through drop with an INodesWillDropEvent.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.util.EventListener;

public interface NodesWillDropListener extends EventListener {

    public void drop(INodesWillDropEvent event);
}
