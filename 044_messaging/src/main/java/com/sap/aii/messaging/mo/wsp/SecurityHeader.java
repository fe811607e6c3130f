/*
 * Models a SecurityHeader policy element that carries only three string attributes and has no
 * child content. readAttributes fills the fields from the parsed element, writeAttributes emits
 * the fields that are not null, and the getters and setters expose them for building or inspecting
 * a policy.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class SecurityHeader extends XMLMarshallableObject
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";

	public static final String LCNAME = "SecurityHeader";

	public static final String PREFIX = "wsp";

	private String aMustUnderstand;

	private String aMustManifestEncryption;

	private String aRole;

	public SecurityHeader()
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public SecurityHeader(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Only unqualified attributes with these exact local names are kept, and any other attribute
	 * is ignored. If a name repeats, the last value read wins. Values stay raw strings, so a value
	 * such as "true" is never parsed into a boolean.
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException
	{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++)
		{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals("") && alcname.equals("MustUnderstand"))
			{
				aMustUnderstand = avalue;
			}
			else if (ansuri.equals("") && alcname.equals("MustManifestEncryption"))
			{
				aMustManifestEncryption = avalue;
			}
			else if (ansuri.equals("") && alcname.equals("Role"))
			{
				aRole = avalue;
			}
		}
	}

	/**
	 * Each field that is null is left out of the output entirely; the fields that are set are
	 * written unqualified, under the same names they are read with.
	 */
	protected void writeAttributes(XMLWriter writer) throws IOException
	{
		if (aMustUnderstand != null)
		{
			writer.attribute("MustUnderstand", aMustUnderstand);
		}
		if (aMustManifestEncryption != null)
		{
			writer.attribute("MustManifestEncryption", aMustManifestEncryption);
		}
		if (aRole != null)
		{
			writer.attribute("Role", aRole);
		}
	}

	/**
	 * The element has no child content, so nothing is read here and writeContent writes nothing.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
	}

	protected void writeContent(XMLWriter writer) throws IOException
	{
	}

	public String getMustUnderstand()
	{
		return this.aMustUnderstand;
	}

	public void setMustUnderstand(String aMustUnderstand)
	{
		this.aMustUnderstand = aMustUnderstand;
	}

	public String getMustManifestEncryption()
	{
		return this.aMustManifestEncryption;
	}

	public void setMustManifestEncryption(String aMustManifestEncryption)
	{
		this.aMustManifestEncryption = aMustManifestEncryption;
	}

	public String getRole()
	{
		return this.aRole;
	}

	public void setRole(String aRole)
	{
		this.aRole = aRole;
	}

}
