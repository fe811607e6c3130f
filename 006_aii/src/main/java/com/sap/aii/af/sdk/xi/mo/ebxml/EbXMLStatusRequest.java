package com.sap.aii.af.sdk.xi.mo.ebxml;

import java.io.IOException;

/**
 * Holds an eb:StatusRequest: a fixed version, an optional id and a RefToMessageId child.
 */
public class EbXMLStatusRequest extends com.sap.aii.af.sdk.xi.mo.ItemObject {
	/**
	 * Get string value of "id" attribute of this EbXMLStatusRequest.
	 * 
	 * return The retrieved string value.
	 */
	public String getIdAttribute() {
		return idAttribute;
	}

	/**
	 * Set string value of "id" attribute of this EbXMLStatusRequest.
	 * 
	 * param value
	 *            A non-null string value.
	 */
	public void setIdAttribute(String value) {
		idAttribute = value;
	}

	/**
	 * Get string value of sub-element "eb:RefToMessageId" of this
	 * EbXMLStatusRequest. It is mandatory.
	 * 
	 * return The retrieved string value.
	 */
	public String getRefToMessageId() {
		return refToMessageId;
	}

	/**
	 * Set string value of sub-element "eb:RefToMessageId" of this
	 * EbXMLStatusRequest. It is mandatory.
	 * 
	 * param Mandatory
	 *            string value.
	 */
	public void setRefToMessageId(String value) {
		refToMessageId = value;
	}

	/**
	 * Reads eb:StatusRequest. A version other than VERSION aborts the read, but unknown attributes
	 * are ignored.
	 */
	public void unmarshal(com.sap.aii.af.sdk.xi.util.XMLScanner scanner)
			throws com.sap.aii.af.sdk.xi.util.XMLScanException {
		// Verify that the scanner is at the expected start element
		if (scanner.atStartElement(NSURI, LCNAME) == false) {
			throw new com.sap.aii.af.sdk.xi.util.XMLScanException(
					"scanner not at start element");
		}
		// Read the attributes
		com.sap.aii.af.sdk.xi.util.XMLScanner.AttributeSet attrs = scanner
				.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals(NSURI) == true) {
				if (alcname.equals("version") == true) {
					// It is a FIXED attribute
					if (VERSION.equals(avalue) == false) {
						// The message text names eb:ErrorList, although this is the check for
						// StatusRequest.
						throw new com.sap.aii.af.sdk.xi.util.XMLScanException(
								"Wrong version eb:ErrorList/@eb:version");
					}
				} else if (alcname.equals("id") == true) {
					idAttribute = avalue;
				} else {
					// Unknown attribute
				}
			} else {
				// Unknown attribute
			}
		}
		// Moves off the start tag so the optional child can be checked.
		scanner.next();
		// Optional eb:RefToMessageId
		if (scanner.takeStartElement(NSURI, "RefToMessageId")) {
			// The value is read before takeCharacters moves past the text node. Reversing the two
			// would read the wrong position.
			refToMessageId = scanner.getValue();
			scanner.takeCharacters();
			if (scanner.takeEndElement(NSURI, "RefToMessageId") == false) {
				throw new com.sap.aii.af.sdk.xi.util.XMLScanException(
						"Unexpected content in eb:RefToMessageId");
			}
		}
		// Take the expected end element
		if (scanner.takeEndElement(NSURI, "StatusRequest") == false) {
			// The message text mentions eb:MessageHeader, although the element being closed is
			// eb:StatusRequest.
			throw new com.sap.aii.af.sdk.xi.util.XMLScanException(
					"Unexpected content in eb:MessageHeader");
		}
	}

	/**
	 * Writes eb:StatusRequest and declares the SOAP and eb namespaces when the writer lacks
	 * prefixes for them. The SOAP prefix is only declared and is not used in any name here.
	 */
	public void marshal(com.sap.aii.af.sdk.xi.util.XMLWriter writer)
			throws IOException {
		// Handle the namespace decl for SOAP namespace
		String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
		boolean soapnsdecl = false;
		if (soapprefix == null) {
			soapprefix = "SOAP";
			soapnsdecl = true;
		}
		// An empty prefix means the default namespace, so no colon is added.
		String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;
		// Handle the namespace decl for eb namespace
		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean ebnsdecl = false;
		if (ebprefix == null) {
			ebprefix = "eb";
			ebnsdecl = true;
		}
		String ebpf = ebprefix.length() > 0 ? ebprefix + ":" : ebprefix;
		// Start the element eb:StatusRequest
		writer.startElement(ebpf + LCNAME);
		// Write the namespace decl for SOAP namespace
		if (soapnsdecl == true) {
			writer.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix
					: "xmlns", SOAP_NSURI);
		}
		// Write the namespace decl for eb namespace
		if (ebnsdecl == true) {
			writer.attribute(ebprefix.length() > 0 ? "xmlns:" + ebprefix
					: "xmlns", NSURI);
		}
		// Write "version" attribute of eb:StatusRequest
		writer.attribute(ebpf + "version", VERSION);
		// Write "id" attribute of eb:StatusRequest
		if (idAttribute != null) {
			writer.attribute(ebpf + "id", idAttribute);
		}
		// Write mandatory eb:RefToMessageId
		writer.startElement(ebpf + "RefToMessageId");
		// RefToMessageId is always written. A null value reaches writer.characters unchecked.
		writer.characters(refToMessageId);
		writer.endElement(ebpf + "RefToMessageId");
		// End the element eb:StatusRequest
		writer.endElement(ebpf + LCNAME);
	}

	// The version of eb:StatusRequest
	public static final String VERSION = "1.0";
	// Namespace URI + local name
	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	public static final String LCNAME = "StatusRequest";
	// Attributes
	private String idAttribute;
	// Sub-elements
	private String refToMessageId;
	// Namespace URI
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
}
