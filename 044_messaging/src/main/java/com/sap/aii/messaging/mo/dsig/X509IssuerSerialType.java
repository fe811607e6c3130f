/*
 * Reads and writes an X509IssuerSerial element, which holds an issuer name string and an int
 * serial number. Reading requires X509IssuerName followed by X509SerialNumber, and throws
 * XMLScanException on a missing element, wrong order, stray content or a serial that does not
 * parse. Writing emits both elements and qualifies each one with the writer's prefix for the dsig
 * namespace when one is bound.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class X509IssuerSerialType extends XMLMarshallableObject
{
	private String eX509IssuerName;
	/**
	 * Stays 0 until it is read or set.
	 */
	private int eX509SerialNumber;

	public X509IssuerSerialType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509IssuerName")) {
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509IssuerName")) {
				scanner.next();
				eX509IssuerName = scanner.getValue();
				scanner.takeCharacters();
				if (!(scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "X509IssuerName"))) {
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509IssuerName");
				}
				// The serial is required and must directly follow the issuer name; any other
				// element throws.
				if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509SerialNumber")) {
					scanner.next();
					try {
						// Integer.parseInt accepts only decimal text in int range. For example,
						// "12345" becomes 12345, while "2147483648" or "0x1F" raise
						// NumberFormatException, which is rethrown as XMLScanException.
						eX509SerialNumber = Integer.parseInt(scanner.getValue());
					} catch (NumberFormatException e) {
						throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}X509SerialNumber");
					}
					scanner.takeCharacters();
					if (!(scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "X509SerialNumber"))) {
						throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509SerialNumber");
					}
				}
				else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
			else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
		else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}

	/**
	 * With prefix ds bound, the output is ds:X509IssuerName followed by ds:X509SerialNumber. With
	 * no prefix bound, the lookup returns null and each element is written unprefixed with its own
	 * default xmlns declaration for the dsig URI.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		String peX509IssuerName = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
		boolean nsX509IssuerName = false;
		if (peX509IssuerName == null) {
			peX509IssuerName = "";
			nsX509IssuerName = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
		}
		String qX509IssuerName = ((peX509IssuerName.length() > 0) ? peX509IssuerName + ":X509IssuerName" : "X509IssuerName");
		writer.startElement(qX509IssuerName);
		if (nsX509IssuerName) writer.attribute((peX509IssuerName.length() > 0 ? "xmlns:" + peX509IssuerName : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
		writer.characters(eX509IssuerName);
		writer.endElement(qX509IssuerName);
		// The prefix is looked up again for the second element, which gives the same result unless
		// writing the first element changed the writer's bindings.
		String peX509SerialNumber = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
		boolean nsX509SerialNumber = false;
		if (peX509SerialNumber == null) {
			peX509SerialNumber = "";
			nsX509SerialNumber = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
		}
		String qX509SerialNumber = ((peX509SerialNumber.length() > 0) ? peX509SerialNumber + ":X509SerialNumber" : "X509SerialNumber");
		writer.startElement(qX509SerialNumber);
		if (nsX509SerialNumber) writer.attribute((peX509SerialNumber.length() > 0 ? "xmlns:" + peX509SerialNumber : "xmlns"), "http://www.w3.org/2000/09/xmldsig#");
		// The int is written back in decimal, so the value 12345 round-trips as "12345".
		writer.characters(Integer.toString(eX509SerialNumber));
		writer.endElement(qX509SerialNumber);
	}

	public String getX509IssuerName()
	{
		return eX509IssuerName;
	}

	public void setX509IssuerName(String eX509IssuerName)
	{
		this.eX509IssuerName = eX509IssuerName;
	}

	public int getX509SerialNumber()
	{
		return eX509SerialNumber;
	}

	public void setX509SerialNumber(int eX509SerialNumber)
	{
		this.eX509SerialNumber = eX509SerialNumber;
	}
}
