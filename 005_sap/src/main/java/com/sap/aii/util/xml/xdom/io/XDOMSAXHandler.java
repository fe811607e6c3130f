package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.log.api.Logger;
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
 * XDOMSAXHandler
 */
class XDOMSAXHandler extends DefaultHandler {

	/**
	 * XML Document
	 */
	private XDocument doc = null;

	/**
	 * Root element
	 */
	private XElement root = null;

	/**
	 * Stack of XML elements
	 */
	private Stack stack = new Stack();// <XElement>

	/**
	 * Namespaces declared since the last element start, attached to the next
	 * element
	 */
	private Stack nsStack = new Stack();// <XNamespace>

	/**
	 * underlying factory
	 */
	private XDOMFactory factory = null;

	/**
	 * StringBuffer
	 */
	private StringBuffer sb = new StringBuffer();

	/**
	 * Logger
	 */
	private static final Logger log = Logger
			.getLogger(XDOMSAXHandler.class.getName());

	/**
	 * constructor
	 */
	public XDOMSAXHandler(XDOMFactory xf) {
		factory = xf;
	}

	/**
	 * Send accumulated characters to last element in stack.
	 */
	private void flushText() {
		// Text is handed to the element only when some has gathered, so elements get no empty text
		// nodes.
		if (sb.length() > 0) {
			String s = sb.toString();
			if (s.length() > 0) {
				// The text goes to the element on top of the stack, which is the one currently
				// open.
				XElement node = peek();
				node.add(s);
			}
			// A new buffer is used instead of clearing the old one, so the string just added is
			// not touched.
			sb = new StringBuffer();
		}
	}

	/**
	 * Receive notification of character data inside an element by the
	 * accumulating the text so we do not get flooded with several characters
	 * event for the data inside an element.
	 * 
	 * @param ch
	 *            char array containing characters.
	 * @param start
	 *            The start position in the character array.
	 * @param length
	 *            The number of characters to use from the character array.
	 * @throws SAXException
	 *             any SAX exception, possibly wrapping another exception.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Parsers may split one run of text over several calls; the pieces are joined here and
		// flushed at the next element boundary.
		sb.append(ch, start, length);
	}

	/**
	 * Receive notification of the end of the document and check that all
	 * elements have been closed.
	 * 
	 * @throws SAXException
	 *             if some tags are not closed.
	 */
	public void endDocument() throws SAXException {
		// do we have a fully formed tree?
		if (!stack.isEmpty()) {
			// Stack-based check: every started element must have been popped by its end event.
			log.error("IBF.aiiutil.001548",
							"ParserError: XML is not well-formed! Some tags are not closed.",
							(Throwable) null);
			throw new SAXException("ParserError: XML is not "
					+ "\"well-formed\"! " + "Some tags are not closed");
		}

	}

	/**
	 * Receive notification of the end of an element: flushes the accumulated
	 * text into the element and removes it from the stack.
	 * 
	 * @param uri
	 *            The Namespace URI, or the empty string if the element has no
	 *            Namespace URI or if Namespace processing is not being
	 *            performed.
	 * @param localName
	 *            The local name (without prefix), or the empty string if
	 *            Namespace processing is not being performed.
	 * @param qName
	 *            The qualified name (with prefix), or the empty string if
	 *            qualified names are not available.
	 * @throws SAXException
	 *             any SAX exception, possibly wrapping another exception.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Pending text must be flushed before popping, or it would be attached to the parent
		// instead of this element.
		flushText();
		pop();
	}

	/**
	 * Does nothing.
	 * 
	 * @throws SAXException
	 *             never thrown.
	 */
	public void endPrefixMapping()
			throws SAXException {
	}

	/**
	 * Does nothing.
	 * 
	 * @param ch
	 *            The characters from the XML document.
	 * @param start
	 *            The start position in the array.
	 * @param length
	 *            The number of characters to read from the array.
	 * @throws SAXException
	 *             never thrown.
	 */
	public void ignorableWhiteSpace(char[] ch, int start, int length)
			throws SAXException {}

	/**
	 * Receive notification of a processing instruction. Processing
	 * instructions are ignored.
	 * 
	 * @param target
	 *            The processing instruction target.
	 * @param data
	 *            The processing instruction data, or null if none is supplied.
	 * @throws SAXException
	 *             any SAX exception, possibly wrapping another exception.
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {}
	
	/**
	 * Does nothing.
	 * 
	 * @param target
	 *            ignored.
	 */
	public void setDocumentLocator(String target) {

	}

	/**
	 * Receive notification of a skipped entity. Skipped entities are ignored.
	 * 
	 * @param name
	 *            The name of the skipped entity.
	 * @throws SAXException
	 *             any SAX exception, possibly wrapping another exception.
	 */
	public void skippedEntity(String name) throws SAXException {}

	/**
	 * Receive notification of the beginning of the document and create a new
	 * document.
	 * 
	 * @throws SAXException
	 *             any SAX exception, possibly wrapping another exception.
	 */
	public void startDocument() throws SAXException {
		// A new document per parse; the root is set by the first startElement.
		doc = factory.newXDocument();
	}

