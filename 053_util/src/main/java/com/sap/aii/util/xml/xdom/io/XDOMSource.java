/*
 * Serializes an XDocument through XMLServices and offers the resulting binary stream as the input
 * of a StreamSource, keeping a reference to the document as well.
 */
package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.xml.api.XMLServices;
import com.sap.aii.util.xml.xdom.XDocument;

import javax.xml.transform.stream.StreamSource;

public class XDOMSource extends StreamSource 
{
	private XDocument sourceDocument;
	
	public XDOMSource(XDocument doc) throws ResourceException
	{
		super(XMLServices.getXML(doc).getBlob().getBinaryStream() );
		sourceDocument = doc;
	}	
}
