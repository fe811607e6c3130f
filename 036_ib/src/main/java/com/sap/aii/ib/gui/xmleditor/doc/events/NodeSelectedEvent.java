package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;

/**
 * this event will be notified when some node changed its selection state
 */
public class NodeSelectedEvent extends NavigationEvent {

    /**
     * One-deep pool; at most one released selection event is kept.
     */
    private static NodeSelectedEvent inst = null;

    public static NodeSelectedEvent getEvent(NodeDelegate node) {
        NodeSelectedEvent evt = getEvent();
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
        listener.selected(this);
    }
    
    /**
     * Fills the slot if empty and then takes it, leaving the slot null for the next release.
     */
    private static NodeSelectedEvent getEvent() {
        if (inst == null) {
            inst = new NodeSelectedEvent();
        }
        NodeSelectedEvent evt = inst;
        inst = null;
        return evt;
    }
}
