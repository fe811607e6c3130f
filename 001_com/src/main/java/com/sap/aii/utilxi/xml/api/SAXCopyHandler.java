package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * This class behaves like an identity transformer, i.e. all pieces of
 * input information which are sent to this handler are repeated within
 * an internal @link XMLStream object. Thus the handler serves as copier
 * of an XML document within the SAX framework. This can be useful in order
 * to get a copy still having an extractable namespace prefix
 * information.
 * */
public class SAXCopyHandler extends ControlledSAXHandler
{
	private XMLStream xml = null;
	/**
	 * Holds each element whose start tag was written, until its end event removes it.
	 */
	private Set copied = new HashSet(); 
	private static final Logger log = Logger.getLogger(SAXCopyHandler.class.getName());

	
	/**
	 * Default constructor with an internal XMLMemoryStream
	 * as the implementation of the target XMLStream
	 * */
	public SAXCopyHandler() 
	{
		// The default target is an XMLMemoryStream, which is what getCopy requires.
		this(new XMLMemoryStream());
	}
	
	/**
	 * Constructor with the target XMLStream object as an argument.
	 * If no streaming is wished, but a copy as XMLMemory object at the
	 * end of the invocation of this handler is wished, aXml should be
	 * the new XMLMemoryStream().
	 * 
	 * @param aXml Implementation of the target XMLStream for the copied
	 * information.
	 * */
	public SAXCopyHandler(XMLStream aXml) 
	{
		// The controler is built before this object can be handed to it, so the back-reference is
		// set right after super().
		super(new CopyControler());
		((CopyControler) getControler()).setControled(this);
		// A null stream is accepted here but fails with NullPointerException on the first start
		// event.
		xml = aXml;
	}
	

	/**
	 * Get copy as XMLMemoryStream (XMLMemory) object. Requires the
	 * target stream to be an XMLMemoryStream.
	 * @return The copied information as XMLMemory object.
	 * */
	public XMLMemory getCopy() throws XMLException
	{
		// Throws ClassCastException unless the stream passed to the constructor is an
		// XMLMemoryStream.
		return ((XMLMemoryStream) xml).toXML();
	}

	
	/**
	 * Get copy as XMLStream object. This might be an important
	 * operation if the information is kept in an implementation
	 * of XMLStream which is still capable for streaming. Only in this
	 * case, the XMLStream object returned by this method can be
	 * casted down to the actual implementation it was associated
	 * with in the contruction of this class.
	 * @return XMLStream object as implementation was submitted in
	 * the constructor of this class. 
	 */
	public XMLStream getCopyStream()
	{
		return xml;
	}


