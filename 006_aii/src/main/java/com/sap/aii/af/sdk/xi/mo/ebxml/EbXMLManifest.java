package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * EbXML message manifest. This item collects references
 * to the resources which form the message body.
 */

public class EbXMLManifest extends ItemObject
{
	/** Manifest protocol version */
	public static final String  VERSION = "1.0";
	/** Name space URI for EbXMLManifest. */
	public static final String  NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/** Local name for EbXMLManifest. */
	public static final String  LCNAME = "Manifest";
	/** SOAP NS URI */
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Name space URI for xlink attributes */
	private static final String  XLINK_NSURI = "http://www.w3.org/1999/xlink";
	
	private String  idAttribute;
	/**
	 * References and wildcards are held separately. marshal writes all references before all
	 * wildcards, so any interleaving is not kept.
	 */
	private Vector references = new Vector();
	private Vector wildcardElements = new Vector();
	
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
	 * Access to number of manifest elements.
	 * @return  number of references
	 */
	public int  numberOfReferences()
	{
		return references.size();
	}

	/**
	 * Access to manifest reference element.
	 * @param i  reference index
	 * @return  manifest reference
	 */
	public EbXMLReference  getReference(int i)
	{
		return (EbXMLReference )references.elementAt(i);
	}
	
	/**
	 * Add reference to the end of the existing array.
	 * @param reference  manifest reference to add
	 */
	public void  addReference(EbXMLReference reference)
	{
		references.addElement(reference);
	}

	/**
	 * Insert reference at the specified position into the array.
	 * @param reference  manifest reference object to add
	 * @param i  the index to insert the reference at
	 */
	public void  insertReference(EbXMLReference reference, int i)
	{
		references.insertElementAt(reference, i);
	}

	/**
	 * Get enumeration of the references of this manifest.
	 * @return  enumerator of references
	 */
	public Enumeration  getReferences()
	{
		return references.elements();
	}
	
	/**
	 * Delete a reference at the specified position.
	 * @param i  delete reference at index i
	 */
	public void  deleteReference(int i)
	{
		references.removeElementAt(i);
	}
	
	/**
	 * Clear all manifest references.
	 */
	public void  clearReferences()
	{
		references.clear();
	}

	/**
	 * Access to a wild card element.
	 * @param i  the index of the wildcard element
	 * @return  wildcard element by index
	 */
	public XMLMarshallable  getWildcard(int i)
	{
		return (XMLMarshallable )wildcardElements.elementAt(i);
	}
	
	/**
	 * Add wildcard element to the end of the existing array.
	 * @param a  wildcard element to add
	 */
	public void  addWildcard(XMLMarshallable a)
	{
		wildcardElements.addElement(a);
	}

	/**
	 * Insert wildcard element at the specified position into the array.
	 * @param a  wildcard element to add
	 * @param i  the index to insert the element at
	 */
	public void  insertWildcard(XMLMarshallable a, int i)
	{
		wildcardElements.insertElementAt(a, i);
	}

	/**
	 * Get enumeration of wildcards of this manifest.
	 * @return  enumerator of wildcard elements
	 */
	public Enumeration  getWildcards()
	{
		return wildcardElements.elements();
	}
	
	/**
	 * Delete a wildcard element at the specified position.
	 * @param i  index of the wildcard element to delete
	 */
	public void  deleteWildcard(int i)
	{
		wildcardElements.removeElementAt(i);
	}
	
	/**
	 * Clear all wildcards in this manifest.
	 */
	public void  clearWildcards()
	{
		wildcardElements.clear();
	}
	
	/** 
	 * Read manifest from the XML scanner.
	 */
	public void  unmarshal(XMLScanner scanner) throws XMLScanException
	{
		// The scanner must sit on the eb:Manifest start element.
		if (!scanner.atStartElement(NSURI, LCNAME))
			throw new XMLScanException("scanner not at start element");
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ++ai)
		{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			
			if (ansuri.equals(NSURI))
			{
				if (alcname.equals("version"))
				{
					// Only "1.0" is accepted, and any other value aborts parsing. A missing
					// version attribute is allowed.
					if (!VERSION.equals(avalue))
						throw new XMLScanException("Wrong version " + "eb:" + LCNAME + "/@eb:version");
				}
				
				else if (alcname.equals("id"))
					idAttribute = avalue;
			}
		}
		
