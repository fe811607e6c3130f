/*
 * Models a KeystoreKey element of the NSURI namespace as the pair of unqualified attributes View
 * and Alias, with no element content. The content hooks are empty, so attribute reading and
 * writing carry all of the state.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class KeystoreKey extends XMLMarshallableObject
{
	public static final String NSURI = "http://sap.com/wssec";
	public static final String LCNAME = "KeystoreKey";
	public static final String PREFIX = "sap";

	private String aView;
	private String aAlias;

	public KeystoreKey() 
	{
		this(NSURI,LCNAME,PREFIX);
	}

	public KeystoreKey(String nsuri, String lcname, String defaultPrefix) 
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
			// Attributes in any namespace and attributes with unknown names are skipped. A
			// repeated View or Alias overwrites the earlier value.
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
		// View is always written before Alias, and neither value is checked for null here.
		writer.attribute("View",this.aView);
		writer.attribute("Alias",this.aAlias);
	}

	/**
	 * Nothing is read from the content, so this object keeps only the two attribute values.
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
