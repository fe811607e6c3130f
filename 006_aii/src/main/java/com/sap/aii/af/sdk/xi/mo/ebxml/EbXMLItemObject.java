package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * EbXML Generic XML item. This is a convenience class for EbXML protocol item object types.
 */

public class EbXMLItemObject extends ItemObject
{
	/** EbXML protocol version */
	public static final String  VERSION = "1.0";
	/** Name space URI of eb: prefix namespace. */
	public static final String  EBXML_NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/** Default prefix of the EbXML namespace. */
	public static final String  EBXML_PREFIX = "eb";
	
	private String  idAttribute;
	
	/** Create generic ebXML item object. */
	public EbXMLItemObject()
	{
		this(null, null, null);
	}
	
	/**
	 * The arguments are handed to ItemObject unchanged. The no-argument constructor passes null
	 * for all three.
	 */
	public EbXMLItemObject(String soapNSURI, String xmlLCName, String xmlPrefix)
	{
		super(soapNSURI, xmlLCName, xmlPrefix);
	}
	
	/**
	 * Read item attribute(s) of specialized EbXML item object.
	 * After the inherited attributes, reads eb:id and checks eb:version.
	 */
	protected void  readAttributes(XMLScanner scanner) throws XMLScanException
	{
		// Inherited attributes are read first. The same attribute set is then rescanned for
		// ebXML-namespace attributes.
		super.readAttributes(scanner);
		
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ++ai)
		{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			
			if (ansuri.equals(EBXML_NSURI))
			{
				if (alcname.equals("id"))
					idAttribute = avalue;
					
				else if (alcname.equals("version"))
				{
					// The version must be exactly "1.0". An absent version attribute is accepted.
					if (!VERSION.equals(avalue))
						throw new XMLScanException("EbXML unrecognized version: " + avalue);
				}
			}
		}
	}
	
	/**
	 * Write item attribute(s): the inherited ones, then eb:id and eb:version.
	 */
	protected void  writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		
		// When no prefix is bound, the declaration is written here as "xmlns:eb", after the
		// inherited attributes, on the element the caller opened.
		String ebprefix = writer.mapNamespaceURIToPrefix(EBXML_NSURI);
		if (ebprefix == null)
		{
			ebprefix = EBXML_PREFIX;
			writer.attribute("xmlns:" + EBXML_PREFIX, EBXML_NSURI);
		}
		String ebpf = ebprefix.length() > 0 ? (ebprefix + ':') : ebprefix;
		
		if (idAttribute != null)
			writer.attribute(ebpf + "id", idAttribute);
			
		// The version is always written, so readAttributes accepts this output.
		writer.attribute(ebpf + "version", VERSION);
	}
	
	/**
	 * Read item content from the XML scanner.
	 * This implementation reads nothing.
	 */
	protected void  readContent(XMLScanner scanner) throws XMLScanException
	{
	}
	
	/**
	 * Write item content into the XML output stream.
	 * This implementation writes nothing.
	 * @param writer XML writer
	 */
	protected void  writeContent(XMLWriter writer) throws IOException
	{
	}
	
	/**
	 * Access attribute id.
	 * @return  attribute id or a <code>null</code> if it<'s not set
	 */
	public String  getIdAttribute()
	{
		return idAttribute;
	}
	
	/**
	 * Set attribute id.
	 * @param  attr new attribute value (may be <code>null</code>)
	 */
	public void  setIdAttribute(String attr)
	{
		idAttribute = attr;
	}
	
	/**
	 * Get version <code>"1.0"</code>.
	 */
	public String  getVersion()
	{
		return VERSION;
	}
}
