/*
 * Represents a ds:Signature item: required SignedInfo and SignatureValue, an optional KeyInfo,
 * then any number of Object elements, all in the XML signature namespace. Each child is parsed and
 * written by its own type's unmarshal and marshal, in that fixed order. The no-argument
 * constructor uses the signature namespace, the local name Signature and the default prefix ds.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class Signature extends ItemObject
{
	/**
	 * Defaults used by the no-argument constructor.
	 */
	private static String NSURI = "http://www.w3.org/2000/09/xmldsig#";
	private static String LCNAME = "Signature";
	private static String PREFIX = "ds";

	//--------------------------------------------------------------------------------------------------
	//
	// Constructor
	// 
	//--------------------------------------------------------------------------------------------------
	
	public Signature()
	{
		this(NSURI, LCNAME, PREFIX);
	}	

	public Signature(String nsuri, String lcname, String defaultPrefix)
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
		// SignedInfo must be the first child, so the else branch below is reached only if this
		// check is removed.
		if (! scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SignedInfo")) throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());

		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SignedInfo")) 
		{
			 this.eSignedInfo = new SignedInfoType("http://www.w3.org/2000/09/xmldsig#", "SignedInfo", "");
			
			this.eSignedInfo.unmarshal(scanner);
		}
		else
		{
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}

		// SignatureValue must directly follow SignedInfo.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "SignatureValue"))
		{
			 this.eSignatureValue = new SignatureValueType("http://www.w3.org/2000/09/xmldsig#", "SignatureValue", "");
			
			this.eSignatureValue.unmarshal(scanner);
		}
		else
		{
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	
		// KeyInfo is optional; when absent, eKeyInfo keeps its previous value, which is null on a
		// new instance.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "KeyInfo"))
		{
			this.eKeyInfo = new KeyInfoType("http://www.w3.org/2000/09/xmldsig#", "KeyInfo", "");
			this.eKeyInfo.unmarshal(scanner);
		}
		
		// Reads consecutive Object elements and stops at the first sibling that is not one; that
		// sibling is left unread for the caller.
		for (;;)
		{		
			boolean parsedObject = scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Object");
			
			if (!parsedObject) 
			{
				break;
			}

			ObjectType eObject = new ObjectType("http://www.w3.org/2000/09/xmldsig#", "Object", "");
			eObject.unmarshal(scanner);
			// Objects are appended to the existing list, so reading into a reused instance keeps
			// earlier Objects ahead of the new ones.
			this.eObjects.addElement(eObject);
		 }	
		
	}

	protected void writeContent(XMLWriter writer) throws IOException
	{
		// SignedInfo and SignatureValue are marshalled without null checks, so both must be set
		// before writing.
		this.eSignedInfo.marshal(writer);

		this.eSignatureValue.marshal(writer);
		
		if (this.eKeyInfo != null)
		{
			this.eKeyInfo.marshal(writer);
		}
		
		// setObjects(null) is accepted and simply writes no Object elements.
		if (this.eObjects != null)
		{
			for (int oIndex = 0; oIndex < this.eObjects.size(); ++oIndex)
			{
				// Every entry in the list must be an ObjectType, or this cast fails.
				ObjectType eObject = (ObjectType)this.eObjects.elementAt(oIndex);

				eObject.marshal(writer);
			}
		}
	}

	public SignedInfoType getSignedInfo()
	{
		return this.eSignedInfo;
	}
	
	public void setSignedInfo(SignedInfoType eSignedInfo)
	{
		this.eSignedInfo = eSignedInfo;
	}

	public SignatureValueType getSignatureValue()
	{
		return this.eSignatureValue;
	}
	
	public void setSignatureValue(SignatureValueType eSignatureValue)
	{
		this.eSignatureValue = eSignatureValue;
	}

	public KeyInfoType getKeyInfo()
	{
		return this.eKeyInfo;
	}
	
	public void setKeyInfo(KeyInfoType eKeyInfo)
	{
		this.eKeyInfo = eKeyInfo;
	}
	
	public Vector getObjects()
	{
		return this.eObjects;
	}
	
	public void setObjects(Vector eObjects)
	{
		this.eObjects = eObjects;
	}
	
	// Private Data --------------------------------------------------------------------------------
	
	private SignedInfoType eSignedInfo;	
	private SignatureValueType eSignatureValue;	
 	private KeyInfoType eKeyInfo;	
 	/**
 	 * Starts empty, so a Signature read without Object children has an empty list rather than
 	 * null.
 	 */
 	private Vector eObjects = new Vector();	
 }
