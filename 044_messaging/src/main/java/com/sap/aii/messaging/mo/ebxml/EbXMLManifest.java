/*
 * Represents an ebXML Manifest element with a list of EbXMLReference children and a separate list
 * of extra marshallable elements. unmarshal checks the version, reads the id, and parses
 * consecutive eb:Reference children through EbXMLReference.unmarshal. It then skips each remaining
 * child element whole before requiring the Manifest end tag. marshal declares the SOAP, eb and
 * xlink namespaces when the writer has no prefix for them, then writes the references followed by
 * the extra elements.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class EbXMLManifest extends ItemObject {
	public static final String VERSION = "1.0";
	// eb:Manifest attributes
	private String idAttribute;
	// eb:Manifest content
	private Vector references = new Vector();
	/**
	 * Filled only through addWildcard and insertWildcard; unmarshal skips unknown children instead
	 * of storing them here.
	 */
	private Vector wildcardElements = new Vector();
	
	/**
	 * "http://www.ebxml.org/namespaces/messageHeader"
	 */
	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/**
	 * "Manifest"
	 */
	public static final String LCNAME = "Manifest";
	/**
	 * "http://schemas.xmlsoap.org/soap/envelope/"
	 */
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	
	private static final String XLINK_NSURI = "http://www.w3.org/1999/xlink";

	public EbXMLManifest() {
		super();
	}

	public String getIdAttribute() {
		return this.idAttribute;
	}

	public void setIdAttribute(String value) {
		this.idAttribute = value;
	}
	
	public int numberOfReferences() {
		return this.references.size();
	}

	public EbXMLReference getReference(int index) {
		return (EbXMLReference)this.references.elementAt(index);
	}
	public void addReference(EbXMLReference reference) {
		this.references.addElement(reference);
	}
	public void insertReference(EbXMLReference reference, int index) {
		this.references.insertElementAt(reference, index);
	}
	public Enumeration getReferences() {
		return this.references.elements();
	}
	public void deleteReference(int index) {
		this.references.removeElementAt(index);
	}
	public void clearReferences() {
		this.references.clear();
	}
	
	public XMLMarshallable getWildcard(int index) {
		return (XMLMarshallable)this.wildcardElements.elementAt(index);
	}
	public void addWildcard(XMLMarshallable wildcard) {
		this.wildcardElements.addElement(wildcard);
	}
	public void insertWildcard(XMLMarshallable wildcard, int index) {
		this.wildcardElements.insertElementAt(wildcard, index);
	}
	public Enumeration getWildcards() {
		return this.wildcardElements.elements();
	}
	public void deleteWildcard(int index) {
		this.wildcardElements.removeElementAt(index);
	}
	public void clearWildcards() {
		this.wildcardElements.clear();
	}

	// poor man's SAX unmarshaling

	public void unmarshal(XMLScanner scanner) throws XMLScanException {
		if (!scanner.atStartElement(NSURI, LCNAME)) {
			throw new XMLScanException("scanner not at start element");
		}
		// Read the attribute list
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ++ai) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals(NSURI)) {
				if (alcname.equals("version")) {
					if (!VERSION.equals(avalue)) {
						// Any version other than "1.0" aborts parsing.
						throw new XMLScanException("Wrong version eb:ErrorList/@eb:version");
					}
				} else if (alcname.equals("id")) {
					this.idAttribute = avalue;
				}
			}
		}
		scanner.next();
		// read the children
		while (scanner.atStartElement(EbXMLReference.NSURI, EbXMLReference.LCNAME)) {
			EbXMLReference rf = new EbXMLReference();
			rf.unmarshal(scanner);
			this.references.addElement(rf);
		}
		// ignore the rest
		while (scanner.atStartElement()) {
			scanner.next();
			int depth = 1;
			while (depth > 0) {
				// States 1 and 2 are start and end tags, as the case labels say; other events such
				// as text leave depth unchanged.
				switch (scanner.state()) {
					case 1: // start element
						++depth;
						break;
					case 2: // end element
						--depth;
						break;
				}
				scanner.next();
			}
		}
		if (!scanner.takeEndElement(NSURI, LCNAME)) {
			throw new XMLScanException("Unexpected element in eb:Manifest");
		}
	}

	// poor man's SAX marshaling

	public void marshal(XMLWriter writer) throws IOException {
		String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
		boolean soapnsdecl = false;
		if (soapprefix == null) {
			soapprefix = "SOAP";
			soapnsdecl = true;
		}
		String soappf = soapprefix.length() > 0 ? (soapprefix + ":") : soapprefix;
		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean ebnsdecl = false;
		if (ebprefix == null) {
			ebprefix = "eb";
			ebnsdecl = true;
		}
		String ebpf = ebprefix.length() > 0 ? (ebprefix + ":") : ebprefix;
		// The xlink prefix is resolved and declared here although the Manifest's own attributes
		// use only eb, so the declaration is in scope for the children written below.
		String xlinkprefix = writer.mapNamespaceURIToPrefix(XLINK_NSURI);
		boolean xlinknsdecl = false;
		if (xlinkprefix == null) {
			xlinkprefix = "xlink";
			xlinknsdecl = true;
		}
		String xlinkpf = xlinkprefix.length() > 0 ? (xlinkprefix + ":") : xlinkprefix;
		writer.startElement(ebpf + LCNAME);
		if (soapnsdecl) {
			writer.attribute(soapprefix.length() > 0 ? ("xmlns:" + soapprefix) : "xmlns", SOAP_NSURI);
		}
		if (ebnsdecl) {
			writer.attribute(ebprefix.length() > 0 ? ("xmlns:" + ebprefix) : "xmlns", NSURI);
		}
		if (xlinknsdecl) {
			writer.attribute(xlinkprefix.length() > 0 ? ("xmlns:" + xlinkprefix) : "xmlns", XLINK_NSURI);
		}
		// Write the attributes
		writer.attribute(ebpf + "version", VERSION);
		if (this.idAttribute != null) {
			writer.attribute(ebpf + "id", this.idAttribute);
		}
		// Write the children
		for (Enumeration e = this.references.elements(); e.hasMoreElements(); ) {
			EbXMLReference rf = (EbXMLReference)e.nextElement();
			rf.marshal(writer);
		}
		for (Enumeration e = this.wildcardElements.elements(); e.hasMoreElements(); ) {
			XMLMarshallable wnode = (XMLMarshallable)e.nextElement();
			wnode.marshal(writer);
		}
		writer.endElement(ebpf + LCNAME);
	}

}
