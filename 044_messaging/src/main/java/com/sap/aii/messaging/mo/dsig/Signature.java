/*
 * Maps the top-level XML-DSig Signature element, with the dsig namespace, local name "Signature"
 * and prefix "ds" as defaults for the no-argument constructor. readContent requires SignedInfo
 * then SignatureValue, then takes an optional KeyInfo and any number of Object elements, passing
 * each child to its own type's unmarshal. writeContent marshals the same children in the same
 * order, so the fields act as the shared model between parsing, the accessors and writing.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

// "Signature"
public class Signature extends ItemObject {

	/**
	 * Defaults passed on by the no-argument constructor.
	 */
	private static String NSURI = "http://www.w3.org/2000/09/xmldsig#";
	private static String LCNAME = "Signature";
	private static String PREFIX = "ds";

	private SignedInfoType		eSignedInfo;
	private SignatureValueType		eSignatureValue;
	private KeyInfoType		eKeyInfo;
	/**
	 * ObjectType entries in document order; writeContent casts each entry to ObjectType.
	 */
	private Vector		eObjects;

	public Signature() {
		// Delegating keeps the initialization of eObjects in one constructor.
		this(NSURI, LCNAME, PREFIX);
	}

	public Signature(String NSURI, String LCNAME, String PREFIX) {
		super(NSURI, LCNAME, PREFIX);
		eObjects = new Vector();
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// "SignedInfo"
		if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","SignedInfo") ) {
			// "SignedInfo"
			if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","SignedInfo") ) {
				// Each unmarshal consumes a whole child element, so the following atStartElement
				// tests look at the next sibling.
				eSignedInfo = new SignedInfoType("http://www.w3.org/2000/09/xmldsig#","SignedInfo", "");
				eSignedInfo.unmarshal(scanner);

				// "SignatureValue"
				if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","SignatureValue") ) {
					eSignatureValue = new SignatureValueType("http://www.w3.org/2000/09/xmldsig#","SignatureValue", "");
					eSignatureValue.unmarshal(scanner);

					// "KeyInfo"
					if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","KeyInfo") ) {
						// KeyInfo is optional; when it is absent the field stays null and the
						// Object loop runs next.
						eKeyInfo = new KeyInfoType("http://www.w3.org/2000/09/xmldsig#","KeyInfo", "");
						eKeyInfo.unmarshal(scanner);
					}

					// "Object"
					while ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Object") ) {
						// The loop stops at the first node that is not an Object; for example, two
						// Objects followed by the end tag give a list of size two.
						ObjectType eObject = new ObjectType("http://www.w3.org/2000/09/xmldsig#","Object", "");
						eObject.unmarshal(scanner);
						eObjects.addElement(eObject);
					}
				} else
					throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			} else
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		} else
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}

	/**
	 * SignedInfo and SignatureValue are marshalled without a null check, so both must be set
	 * before writing.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {

		// <SignedInfo>
		// </SignedInfo>
		eSignedInfo.marshal(writer);

		// <SignatureValue>
		// </SignatureValue>
		eSignatureValue.marshal(writer);

		// <KeyInfo>
		// </KeyInfo>
		if ( eKeyInfo != null )
			eKeyInfo.marshal(writer);

		// <Object>
		if ( eObjects != null ) {
			// Guarded for null because setObjects can replace the list with null.
			for (int i=0; i<eObjects.size(); i++) {
				ObjectType eObject = (ObjectType)eObjects.elementAt(i);
				eObject.marshal(writer);
			}
		}
	}

	public SignedInfoType getSignedInfo() {
		return eSignedInfo;
	}

	public void setSignedInfo(SignedInfoType eSignedInfo) {
		this.eSignedInfo = eSignedInfo;
	}

	public SignatureValueType getSignatureValue() {
		return eSignatureValue;
	}

	public void setSignatureValue(SignatureValueType eSignatureValue) {
		this.eSignatureValue = eSignatureValue;
	}

	public KeyInfoType getKeyInfo() {
		return eKeyInfo;
	}

	public void setKeyInfo(KeyInfoType eKeyInfo) {
		this.eKeyInfo = eKeyInfo;
	}

	public Vector getObjects() {
		return eObjects;
	}

	public void setObjects(Vector eObjects) {
		this.eObjects = eObjects;
	}

}
