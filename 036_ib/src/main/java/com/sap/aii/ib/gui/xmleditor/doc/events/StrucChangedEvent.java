package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeListener;

/**
 * base class for events that follows from the structure changes of the document
 */
public class StrucChangedEvent extends NodeEvent {

    private static StrucChangedEvent inst = null;

    /**
     * Compared by class name in reuse so subclass instances can be told apart from the base class.
     */
    private static String className = StrucChangedEvent.class.getName();
    
    /**
     * Create an event.
     */
    public static StrucChangedEvent getEvent(Node node) {
        StrucChangedEvent evt = getEvent();
        evt.setSource(node);
        return evt;
    }

    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        // Fields are always cleared, even when the instance is not pooled.
        super.reuse();
        // only reuse this isntance if it is a strucChanged instance,
        // to avoid the case subclasses get reused as the base class
        if (className.equals(getClass().getName())) {
            // Only an exact StrucChangedEvent goes into this slot; NodeAddedEvent and
            // NodeRemoveEvent use their own pools, and a subclass put here would come back from
            // the base getEvent.
            inst = this;
        }
    }
    
    /**
     * Returns a StrucChangedEvent from the pool or a new one; subclasses never appear here, as
     * reuse filters them out.
     */
    private static StrucChangedEvent getEvent() {
        StrucChangedEvent evt = inst;
        inst = null;
        if (evt == null) {
            evt = new StrucChangedEvent();
        }
        return evt;
    }

    /**
     * notifies the classes that are interested in the whole tree structure change
     */
    public void notifyListener(INodeListener listener) {
        listener.structureChanged(this);
    }
}