		// parse eb:Reference elements as long as they follow
		scanner.next();
		// References must come first. An eb:Reference that appears after another element is
		// skipped with the wildcards.
		while (scanner.atStartElement(NSURI, "Reference"))
		{
			EbXMLReference rf = new EbXMLReference();
			rf.unmarshal(scanner);
			references.addElement(rf);
		}
		
		// skip wild card elements
		while (scanner.atStartElement())
		{
			// read and ignore element
			scanner.next();
			// depth starts at 1 for the element just entered; state 1 adds a level and state 2
			// removes one. For example, <a><b/></a> goes 2, 1, 0. The final next() leaves the
			// scanner past </a>. Skipped content is not stored in wildcardElements.
			for (int depth = 1 ; depth > 0; scanner.next()) switch (scanner.state())
			{
				case 1 :  ++depth; break; // start element
				case 2 :  --depth; break; // end element
			}
		}
		
		// end of eb:Manifest element
		if (!scanner.takeEndElement(NSURI, LCNAME))
			throw new XMLScanException("Unexpected element in " + "eb:" + LCNAME);
	}
	
	/**
	 * Write manifest into XML output
	 * @param writer XML writer
	 */
	public void  marshal(XMLWriter writer) throws IOException
	{
		// Each namespace is declared on eb:Manifest only when the writer has no prefix bound to
		// it. Otherwise the bound prefix is reused.
		boolean soapnsdecl = false;
		String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
		if (soapprefix == null)
		{
			soapprefix = "SOAP";
			soapnsdecl = true;
		}
		String soappf = soapprefix.length() > 0 ? (soapprefix + ":") : soapprefix;
		
		boolean ebnsdecl = false;
		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		if (ebprefix == null)
		{
			ebprefix = "eb";
			ebnsdecl = true;
		}
		String ebpf = ebprefix.length() > 0 ? (ebprefix + ":") : ebprefix;
		
		// The xlink prefix defaults to "xlink" under the same rule.
		boolean xlinknsdecl = false;
		String xlinkprefix = writer.mapNamespaceURIToPrefix(XLINK_NSURI);
		if (xlinkprefix == null)
		{
			xlinkprefix = "xlink";
			xlinknsdecl = true;
		}
		String xlinkpf = xlinkprefix.length() > 0 ? (xlinkprefix + ":") : xlinkprefix;
		
		// Namespace declarations must follow startElement, ahead of every prefixed attribute.
		writer.startElement(ebpf + LCNAME);
		
		if (soapnsdecl)
			writer.attribute(soapprefix.length() > 0 ? ("xmlns:" + soapprefix) : "xmlns", SOAP_NSURI);
		if (ebnsdecl)
			writer.attribute(ebprefix.length() > 0 ? ("xmlns:" + ebprefix) : "xmlns", NSURI);
		if (xlinknsdecl)
			writer.attribute(xlinkprefix.length() > 0 ? ("xmlns:" + xlinkprefix) : "xmlns", XLINK_NSURI);
		
		writer.attribute(ebpf + "version", VERSION);
		if (idAttribute != null)
			writer.attribute(ebpf + "id", idAttribute);
			
		// All references are written first and wildcards after them, which matches the order
		// unmarshal expects.
		for (Enumeration e = references.elements() ; e.hasMoreElements() ;)
		{
			EbXMLReference rf = (EbXMLReference )e.nextElement();
			rf.marshal(writer);
		}
		for (Enumeration e = wildcardElements.elements() ; e.hasMoreElements() ;)
		{
			XMLMarshallable wnode = (XMLMarshallable )e.nextElement();
			wnode.marshal(writer);
		}
		writer.endElement(ebpf + LCNAME);
	}
}
