/*
 * Holds the text content of a wsp EncryptionType element as one string. readContent takes it from
 * a character event, and writeContent writes it back as characters.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class EncryptionType extends XMLMarshallableObject
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "EncryptionType";
	public static final String PREFIX = "wsp";
	
	private String cvalue;

	public EncryptionType() 
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public EncryptionType(String nsuri, String lcname, String defaultPrefix) 
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
		// Content that is not text leaves cvalue unchanged, which is null for a fresh object.
		// next() moves the scanner off the text it has consumed.
		if (scanner.atCharacters()) 
		{
			this.cvalue = scanner.getValue();
			scanner.next();
		}
	}

	protected void writeContent(XMLWriter writer) 
		throws IOException 
	{
		writer.characters(this.cvalue);
	}

	public String getvalue() 
	{
		return this.cvalue;
	}

	public void setvalue(String cvalue) 
	{
		this.cvalue = cvalue;
	}

}
