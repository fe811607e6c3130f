/*
 * Represents a policy element as an object that can be read from and written to XML. Reading scans
 * the element's namespace declarations to remember which recognised security-extension namespace
 * was declared and whether SAP_NSURI or the SOAP envelope namespace was, then collects each
 * leading All child in document order. Writing emits declarations for the SAP and
 * security-extension namespaces from that remembered state, then marshals each All in list order.
 * The setters change the same state, so a policy built in code gets the same declarations as one
 * that was read.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class Policy extends XMLMarshallableObject {

	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "Policy";
	public static final String PREFIX = "wsp";
	public static final String SAP_NSURI = "http://sap.com/wssec";
	public static final String SAP_PREFIX = "sap";
	public static final String WSSE_PREFIX = "wsse";
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String SOAP_PREFIX = "soap";
	/**
	 * True once a declaration of SAP_NSURI is read or setSAPNamespace(true) is called; only then
	 * does writeAttributes emit a sap namespace declaration.
	 */
	private boolean aSAP;
	private boolean aSOAP;
	/**
	 * Holds the exact declared URI, not a normalised one; null means none was recognised, and then
	 * no wsse declaration is written. With several recognised declarations, the last one read
	 * wins.
	 */
	private String aWSSE = null;
	private Vector eAlls = new Vector();

	public Policy() {
		this(NSURI, LCNAME, PREFIX);
	}

	public Policy(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int i = 0; i < attrs.size(); i++) {
			String ansuri = attrs.getNSURI(i);
			attrs.getLCName(i);
			String avalue = attrs.getValue(i);
			// Only namespace declarations are examined, and only their URI value; the prefix they
			// declare is not kept, so a prefix is chosen again on writing.
			if (ansuri.equals("http://www.w3.org/2000/xmlns/")) {
				if (avalue
						.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")
						|| avalue
								.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")
						|| avalue.equals("http://schemas.xmlsoap.org/ws/2002/07/secext")
						|| avalue.equals("http://schemas.xmlsoap.org/ws/2003/04/secext")
						|| avalue.equals("http://schemas.xmlsoap.org/ws/2003/06/secext")
						|| avalue.equals("http://schemas.xmlsoap.org/ws/2003/07/secext")) {
					aWSSE = avalue;
				}
				if (SAP_NSURI.equals(avalue)) {
					aSAP = true;
				}
				if (SOAP_NSURI.equals(avalue)) {
					aSOAP = true;
				}
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException {
		if (aSAP) {
			// Reuses a prefix the writer already maps to this URI; a null or empty prefix falls
			// back to SAP_PREFIX, which writes xmlns:sap with the value SAP_NSURI.
			String sapPrefix = writer.mapNamespaceURIToPrefix(SAP_NSURI);
			if ((sapPrefix == null) || (sapPrefix.length() == 0)) {
				sapPrefix = SAP_PREFIX;
			}
			writer.attribute("xmlns:" + sapPrefix, SAP_NSURI);
		}
		if (aWSSE != null) {
			String wssePrefix = writer.mapNamespaceURIToPrefix(aWSSE);
			if ((wssePrefix == null) || (wssePrefix.length() == 0)) {
				wssePrefix = WSSE_PREFIX;
			}
			writer.attribute("xmlns:" + wssePrefix, aWSSE);
		}
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {
		if (scanner.atStartElement(NSURI, "All")) {
			// Reads All children until the next start element is anything else; with no All
			// children the list stays empty and nothing is consumed.
			while (scanner.atStartElement(NSURI, "All")) {
				All eAll = new All(NSURI, "All", "wsp");
				eAll.unmarshal(scanner);
				eAlls.addElement(eAll);
			}
		}
	}

	protected void writeContent(XMLWriter writer) throws IOException {
		if (eAlls != null) {
			for (int i = 0; i < eAlls.size(); i++) {
				All eAll = (All) eAlls.elementAt(i);
				eAll.marshal(writer);
			}
		}
	}

	public void setSAPNamespace(boolean aSAP) {
		this.aSAP = aSAP;
	}

	public void setSOAPNamespace(boolean aSOAP) {
		this.aSOAP = aSOAP;
	}

	public void setWSSENamespace(String aWSSE) {
		this.aWSSE = aWSSE;
	}

	public String getWSSENamespace() {
		return aWSSE;
	}

	public Vector getAlls() {
		return eAlls;
	}

	public void setAlls(Vector eAlls) {
		this.eAlls = eAlls;
	}
}
