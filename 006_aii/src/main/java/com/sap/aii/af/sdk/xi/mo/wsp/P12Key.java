/*
 * Represents a P12Key element in the NSURI namespace by two unqualified attributes, File and
 * Password, both held as plain strings. The element has no content, so both content hooks are
 * empty. Reading scans the attribute set, and writing emits File then Password.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class P12Key extends XMLMarshallableObject
{
	public static final String NSURI = "http://sap.com/wssec";
	public static final String LCNAME = "P12Key";
	public static final String PREFIX = "sap";

	private String aFile;
	private String aPassword;

	public P12Key() 
	{
		this(NSURI,LCNAME,PREFIX);
	}

	public P12Key(String nsuri, String lcname, String defaultPrefix) 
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
			// Attributes with a namespace or with other names are ignored. For a duplicate name,
			// the last value read is kept.
			if (ansuri.equals("") && alcname.equals("File"))
			{
				this.aFile = avalue;
			}
			else if (ansuri.equals("") && alcname.equals("Password"))
			{
				this.aPassword = avalue;
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) 
		throws IOException
	{
		// Both attributes are handed to the writer even when they are unset, so XMLWriter decides
		// how a null value is handled.
		writer.attribute("File",this.aFile);
		writer.attribute("Password",this.aPassword);
	}

	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
	}

	protected void writeContent(XMLWriter writer) 
		throws IOException 
	{
	}

	public String getFile()
	{
		return this.aFile;
	}
	public void setFile(String aFile)
	{
		this.aFile = aFile;
	}
	public String getPassword()
	{
		return this.aPassword;
	}
	public void setPassword(String aPassword)
	{
		this.aPassword = aPassword;
	}
}
