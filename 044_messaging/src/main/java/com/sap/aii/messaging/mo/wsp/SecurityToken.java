/*
 * Models a SecurityToken policy element whose children follow a fixed order. readContent requires
 * a TokenType first and throws an exception otherwise. After that it reads zero or more
 * TokenIssuer, KeystoreKey, P12Key, KeystoreCertificate, Claims and TrustedCAList children, in
 * that order, into their own vectors. writeContent emits the children in the same order, so the
 * output keeps the order the reader expects. Once a kind's loop has passed, a later element of
 * that kind is not consumed by this method.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class SecurityToken extends XMLMarshallableObject
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";

	public static final String LCNAME = "SecurityToken";

	public static final String PREFIX = "wsp";

	/**
	 * Required on output: writeContent calls marshal on this field without checking for null, so
	 * it must be set by parsing or by setTokenType before writing.
	 */
	private TokenType eTokenType;

	/**
	 * Every vector begins empty. A setter may replace it with null, and writeContent then skips
	 * that kind.
	 */
	private Vector eTokenIssuers = new Vector();

	private Vector eKeystoreKeys = new Vector();

	private Vector eP12Keys = new Vector();

	private Vector eKeystoreCertificates = new Vector();

	private Vector eClaimss = new Vector();

	private Vector eTrustedCALists = new Vector();

	public SecurityToken()
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public SecurityToken(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// If the first child is anything other than a TokenType, an XMLScanException is thrown.
		// The message takes the form Unexpected element: {namespace}localname.
		if (scanner.atStartElement(TokenType.NSURI, TokenType.LCNAME))
		{
			if (scanner.atStartElement(TokenType.NSURI, TokenType.LCNAME))
			{
				eTokenType = new TokenType(TokenType.NSURI, TokenType.LCNAME, TokenType.PREFIX);
				eTokenType.unmarshal(scanner);
				// Each loop reads a run of adjacent elements of one kind and stops at the first
				// element of a different kind. For example, the sequence TokenType, TokenIssuer,
				// TokenIssuer, P12Key yields two issuers and one P12Key, and all three key or
				// certificate vectors except P12Keys stay empty.
				while (scanner.atStartElement(TokenIssuer.NSURI, TokenIssuer.LCNAME))
				{
					TokenIssuer eTokenIssuer = new TokenIssuer(TokenIssuer.NSURI, TokenIssuer.LCNAME, TokenIssuer.PREFIX);
					eTokenIssuer.unmarshal(scanner);
					eTokenIssuers.addElement(eTokenIssuer);
				}
				// The key and certificate children are matched in the SAP namespace and created
				// with the "sap" prefix, unlike the TokenType, TokenIssuer and Claims children,
				// which belong to the policy namespace.
				while (scanner.atStartElement("http://sap.com/wssec", "KeystoreKey"))
				{
					KeystoreKey eKeystoreKey = new KeystoreKey("http://sap.com/wssec", "KeystoreKey", "sap");
					eKeystoreKey.unmarshal(scanner);
					eKeystoreKeys.addElement(eKeystoreKey);
				}
				while (scanner.atStartElement("http://sap.com/wssec", "P12Key"))
				{
					P12Key eP12Key = new P12Key("http://sap.com/wssec", "P12Key", "sap");
					eP12Key.unmarshal(scanner);
					eP12Keys.addElement(eP12Key);
				}
				while (scanner.atStartElement("http://sap.com/wssec", "KeystoreCertificate"))
				{
					KeystoreCertificate eKeystoreCertificate = new KeystoreCertificate("http://sap.com/wssec", "KeystoreCertificate", "sap");
					eKeystoreCertificate.unmarshal(scanner);
					eKeystoreCertificates.addElement(eKeystoreCertificate);
				}
				// The Claims children use this class's policy namespace and the "wsp" prefix.
				while (scanner.atStartElement(NSURI, "Claims"))
				{
					Claims eClaims = new Claims(NSURI, "Claims", PREFIX);
					eClaims.unmarshal(scanner);
					eClaimss.addElement(eClaims);
				}
				while (scanner.atStartElement(TrustedCAList.NSURI, TrustedCAList.LCNAME))
				{
					TrustedCAList eTrustedCAList = new TrustedCAList(TrustedCAList.NSURI, TrustedCAList.LCNAME, TrustedCAList.PREFIX);
					eTrustedCAList.unmarshal(scanner);
					eTrustedCALists.addElement(eTrustedCAList);
				}
			}
			else
			{
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
		}
		else
		{
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	}

	/**
	 * The write order must match the read order in readContent, or the output cannot be parsed
	 * back by this class.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		eTokenType.marshal(writer);
		if (eTokenIssuers != null)
		{
			for (int i = 0; i < eTokenIssuers.size(); i++)
			{
				TokenIssuer eTokenIssuer = (TokenIssuer) eTokenIssuers.elementAt(i);
				eTokenIssuer.marshal(writer);
			}
		}
		if (eKeystoreKeys != null)
		{
			for (int i = 0; i < eKeystoreKeys.size(); i++)
			{
				KeystoreKey eKeystoreKey = (KeystoreKey) eKeystoreKeys.elementAt(i);
				eKeystoreKey.marshal(writer);
			}
		}
		if (eP12Keys != null)
		{
			for (int i = 0; i < eP12Keys.size(); i++)
			{
				P12Key eP12Key = (P12Key) eP12Keys.elementAt(i);
				eP12Key.marshal(writer);
			}
		}
		if (eKeystoreCertificates != null)
		{
			for (int i = 0; i < eKeystoreCertificates.size(); i++)
			{
				KeystoreCertificate eKeystoreCertificate = (KeystoreCertificate) eKeystoreCertificates.elementAt(i);
				eKeystoreCertificate.marshal(writer);
			}
		}
		if (eClaimss != null)
		{
			for (int i = 0; i < eClaimss.size(); i++)
			{
				Claims eClaims = (Claims) eClaimss.elementAt(i);
				eClaims.marshal(writer);
			}
		}
		if (eTrustedCALists != null)
		{
			for (int i = 0; i < eTrustedCALists.size(); i++)
			{
				TrustedCAList eTrustedCAList = (TrustedCAList) eTrustedCALists.elementAt(i);
				eTrustedCAList.marshal(writer);
			}
		}
	}

	public TokenType getTokenType()
	{
		return this.eTokenType;
	}

	public void setTokenType(TokenType eTokenType)
	{
		this.eTokenType = eTokenType;
	}

	public Vector getTokenIssuers()
	{
		return this.eTokenIssuers;
	}

	public void setTokenIssuers(Vector eTokenIssuers)
	{
		this.eTokenIssuers = eTokenIssuers;
	}

	public Vector getKeystoreKeys()
	{
		return this.eKeystoreKeys;
	}

	public void setKeystoreKeys(Vector eKeystoreKeys)
	{
		this.eKeystoreKeys = eKeystoreKeys;
	}

	public Vector getP12Keys()
	{
		return this.eP12Keys;
	}

	public void setP12Keys(Vector eP12Keys)
	{
		this.eP12Keys = eP12Keys;
	}

	public Vector getKeystoreCertificates()
	{
		return this.eKeystoreCertificates;
	}

	public void setKeystoreCertificates(Vector eKeystoreCertificates)
	{
		this.eKeystoreCertificates = eKeystoreCertificates;
	}

	public Vector getClaimss()
	{
		return this.eClaimss;
	}

	public void setClaimss(Vector eClaimss)
	{
		this.eClaimss = eClaimss;
	}

	public Vector getTrustedCALists()
	{
		return this.eTrustedCALists;
	}

	public void setTrustedCALists(Vector eTrustedCALists)
	{
		this.eTrustedCALists = eTrustedCALists;
	}

}
