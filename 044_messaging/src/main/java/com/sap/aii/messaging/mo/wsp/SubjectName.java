/*
 * Models a SubjectName element that holds a single text value. readContent captures the leading
 * character data, writeContent writes that value back, and getvalue and setvalue give access to
 * it.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class SubjectName extends XMLMarshallableObject
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";

	public static final String LCNAME = "SubjectName";

	public static final String PREFIX = "wsp";

	private String cvalue;

	public SubjectName()
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public SubjectName(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// Only character data that comes first is taken, and the scanner is then moved past it.
		// For an empty element cvalue stays null, or keeps any value it had before.
		if (scanner.atCharacters())
		{
			cvalue = scanner.getValue();
			scanner.next();
		}

	}

	protected void writeContent(XMLWriter writer) throws IOException
	{
		// Writes the stored value as the element's text, whether it was parsed or set.
		writer.characters(cvalue);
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
