package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;

/**
 * this event will be notified when some node changed its highlight state
 */
public class NodeHighlightedEvent extends NavigationEvent {

    /**
     * One-deep pool; at most one released highlight event is kept for the next getEvent.
     */
    private static NodeHighlightedEvent inst = null;

    /**
     * The source is reset on every call; the root is left null as reuse cleared it.
     */
    public static NodeHighlightedEvent getEvent(NodeDelegate node) {
        NodeHighlightedEvent evt = getEvent();
        evt.setSource(node);
        return evt;
    }

    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        super.reuse();
        inst = this;
    }
    
    public void notifyListener(INodeViewListener listener) {
        listener.highlighted(this);
    }
    
    /**
     * Creates into the slot first and then empties it, so the result is the same as taking and
     * clearing the slot.
     */
    private static NodeHighlightedEvent getEvent() {
        if (inst == null) {
            inst = new NodeHighlightedEvent();
        }
        NodeHighlightedEvent evt = inst;
        inst = null;
        return evt;
    }
}
