package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.mo.dsig.TransformsType;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * This class is an implementation of the
 * "http://www.w3.org/2001/04/xmlenc#" namespace.
 */

public class CipherReference extends XMLMarshallableObject {

	public static final String NSURI        = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME       = "CipherReference";
	public static final String PREFIX       = "xenc";

	private String                  aURI;
	private Vector                  eTransformss    = new Vector(); // TransformsType

	/**
	 * Creates an object with the default namespace and local names.
	 */
	public CipherReference() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates an object with specified namespace and local names.
	 */
	public CipherReference(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

    /**
     * Reads all the child elements from the specified {@link com.sap.aii.messaging.util.XMLScanner}
     * object and assigns this data to this object.
     */

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// Transforms is optional; an empty CipherReference leaves the vector empty without error.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transforms")) {
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transforms")) {
				// Multiple Transforms are collected in document order and written back in the same
				// order.
				while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transforms")) {
					TransformsType eTransforms = new TransformsType("http://www.w3.org/2000/09/xmldsig#", "Transforms", "ds");
					eTransforms.unmarshal(scanner);
					eTransformss.addElement(eTransforms);
				}
			}
		}
	}

    /**
     * Writes all the content of this object to the specified {@link com.sap.aii.messaging.util.XMLWriter}.
     */

	protected void writeContent(XMLWriter writer) throws IOException {

		// Element: Transforms
		for (int i = 0; i < eTransformss.size(); i++) {
			TransformsType eTransforms = (TransformsType) eTransformss.elementAt(i);
			eTransforms.marshal(writer);
		}
	}

    /**
     * Reads all attributes from the given {@link com.sap.aii.messaging.util.XMLScanner}
     * object and assigns the scanned values to the Java object.  The optional
     * attributes are only assigned if a matching namespace URI and local name
     * is found in the attribute set.
     */

	protected void readAttributes(XMLScanner scanner)
			throws XMLScanException {

		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only an unqualified URI attribute is recognised; a namespace-qualified URI is
			// ignored.
			if (ansuri.equals("") && alcname.equals("URI")) {
				aURI = avalue;
			}
		}
	}

	/**
	 * Writes all the attributes of this object to the specified {@link com.sap.aii.messaging.util.XMLWriter}.
	 */

	protected void writeAttributes(XMLWriter writer) throws IOException {

		// Attribute: URI
		if (aURI != null) {
			writer.attribute("URI", aURI);
		} else {
			// URI is required on output: marshalling a CipherReference without it fails with
			// IOException rather than writing an incomplete element.
			throw new IOException("The URI attribute is NULL!");
		}
	}


	//------------------------------------------------------------------------

	/**
	 * Returns the "Transforms" element of this object.
	 */
	public Vector getTransforms() {
		return eTransformss;
	}

	/**
	 * Sets the "Transforms" element of this object.
	 */
	public void setTransforms(Vector eTransformss) {
		// Stored as given; writeContent casts each item to TransformsType and a null vector fails
		// on write.
		this.eTransformss = eTransformss;
	}

    //------------------------------------------------------------------------

    /**
     * Returns the "URI" attribute of this object.
     */
    public String getURI() {
        return aURI;
    }

    /**
     * Sets the "URI" attribute of this object.
     */
    public void setURI(String aURI) {
        this.aURI = aURI;
    }

}
