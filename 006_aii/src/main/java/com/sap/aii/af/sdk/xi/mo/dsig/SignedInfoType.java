/*
 * Maps the xmldsig SignedInfo element to Java and back. readContent reads a canonicalization
 * method, a signature method and one or more references from the scanner in that fixed order, and
 * writeContent writes them out in the same order. Each child object unmarshals or marshals itself,
 * so this class only decides which child comes next. The getter hands out the reference Vector
 * itself, so callers edit the list in place.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * <p>
 * Java representation of the XML complex type "SignedInfo".
 * </p>
 */
public class SignedInfoType extends XMLMarshallableObject {
	/**
	 * Must be non-null before writeContent runs, because it is marshalled without a null check.
	 */
	private CanonicalizationMethodType eCanonicalizationMethod;
	private SignatureMethodType eSignatureMethod;
	/**
	 * Must hold only ReferenceType objects, because writeContent casts each element.
	 */
	private Vector eReferences;

	public SignedInfoType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
		// Starts empty so that references can be added through getReferences without calling the
		// setter.
		eReferences = new Vector();
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
				"CanonicalizationMethod")) {
			scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"CanonicalizationMethod");
			eCanonicalizationMethod = new CanonicalizationMethodType(
					"http://www.w3.org/2000/09/xmldsig#",
					"CanonicalizationMethod", "");
			eCanonicalizationMethod.unmarshal(scanner);

			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"SignatureMethod")) {
				eSignatureMethod = new SignatureMethodType(
						"http://www.w3.org/2000/09/xmldsig#",
						"SignatureMethod", "");
				eSignatureMethod.unmarshal(scanner);

				// At least one Reference is required, so a SignatureMethod followed directly by
				// anything else is rejected.
				boolean noReference = true;
				while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
						"Reference")) {
					noReference = false;
                    ReferenceType eReference = new ReferenceType(
							"http://www.w3.org/2000/09/xmldsig#", "Reference",
							"");
					eReference.unmarshal(scanner);
					eReferences.addElement(eReference);
				}
				if (noReference)
					throw new XMLScanException("Unexpected element: {"
							+ scanner.getNSURI() + "}" + scanner.getLCName());
			} else
				throw new XMLScanException("Unexpected element: {"
						+ scanner.getNSURI() + "}" + scanner.getLCName());
		} else
			throw new XMLScanException("Unexpected element: {"
					+ scanner.getNSURI() + "}" + scanner.getLCName());
	}

	protected void writeContent(XMLWriter writer) throws IOException {
		eCanonicalizationMethod.marshal(writer);
		eSignatureMethod.marshal(writer);
		for (int i = 0; i < eReferences.size(); i++) {
            ReferenceType eReference = (ReferenceType) eReferences.elementAt(i);
			eReference.marshal(writer);
		}

	}

	/**
	 * Getter method for element CanonicalizationMethod.
	 */
	public CanonicalizationMethodType getCanonicalizationMethod() {
		return eCanonicalizationMethod;
	}

	/**
	 * Setter method for element CanonicalizationMethod.
	 */
	public void setCanonicalizationMethod(
			CanonicalizationMethodType eCanonicalizationMethod) {
		this.eCanonicalizationMethod = eCanonicalizationMethod;
	}

	/**
	 * Getter method for element SignatureMethod.
	 */
	public SignatureMethodType getSignatureMethod() {
		return eSignatureMethod;
	}

	/**
	 * Setter method for element SignatureMethod.
	 */
	public void setSignatureMethod(SignatureMethodType eSignatureMethod) {
		this.eSignatureMethod = eSignatureMethod;
	}

	/**
	 * Getter method for elements Reference.
	 */
	public Vector getReferences() {
		return eReferences;
	}

	/**
	 * Setter method for elements Reference.
	 */
	public void setReferences(Vector eReferences) {
		// Replaces the list without copying it; null here makes writeContent fail.
		this.eReferences = eReferences;
	}

}
