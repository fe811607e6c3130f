/*
 * Holds the text of one or more SPKISexp children, in document order, as String entries in a
 * Vector. Reading requires at least one SPKISexp and appends each one's text; writing emits one
 * element per entry.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class SPKIDataType extends XMLMarshallableObject
{
	/**
	 * Starts empty and is only appended to by readContent, so reading twice into the same object
	 * accumulates entries from both reads.
	 */
	private Vector eSPKISexps = new Vector();
	
	//--------------------------------------------------------------------------------------------------
	//
	// Constructor
	// 
	//--------------------------------------------------------------------------------------------------
	
	public SPKIDataType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	//--------------------------------------------------------------------------------------------------
	//
	// readContent(XMLScanner)
	// writeContent(XMLWriter)
	// 
	//--------------------------------------------------------------------------------------------------
	
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// At least one SPKISexp is required; an empty SPKIData or a different first child is
		// rejected here.
		if (! scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SPKISexp")) throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());

		// Tracks whether the loop matched any SPKISexp.
		boolean __none = true;

		while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SPKISexp"))
		{
			__none = false;

			scanner.next();

			// The text content is stored in eSPKISexps before it is consumed.
			String eSPKISexp = scanner.getValue();
			this.eSPKISexps.add(eSPKISexp);
			scanner.takeCharacters();
			
			// Each SPKISexp may hold only text; a nested element leaves the scanner off the end
			// tag and raises this error.
			if (! scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "SPKISexp")) throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}SPKISexp"); 
		}
		
		if (__none) throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());

	}

	/**
	 * Writes one SPKISexp per list entry with the entry's text.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		for (int index = 0; index < this.eSPKISexps.size(); ++index)
		{
			// Elements are written without a prefix or namespace declaration, so they take
			// whatever default namespace is in scope at this point in the output.
			writer.startElement("SPKISexp");
			// Every entry must be a String; any other type raises a ClassCastException here.
			writer.characters((String) this.eSPKISexps.elementAt(index));
			writer.endElement("SPKISexp");
		}
	}

	public Vector getSPKISexps()
	{
		return this.eSPKISexps;
	}
	
	/**
	 * Stores the given Vector itself, so later changes the caller makes to it show up in the
	 * output.
	 */
	public void setSPKISexps(Vector eSPKISexps)
	{
		this.eSPKISexps = eSPKISexps;
	}
}
