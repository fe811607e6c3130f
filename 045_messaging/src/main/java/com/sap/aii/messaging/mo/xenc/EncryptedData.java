package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.mo.dsig.KeyInfoType;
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

public class EncryptedData extends XMLMarshallableObject {

	public static final String NSURI                            = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME                           = "EncryptedData";
	public static final String PREFIX                           = "xenc";

	private String                  aId;
	private String                  aType;
	private String                  aMimeType;
	private String                  aEncoding;
	/**
	 * Each Vector holds only the type named in its comment; writeContent casts elements to it.
	 * eKeyInfos actually holds KeyInfoType instances.
	 */
	private Vector                  eEncryptionMethods          = new Vector(); // EncryptionMethod
	private Vector                  eKeyInfos                   = new Vector(); // KeyInfo
	private CipherData              eCipherData;
	private Vector                  eEncryptionPropertiess      = new Vector(); // EncryptionProperties

	/**
	 * Creates an object with the default namespace and local names.
	 */
	public EncryptedData() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates an object with specified namespace and local names.
	 */
	public EncryptedData(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

    /**
     * Reads all the child elements from the specified {@link com.sap.aii.messaging.util.XMLScanner}
     * object and assigns this data to this object.
     */

	protected void readContent(XMLScanner scanner)
			throws XMLScanException {

		// The first child must be EncryptionMethod, KeyInfo or CipherData; otherwise reading stops
		// with XMLScanException before anything is stored.
		if (scanner.atStartElement(NSURI, "EncryptionMethod")
		|| scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyInfo")
		|| scanner.atStartElement(CipherData.NSURI, CipherData.LCNAME)) {
			// Order is fixed: EncryptionMethod elements, then KeyInfo elements, then CipherData.
			// An element out of this order is not picked up by an earlier loop and leads to an
			// error at the CipherData check.
			while (scanner.atStartElement(NSURI, "EncryptionMethod")) {
				EncryptionMethod eEncryptionMethod = new EncryptionMethod(NSURI, "EncryptionMethod", PREFIX);
				eEncryptionMethod.unmarshal(scanner);
				eEncryptionMethods.addElement(eEncryptionMethod);
			}
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyInfo")) {
				KeyInfoType eKeyInfo = new KeyInfoType("http://www.w3.org/2000/09/xmldsig#", "KeyInfo", "ds");
				eKeyInfo.unmarshal(scanner);
				eKeyInfos.addElement(eKeyInfo);
			}
			// CipherData is mandatory; if the method and key loops end on anything else, reading
			// fails here.
			if (scanner.atStartElement(CipherData.NSURI, CipherData.LCNAME)) {
				eCipherData = new CipherData(CipherData.NSURI, CipherData.LCNAME, CipherData.PREFIX);
				eCipherData.unmarshal(scanner);
				// EncryptionProperties is accepted only after CipherData, matching the write order
				// below.
				while (scanner.atStartElement(NSURI, "EncryptionProperties")) {
					EncryptionProperties eEncryptionProperties = new EncryptionProperties(NSURI, "EncryptionProperties", PREFIX);
					eEncryptionProperties.unmarshal(scanner);
					eEncryptionPropertiess.addElement(eEncryptionProperties);
				}
			} else {
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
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

		// Element: EncryptionMethod
		for (int i = 0; i < eEncryptionMethods.size(); i++) {
			EncryptionMethod eEncryptionMethod = (EncryptionMethod) eEncryptionMethods.elementAt(i);
			eEncryptionMethod.marshal(writer);
		}

		// Element: KeyInfo
		for (int i = 0; i < eKeyInfos.size(); i++) {
			KeyInfoType eKeyInfo = (KeyInfoType) eKeyInfos.elementAt(i);
			eKeyInfo.marshal(writer);
		}

		// Element: CipherData
		if (eCipherData != null) {
			eCipherData.marshal(writer);
		} else {
			// Mirrors the read rule: an EncryptedData without CipherData cannot be written, and
			// the error comes after methods and key infos were already emitted to the writer.
			throw new IOException("The CipherData element is NULL!");
		}

		// Element: EncryptionProperties
		for (int i = 0; i < eEncryptionPropertiess.size(); i++) {
			EncryptionProperties eEncryptionProperties = (EncryptionProperties) eEncryptionPropertiess.elementAt(i);
			eEncryptionProperties.marshal(writer);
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
			// Only unqualified attributes are taken; the chain stops at the first match, and a
			// repeated attribute keeps the last value.
			if (ansuri.equals("") && alcname.equals("Id")) {
				aId = avalue;
			}
			else if (ansuri.equals("") && alcname.equals("Type")) {
				aType = avalue;
			}
			else if (ansuri.equals("") && alcname.equals("MimeType")) {
				aMimeType = avalue;
			}
			else if (ansuri.equals("") && alcname.equals("Encoding")) {
				aEncoding = avalue;
			}
		}
	}

    /**
     * Writes all the attributes of this object to the specified {@link com.sap.aii.messaging.util.XMLWriter}.
     */
	protected void writeAttributes(XMLWriter writer) throws IOException {

		// All four attributes are optional and omitted when null, so a read-then-write cycle keeps
		// only the attributes that were present.
		if (aId != null) {
			writer.attribute("Id", aId);
		}

		if (aType != null) {
			writer.attribute("Type", aType);
		}

		if (aMimeType != null) {
			writer.attribute("MimeType", aMimeType);
		}

		if (aEncoding != null) {
			writer.attribute("Encoding", aEncoding);
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "EncryptionMethod" element of this object.
	 */
	public Vector getEncryptionMethods() {
		return eEncryptionMethods;
	}

	/**
	 * Sets the "EncryptionMethod" element of this object.
	 */
	public void setEncryptionMethods(Vector eEncryptionMethods) {
		this.eEncryptionMethods = eEncryptionMethods;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "KeyInfo" element of this object.
	 */
	public Vector getKeyInfos() {
		return eKeyInfos;
	}

	/**
	 * Sets the "KeyInfo" element of this object.
	 */
	public void setKeyInfos(Vector eKeyInfos) {
		this.eKeyInfos = eKeyInfos;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "CipherData" element of this object.
	 */
	public CipherData getCipherData() {
		return eCipherData;
	}

	/**
	 * Sets the "CipherData" element of this object.
	 */
	public void setCipherData(CipherData eCipherData) {
		this.eCipherData = eCipherData;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "EncryptionProperties" element of this object.
	 */
	public Vector getEncryptionPropertiess() {
		return eEncryptionPropertiess;
	}

	/**
	 * Sets the "EncryptionProperties" element of this object.
	 */
	public void setEncryptionPropertiess(Vector eEncryptionPropertiess) {
		// The vector is held by reference, not copied; callers sharing it see and cause changes in
		// what is written.
		this.eEncryptionPropertiess = eEncryptionPropertiess;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "Id" attribute of this object.
	 */
	public String getId() {
		return aId;
	}

	/**
	 * Sets the "Id" attribute of this object.
	 */
	public void setId(String aId) {
		this.aId = aId;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "Type" attribute of this object.
	 */
	public String getType() {
		return aType;
	}

	/**
	 * Sets the "Type" attribute of this object.
	 */
	public void setType(String aType) {
		this.aType = aType;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "MimeType" attribute of this object.
	 */
	public String getMimeType() {
		return aMimeType;
	}

	/**
	 * Sets the "MimeType" attribute of this object.
	 */
	public void setMimeType(String aMimeType) {
		this.aMimeType = aMimeType;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the "Encoding" attribute of this object.
	 */
	public String getEncoding() {
		return aEncoding;
	}

	/**
	 * Sets the "Encoding" attribute of this object.
	 */
	public void setEncoding(String aEncoding) {
		this.aEncoding = aEncoding;
	}

}
