/*
 * Carries a wsp MessageAge element as two unqualified attributes, TargetID and Age, both kept as
 * strings without parsing. The element has no content, so the content hooks do nothing.
 * writeAttributes emits only the attributes that are non-null. Reading an element that has only
 * Age and writing it back therefore yields only Age.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class MessageAge extends XMLMarshallableObject
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "MessageAge";
	public static final String PREFIX = "wsp";

	private String aTargetID;
	private String aAge;

	public MessageAge() 
	{
		this(NSURI,LCNAME,PREFIX);
	}

	public MessageAge(String nsuri, String lcname, String defaultPrefix) 
	{
		super(nsuri,lcname,defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
	}

	protected void writeContent(XMLWriter writer) 
		throws IOException 
	{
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
			if (ansuri.equals("") && alcname.equals("TargetID"))
			{
				this.aTargetID = avalue;
			}
			// Age stays a raw string. No numeric check or unit conversion happens in this class.
			if (ansuri.equals("") && alcname.equals("Age"))
			{
				this.aAge = avalue;
			}
		}
	}

	public String getTargetID()
	{
		return this.aTargetID;
	}

	public void setTargetID(String aTargetID)
	{
		this.aTargetID = aTargetID;
	}

	public String getAge()
	{
		return this.aAge;
	}
	public void setAge(String aAge)
	{
		this.aAge = aAge;
	}
	
	protected void writeAttributes(XMLWriter writer) throws IOException {
		// Output order is TargetID then Age, whatever order the input had.
		if (aTargetID != null) writer.attribute("TargetID",this.aTargetID);
		if (aAge != null) writer.attribute("Age",this.aAge);
	}
}
