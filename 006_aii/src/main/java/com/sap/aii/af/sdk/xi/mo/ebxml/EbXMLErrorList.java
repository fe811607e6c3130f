package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * EbXML Error list item. The item contains an array of EbXML errors and
 * a list-wide error severity.
 * Item NS URI is <code>http://www.ebxml.org/namespaces/messageHeader</code>,
 * local name is <code>ErrorList</code>.
 */

public class EbXMLErrorList extends ItemObject
{
	/** ErrorList protocol version */
	public static final String  VERSION = "1.0";
	/** Name space URI for EbXMLErrorList. */
	public static final String  NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/** Local name for EbXMLErrorList. */
	public static final String  LCNAME = "ErrorList";
	/** SOAP NS URI */
	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	
	private String  idAttribute;
	private Vector errors = new Vector();
	/**
	 * SEVERITY_WARNING is kept when the attribute is absent. An unrecognized name parses to
	 * SEVERITY_NONE.
	 */
	private int highestSeverity = EbXMLError.SEVERITY_WARNING;
	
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
	 * Access to error array element.
	 * @param i  the index of the error
	 * @return  error container by index
	 */
	public EbXMLError  getError(int i)
	{
		return (EbXMLError )errors.elementAt(i);
	}
	
	/**
	 * Add error to the end of the existing array.
	 * @param error  error container to add
	 */
	public void  addError(EbXMLError error)
	{
		errors.addElement(error);
	}

	/**
	 * Insert error at the specified position into the array.
	 * @param error  error container to add
	 * @param i  the index to insert the error at
	 */
	public void  insertError(EbXMLError error, int i)
	{
		errors.insertElementAt(error, i);
	}

	/**
	 * Get enumeration of errors of this error list.
	 * @return  enumerator of errors
	 */
	public Enumeration  getErrors()
	{
		return errors.elements();
	}
	
	/**
	 * Delete an error at the specified position.
	 * @param i  delete error list element
	 */
	public void  deleteError(int i)
	{
		errors.removeElementAt(i);
	}
	
	/**
	 * Clear all errors in this error list.
	 */
	public void  clearErrors()
	{
		errors.clear();
	}
	
	/** 
	 * Read error list from the XML scanner.
	 */
	public void  unmarshal(XMLScanner scanner) throws XMLScanException
	{
		// The scanner must sit on the eb:ErrorList start element.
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
					
				else if (alcname.equals("highestSeverity"))
					highestSeverity = EbXMLError.parseSeverity(avalue);
			}
			
			else if (ansuri.equals(SOAP_NSURI))
			{
				// mustUnderstand is set true only for the exact string "1". These SOAP fields are
				// inherited, not declared here.
				if (alcname.equals("mustUnderstand"))
					mustUnderstand = avalue.equals("1");
					
				else if (alcname.equals("actor"))
					actor = avalue;
			}
		}
		
		// parse eb:Error elements
		scanner.next();
		// Each eb:Error unmarshal moves past its own end element, so the loop stops at the first
		// node that is not eb:Error. Parsed errors are appended to any already in the list.
		while (scanner.atStartElement(EbXMLError.NSURI, EbXMLError.LCNAME))
		{
			EbXMLError er = new EbXMLError();
			er.unmarshal(scanner);
			errors.addElement(er);
		}
		// Any element other than eb:Error before the closing tag aborts parsing.
		if (!scanner.takeEndElement(NSURI, LCNAME))
			throw new XMLScanException("Unexpected element in " + "eb:" + LCNAME);
	}
	
	/**
	 * Write error list into XML output
	 * @param writer XML writer
	 */
	public void  marshal(XMLWriter writer) throws IOException
	{
		boolean soapnsdecl = false;
		// The SOAP prefix is resolved the same way as the ebXML one. "SOAP" is used and declared
		// only when the writer has no binding.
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
		
		writer.startElement(ebpf + LCNAME);
		
		if (soapnsdecl)
			writer.attribute(soapprefix.length() > 0 ? ("xmlns:" + soapprefix) : "xmlns", SOAP_NSURI);
		if (ebnsdecl)
			writer.attribute(ebprefix.length() > 0 ? ("xmlns:" + ebprefix) : "xmlns", NSURI);
			
		// The version is always written, because unmarshal rejects any value other than "1.0".
		writer.attribute(ebpf + "version", VERSION);
		
		if (mustUnderstand)
			writer.attribute(soappf + "mustUnderstand", "1");
			
		if (actor != null)
			writer.attribute(soappf + "actor", actor);
			
		if (idAttribute != null)
			writer.attribute(ebpf + "id", idAttribute);
			
		// Errors are written in list order, each with its own namespace handling.
		for (Enumeration e = errors.elements() ; e.hasMoreElements() ;)
		{
			EbXMLError er = (EbXMLError )e.nextElement();
			er.marshal(writer);
		}
		writer.endElement(ebpf + LCNAME);
	}
}
