package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.Node;

/**
 * NodeRemovedEvent events fire as Nodes being detached
 * from the tree, with respect to the parent.<br>
 * 
 */
public class NodeRemoveEvent extends StrucChangedEvent {

    /**
     * One-deep pool of released remove events.
     */
    private static NodeRemoveEvent inst = null;

    /**
     * Parent is kept because the node is being detached, so its parent cannot be read back from
     * the source afterwards.
     */
    private Node parent;

    /**
     * Create an event.
     */
    public static StrucChangedEvent getEvent(Node node, Node parent) {
        // Both source and parent are set on each call, so the parent from an earlier use never
        // survives.
        NodeRemoveEvent evt = getEvent();
        evt.setSource(node);
        evt.setParent(parent);
        return evt;
    }
    
    public void setParent(Node parent) {
        this.parent = parent;
    }
    
    public Node getParent() {
        return parent;
    }
    
    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        // The base reuse clears only root and source; parent keeps its value until getEvent sets
        // it again.
        super.reuse();
        inst = this;
    }
    
    private static NodeRemoveEvent getEvent() {
        NodeRemoveEvent evt = inst;
        inst = null;
        if (evt == null) {
            evt = new NodeRemoveEvent();
        }
        return evt;
    }
}
