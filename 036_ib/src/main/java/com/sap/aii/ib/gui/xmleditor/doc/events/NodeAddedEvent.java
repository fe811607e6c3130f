package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.Node;

/**
 * NodeAddedEvent fires when a node has been added.
 */
public class NodeAddedEvent extends StrucChangedEvent {

    private static NodeAddedEvent inst = null;

    /**
     * Create an event.
     */
    public static StrucChangedEvent getEvent(Node node) {
        // Unlike the sibling factories, a null node is rejected here, before the pool is touched.
        if (node == null) {
            throw new NullPointerException("src");
        }
        // The pooled instance is taken only after the null check, so a rejected call leaves the
        // pool unchanged.
        NodeAddedEvent evt = getEvent();
        evt.setSource(node);
        return evt;
    }

    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        super.reuse();
        // Overrides the base reuse so a NodeAddedEvent lands in its own pool slot, never in the
        // StrucChangedEvent slot.
        inst = this;
    }
    
    private static NodeAddedEvent getEvent() {
        NodeAddedEvent evt = inst;
        inst = null;
        if (evt == null) {
            evt = new NodeAddedEvent();
        }
        return evt;
    }
}
