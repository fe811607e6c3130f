/*
 * Plugs XML behaviour into the document view: it supplies a view-state handler per node delegate
 * and a fresh default renderer. On a view event it marks the source delegate's cached state
 * invalid, then does the same for every node yielded by that node's subsequentNodes.
 */
package com.sap.aii.ib.gui.xmleditor.docview.xml;

import com.sap.aii.ib.gui.xmleditor.doc.IViewLogicPlugin;
import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.ViewStateHandler;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocViewRenderer;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeViewEvent;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Iterator;

/**
 * Class for handling XML events.
 */
public class XmlViewLogic implements IViewLogicPlugin
{
	/**
	 * Logging
	 */
	private static final Logger logger = Logger.getLogger(XmlViewLogic.class);


	// /////////////////////////////////////////////////////////////////////////
	// implementation of IViewLogicPlugin
	// /////////////////////////////////////////////////////////////////////////
	public ViewStateHandler createCacheState(NodeDelegate delegate)
	{
		// A new handler per delegate, so no cached state is shared between nodes.
		return new XMLViewStateHandler(delegate);
	}


	/**
	 * Creates new instance of a default viewer
	 */ 
	public IDocViewRenderer createRenderer()
	{
		// Each call returns a separate renderer, each with its own reused panel.
		return new DefaultXmlRenderer();
	}

	
	/**
	 * Takes care of a view related event
	 */
	public void processDelegateEvent(NodeViewEvent event)
	{
		NodeDelegate delegate = event.getSource();
		// A null source is logged with its message ID and then raised as a NullPointerException
		// before any state changes.
		if (delegate == null)
		{
			logger.errorWithID("IBF.clntlib.002401", 
				"NodeDelegate retrieved from view event(NodeViewEvent.getSource()) is null");		
			throw new NullPointerException("NodeDelegate is null");
		}
		// The source is invalidated first, then the nodes reached through subsequentNodes.
		delegate.getCacheState().setValid(false);

		invalidateCache(delegate);
	}
	

	private void invalidateCache(NodeDelegate delegate)
	{
		// Each element of the raw iterator is cast to Node, and its delegate's cache state is
		// marked invalid.
		Iterator subs = delegate.getNode().subsequentNodes();
		while (subs.hasNext())
		{
			Node node = (Node) subs.next();
			node.getDelegate().getCacheState().setValid(false);
		}
	}	
}
