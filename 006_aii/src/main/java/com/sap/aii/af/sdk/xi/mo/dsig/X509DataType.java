package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * <p>
 * Java representation of the XML complex type "X509Data".
 * </p>
 */
public class X509DataType extends XMLMarshallableObject {
	/**
	 * Each list starts empty rather than null, so an X509Data that was never read writes no
	 * children.
	 */
	private Vector eX509IssuerSerials;
	private Vector eX509SKIs;
	private Vector eX509SubjectNames;
	private Vector eX509Certificates;
	private Vector eX509CRLs;

	public X509DataType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
		eX509IssuerSerials = new Vector();
		eX509SKIs = new Vector();
		eX509SubjectNames = new Vector();
		eX509Certificates = new Vector();
		eX509CRLs = new Vector();
	}

	/**
	 * Children are accepted only in grouped order: all X509IssuerSerial, then X509SKI,
	 * X509SubjectName, X509Certificate and X509CRL. An element from an earlier group that appears
	 * after a later group ends reading and is left for the caller, and so does any unknown
	 * element. If the first child matches none of the five, nothing is read and no exception is
	 * raised.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
				"X509IssuerSerial")
				|| scanner.atStartElement(
						"http://www.w3.org/2000/09/xmldsig#", "X509SKI")
				|| scanner.atStartElement(
						"http://www.w3.org/2000/09/xmldsig#",
						"X509SubjectName")
				|| scanner.atStartElement(
						"http://www.w3.org/2000/09/xmldsig#",
						"X509Certificate")
				|| scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
						"X509CRL")) {
			// Each group loop may run zero times, so any group can be missing.
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"X509IssuerSerial")) {
                X509IssuerSerialType eX509IssuerSerial = new X509IssuerSerialType(
						"http://www.w3.org/2000/09/xmldsig#",
						"X509IssuerSerial", "");
				eX509IssuerSerial.unmarshal(scanner);
				eX509IssuerSerials.addElement(eX509IssuerSerial);
			}
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"X509SKI")) {
				scanner.next();
				scanner.takeCharacters();
				if (!scanner.takeEndElement(
						"http://www.w3.org/2000/09/xmldsig#", "X509SKI"))
					throw new XMLScanException(
							"Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509SKI");

			}
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"X509SubjectName")) {
				scanner.next();
                // Read after next() so the value is the text node. It is stored before
                // takeCharacters consumes it.
                String eX509SubjectName = scanner.getValue();
				eX509SubjectNames.addElement(eX509SubjectName);
				scanner.takeCharacters();
				if (!scanner.takeEndElement(
						"http://www.w3.org/2000/09/xmldsig#",
						"X509SubjectName"))
					throw new XMLScanException(
							"Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509SubjectName");

			}
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"X509Certificate")) {
				scanner.next();
				String eX509Certificate = scanner.getValue();
				eX509Certificates.addElement(eX509Certificate);
				scanner.takeCharacters();
				if (!scanner.takeEndElement(
						"http://www.w3.org/2000/09/xmldsig#", "X509Certificate"))
					throw new XMLScanException(
							"Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509Certificate");

			}
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"X509CRL")) {
				scanner.next();
				scanner.takeCharacters();
				if (!scanner.takeEndElement(
						"http://www.w3.org/2000/09/xmldsig#", "X509CRL"))
					throw new XMLScanException(
							"Unexpected content in {http://www.w3.org/2000/09/xmldsig#}X509CRL");

			}
		}
	}

	/**
	 * Null vectors are skipped, so setting a list to null omits that group. Element names are
	 * written without a prefix or namespace declaration, unlike in X509IssuerSerialType.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		if (eX509IssuerSerials != null) {
			for (int i = 0; i < eX509IssuerSerials.size(); i++) {
                X509IssuerSerialType eX509IssuerSerial = (X509IssuerSerialType) eX509IssuerSerials
						.elementAt(i);
				eX509IssuerSerial.marshal(writer);
			}
		}
		if (eX509SKIs != null) {
			for (int i = 0; i < eX509SKIs.size(); i++) {
				writer.startElement("X509SKI");
				writer.endElement("X509SKI");
			}
		}
		if (eX509SubjectNames != null) {
			for (int i = 0; i < eX509SubjectNames.size(); i++) {
				writer.startElement("X509SubjectName");
				// Entries must be String, or the cast throws ClassCastException.
				String eX509SubjectName = (String) eX509SubjectNames
						.elementAt(i);
				writer.characters(eX509SubjectName);
				writer.endElement("X509SubjectName");
			}
		}
		if (eX509Certificates != null) {
			for (int i = 0; i < eX509Certificates.size(); i++) {
				writer.startElement("X509Certificate");
				String eX509Certificate = (String) eX509Certificates
						.elementAt(i);
				writer.characters(eX509Certificate);
				writer.endElement("X509Certificate");
			}
		}
		if (eX509CRLs != null) {
			for (int i = 0; i < eX509CRLs.size(); i++) {
				writer.startElement("X509CRL");
				writer.endElement("X509CRL");
			}
		}
	}

	/**
	 * Getter method for elements X509IssuerSerial. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public Vector getX509IssuerSerials() {
		return eX509IssuerSerials;
	}

	/**
	 * Setter method for elements X509IssuerSerial. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public void setX509IssuerSerials(Vector eX509IssuerSerials) {
		this.eX509IssuerSerials = eX509IssuerSerials;
	}

	/**
	 * Getter method for elements X509SKI. A <code>null</code> value indicates
	 * that the element was not set.
	 */
	public Vector getX509SKIs() {
		return eX509SKIs;
	}

	/**
	 * Setter method for elements X509SKI. A <code>null</code> value indicates
	 * that the element was not set.
	 */
	public void setX509SKIs(Vector eX509SKIs) {
		this.eX509SKIs = eX509SKIs;
	}

	/**
	 * Getter method for elements X509SubjectName. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public Vector getX509SubjectNames() {
		return eX509SubjectNames;
	}

	/**
	 * Setter method for elements X509SubjectName. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public void setX509SubjectNames(Vector eX509SubjectNames) {
		this.eX509SubjectNames = eX509SubjectNames;
	}

	/**
	 * Getter method for elements X509Certificate. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public Vector getX509Certificates() {
		return eX509Certificates;
	}

	/**
	 * Setter method for elements X509Certificate. A <code>null</code> value
	 * indicates that the element was not set.
	 */
	public void setX509Certificates(Vector eX509Certificates) {
		this.eX509Certificates = eX509Certificates;
	}

	/**
	 * Getter method for elements X509CRL. A <code>null</code> value indicates
	 * that the element was not set.
	 */
	public Vector getX509CRLs() {
		return eX509CRLs;
	}

	/**
	 * Setter method for elements X509CRL. A <code>null</code> value indicates
	 * that the element was not set.
	 */
	public void setX509CRLs(Vector eX509CRLs) {
		this.eX509CRLs = eX509CRLs;
	}

}
