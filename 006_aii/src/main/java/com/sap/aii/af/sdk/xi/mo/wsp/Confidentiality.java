/*
 * Maps a wsp Confidentiality element to Java fields and back through the readContent and
 * writeContent hooks of XMLMarshallableObject. Reading expects a fixed sequence: one
 * EncryptionType, one Algorithm, one SecurityToken, then zero or more MessageParts. It throws
 * XMLScanException at the first child that breaks this order. Writing emits the same fields in the
 * same order, so a parsed object writes back in the order that reading requires. The MessageParts
 * getter returns the live Vector, so changes made through it show up in the output.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class Confidentiality extends XMLMarshallableObject 
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "Confidentiality";
	public static final String PREFIX = "wsp";
	
	private SecurityToken eSecurityToken;
	/**
	 * Starts as an empty Vector so that reading can append MessageParts without a null check. A
	 * setter may replace it with null, and writeContent then skips it.
	 */
	private java.util.Vector eMessagePartss = new java.util.Vector();
	private EncryptionType eEncryptionType;
	private Algorithm eAlgorithm;

	public Confidentiality() 
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public Confidentiality(String nsuri, String lcname, String defaultPrefix) 
	{
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
		// Each failed check reports the element the scanner is actually on, not the one expected.
		// For example, content that starts with Algorithm gives "Unexpected element:
		// {namespace}Algorithm".
		if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","EncryptionType")) 
		{
			if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","EncryptionType"))
			{
				this.eEncryptionType = new EncryptionType("http://schemas.xmlsoap.org/ws/2002/xx/policy","EncryptionType","wsp");
				this.eEncryptionType.unmarshal(scanner);
				if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","Algorithm"))
				{
					this.eAlgorithm = new Algorithm("http://schemas.xmlsoap.org/ws/2002/xx/policy","Algorithm","wsp");
					this.eAlgorithm.unmarshal(scanner);
					if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","SecurityToken"))
					{
						this.eSecurityToken = new SecurityToken("http://schemas.xmlsoap.org/ws/2002/xx/policy","SecurityToken","wsp");
						this.eSecurityToken.unmarshal(scanner);
						// Any number of MessageParts may follow, including none. The loop stops at
						// the first sibling with another name and relies on unmarshal moving the
						// scanner past each element it reads.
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
			else throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
		}
		else throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
	}

	protected void writeContent(XMLWriter writer) 
		throws IOException 
	{
		// The first three children are marshalled without null checks, so all three must be set
		// before writing, either by readContent or by the setters.
		this.eEncryptionType.marshal(writer);
		this.eAlgorithm.marshal(writer);
		this.eSecurityToken.marshal(writer);
		if (this.eMessagePartss != null)
		for (int i=0; i<this.eMessagePartss.size(); i++)
		{
			MessageParts eMessageParts = (MessageParts)this.eMessagePartss.elementAt(i);
			eMessageParts.marshal(writer);
		}
	}

	public SecurityToken getSecurityToken() {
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

	public EncryptionType getEncryptionType() {
		return this.eEncryptionType;
	}

	public void setEncryptionType(EncryptionType eEncryptionType) {
		this.eEncryptionType = eEncryptionType;
	}

	public Algorithm getAlgorithm() {
		return this.eAlgorithm;
	}

	public void setAlgorithm(Algorithm eAlgorithm) {
		this.eAlgorithm = eAlgorithm;
	}

}
