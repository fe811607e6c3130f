/*
 * Reads and writes the SignedInfo element of an XML signature. The children must come in a fixed
 * order: one CanonicalizationMethod, one SignatureMethod, then one or more Reference elements.
 * Each child is built as its own marshallable object and given the scanner to read itself.
 * writeContent emits the children in that same order from the three fields.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class SignedInfoType extends XMLMarshallableObject
{
	private CanonicalizationMethodType eCanonicalizationMethod;
	private SignatureMethodType eSignatureMethod;
	/**
	 * Holds ReferenceType objects in document order. writeContent casts each entry to
	 * ReferenceType, so any other object placed here makes marshalling fail with a
	 * ClassCastException.
	 */
	private Vector eReferences = new Vector();

	public SignedInfoType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Each mismatch throws XMLScanException, naming the element the scanner is on. The children
	 * are created with an empty default prefix.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod")) {
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod")) {
				eCanonicalizationMethod = new CanonicalizationMethodType("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod", "");
				eCanonicalizationMethod.unmarshal(scanner);
				if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SignatureMethod")) {
					eSignatureMethod = new SignatureMethodType("http://www.w3.org/2000/09/xmldsig#", "SignatureMethod", "");
					eSignatureMethod.unmarshal(scanner);
					// The first flag turns an empty Reference list into an error. The loop stops
					// quietly at the first non-Reference element once at least one Reference has
					// been read.
					boolean first = true;
					while (true) {
						if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Reference")) {
							first = false;
							ReferenceType eReference = new ReferenceType("http://www.w3.org/2000/09/xmldsig#", "Reference", "");
							eReference.unmarshal(scanner);
							eReferences.addElement(eReference);
						}
						else if (!first) break;
						else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
					}
				}
				else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
			else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
		else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}

	/**
	 * Both method fields must be set before marshalling; a null here throws NullPointerException.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		eCanonicalizationMethod.marshal(writer);
		eSignatureMethod.marshal(writer);
		for (int i = 0; i < eReferences.size(); i++) {
			ReferenceType eReference = (ReferenceType)eReferences.elementAt(i);
			eReference.marshal(writer);
		}
	}

	public CanonicalizationMethodType getCanonicalizationMethod()
	{
		return eCanonicalizationMethod;
	}

	public void setCanonicalizationMethod(CanonicalizationMethodType eCanonicalizationMethod)
	{
		this.eCanonicalizationMethod = eCanonicalizationMethod;
	}

	public SignatureMethodType getSignatureMethod()
	{
		return eSignatureMethod;
	}

	public void setSignatureMethod(SignatureMethodType eSignatureMethod)
	{
		this.eSignatureMethod = eSignatureMethod;
	}

	/**
	 * Returns the live vector, so changes a caller makes to it show up in the next writeContent.
	 */
	public Vector getReferences()
	{
		return eReferences;
	}

	public void setReferences(Vector eReferences)
	{
		this.eReferences = eReferences;
	}
}
