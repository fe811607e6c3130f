package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * This class is an implementation of the
 * "http://www.w3.org/2001/04/xmlenc#" namespace.
 */

public class CipherData extends XMLMarshallableObject {

	public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME = "CipherData";
	public static final String PREFIX = "xenc";

	private CipherValue eCipherValue;
	private CipherReference eCipherReference;

	/**
	 * Creates an object with the default namespace and local names.
	 */
	public CipherData() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates an object with specified namespace and local names.
	 */
	public CipherData(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Reads all the child elements from the specified {@link com.sap.aii.messaging.util.XMLScanner}
	 * object and assigns this data to this object.
	 */
    protected void readContent(XMLScanner scanner)
			throws XMLScanException {

		// Exactly one of CipherValue or CipherReference is expected; anything else as first child
		// raises XMLScanException.
		if (scanner.atStartElement(NSURI, "CipherValue")
		|| scanner.atStartElement(CipherReference.NSURI, CipherReference.LCNAME)) {
			// CipherValue is checked first, so when both are present only CipherValue is read here
			// and the following CipherReference is left for the scanner's caller.
			if (scanner.atStartElement(NSURI, "CipherValue")) {
				if (scanner.atStartElement(NSURI, "CipherValue")) {
					// Child is created with the constant NSURI, not this object's namespace, so
					// the xenc namespace is required even if this element uses another.
					eCipherValue = new CipherValue(NSURI, "CipherValue", PREFIX);
					eCipherValue.unmarshal(scanner);
				} else {
					throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
				}
			} else if (scanner.atStartElement(CipherReference.NSURI, CipherReference.LCNAME)) {
				if (scanner.atStartElement(CipherReference.NSURI, CipherReference.LCNAME)) {
					eCipherReference = new CipherReference(CipherReference.NSURI, CipherReference.LCNAME, CipherReference.PREFIX);
					eCipherReference.unmarshal(scanner);
				} else {
					throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
				}
			}
		} else {
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	}

	/**
	 * Writes all the content of this object to the specified {@link com.sap.aii.messaging.util.XMLWriter}.
	 */
	protected void writeContent(XMLWriter writer)
			throws IOException {

		// Element: CipherValue
		if (eCipherValue != null) {
			// Both branches are independent, so if both setters were used both children are
			// written even though reading accepts only one.
			eCipherValue.marshal(writer);
		}

		// Element: CipherReference
		if (eCipherReference != null) {
			eCipherReference.marshal(writer);
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "CipherValue" element of this object.
	 */
	public CipherValue getCipherValue() {
		return eCipherValue;
	}

	/**
	 * Sets the "CipherValue" element of this object.
	 */
	public void setCipherValue(CipherValue eCipherValue) {
		this.eCipherValue = eCipherValue;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "CipherReference" element of this object.
	 */
	public CipherReference getCipherReference() {
		return eCipherReference;
	}

	/**
	 * Sets the "CipherReference" element of this object.
	 */
	public void setCipherReference(CipherReference eCipherReference) {
		this.eCipherReference = eCipherReference;
	}

}
