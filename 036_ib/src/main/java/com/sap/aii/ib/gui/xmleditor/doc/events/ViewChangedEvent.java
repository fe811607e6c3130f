package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;

/**
 * when a node has been changed, all xml document listeners will notified
 * with an object of this
 */
public class ViewChangedEvent extends NodeViewEvent {
    
    /**
     * One-deep pool of released view change events.
     */
    private static ViewChangedEvent inst = null;

    protected ViewChangedEvent() {
    }

    /**
     * Create an event.
     */
    public static ViewChangedEvent getEvent(NodeDelegate src) {
        // Only the source is set; the root stays null after reuse until a caller sets it.
        ViewChangedEvent evt = getEvent();
        evt.setSource(src);
        return evt;
    }

    /**
     * Put this event back to reused pool
     */
    public void reuse() {
        super.reuse();
        // Stores this instance as the single pooled one, replacing any instance already there.
        inst = this;
    }
    
    public void notifyListener(INodeViewListener listener) {
        listener.viewChanged(this);
    }

    private static ViewChangedEvent getEvent() {
        ViewChangedEvent evt = inst;
        inst = null;
        if (evt == null) {
            evt = new ViewChangedEvent();
        }
        return evt;
    }
}
