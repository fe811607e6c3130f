/*
 * Maps a type indicator to its hierarchy node; the lookup may throw.
 */
package com.sap.aii.ib.gui.auth;

import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;

public interface INodeMap {

    public IHierarchyNode getNode(String typeIndicator) throws Exception;

}
