package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.api.IDocViewRenderer;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeViewEvent;

/**
 * This interface defines the methods to be implemented by plugin for
 * <code>ViewLogic</code>.
 * 
 * A <code>ViewLogicPlugin</code> is used to add
 * some functionality to the
 * jTree.
 */
public interface IViewLogicPlugin{

	/**
	 *
	 * @return an instance of IDocViewRenderer for the XML document tree
	 */
	IDocViewRenderer createRenderer();

	/**
	 *
	 * Creates the <code>ViewStateHandler</code> that fits the configuration.
	 * NB! factory method
	 *
	 */
	ViewStateHandler createCacheState(NodeDelegate nDelegate);

	/**
	 *
	 * Processes <code>NodeViewEvent</code> received from the
	 * plugin
	 *
	 */
	void processDelegateEvent(NodeViewEvent cdve);
}
