package com.sap.aii.ib.gui.xmleditor.doc.events;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.api.INodeListener;

/**
 * when a node has been changed, all xml document listeners will notified
 * with an object of this
 */
public abstract class NodeEvent {

    /**
     * Root and source are plain mutable fields because instances are recycled; both are cleared by
     * reuse.
     */
    private Node root;

    private Node src;

    public void setRoot(Node root) {
        this.root = root;
    }

    public void setSource(Node src) {
        this.src = src;
    }

    public Node getTreeRoot() {
        return root;
    }

    /**
     * gets the changed node
     * @return the object that changed
     */
    public Node getSource() {
        return src;
    }

    /**
     * Put this event back to resused pool
     */
    public void reuse() {
        // Clearing both references drops the nodes held by a pooled event, and a recycled event
        // starts with no stale root.
        setRoot(null);
        setSource(null);
    }
    
    /**
     * Each subclass picks the listener callback, so dispatch needs no type checks.
     */
    abstract public void notifyListener(INodeListener listener);
}
