/*
 * Represents a KeystoreCertificate element in the NSURI namespace whose only data are two
 * unqualified attributes, View and Alias. readContent and writeContent are empty, so this class
 * neither reads nor writes child content. All state travels through readAttributes and
 * writeAttributes.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class KeystoreCertificate extends XMLMarshallableObject
{
	public static final String NSURI = "http://sap.com/wssec";
	public static final String LCNAME = "KeystoreCertificate";
	public static final String PREFIX = "sap";

	private String aView;
	private String aAlias;

	public KeystoreCertificate() 
	{
		this(NSURI,LCNAME,PREFIX);
	}

	public KeystoreCertificate(String nsuri, String lcname, String defaultPrefix) 
	{
		super(nsuri,lcname,defaultPrefix);
	}

	protected void readAttributes(XMLScanner scanner) 
		throws XMLScanException
	{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai=0; ai<attrs.size(); ai++)
		{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only attributes without a namespace are taken, and any other name is ignored. If
			// View or Alias appears twice, the last value read wins.
			if (ansuri.equals("") && alcname.equals("View"))
			{
				this.aView = avalue;
			}
			else if (ansuri.equals("") && alcname.equals("Alias"))
			{
				this.aAlias = avalue;
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) 
		throws IOException
	{
		// Both attributes are passed to the writer, View first, whether or not they were ever set.
		writer.attribute("View",this.aView);
		writer.attribute("Alias",this.aAlias);
	}

	/**
	 * Empty body: nothing is read from the element's content into this object.
	 */
	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
	}

	protected void writeContent(XMLWriter writer) 
		throws IOException 
	{
	}

	public String getView()
	{
		return this.aView;
	}
	public void setView(String aView)
	{
		this.aView = aView;
	}
	public String getAlias()
	{
		return this.aAlias;
	}
	public void setAlias(String aAlias)
	{
		this.aAlias = aAlias;
	}
}
