/*
 * An event that carries only its source, passed to NodesWillDropListener.drop as an
 * INodesWillDropEvent.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

import java.util.EventObject;

public class NodesWillDropEvent extends EventObject implements INodesWillDropEvent {

    public NodesWillDropEvent(Object source) {
        super(source);
    }
}
