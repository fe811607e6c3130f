package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base for objects written to and read from XML by name; subclasses override the read and write
 * hooks for attributes and content.
 */
public class XMLMarshallableObject implements XMLMarshallable, Serializable {
    protected String nsuri;
    protected String lcname;
    protected String defaultPrefix;

    protected static final String XML_PREFIX = "xml";
    protected static final String XML_NSURI = "http://www.w3.org/XML/1999/namespace";
    protected static final String XMLNS_PREFIX = "xmlns";
    protected static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns";

    protected XMLMarshallableObject() {
    }

    public XMLMarshallableObject(String nsuri, String lcname, String defaultPrefix) {
	this.nsuri = nsuri;
	this.lcname = lcname;
	this.defaultPrefix = defaultPrefix;
    }

    public String getNamespaceURI() {
	return nsuri;
    }

    public void setNamespaceURI(String nsuri) {
	this.nsuri = nsuri;
    }

    public String getLocalName() {
	return lcname;
    }

    public void setLocalName(String lcname) {
	this.lcname = lcname;
    }

    protected String getDefaultPrefix() {
	return defaultPrefix;
    }

    protected void setDefaultPrefix(String defaultPrefix) {
	this.defaultPrefix = defaultPrefix;
    }

    protected void readAttributes(XMLScanner scanner)
	throws XMLScanException {
	// default implementation provided as no-op
    }

    /**
     * Default content reading skips the whole element body, nested elements included, and stops on
     * this element's own end tag without consuming it.
     */
    protected void readContent(XMLScanner scanner)
	throws XMLScanException {
	int depth = 0;

	// prune the XML tree as per default implementation
	// the default implementation simply consumes the current
	// element completely skipping over all of the details
	// for the element being scanned, but remembering nested
	// start/end element tags
	do {
	    switch (scanner.state()) {
	    case XMLScanner.STATE_START_ELEMENT:
		++depth;
		break;

	    case XMLScanner.STATE_END_ELEMENT:
		--depth;
		break;

	    default:
		break;
	    }

	    // A negative depth means the end tag that closes this element has been reached.
	    if (depth < 0) {
		// exit from depth of default unmarshal
		break;
	    }

	    scanner.next();
	} while (true);
    }

    protected void writeAttributes(XMLWriter writer) throws IOException {
	// default implementation provided as no-op
    }

    protected void writeContent(XMLWriter writer) throws IOException {
	// default implementation provided as no-op
    }

    // unmarshal this node object from the current element in
    // the stream (based on the current token)
    public void unmarshal(XMLScanner scanner) throws XMLScanException {
	// read the start element token
	String nsuri = getNamespaceURI();
	String lcname = getLocalName();

	if (!scanner.atStartElement(nsuri, lcname))
	    throw new XMLScanException("expecting start tag: {" + nsuri + "}"
				       + lcname + ", but found {"
				       + scanner.getNSURI() + "}"
				       + scanner.getLCName() + " at state "
				       + scanner.state());

	// read attributes
	readAttributes(scanner);
	// Attributes must be read before moving off the start tag, since they belong to that token.
	scanner.next();
	readContent(scanner);

	// read the end element token
	if (!scanner.takeEndElement(nsuri, lcname)) {
	    throw new XMLScanException("expecting end tag: {" + nsuri + "}"
				       + lcname + ", but found {"
				       + scanner.getNSURI() + "}"
				       + scanner.getLCName() + " at state "
				       + scanner.state());
	}
    }

    /**
     * Writes the element with a prefix already bound for its namespace, or declares the namespace
     * with the default prefix when none is bound; a null URI fails on length.
     */
    public void marshal(XMLWriter writer) throws IOException {
	String nsuri = getNamespaceURI();
	String lcname = getLocalName();

	String prefix = writer.mapNamespaceURIToPrefix(nsuri);
	boolean nsdecl = false;

	if (prefix == null) {
	    if (nsuri.length() > 0) {
		prefix = getDefaultPrefix();
		nsdecl = true;
	    } else {
		prefix = "";
	    }
	}

	// An empty prefix yields an unprefixed name, for example "Envelope" rather than ":Envelope".
	String prf = (prefix.length() > 0) ? (prefix + ":") : prefix;

	writer.startElement(prf + lcname);

	// The declaration is written right after the start tag and before other attributes so it
	// applies to this element.
	if (nsdecl) {
	    writer.attribute((prefix.length() > 0) ?
			     (XMLNS_PREFIX + ":" + prefix) :
			     XMLNS_PREFIX,
			     nsuri);
	}

	writeAttributes(writer);
	writeContent(writer);
	writer.endElement(prf + lcname);
    }
}
