/*
 * Binds an exclusive-c14n InclusiveNamespaces element, which carries only a PrefixList attribute
 * kept as one unparsed string. The element has no content of its own, so both content hooks do
 * nothing. The no-argument constructor takes the namespace, local name and default prefix ec from
 * the class constants.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * MO class for the {http://www.w3.org/2001/10/xml-exc-c14n#}InclusiveNamespaces element.
 */
public class InclusiveNamespaces extends XMLMarshallableObject {
	private String aPrefixList = null;

	/** Constructs an MO instance. */
	public InclusiveNamespaces() {
		this(NSURI, LCNAME, PREFIX);
	}

	/** Constructs an MO instance with the given element name and default prefix. */
	public InclusiveNamespaces(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai=0; ai<attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only an unqualified PrefixList attribute is kept; other attributes are ignored.
			if (ansuri.equals("") && alcname.equals("PrefixList")) aPrefixList = avalue;
		}
	}
	
	protected void writeAttributes(XMLWriter writer) throws IOException {
		// Null means the attribute is omitted on output, so an element read without PrefixList is
		// written back without one.
		if (aPrefixList != null) writer.attribute("PrefixList", aPrefixList);
	}
	
	protected void readContent(XMLScanner scanner) throws XMLScanException {
	}
	
	protected void writeContent(XMLWriter writer) throws IOException {
	}
	
	
	
	public String getPrefixList() { return aPrefixList; }
	public void setPrefixList(String aPrefixList) { this.aPrefixList = aPrefixList; }

	public static final String NSURI = "http://www.w3.org/2001/10/xml-exc-c14n#";
	public static final String LCNAME = "InclusiveNamespaces";
	public static final String PREFIX = "ec";
	
}
