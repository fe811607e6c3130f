/*
 * Stores the text of a wsp Namespace element as one string. The text is read from a character
 * event in readContent and written back as characters in writeContent.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class Namespace extends XMLMarshallableObject 
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "Namespace";
	public static final String PREFIX = "wsp";
	
	private String cvalue;

	public Namespace() 
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public Namespace(String nsuri, String lcname, String defaultPrefix) 
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
		// If the content is not text, nothing is consumed and cvalue keeps its previous value.
		// Only a single character event is taken.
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
