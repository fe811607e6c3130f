/*
 * Reads and writes the content of an XML-DSig RSAKeyValue element, a Modulus followed by an
 * Exponent, each carrying base64 text that is kept as a Binary. readContent requires both children
 * in that order and throws XMLScanException when one is missing, misplaced, undecodable or has
 * extra content. writeContent emits the same two elements in the same order, so whatever the
 * setters or the last read left in the two fields is what gets written. The namespace, local name
 * and prefix given to the constructor go to the base class.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

// "RSAKeyValue"
public class RSAKeyValueType extends XMLMarshallableObject {

	/**
	 * Decoded Modulus bytes; null until read or set, and a null value makes writeContent emit an
	 * empty Modulus element.
	 */
	private Binary eModulus;
	private Binary eExponent;

	public RSAKeyValueType(String NSURI, String LCNAME, String PREFIX) {
		super(NSURI, LCNAME, PREFIX);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// "Modulus"
		if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Modulus") ) {
			// "Modulus"
			if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Modulus") ) {
				// Steps past the start tag so the following getValue yields the element's base64
				// text.
				scanner.next();
				try {
					eModulus = new Binary(scanner.getValue(), "BASE64");
				} catch (Exception ex) {
					// Any failure of the base64 decode is reported as a scan error that names
					// Modulus, so callers only ever see XMLScanException here.
					throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Modulus");
				}
				// The text is consumed so the end tag is next; anything else, such as a nested
				// element, is rejected by the test below.
				scanner.takeCharacters();
				if ( ! scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#","Modulus") )
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Modulus");
			} else
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		} else
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());

		// "Exponent"
		if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Exponent") ) {
			// "Exponent"
			if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Exponent") ) {
				scanner.next();
				try {
					// Same decoding as Modulus; Exponent must come directly after Modulus, and its
					// failures name Exponent.
					eExponent = new Binary(scanner.getValue(), "BASE64");
				} catch (Exception ex) {
					throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Exponent");
				}
				scanner.takeCharacters();
				if ( ! scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#","Exponent") )
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Exponent");
			} else
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		} else
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}

	/**
	 * Writes the Modulus and Exponent elements in schema order, with eModulus and eExponent as
	 * base64 text; a null one leaves its element empty.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {

		// <Modulus>
		{
			// If the dsig namespace is already bound to a prefix in the writer's scope, that
			// prefix is reused and no declaration is written.
			String peModulus = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsModulus = false;
			if (peModulus == null) {
				peModulus = "";
				// When no prefix is bound, the element is written unprefixed and declares the
				// namespace as the default; the length test is true for this non-empty constant.
				nsModulus = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
			}
			// Example: with "ds" bound the name is "ds:Modulus"; with nothing bound it is
			// "Modulus" plus an xmlns attribute for the dsig namespace.
			String qModulus = peModulus.length() > 0 ? peModulus + ":Modulus" : "Modulus";
			writer.startElement(qModulus);
			// The declaration is written as an attribute of this element, so it has to follow
			// startElement and come before any characters.
			if (nsModulus)
				writer.attribute(peModulus.length() > 0 ? "xmlns:"+peModulus : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
			if (eModulus != null)
				writer.characters(eModulus.toBase64String(false));

			// </Modulus>
			writer.endElement(qModulus);
		}

		// <Exponent>
		{
			// The lookup is repeated because a default declaration written on Modulus covers only
			// that element, not its sibling Exponent.
			String peExponent = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
			boolean nsExponent = false;
			if (peExponent == null) {
				peExponent = "";
				nsExponent = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
			}
			String qExponent = peExponent.length() > 0 ? peExponent + ":Exponent" : "Exponent";
			writer.startElement(qExponent);
			if (nsExponent)
				writer.attribute(peExponent.length() > 0 ? "xmlns:"+peExponent : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
			if (eExponent != null)
				writer.characters(eExponent.toBase64String(false));

			// </Exponent>
			writer.endElement(qExponent);
		}
	}

	public Binary getModulus() {
		return eModulus;
	}

	public void setModulus(Binary eModulus) {
		this.eModulus = eModulus;
	}

	public Binary getExponent() {
		return eExponent;
	}

	public void setExponent(Binary eExponent) {
		this.eExponent = eExponent;
	}

}
