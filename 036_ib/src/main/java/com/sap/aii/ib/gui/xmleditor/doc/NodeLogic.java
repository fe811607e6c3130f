package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.INodeListener;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeAddedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeRemoveEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.StrucChangedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <code>NodeLogic</code> will hold the logic of the nodes, except display.
 * It will have a concept of listeners - for some items:
 *  - propagation of cached information
 * It is optional logic for nodes - if  <code>NodeLogic</code> is an adapter for listeners and plugin for user logik.
 *
 */
public final class NodeLogic{

	private boolean eventsDisabled;
	private ILogicPlugin plugin;
	private List listeners = new ArrayList();
	private Node root;

	public NodeLogic(Node root){
		this.root = root;
	}

    /**
     * Registers an event listener for the node
     *
     * @param    listener                the node listener
     */
    public void addNodeListener(INodeListener listener){
        listeners.add(listener);
    }

    public void disableEvents(){
        eventsDisabled = true;
    }

    public void enableEvents(){
        eventsDisabled = false;
    }

	public boolean eventsDisabled(){
		return eventsDisabled;
	}

	public Node getRoot(){
		return root;
	}

	public final void processNodeEvent(Node node, NodeEvent event){
		// The event always carries this logic's root before any handling.
		event.setRoot(root);
		// Structural bookkeeping runs even with events disabled, so added nodes still get this
		// logic and removed nodes lose it.
		if (event instanceof StrucChangedEvent){
			if (event instanceof NodeAddedEvent){
				nodeAdded(node, event.getSource());
			}
			else if (event instanceof NodeRemoveEvent){
				NodeRemoveEvent nre = (NodeRemoveEvent)event;
				nodeRemoved(node, nre.getParent(), event.getSource());
			}
		}

		if (eventsDisabled())
			return;

		// Listeners are notified before the delegate, and reuse() comes last, after every consumer
		// has seen the event.
		fireInt(event);
		NodeDelegate delegate = node.getDelegate();
		delegate.processNodeEvent(event);
		event.reuse();
	}

	/**
	 * Removes a registered event listener for the node
	 *
	 * @param    listener                the node listener
	 */
	public void removeNodeListener(INodeListener listener){
		if (listeners != null){
			listeners.remove(listener);
		}
	}

	/**
	  * Sets a logic for the node (INodePlugin)
	  *
	  * @param _plugin where the user logic is stored
	  */
	public void setPlugin(ILogicPlugin _plugin){
		// Detaching then reattaching the root lets the plugin change run through the same path as
		// a fresh attach.
		root.setLogic(null);
		plugin = _plugin;
		root.setLogic(this);
	}

	/**
	 * Lets the plugin, if any, validate the node
	 */
	public void validate(Node node){
		if (plugin != null)
			plugin.validate(node);
	}

	/**
	 * Listeners are called in registration order; a listener added twice is notified twice.
	 */
	private void fireInt(NodeEvent event){
		Iterator iter = listeners.iterator();
		Object listener;
		while (iter.hasNext()){
			listener = iter.next();
			event.notifyListener((INodeListener)listener);
		}
	}

	/**
	 * attaches this logic to the added node
	 *
	 */
	private void nodeAdded(Node eventSrc, Node node){
		node.setLogic(this);
	}

	private void nodeRemoved(Node eventSrc, Node parent, Node node){
		node.setLogic(null);
		if (plugin != null)
			plugin.nodeRemoved(eventSrc, parent, node);
	}
}
