/*
 * Maps a RetrievalMethod element: unqualified URI and Type attributes plus an optional Transforms
 * child. Reading fills the fields from the scanner, and writing emits Type only when set, URI
 * unconditionally, and Transforms only when present.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

public class RetrievalMethodType extends XMLMarshallableObject
{
	/**
	 * Null until a URI attribute is read or setURI is called.
	 */
	private String aURI;
	private String aType;
	private TransformsType eTransforms;
	
	//--------------------------------------------------------------------------------------------------
	//
	// Constructor
	// 
	//--------------------------------------------------------------------------------------------------
	
	public RetrievalMethodType(String nsuri, String lcname, String defaultPrefix)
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
			
			// Only unqualified URI and Type are recognised; other attributes are dropped, and a
			// repeated name keeps its last value.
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
		// Type is written before URI and only when non-null.
		if (this.aType != null)
		{
			writer.attribute("Type", this.aType);
		}
		
		// URI is passed to the writer whether or not it is null.
		writer.attribute("URI", this.aURI);
	}

	//--------------------------------------------------------------------------------------------------
	//
	// readContent(XMLScanner)
	// writeContent(XMLWriter)
	// 
	//--------------------------------------------------------------------------------------------------
	
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		// Transforms is the only child recognised; if anything else is at the scanner, readContent
		// returns without consuming it and leaves eTransforms unchanged.
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transforms"))
		{
			if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transforms"))
			{
				 this.eTransforms = new TransformsType("http://www.w3.org/2000/09/xmldsig#", "Transforms", "");
				
				// unmarshal consumes the whole Transforms element, including its children.
				this.eTransforms.unmarshal(scanner);
			}
		}
	}

	protected void writeContent(XMLWriter writer) throws IOException
	{
		if (this.eTransforms != null)
		{
			this.eTransforms.marshal(writer);
		}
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
}
