/*
 * Models a SignatureValue element: optional unqualified Id and Algorithm attributes and a text
 * body held as a Binary. The text is converted with the UTF-8 encoding and is not base64-decoded,
 * so writeContent converts the bytes back with UTF-8 and reproduces the same characters.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SignatureValueType extends XMLMarshallableObject
{
	private String aId;
	private String aAlgorithm;
	/**
	 * The element text as UTF-8 bytes, still in its textual form rather than decoded like the
	 * Binary fields of RSAKeyValueType.
	 */
	private Binary cvalue;
	
	//--------------------------------------------------------------------------------------------------
	//
	// Constructor
	// 
	//--------------------------------------------------------------------------------------------------
	
	public SignatureValueType(String nsuri, String lcname, String defaultPrefix)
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
			
			// Only unqualified Id and Algorithm are recognised; a repeated name keeps its last
			// value.
			if (attrNsuri.equals("") && attrLcname.equals("Id"))
			{
				this.aId = attrValue;
			}
			else
			if (attrNsuri.equals("") && attrLcname.equals("Algorithm"))
			{
				this.aAlgorithm = attrValue;				
			}
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException
	{
		// Null attributes are left out, so a SignatureValue without Id or Algorithm is written
		// with no attributes.
		if (this.aId != null)
		{
			writer.attribute("Id", this.aId);
		}
		if (this.aAlgorithm != null)
		{
			writer.attribute("Algorithm", this.aAlgorithm);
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
		// Empty content leaves cvalue null; writeContent then writes no text.
		if (scanner.atCharacters())
		{
			try
			{
				// Only UnsupportedEncodingException is caught here; it is rethrown as an
				// XMLScanException without its cause.
				this.cvalue = new Binary(scanner.getValue(),"UTF-8");
			}
			catch (UnsupportedEncodingException _ex)
			{
				throw new XMLScanException("UnsupportedEncodingException");
			}

			// Steps past the consumed text so that the scanner is positioned after the body.
			scanner.next();
		}
	}

	protected void writeContent(XMLWriter writer) throws IOException
	{
		if (this.cvalue != null)
		{
			// Converted back with the same encoding used on reading, so text read in is written
			// out unchanged.
			writer.characters(this.cvalue.toString("UTF-8"));
		}
	}

	public String getId()
	{
		return this.aId;
	}
	
	public void setId(String aId)
	{
		this.aId = aId;
	}
	
	public String getAlgorithm()
	{
		return this.aAlgorithm;
	}
	
	public void setAlgorithm(String aAlgorithm)
	{
		this.aAlgorithm = aAlgorithm;
	}
	
	/**
	 * Returns the stored Binary itself, so changes made through it affect what is written.
	 */
	public Binary getvalue()
	{
		return this.cvalue;
	}

	public void setvalue(Binary cvalue)
	{
		this.cvalue = cvalue;
	}
}
