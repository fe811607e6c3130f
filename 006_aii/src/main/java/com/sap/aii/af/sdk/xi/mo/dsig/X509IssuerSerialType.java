/*
 * Maps the xmldsig X509IssuerSerial element, an issuer name followed by a serial number kept as an
 * int. readContent requires exactly that order and converts the serial text with Integer.parseInt.
 * writeContent writes both child elements itself, giving each a prefixed or unprefixed name based
 * on the writer's current namespace mapping.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * <p>
 * Java representation of the XML complex type "X509IssuerSerial".
 * </p>
 */
public class X509IssuerSerialType extends XMLMarshallableObject {
	private String eX509IssuerName;
	/**
	 * Defaults to 0 when never read or set, and writeContent always writes it, so an unset object
	 * emits 0.
	 */
	private int eX509SerialNumber;

	public X509IssuerSerialType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Both children are mandatory; anything else in either position throws an XMLScanException
	 * naming the element found.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
				"X509IssuerName")) {
			scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"X509IssuerName");
			// next moves onto the text so that getValue returns the issuer name; takeCharacters
			// consumes it before the end tag is checked.
			scanner.next();
			eX509IssuerName = scanner.getValue();
			scanner.takeCharacters();
			if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#",
					"X509IssuerName"))
				throw new XMLScanException(
						"Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509IssuerName");

			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"X509SerialNumber")) {
				scanner.next();
				try {
					// Only values in int range parse: "12345" gives 12345 and "-7" gives -7, while
					// "2147483648" or hex text is rethrown as an illegal-value error.
					eX509SerialNumber = Integer.parseInt(scanner.getValue());
				} catch (NumberFormatException exc) {
					throw new XMLScanException(
							"Illegal value in {http://www.w3.org/2000/09/xmldsig#}X509SerialNumber");
				}
				scanner.takeCharacters();
				if (!scanner.takeEndElement(
						"http://www.w3.org/2000/09/xmldsig#",
						"X509SerialNumber"))
					throw new XMLScanException(
							"Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509SerialNumber");

			} else
				throw new XMLScanException("Unexpected element: {"
						+ scanner.getNSURI() + "}" + scanner.getLCName());
		} else
			throw new XMLScanException("Unexpected element: {"
					+ scanner.getNSURI() + "}" + scanner.getLCName());

	}

	protected void writeContent(XMLWriter writer) throws IOException {
        // Looks up the prefix bound to the xmldsig namespace. If "ds" is bound, the element
        // becomes "ds:X509IssuerName". If nothing is bound, the prefix stays empty and the flag is
        // set, so the unprefixed element carries its own xmlns declaration.
        String peX509IssuerName = writer
				.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
		boolean nsX509IssuerName = false;
		if (peX509IssuerName == null) {
			peX509IssuerName = "";
			nsX509IssuerName = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
		}
        String qX509IssuerName = peX509IssuerName.length() > 0 ? peX509IssuerName
				+ ":X509IssuerName"
				: "X509IssuerName";
		writer.startElement(qX509IssuerName);
		// Declares the xmldsig namespace on this element when no prefix was bound.
		if (nsX509IssuerName)
			writer.attribute(peX509IssuerName.length() > 0 ? "xmlns:"
					+ peX509IssuerName : "xmlns",
					"http://www.w3.org/2000/09/xmldsig#");
		writer.characters(eX509IssuerName);
		writer.endElement(qX509IssuerName);

		// Repeats the lookup so the same naming rule applies separately to the serial number
		// element.
		String peX509SerialNumber = writer
				.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
		boolean nsX509SerialNumber = false;
		if (peX509SerialNumber == null) {
			peX509SerialNumber = "";
			nsX509SerialNumber = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
		}
        String qX509SerialNumber = peX509SerialNumber.length() > 0 ? peX509SerialNumber
				+ ":X509SerialNumber"
				: "X509SerialNumber";
		writer.startElement(qX509SerialNumber);
		if (nsX509SerialNumber)
			writer.attribute(peX509SerialNumber.length() > 0 ? "xmlns:"
					+ peX509SerialNumber : "xmlns",
					"http://www.w3.org/2000/09/xmldsig#");
		// Writes the number in decimal, the reverse of the parseInt in readContent.
		writer.characters(Integer.toString(eX509SerialNumber));
		writer.endElement(qX509SerialNumber);

	}

	/**
	 * Getter method for element X509IssuerName. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public String getX509IssuerName() {
		return eX509IssuerName;
	}

	/**
	 * Setter method for element X509IssuerName. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public void setX509IssuerName(String eX509IssuerName) {
		this.eX509IssuerName = eX509IssuerName;
	}

	/**
	 * Getter method for element X509SerialNumber.
	 */
	public int getX509SerialNumber() {
		return eX509SerialNumber;
	}

	/**
	 * Setter method for element X509SerialNumber.
	 */
	public void setX509SerialNumber(int eX509SerialNumber) {
		this.eX509SerialNumber = eX509SerialNumber;
	}

}
