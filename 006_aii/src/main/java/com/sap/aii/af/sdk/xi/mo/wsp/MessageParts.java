/*
 * Maps a wsp MessageParts element that has an optional unqualified Dialect attribute. Its content
 * is zero or more Algorithm elements, then zero or more Namespace elements, then one required URI.
 * readContent walks that sequence with the scanner and fills two Vectors and the URI field, and
 * writeContent emits them in the same order. Content that starts with another element, or that
 * lacks the final URI, raises XMLScanException.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class MessageParts extends XMLMarshallableObject 
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
	public static final String LCNAME = "MessageParts";
	public static final String PREFIX = "wsp";

	private String aDialect;
	/**
	 * Both lists start empty so that parsing can append to them. A null list set through a setter
	 * is skipped when writing.
	 */
	private java.util.Vector eAlgorithms = new java.util.Vector();
	private java.util.Vector eNamespaces  = new java.util.Vector();
	private URI eURI;

	public MessageParts() {
		this(NSURI, LCNAME, PREFIX);
	}

	public MessageParts(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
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
			if (ansuri.equals("") && alcname.equals("Dialect"))
			{
				this.aDialect = avalue;
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) 
		throws IOException
	{
		writer.attribute("Dialect",this.aDialect);
	}

	protected void readContent(XMLScanner scanner) 
		throws XMLScanException 
	{
		// This guard only checks the first child. For example, content made of two Algorithm
		// elements passes it, then fails further down because no URI follows.
		if (	scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","Algorithm") ||
				scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","Namespace") ||
				scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","URI") ) 
		{
			while (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","Algorithm"))
			{
				Algorithm eAlgorithm = new Algorithm("http://schemas.xmlsoap.org/ws/2002/xx/policy","Algorithm","wsp");
				eAlgorithm.unmarshal(scanner);
				this.eAlgorithms.addElement(eAlgorithm);
			}
			// Namespace elements are read only after all Algorithm ones. An Algorithm that appears
			// after a Namespace is left unread and is then reported as unexpected by the URI
			// check.
			while (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","Namespace"))
			{
				Namespace eNamespace = new Namespace("http://schemas.xmlsoap.org/ws/2002/xx/policy","Namespace","wsp");
				eNamespace.unmarshal(scanner);
				this.eNamespaces.addElement(eNamespace);
			}
			// URI must be the last recognised child. If it is missing, the exception names
			// whatever element the scanner is on.
			if (scanner.atStartElement("http://schemas.xmlsoap.org/ws/2002/xx/policy","URI"))
			{
				this.eURI = new URI("http://schemas.xmlsoap.org/ws/2002/xx/policy","URI","wsp");
				this.eURI.unmarshal(scanner);
			}
			else throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
		}
		else throw new XMLScanException("Unexpected element: {"+scanner.getNSURI()+"}"+scanner.getLCName());
	}

	protected void writeContent(XMLWriter writer) 
		throws IOException 
	{
		if (this.eAlgorithms != null)
		for (int i=0; i<this.eAlgorithms.size(); i++)
		{
			Algorithm eAlgorithm = (Algorithm)this.eAlgorithms.elementAt(i);
			eAlgorithm.marshal(writer);	
		}
		if (this.eNamespaces != null)
		for (int i=0; i<this.eNamespaces.size(); i++)
		{
			Namespace eNamespace = (Namespace)this.eNamespaces.elementAt(i);
			eNamespace.marshal(writer);
		}
		// eURI is marshalled without a null check, so it must be set before writing.
		this.eURI.marshal(writer);
	}

	public String getDialect() {
		return this.aDialect;
	}

	public void setDialect(String aDialect) {
		this.aDialect = aDialect;
	}

	public java.util.Vector getAlgorithms() {
		return this.eAlgorithms;
	}

	public void setAlgorithms(java.util.Vector eAlgorithms) {
		this.eAlgorithms = eAlgorithms;
	}

	public java.util.Vector getNamespaces() {
		return this.eNamespaces;
	}

	public void setNamespaces(java.util.Vector eNamespaces) {
		this.eNamespaces = eNamespaces;
	}

	public URI getURI() {
		return this.eURI;
	}

	public void setURI(URI eURI) {
		this.eURI = eURI;
	}

}
