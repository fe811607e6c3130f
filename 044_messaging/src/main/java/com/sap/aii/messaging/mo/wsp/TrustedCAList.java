/*
 * Models a TrustedCAList element in the SAP namespace that holds two lists of certificate entries.
 * readContent reads first any KeystoreCertificate children and then any Base64Certificate
 * children, each into its own vector. writeContent emits the two lists in that same order.
 * SecurityToken parses a sequence of these elements as its last kind of child.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class TrustedCAList extends XMLMarshallableObject
{
	public static final String NSURI = "http://sap.com/wssec";

	public static final String LCNAME = "TrustedCAList";

	public static final String PREFIX = "sap";

	/**
	 * Both vectors begin empty. A setter may replace either one with null, and writeContent then
	 * skips that list.
	 */
	private Vector eKeystoreCertificates = new Vector();

	private Vector eBase64Certificates = new Vector();

	public TrustedCAList()
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public TrustedCAList(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// If the first child is neither kind of certificate, nothing is consumed and no error is
		// raised. The keystore entries must come before the base64 entries: for example, the
		// sequence Base64Certificate, KeystoreCertificate reads only the first element, because
		// the keystore loop has already finished.
		if (scanner.atStartElement(NSURI, "KeystoreCertificate") || scanner.atStartElement(NSURI, "Base64Certificate"))
		{

			while (scanner.atStartElement(NSURI, "KeystoreCertificate"))
			{
				// The children are created in this class's SAP namespace with the "sap" prefix,
				// which matches what SecurityToken uses for its own KeystoreCertificate children.
				KeystoreCertificate eKeystoreCertificate = new KeystoreCertificate(NSURI, "KeystoreCertificate", PREFIX);
				eKeystoreCertificate.unmarshal(scanner);
				eKeystoreCertificates.addElement(eKeystoreCertificate);
			}
			while (scanner.atStartElement(NSURI, "Base64Certificate"))
			{
				Base64Certificate eBase64Certificate = new Base64Certificate(NSURI, "Base64Certificate", PREFIX);
				eBase64Certificate.unmarshal(scanner);
				eBase64Certificates.addElement(eBase64Certificate);
			}
			return;
		}

	}

	/**
	 * Keystore entries are written before base64 entries, in the same order readContent expects,
	 * so the written element can be parsed back.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		if (eKeystoreCertificates != null)
		{
			for (int i = 0; i < eKeystoreCertificates.size(); i++)
			{
				KeystoreCertificate eKeystoreCertificate = (KeystoreCertificate) eKeystoreCertificates.elementAt(i);
				eKeystoreCertificate.marshal(writer);
			}
		}
		if (eBase64Certificates != null)
		{
			for (int i = 0; i < eBase64Certificates.size(); i++)
			{
				Base64Certificate eBase64Certificate = (Base64Certificate) eBase64Certificates.elementAt(i);
				eBase64Certificate.marshal(writer);
			}
			return;
		}

	}

	public Vector getKeystoreCertificates()
	{
		return this.eKeystoreCertificates;
	}

	public void setKeystoreCertificates(Vector eKeystoreCertificates)
	{
		this.eKeystoreCertificates = eKeystoreCertificates;
	}

	public Vector getBase64Certificates()
	{
		return this.eBase64Certificates;
	}

	public void setBase64Certificates(Vector eBase64Certificates)
	{
		this.eBase64Certificates = eBase64Certificates;
	}

}
