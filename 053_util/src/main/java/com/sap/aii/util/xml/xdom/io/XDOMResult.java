package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;

import javax.xml.transform.sax.SAXResult;

/**
 * Implements the special Result Type for XDOMFactory and the Transformer Utility.
 */
public class XDOMResult extends SAXResult {

	private XDOMSAXHandler handler = null;
	
	public XDOMResult()
	{
		super();
		
		// Each result owns a fresh default factory and handler, and the tree is read back after
		// the transform.
		this.handler = new XDOMSAXHandler( new XDOMFactory() );
		super.setHandler(this.handler);			
	}
	
	public XDocument getDocument()
	{
		return this.handler.getDocument();
	}
	
}
