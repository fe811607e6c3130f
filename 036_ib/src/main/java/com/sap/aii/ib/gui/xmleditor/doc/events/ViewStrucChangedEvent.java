package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;

/**
 * base class for events that follows from the structure changes of the document view.
 */
public class ViewStrucChangedEvent extends NodeViewEvent {

    /**
     * Create an event.
     */
    public static ViewStrucChangedEvent getEvent(NodeDelegate node, int eventType) {
        // eventType should be COLUMNS or TREE; any other value makes both isColumnsAffected and
        // isTreeAffected return false.
        ViewStrucChangedEvent evt = getEvent();
        evt.setSource(node);
        evt.setType(eventType);
        return evt;
    }

    private static ViewStrucChangedEvent inst = null;
    
    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        super.reuse();
        // The type field is not cleared, but getEvent always overwrites it before returning.
        inst = this;
    }
    
    /**
     * event constant indicating that columns of records (panels) are affected
     * by this event
     */
    public static final int COLUMNS = 1;
    /**
     * event constant indicating that whole internal structure of the tree is affected
     * by this event
     */
    public static final int TREE = 2;
    /**
     * Holds one of COLUMNS or TREE, so only one of the two checks below can be true.
     */
    private int type;
    
    private void setType(int type) {
        this.type = type;
    }
    
    public boolean isColumnsAffected() {
        return (type == COLUMNS);
    }
    
    public boolean isTreeAffected() {
        return (type == TREE);
    }

    public void notifyListener(INodeViewListener listener) {
        listener.viewStructureChanged(this);
    }
    
    private static ViewStrucChangedEvent getEvent() {
        ViewStrucChangedEvent evt = inst;
        inst = null;
        if (evt == null) {
            evt = new ViewStrucChangedEvent();
        }
        return evt;
    }
}
