/*
 * Extends the generic item object with the ebXML id and version attributes by hooking into the
 * base class's steps for reading and writing attributes. Reading keeps the base attributes and
 * accepts only version "1.0". Writing appends eb:id when it is set and always appends eb:version,
 * declaring the eb namespace when the writer has no prefix for it.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class EbXMLItemObject extends ItemObject {
	public static final String VERSION = "1.0";
	// eb attributes
	private String idAttribute;
	
	/**
	 * "http://www.ebxml.org/namespaces/messageHeader"
	 */
	public static final String EBXML_NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/**
	 * "eb"
	 */
	public static final String EBXML_PREFIX = "eb";

	public EbXMLItemObject() {
		// Passes a null namespace, local name and default prefix to the base constructor.
		this(null, null, null);
	}

	public EbXMLItemObject(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		// The base attributes are read first; this loop then picks only the eb-namespace
		// attributes from the same set.
		super.readAttributes(scanner);
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ++ai) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals(EBXML_NSURI)) {
				if (alcname.equals("id")) {
					this.idAttribute = avalue;
				} else if (alcname.equals("version")) {
					if (!VERSION.equals(avalue)) {
						throw new XMLScanException("EbXML unrecognized version: " + avalue);
					}
				}
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException {
		super.writeAttributes(writer);
		String ebprefix = writer.mapNamespaceURIToPrefix(EBXML_NSURI);
		if (ebprefix == null) {
			ebprefix = EBXML_PREFIX;
			// Declares the default prefix when the namespace is not yet mapped; the declaration
			// comes after the base class's attributes.
			writer.attribute("xmlns:" + ebprefix, EBXML_NSURI);
		}
		String ebpf = ebprefix.length() > 0 ? (ebprefix + ":") : ebprefix;
		if (this.idAttribute != null) {
			writer.attribute(ebpf + "id", this.idAttribute);
		}
		writer.attribute(ebpf + "version", VERSION);
	}

	/**
	 * No child content is read or written at this level.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
	}

	protected void writeContent(XMLWriter writer) throws IOException {
	}

	public String getIdAttribute() {
		return this.idAttribute;
	}

	public void setIdAttribute(String value) {
		this.idAttribute = value;
	}

	public String getVersion() {
		return VERSION;
	}
}