	/**
	 * Receive notification of the beginning of an element: creates the
	 * element with its pending namespace declarations and attributes and
	 * appends it to the document or to its parent.
	 * 
	 * @param uri
	 *            The Namespace URI, or the empty string if the element has no
	 *            Namespace URI or if Namespace processing is not being
	 *            performed.
	 * @param localName
	 *            The local name (without prefix), or the empty string if
	 *            Namespace processing is not being performed.
	 * @param qName
	 *            The qualified name (with prefix), or the empty string if
	 *            qualified names are not available.
	 * @param attributes
	 *            The attributes attached to the element. If there are no
	 *            attributes, it shall be an empty Attributes object.
	 * @throws SAXException
	 *             any SAX exception, possibly wrapping another exception.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a child start belongs to the parent, so it is flushed while the parent is
		// still on top.
		flushText();
		// construct an new node for new element
		XElement node;

		
		// retrieve // parent node:
		XElement parent = stack.isEmpty() ? null : peek();

		

		// derive prefix out of qName:
		String prefix;
		// For "ns:item" pos is 2 and the prefix is "ns"; for "item" or a leading colon the prefix
		// is empty.
		int pos = qName.indexOf(':');
		prefix = (pos > 0 ? qName.substring(0, pos) : "");

		// create namespace
		XNamespace namespace = null;
		namespace = factory.newXNamespace(prefix, uri);
		
		try {
			// An empty localName, as reported when namespace processing is off, fails validation
			// here and aborts the parse.
			node = factory.newXElement(localName, namespace);
		} catch (InvalidArgumentException iae) {
			log.error("IBF.aiiutil.001549", "Parser error. XML"
									+ " not well formed / invalid values: ", iae);
			throw new SAXException(iae);
		}

		// attach the namespaces declared for this element
		while(!nsStack.isEmpty()) {
			XNamespace ns = (XNamespace) nsStack.pop();
			node.add(ns);
		}

		// append new node to document or node:
		if (null == doc.getRoot()) {
			doc.setRoot(node);
			root = node;
		} else {
			// it is forbidden to add more than 1 root element.
			if (stack.isEmpty()) {
				log.error("IBF.aiiutil.001550",
								"Document must have only one root element!",
								(Throwable) null);
				throw new SAXException("Document must have only"
						+ " one root element!");
			}
			// retrieve parent node:
			XElement el = peek();
			// add new node to parent (append):
			el.add(node);
		}

		// push node on stack
		push(node);

		// set all attributes into node
		// after pushing node to stack
		for (int i = 0; i < attributes.getLength(); i++) {
			XAttribute attr;
			try {
				// retrieve prefix associated with the current namespace URI of
				// attribute
				String attrURI = attributes.getURI(i);
				// The attribute prefix is looked up from the element's namespaces, which is why
				// the declarations are attached above.
				String attrPrefix = node.getNamespacePrefix(attrURI);
				XNamespace attrNs = factory.newXNamespace(attrPrefix, attrURI);										
				XName attrName = factory.newXName(
						attributes.getLocalName(i), attrNs);
				attr = factory.newXAttribute(attrName, attributes.getValue(i));				
			} catch (InvalidArgumentException iae) {
				log.error("IBF.aiiutil.001551", "Parser could"
									+ " not perform validation: ", iae);
				throw new SAXException(iae);
			}
			node.add(attr);
		}
	}

	/**
	 * Begin the scope of a prefix-URI Namespace mapping. The namespace is kept
	 * until the next element starts and is then added to that element.
	 * 
	 * @param prefix
	 *            The Namespace prefix being declared.
	 * @param uri
	 *            The Namespace URI the prefix is mapped to.
	 * @throws SAXException
	 *             if the prefix is invalid.
	 * @see #startElement
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {

		try {
			// Validated here so that a bad prefix fails when it is declared rather than at the
			// element.
			nsStack.push(factory.newXNamespace(prefix, uri));
		} catch (InvalidArgumentException iae) {
			log.error("IBF.aiiutil.001552", "Invalid prefix: ",iae);
			throw new SAXException(iae);
		}

	}

	/**
	 * Receive notification of a recoverable parser error.
	 * 
	 * @param e
	 *            The error information encapsulated in a SAX parse exception.
	 * @throws SAXException
	 *             Does nothing.
	 */
	public void error(SAXParseException e) throws SAXException {}

	/**
	 * Receive notification of a fatal parser error and
	 * throw a SAXException afterwards.
	 * 
	 * @param e
	 *            The error information encapsulated in a SAX parse exception.
	 * @throws SAXException
	 *             Throw a SAXException.
	 */
	public void fatalError(SAXParseException e) throws SAXException {
		// Fatal errors stop the parse; recoverable errors and warnings are dropped.
		throw new SAXException(e);
	}

	/**
	 * Receive notification of a parser warning.
	 * 
	 * @param e
	 *            The warning information encapsulated in a SAX parse exception.
	 * @throws SAXException
	 *             Does nothing.
	 */
	public void warning(SAXParseException e) throws SAXException {}

	/**
	 * Push a node to stack
	 * 
	 * @param node
	 */
	private void push(XElement node) {
		stack.push(node);
	}

	/**
	 * Pop a node from stack
	 * 
	 * @return XElement
	 */
	private XElement pop() {
		return (XElement) stack.pop();
	}

	/**
	 * Peek a node
	 * 
	 * @return XElement at the top of the stack
	 */
	private XElement peek() {
		return (XElement) stack.peek();
	}

	/**
	 * Getter for the XML document
	 * 
	 * @return XDocument
	 */
	public XDocument getDocument() {
		return doc;
	}

	/**
	 * Reset all temporary variables during the handling process
	 */
	public void reset() {
		// Pending text and namespace declarations are not cleared here.
		doc = null;
		root = null;
		stack.removeAllElements();
	}

}
