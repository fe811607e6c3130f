/*
 * Reads and writes an X509Data element. It keeps one vector for each of five child kinds: issuer
 * serials, SKIs, subject names, certificates and CRLs. Reading accepts the kinds only as
 * consecutive groups in that fixed order, and each group may repeat. Writing emits the groups in
 * the same order, using unprefixed element names with no namespace declaration.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class X509DataType extends XMLMarshallableObject
{
	private Vector eX509IssuerSerials = new Vector();
	private Vector eX509SKIs = new Vector();
	private Vector eX509SubjectNames = new Vector();
	private Vector eX509Certificates = new Vector();
	private Vector eX509CRLs = new Vector();

	public X509DataType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// If the first child is none of the five kinds, nothing is read and no exception is
		// raised. Each group's loop stops at the first element of another kind. An element that
		// comes after a later group, such as an X509IssuerSerial after an X509SubjectName, is
		// therefore not taken by this method.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509IssuerSerial")
				|| scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509SKI")
				|| scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509SubjectName")
				|| scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509Certificate")
				|| scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509CRL")) {
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509IssuerSerial")) {
					X509IssuerSerialType eX509IssuerSerial = new X509IssuerSerialType("http://www.w3.org/2000/09/xmldsig#", "X509IssuerSerial", "");
					eX509IssuerSerial.unmarshal(scanner);
					eX509IssuerSerials.addElement(eX509IssuerSerial);
			}
			// X509SKI values are skipped, not stored
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509SKI")) {
				scanner.next();
				scanner.takeCharacters();
				if (!(scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "X509SKI"))) {
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509SKI");
				}
			}
			// After next(), getValue returns the text content, which is stored as a String. The
			// same pattern stores certificate text below.
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509SubjectName")) {
				scanner.next();
				String eX509SubjectName = scanner.getValue();
				eX509SubjectNames.addElement(eX509SubjectName);
				scanner.takeCharacters();
				if (!(scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "X509SubjectName"))) {
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509SubjectName");
				}
			}
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509Certificate")) {
				scanner.next();
				eX509Certificates.addElement(scanner.getValue());
				scanner.takeCharacters();
				if (!(scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "X509Certificate"))) {
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509Certificate");
				}
			}
			// CRL text is consumed but not stored, so the eX509CRLs vector stays as it was after
			// reading.
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "X509CRL")) {
				scanner.next();
				scanner.takeCharacters();
				if (!(scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "X509CRL"))) {
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509CRL");
				}
			}
		}
	}

	/**
	 * The null checks allow the setters to be given null, which skips that group.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		if (eX509IssuerSerials != null) {
			for (int i = 0; i < eX509IssuerSerials.size(); i++) {
				X509IssuerSerialType eX509IssuerSerial = (X509IssuerSerialType)eX509IssuerSerials.elementAt(i);
				eX509IssuerSerial.marshal(writer);
			}
		}
		// SKI, certificate and CRL elements are written without content
		if (eX509SKIs != null) {
			// One empty element is written per entry, so only the size of the vector matters.
			// Reading never adds to eX509SKIs, so only entries supplied through the setter or the
			// live vector produce output.
			for (int i = 0; i < eX509SKIs.size(); i++) {
				writer.startElement("X509SKI");
				writer.endElement("X509SKI");
			}
		}
		if (eX509SubjectNames != null) {
			for (int i = 0; i < eX509SubjectNames.size(); i++) {
				writer.startElement("X509SubjectName");
				String eX509SubjectName = (String)eX509SubjectNames.elementAt(i);
				writer.characters(eX509SubjectName);
				writer.endElement("X509SubjectName");
			}
		}
		// Each certificate string is written as the element's text, so entries must be Strings for
		// the cast to succeed.
		if (eX509Certificates != null) {
			for (int i = 0; i < eX509Certificates.size(); i++) {
				writer.startElement("X509Certificate");
				writer.characters((String)eX509Certificates.elementAt(i));
				writer.endElement("X509Certificate");
			}
		}
		// Works like the SKI loop: only the number of entries counts, and reading never fills
		// eX509CRLs.
		if (eX509CRLs != null) {
			for (int i = 0; i < eX509CRLs.size(); i++) {
				writer.startElement("X509CRL");
				writer.endElement("X509CRL");
			}
		}
	}

	public Vector getX509IssuerSerials()
	{
		return eX509IssuerSerials;
	}

	public void setX509IssuerSerials(Vector eX509IssuerSerials)
	{
		this.eX509IssuerSerials = eX509IssuerSerials;
	}

	public Vector getX509SKIs()
	{
		return eX509SKIs;
	}

	public void setX509SKIs(Vector eX509SKIs)
	{
		this.eX509SKIs = eX509SKIs;
	}

	public Vector getX509SubjectNames()
	{
		return eX509SubjectNames;
	}

	public void setX509SubjectNames(Vector eX509SubjectNames)
	{
		this.eX509SubjectNames = eX509SubjectNames;
	}

	public Vector getX509Certificates()
	{
		return eX509Certificates;
	}

	public void setX509Certificates(Vector eX509Certificates)
	{
		this.eX509Certificates = eX509Certificates;
	}

	public Vector getX509CRLs()
	{
		return eX509CRLs;
	}

	public void setX509CRLs(Vector eX509CRLs)
	{
		this.eX509CRLs = eX509CRLs;
	}
}
