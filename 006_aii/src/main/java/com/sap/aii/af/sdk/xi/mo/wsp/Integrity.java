/*
 * Maps a wsp Integrity element to a required SecurityToken child followed by zero or more
 * MessageParts children, reading and writing them through the XMLMarshallableObject hooks.
 * readContent throws XMLScanException if the first child is not SecurityToken. writeContent emits
 * the token, then each MessageParts in list order.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class Integrity extends XMLMarshallableObject 
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "Integrity";
	public static final String PREFIX = "wsp";
	
	private SecurityToken eSecurityToken;
	/**
	 * Starts empty so that parsed MessageParts can be appended directly. writeContent skips it
	 * when a setter has made it null.
	 */
	private java.util.Vector eMessagePartss = new java.util.Vector();

	public Integrity() 
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public Integrity(String nsuri, String lcname, String defaultPrefix) 
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
		// The exception names the element the scanner is on, not the SecurityToken that was
		// expected.
		if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","SecurityToken")) 
		{
			if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","SecurityToken"))
			{
				this.eSecurityToken = new SecurityToken("http://schemas.xmlsoap.org/ws/2002/xx/policy","SecurityToken","wsp");
				this.eSecurityToken.unmarshal(scanner);
				// Stops at the first sibling that is not MessageParts. Zero iterations is valid
				// and leaves the list empty.
				while (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","MessageParts"))
				{
					MessageParts eMessageParts = new MessageParts("http://schemas.xmlsoap.org/ws/2002/xx/policy","MessageParts","wsp");
					eMessageParts.unmarshal(scanner);
					this.eMessagePartss.addElement(eMessageParts);
				}
			}
			else throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
		}
		else throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
	}

	protected void writeContent(XMLWriter writer) 
		throws IOException 
	{
		// There is no null check, so the SecurityToken must be present, through parsing or
		// setSecurityToken, before marshalling.
		this.eSecurityToken.marshal(writer);
		if (this.eMessagePartss != null)
		for (int i=0; i<this.eMessagePartss.size(); i++)
		{
			MessageParts eMessageParts = (MessageParts)this.eMessagePartss.elementAt(i);
			eMessageParts.marshal(writer);
		}
	}

	public SecurityToken getSecurityToken() 
	{
		return this.eSecurityToken;
	}

	public void setSecurityToken(SecurityToken eSecurityToken) {
		this.eSecurityToken = eSecurityToken;
	}

	public java.util.Vector getMessagePartss() {
		return this.eMessagePartss;
	}

	public void setMessagePartss(java.util.Vector eMessagePartss) {
		this.eMessagePartss = eMessagePartss;
	}

}
