/*
 * Holds an RSA public key value as two base64-encoded children in the XML signature namespace,
 * Modulus followed by Exponent, each kept as a Binary. readContent and writeContent are the
 * content hooks for the XMLMarshallableObject base, whose constructor arguments name the enclosing
 * element. Reading requires both children in exactly that order and turns anything else into an
 * XMLScanException. Writing always emits both children, even when a value is null.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class RSAKeyValueType extends XMLMarshallableObject
{
	/**
	 * Decoded modulus bytes; null until readContent or setModulus fills it, and written as an
	 * empty Modulus element while null.
	 */
	private Binary eModulus;
	private Binary eExponent;
	
	//--------------------------------------------------------------------------------------------------
	//
	// Constructor
	// 
	//--------------------------------------------------------------------------------------------------
	
	public RSAKeyValueType(String nsuri, String lcname, String defaultPrefix)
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
		// Modulus must be the first child; the message names the element actually found, for
		// example {ns}Exponent if the order is swapped.
		if (! scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Modulus")) throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());

		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Modulus"))
		{
			// Steps past the start tag to the text content that getValue reads.
			scanner.next();
			
			try
			{
				// Any decoding failure, not only malformed base64, is reported as an
				// XMLScanException naming Modulus, and the original cause is not kept.
				this.eModulus = new Binary(scanner.getValue(), "BASE64");
			}
			catch (Exception _ex)
			{
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Modulus");
			}
			
			// The text must be consumed before the end-tag check; a nested element inside Modulus
			// makes takeEndElement fail and raises the content error.
			scanner.takeCharacters();
			
			if (! scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Modulus")) throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Modulus"); 

		}
		else
		{
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}

		// Exponent has to follow Modulus directly, with no other sibling in between.
		if (! scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Exponent")) throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());

		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Exponent"))
		{
			scanner.next();
			
			try
			{
				// Decoded the same way as Modulus, with failures mapped to an Exponent-specific
				// message.
				this.eExponent = new Binary(scanner.getValue(), "BASE64");
			}
			catch (Exception _ex)
			{
				throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Exponent");
			}
			
			scanner.takeCharacters();
			
			if (! scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Exponent")) throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Exponent"); 

		}
		else
		{
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	}

	/**
	 * Writes each child with a prefix already bound to the signature namespace, or unprefixed with
	 * a default xmlns declaration when none is bound. The Binary values are written as base64 text; a
	 * null one leaves its element empty.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		String peModulus = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
		boolean nsModulus = false;
		
		if (peModulus == null)
		{
			 peModulus = "";
			 // The namespace constant is non-empty, so this is always true: an unbound namespace
			 // always gets a declaration on the element itself.
			 nsModulus = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
		}
		
		String qModulus = (peModulus.length() > 0) ? peModulus + ":" + "Modulus" : "Modulus";
		
		writer.startElement(qModulus);

		if (nsModulus)
		{
			// peModulus is empty on this path, so the attribute written is always plain xmlns,
			// which makes the signature namespace the default for this element.
			writer.attribute((peModulus.length() > 0) ? "xmlns:" + peModulus : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
		}
		
		if (this.eModulus != null)
		{
			writer.characters(this.eModulus.toBase64String(false));
		}

		writer.endElement(qModulus);
		
		// The prefix is looked up again rather than reused, so Exponent gets its own default
		// declaration whenever the writer has no prefix bound for the namespace.
		String peExponent = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
		boolean nsExponent = false;
		
		if (peExponent == null)
		{
			 peExponent = "";
			 nsExponent = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
		}
		
		String qExponent = (peExponent.length() > 0) ? peExponent + ":" + "Exponent" : "Exponent";
		
		writer.startElement(qExponent);

		if (nsExponent)
		{
			writer.attribute((peExponent.length() > 0) ? "xmlns:" + peExponent : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
		}
		
		if (this.eExponent != null)
		{
			writer.characters(this.eExponent.toBase64String(false));
		}

		writer.endElement(qExponent);
	}

	public Binary getModulus()
	{
		return this.eModulus;
	}
	
	public void setModulus(Binary eModulus)
	{
		this.eModulus = eModulus;
	}
	
	public Binary getExponent()
	{
		return this.eExponent;
	}
	
	public void setExponent(Binary eExponent)
	{
		this.eExponent = eExponent;
	}
}