	/**
	 * Interpret a StartElement event as a command to open a 
	 * new tag in the target XMLStream object.
	 * */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException
	{
		SAXElement element = getElement();
		
		String streamDefNamespace = xml.getDefaultNamespace();
		// A null default namespace on either side becomes "", so it compares equal to the empty
		// URI that SAX passes for unqualified elements.
		if (streamDefNamespace == null) {
			streamDefNamespace = "";
		}

		String myDefNamespace = element.getDefaultNamespace();
		if (myDefNamespace == null) {
			myDefNamespace = "";
		}
		// Prefix mappings of this element are read without inheritance (false), so only its own
		// declarations are copied.
		Set namespaces = element.getPrefixMapping(false).entrySet();
		String prefix = null;
		// The bare local name is written only when the element's namespace is both the element's
		// and the stream's current default namespace.
		if (uri.equals(myDefNamespace) && uri.equals(streamDefNamespace)) {
			try {
				xml.openTag(localName);
			}
			catch (XMLException e) {
				// Each write failure is logged and rethrown as XiSAXException, so it reaches
				// whoever drives the SAX events.
				log.error("IBF.aiiutil.001501", "Error parsing during - startElement: ",e);
				throw new XiSAXException(e);
			}
			
		}
		else {
			Iterator nit = namespaces.iterator();
			// The first declared prefix bound to the element's URI is used. Among several, the
			// map's iteration order decides which.
			while (nit.hasNext() && prefix == null) {
				Map.Entry entry = (Map.Entry)nit.next();
				if (uri.equals(entry.getValue())) {
					prefix = (String)entry.getKey();
				}
			}
			try {
				// When no declared prefix matches, the URI is passed without a prefix. The empty
				// prefix means this element redeclares the default namespace.
				if (prefix == null ) {
					xml.openTag(uri, localName);
				} else if ("".equals(prefix)) {
					xml.openTag(localName);
					xml.setDefaultNamespace(uri);
				} else {
					xml.openTag(prefix, uri, localName);   
				}   
			}
			catch (XMLException e) {
				log.error("IBF.aiiutil.001501", "Error parsing during - startElement: ",e);
				throw new XiSAXException(e);
			
			}
		}
		
		Iterator nit = namespaces.iterator();
		while (nit.hasNext()) {
			Map.Entry entry = (Map.Entry)nit.next();
			String thisprefix = (String)entry.getKey();
			// The prefix already used by openTag is skipped so it is not declared twice. A null
			// prefix never equals a key here, so every mapping is added.
			if (!thisprefix.equals(prefix)) {
				try {
				    xml.addNamespace(thisprefix,(String)entry.getValue());
				}
				catch (XMLException e) {
					log.error("IBF.aiiutil.001501", "Error parsing during - startElement: ",e);
					throw new XiSAXException(e);
				
				}
			}
		}
		int length = attributes.getLength();
		for (int i = 0; i < length; i++) {
			String buri = attributes.getURI(i);
			try {   
				// Attributes without a namespace are written without a URI. In SAX, unqualified
				// attributes have an empty URI.
				if ("".equals(buri)){
					xml.addAttr(attributes.getLocalName(i),attributes.getValue(i));  
				}
				else {
					xml.addAttr(buri, attributes.getLocalName(i),attributes.getValue(i));  
				}
			}catch (XMLException e) {
				log.error("IBF.aiiutil.001501", "Error parsing during - startElement: ",e);
				throw new XiSAXException(e);
			
			}
		}
		// Recorded so that closeElement closes only tags this handler actually opened.
		copied.add(element);
	}

	/**
	 * Package-private so that CopyControler, which receives the end events, can call it.
	 */
	void closeElement(SAXElement element) throws XiSAXException 
	{
		// remove() both checks for and clears the element, so a second end event for the same
		// element writes no closeTag.
		if (copied.remove(element)) {
			  try {
				  xml.closeTag();
			  }
			  catch (XMLException e) {
				  // Unlike the other write failures, a closeTag failure is rethrown without being
				  // logged.
				  throw new XiSAXException(e);
			  }
		}
	}

	public void characters(char[] ch, int start, int length) throws XiSAXException 
	{
		try	{
			// Each characters event is passed on separately, and SAX parsers may split one text
			// run over several events.
			xml.addText(new String(ch,start,length));
		} catch (XMLException e) {
			log.error("IBF.aiiutil.001502", "Error occurred during parsing: ",e);
			throw new XiSAXException(e);
		}
	}
	
	public void processingInstruction(String target, String data) throws XiSAXException
	{
		try	{
			xml.addPI(target, data);
		} catch (XMLException e) {
			log.error("IBF.aiiutil.001502", "Error occurred during parsing: ",e);
			throw new XiSAXException(e);
		}
	}



	/**
	 * Static nested class, so it reaches the handler only through controled. An end event before
	 * setControled would throw NullPointerException.
	 */
	private static class CopyControler extends SAXHandler{
		/* Controler which forwards end-of-element events to the
		 * SAXCopyHandler, calling its package-private closeElement(). */
		SAXCopyHandler controled;
		
		void setControled(SAXCopyHandler aControled) {
			controled = aControled;
		}

		/**
		 * Interpret an EndElement event as a command to close a 
		 * tag in the target XMLStream object.
		 * */
		public void endElement(String uri, String localName, String qName) throws XiSAXException
		{
			// The superclass runs first so getElement() still refers to the element that is
			// ending.
			super.endElement(uri, localName, qName);
			controled.closeElement(getElement());
		}
	}
}
