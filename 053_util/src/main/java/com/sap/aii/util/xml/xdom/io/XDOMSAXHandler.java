/*
 * Builds an XDocument from SAX callbacks with the given factory. startDocument creates the
 * document, and startPrefixMapping queues namespace bindings that the next startElement attaches
 * to the element it creates. startElement links each element as the root or as a child of the
 * element on top of the stack and pushes it, and endElement pops it. Character data collects in a
 * buffer and is added as one text node to the open element when the next start or end tag arrives.
 * Fatal parse errors are rethrown, other errors and warnings are ignored, and elements still open
 * at document end raise a SAXException.
 */
package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.xml.xdom.InvalidArgumentException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an XDocument.
 */
class XDOMSAXHandler extends DefaultHandler {
	
	private XDocument doc = null;
	private XElement root = null;
	/**
	 * Holds the open elements, innermost on top.
	 */
	private Stack stack = new Stack();
	/**
	 * Holds the XNamespaces reported by startPrefixMapping that are not yet attached to an
	 * element.
	 */
	private Stack nsStack = new Stack();
	private XDOMFactory factory = null;
	/**
	 * Holds the characters received since the last start or end tag, because SAX may split one run
	 * of text over several characters calls.
	 */
	private StringBuffer sb = new StringBuffer();
	
	public XDOMSAXHandler ( XDOMFactory xf )
	{   
		this.factory = xf;
	}
	
	private void flushText()
	{
		if ( sb.length() > 0 )
		{
			String s = sb.toString();
			if (s.length()>0)
			{
				XElement node = peek();
				// Attach the Text to the current topStack Node:
				node.add( s );
			}
			// A fresh buffer after each flush keeps text from different positions apart.
			sb = new StringBuffer();
		}
	}
	
	public void characters ( char[] ch, int start, int length )
		throws SAXException
	{
		sb.append ( ch, start, length );
	}
	
	public void endDocument() throws SAXException 
	{
		if  ( !stack.isEmpty() ) 
		{
			throw new SAXException ( "ParserError: XML is not \"well-formed\"! Some tags are not closed" );
		}
	}
	
	public void endElement ( String uri, String localName, String qName ) 
		throws SAXException
	{ 	    
		// Text has to be flushed before the pop so that it lands on the element being closed.
		flushText();
		pop();
	}
	
	public void endPrefixMapping() throws SAXException 
	{ 
	}
	
	public void ignorableWhiteSpace ( char[] ch, int start, int length )
		throws SAXException
	{
	}
	
	public void processingInstruction ( String target, String data )
		throws SAXException
	{ 
	}
	
	public void setDocumentLocator ( String target )
	{ 
	}
	
	public void skippedEntity ( String name ) throws SAXException
	{ 
	}

	public void startDocument() throws SAXException 
	{   
		doc = factory.newXDocument();
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement ( String uri, String localName, String qName, 
	Attributes attributes ) throws SAXException
	{	
	    
		// Pending text belongs to the parent, so it is attached before the new element is added
		// after it.
		flushText();
		// Prefix is either blank (default namespace) or the abbr. namespace: 
		XElement parent = ( stack.isEmpty() )?null:(XElement)peek();
		int pos = qName.indexOf(":");
		// For example, qName "ns1:item" gives the prefix "ns1", and a name without a colon gives
		// the empty prefix.
		String prefix = (pos>0)?(qName.substring( 0, pos )):("");
		// Create a new XNamespace:
		XNamespace namespace = null;
		namespace = factory.newXNamespace( prefix, uri );
		// Start a new Element:
		XElement node = null;
		try
		{
			node = factory.newXElement(localName, namespace); 
		}
		catch (InvalidArgumentException iae)
		{
			throw new SAXException(iae);
		}
		// Attach the prefix mappings reported before this element:
		while ( !nsStack.isEmpty() ) {
			// Popping drains every queued binding, so the bindings are attached in reverse order
			// of reporting.
			node.add ((XNamespace)nsStack.pop());
		}
		
		if ( null == doc.getRoot() )
		{ 
			doc.setRoot( node ); 
			root = node; 
		} 
		else 
		{ 
			// Once the root is set and no element is open, another element would be a second
			// top-level element.
			if ( stack.isEmpty() ) throw new SAXException("Document must have only one root element!");
			else
			{ 
				XElement el = (XElement)peek(); 
				el.add( node ); 
			}
		}
		push ( node );           
		// Add all the attributes to the Element:
		for (int i = 0; i < attributes.getLength(); i++)
		{ 
			XAttribute attr = null;
			try
			{
				// Grab the Embedded NS of the Attribute:
				String attrURI = attributes.getURI(i);
				// The attribute's prefix is looked up on the new element by the attribute's URI,
				// which works because the element's own bindings were attached above.
				String attrPrefix = node.getNamespacePrefix(attrURI);
				XNamespace attrNs = factory.newXNamespace( attrPrefix, attrURI );
				XName attrName = factory.newXName( attributes.getLocalName(i), attrNs );
				// Create the Attribute:
				attr = factory.newXAttribute( attrName, attributes.getValue(i) );	
			}
			catch (InvalidArgumentException iae)
			{
				throw new SAXException(iae);
			}
			node.add( attr );
		}
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException 
	{
		try
		{
			nsStack.push( factory.newXNamespace(prefix, uri) );
		}
		catch (InvalidArgumentException iae)
		{
			throw new SAXException(iae);
		}
	}	
	
	public void error ( SAXParseException e ) throws SAXException
	{
	}
	
	public void fatalError ( SAXParseException e ) throws SAXException
	{
		throw new SAXException(e);
	}
	
	public void warning ( SAXParseException e ) throws SAXException
	{ 
	}
	
	private void push ( XElement node )
	{ 
		stack.push(node); 
	}
	
	private XElement pop() 
	{ 
		return (XElement)stack.pop(); 
	}
	
	private XElement peek() 
	{ 
		return (XElement)stack.peek();
	}
	
	public XDocument getDocument()
	{ 
		return doc; 
	}
	
	public void reset()
	{ 
		doc = null;
		root = null; 
		stack.removeAllElements(); 
	}	   
}
