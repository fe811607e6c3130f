package com.sap.aii.ib.gui.xmleditor.docview.xml;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.ViewStateHandler;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;

import javax.swing.Icon;

/**
 * This ViewStateHandler is a base common for all viewlogics of the XML views
 */
public class XMLViewStateHandler extends ViewStateHandler
{	
	public XMLViewStateHandler(NodeDelegate _delegate)
	{
		super(_delegate);
	}
	
	/**
	 * calculates type-specific icon
	 * @see com.sap.aii.ib.gui.xmleditor.doc.ViewStateHandler#calculateIcon()
	 */
	protected Icon calculateIcon()
	{
		// Icon is picked from the node's type with variant 0.
		return TreeIcons.getImage(TreeIcons.iconNum(this.delegate.getNode(), 0));
	}
}
