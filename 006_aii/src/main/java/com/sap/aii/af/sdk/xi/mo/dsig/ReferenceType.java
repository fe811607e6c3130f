/*
 * Maps a signature Reference element: three optional unqualified attributes (Id, URI, Type) and
 * the children Transforms (optional), DigestMethod and DigestValue, in that order. Each child is
 * read and written by its own type's unmarshal and marshal, and the scanner is advanced past it
 * before the next check. Writing reproduces the same order and skips Transforms when it is null.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class ReferenceType extends XMLMarshallableObject
{
	/**
	 * Attribute values are null when the attribute was absent, and writeAttributes omits null
	 * ones.
	 */
	private String aId;
	private String aURI;
	private String aType;
	private TransformsType eTransforms;
	private DigestMethodType eDigestMethod;
	private DigestValueType eDigestValue;
	
	//--------------------------------------------------------------------------------------------------
	//
	// Constructor
	// 
	//--------------------------------------------------------------------------------------------------
	
	public ReferenceType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	//--------------------------------------------------------------------------------------------------
	//
	// readAttributes(XMLScanner)
	// writeAttributes(XMLWriter)
	// 
	//--------------------------------------------------------------------------------------------------
	
	protected void readAttributes(XMLScanner scanner) throws XMLScanException
	{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		
		for (int index = 0; index < attrs.size(); ++index)
		{
			String attrNsuri = attrs.getNSURI(index);
			String attrLcname = attrs.getLCName(index);
			String attrValue = attrs.getValue(index);
			
			// Only attributes without a namespace are matched, so a prefixed ds:Id is ignored; if
			// a name repeats, the last value wins.
			if (attrNsuri.equals("") && attrLcname.equals("Id"))
			{
				this.aId = attrValue;
			}
			else
			if (attrNsuri.equals("") && attrLcname.equals("URI"))
			{
				this.aURI = attrValue;				
			}
			else
			if (attrNsuri.equals("") && attrLcname.equals("Type"))
			{
				this.aType = attrValue;				
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException
	{
		if (this.aId != null)
		{
			writer.attribute("Id", this.aId);
		}
		if (this.aURI != null)
		{
			writer.attribute("URI", this.aURI);
		}
		if (this.aType != null)
		{
			writer.attribute("Type", this.aType);
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	// readContent(XMLScanner)
	// writeContent(XMLWriter)
	// 
	//--------------------------------------------------------------------------------------------------
	
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// The first child must be Transforms or DigestMethod; any other first child, or no child
		// at all, falls through to the error at the end.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transforms")
		||
		scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DigestMethod")
		)
		{
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transforms"))
			{
				 // The child object is created with an empty default prefix; its unmarshal
				 // consumes the whole Transforms element so that the next check sees the following
				 // sibling.
				 this.eTransforms = new TransformsType("http://www.w3.org/2000/09/xmldsig#", "Transforms", "");
				
				this.eTransforms.unmarshal(scanner);
			}
		
			// DigestMethod is required whether or not Transforms came first; for example,
			// Transforms followed directly by DigestValue fails here.
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DigestMethod")) 
			{
				 this.eDigestMethod = new DigestMethodType("http://www.w3.org/2000/09/xmldsig#", "DigestMethod", "");
				
				this.eDigestMethod.unmarshal(scanner);
			}
			else
			{
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}

			// DigestValue must come immediately after DigestMethod.
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "DigestValue"))
			{
				 this.eDigestValue = new DigestValueType("http://www.w3.org/2000/09/xmldsig#", "DigestValue", "");
				
				this.eDigestValue.unmarshal(scanner);
			}
			else
			{
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
		}
		else
		{
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	}

	protected void writeContent(XMLWriter writer) throws IOException
	{
		if (this.eTransforms != null)
		{
			this.eTransforms.marshal(writer);
		}
		
		// DigestMethod and DigestValue are marshalled without null checks, so both must be set, by
		// reading or by the setters, before this object is written; a missing one raises a
		// NullPointerException here.
		this.eDigestMethod.marshal(writer);
		
		this.eDigestValue.marshal(writer);
	}

	public String getId()
	{
		return this.aId;
	}
	
	public void setId(String aId)
	{
		this.aId = aId;
	}
	
	public String getURI()
	{
		return this.aURI;
	}
	
	public void setURI(String aURI)
	{
		this.aURI = aURI;
	}
	
	public String getType()
	{
		return this.aType;
	}
	
	public void setType(String aType)
	{
		this.aType = aType;
	}
	
	public TransformsType getTransforms()
	{
		return this.eTransforms;
	}
	
	public void setTransforms(TransformsType eTransforms)
	{
		this.eTransforms = eTransforms;
	}
	
	public DigestMethodType getDigestMethod()
	{
		return this.eDigestMethod;
	}
	
	public void setDigestMethod(DigestMethodType eDigestMethod)
	{
		this.eDigestMethod = eDigestMethod;
	}
	
	public DigestValueType getDigestValue()
	{
		return this.eDigestValue;
	}
	
	public void setDigestValue(DigestValueType eDigestValue)
	{
		this.eDigestValue = eDigestValue;
	}
}
