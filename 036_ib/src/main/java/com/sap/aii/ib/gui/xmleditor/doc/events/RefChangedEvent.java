/*
 * Hands out reference-change events for a node from a one-instance pool and forwards each to the
 * listener's refChanged callback; getEvent sets the source, and reuse clears root and source
 * before parking the instance.
 */
package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeListener;

public class RefChangedEvent extends NodeEvent {

    private static RefChangedEvent inst = null;

    protected RefChangedEvent() {
    }

    /**
     * Create an event.
     */
    public static RefChangedEvent getEvent(Node src) {
        RefChangedEvent evt = getEvent();
        evt.setSource(src);
        return evt;
    }

    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        super.reuse();
        // The slot holds only the most recently returned instance; one returned earlier is
        // dropped.
        inst = this;
    }
    
    public void notifyListener(INodeListener listener) {
        listener.refChanged(this);
    }
    
    private static RefChangedEvent getEvent() {
        RefChangedEvent evt = inst;
        inst = null;
        if (evt == null) {
            evt = new RefChangedEvent();
        }
        return evt;
    }
}
