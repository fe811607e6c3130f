/*
 * Represents an ebXML ErrorList header element that holds an ordered list of EbXMLError entries.
 * unmarshal checks the version, reads the eb attributes and the SOAP attributes into this object
 * and its inherited fields, then parses consecutive eb:Error children by delegating to
 * EbXMLError.unmarshal. marshal writes the same structure back and declares the SOAP and eb
 * namespaces when the writer has no prefix for them.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class EbXMLErrorList extends ItemObject {
	public static final String VERSION = "1.0";
	// eb:ErrorList attributes
	private String idAttribute;
	// eb:ErrorList content
	private Vector errors = new Vector();
	/**
	 * Starts at SEVERITY_WARNING (1); unmarshal replaces it with the parsed highestSeverity
	 * attribute.
	 */
	private int highestSeverity = EbXMLError.SEVERITY_WARNING;
	
	/**
	 * "http://www.ebxml.org/namespaces/messageHeader"
	 */
	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/**
	 * "ErrorList"
	 */
	public static final String LCNAME = "ErrorList";
	/**
	 * "http://schemas.xmlsoap.org/soap/envelope/"
	 */
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

	public EbXMLErrorList() {
		super();
	}

	public String getIdAttribute() {
		return this.idAttribute;
	}

	public void setIdAttribute(String value) {
		this.idAttribute = value;
	}

	public EbXMLError getError(int index) {
		// Index bounds are those of the underlying Vector, so an invalid index throws
		// ArrayIndexOutOfBoundsException.
		return (EbXMLError)this.errors.elementAt(index);
	}
	public void addError(EbXMLError error) {
		this.errors.addElement(error);
	}
	public void insertError(EbXMLError error, int index) {
		this.errors.insertElementAt(error, index);
	}
	public Enumeration getErrors() {
		return this.errors.elements();
	}
	public void deleteError(int index) {
		this.errors.removeElementAt(index);
	}
	public void clearErrors() {
		this.errors.clear();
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
					// Any version other than exactly "1.0" aborts parsing.
					if (!VERSION.equals(avalue)) {
						throw new XMLScanException("Wrong version eb:ErrorList/@eb:version");
					}
				} else if (alcname.equals("id")) {
					this.idAttribute = avalue;
				} else if (alcname.equals("highestSeverity")) {
					this.highestSeverity = EbXMLError.parseSeverity(avalue);
				}
			} else if (ansuri.equals(SOAP_NSURI)) {
				if (alcname.equals("mustUnderstand")) {
					// Only the exact value "1" sets the flag; "true" or "0" leave it false.
					this.mustUnderstand = avalue.equals("1");
				} else if (alcname.equals("actor")) {
					this.actor = avalue;
				}
			}
		}
		scanner.next();
		// read the children
		while (scanner.atStartElement(EbXMLError.NSURI, EbXMLError.LCNAME)) {
			EbXMLError er = new EbXMLError();
			er.unmarshal(scanner);
			this.errors.addElement(er);
		}
		if (!scanner.takeEndElement(NSURI, LCNAME)) {
			throw new XMLScanException("Unexpected element in eb:ErrorList");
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
		// Both prefixes are resolved before startElement, and their declarations follow it at
		// once, so the attributes and children written afterwards can use them.
		writer.startElement(ebpf + LCNAME);
		if (soapnsdecl) {
			writer.attribute(soapprefix.length() > 0 ? ("xmlns:" + soapprefix) : "xmlns", SOAP_NSURI);
		}
		if (ebnsdecl) {
			writer.attribute(ebprefix.length() > 0 ? ("xmlns:" + ebprefix) : "xmlns", NSURI);
		}
		// Write the attributes
		writer.attribute(ebpf + "version", VERSION);
		if (this.mustUnderstand) {
			writer.attribute(soappf + "mustUnderstand", "1");
		}
		if (this.actor != null) {
			writer.attribute(soappf + "actor", this.actor);
		}
		if (this.idAttribute != null) {
			writer.attribute(ebpf + "id", this.idAttribute);
		}
		// Write the children
		for (Enumeration e = this.errors.elements(); e.hasMoreElements(); ) {
			EbXMLError er = (EbXMLError)e.nextElement();
			er.marshal(writer);
		}
		writer.endElement(ebpf + LCNAME);
	}
	
}
