package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeViewListener;

/**
 * when a node has been changed, all xml document listeners will notified
 * with an object of this
 */
public abstract class NodeViewEvent {

    /**
     * Same pooled-event layout as NodeEvent, but holding NodeDelegate view objects instead of
     * Node.
     */
    private NodeDelegate root;

    private NodeDelegate src;

    public void setRoot(NodeDelegate root) {
        this.root = root;
    }

    public void setSource(NodeDelegate src) {
        this.src = src;
    }

    public NodeDelegate getTreeRoot() {
        return root;
    }

    /**
     * gets the changed node
     * @return the object that changed
     */
    public NodeDelegate getSource() {
        return src;
    }

    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        // Drops both delegate references so a pooled event does not keep view objects alive.
        setRoot(null);
        setSource(null);
    }
    
    /**
     * Subclasses choose which view listener callback receives the event.
     */
    abstract public void notifyListener(INodeViewListener listener);
}
