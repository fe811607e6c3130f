/*
 * Hands out node content-change events from a one-instance pool and passes each to a listener's
 * contentChanged callback; getEvent sets the source, and reuse clears root and source and parks
 * the instance for the next getEvent.
 */
package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeListener;

public class ContentChangedEvent extends NodeEvent {

    private static ContentChangedEvent inst = null;

    private ContentChangedEvent() {
    }

    /**
     * Create an event.
     */
    public static ContentChangedEvent getEvent(Node src) {
        ContentChangedEvent evt = getEvent();
        evt.setSource(src);
        return evt;
    }

    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        super.reuse();
        inst = this;
    }
    
    private static ContentChangedEvent getEvent() {
        ContentChangedEvent evt = inst;
        // Emptying the slot keeps a second getEvent from handing out this instance while the first
        // caller still holds it.
        inst = null;
        if (evt == null) {
            evt = new ContentChangedEvent();
        }
        return evt;
    }

    public void notifyListener(INodeListener listener) {
        listener.contentChanged(this);
    }
}
