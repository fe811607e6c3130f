/*
 * Holds an ordered list of EbXMLTraceHeader entries together with the container's id and its SOAP
 * mustUnderstand and actor values, and converts the whole list to and from XML. unmarshal checks
 * the version attribute and records the id and SOAP attributes. It then hands each TraceHeader
 * child to EbXMLTraceHeader.unmarshal until some other item appears. marshal writes the attributes
 * and then each header in list order. The accessors index the underlying Vector directly, so an
 * invalid position raises that Vector's exception.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class EbXMLTraceHeaderList extends ItemObject {
	
	public static final String VERSION = "1.0";
	
	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	public static final String LCNAME = "TraceHeaderList";

	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	
	private String idAttribute;
	private Vector traceHeaders = new Vector();

	public String getIdAttribute() {
		return idAttribute;
	}

	public void setIdAttribute(String idAttribute) {
		this.idAttribute = idAttribute;
	}
	
	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException when the index is negative or not
	 * below the list size.
	 */
	public EbXMLTraceHeader getTraceHeader(int number)
	{
		return (EbXMLTraceHeader) traceHeaders.elementAt(number);
	}
	
	/**
	 * firstElement and lastElement throw NoSuchElementException when the list is empty.
	 */
	public EbXMLTraceHeader getFirstTraceHeader()
	{
		return (EbXMLTraceHeader) traceHeaders.firstElement();
	}
	
	public EbXMLTraceHeader getLastTraceHeader()
	{
		return (EbXMLTraceHeader) traceHeaders.lastElement();
	}

	public void addTraceHeader(EbXMLTraceHeader traceHeaderItem)
	{
		traceHeaders.addElement(traceHeaderItem);
	}

	/**
	 * Later entries shift up by one; inserting at 0 into a list of two puts the new header first
	 * and moves the others to positions 1 and 2, and a position equal to the size appends.
	 */
	public void insertTraceHeader(EbXMLTraceHeader traceHeaderItem, int number)
	{
		traceHeaders.insertElementAt(traceHeaderItem,number);
	}
	
	public Enumeration getTraceHeaders()
	{
	    return traceHeaders.elements();
	}
	
	public void deleteTraceHeader(int number)
	{
	    traceHeaders.removeElementAt(number);
	}
	
	public int getNumberOfTraceHeaders()
	{
		return traceHeaders.size();
	}
	
	public void clearTraceHeaders()
	{
		traceHeaders.clear();
	}
	
	public void unmarshal(XMLScanner scanner) throws XMLScanException
	{
    	if(!scanner.atStartElement(NSURI, LCNAME))
    	{
    		throw new XMLScanException("scanner not at start element");
    	}
		
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for(int ai=0; ai<attrs.size(); ai++)
    	{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if(ansuri.equals(NSURI))
			{
				if(alcname.equals("version")) { if(!VERSION.equals(avalue)) { throw new XMLScanException("Wrong version eb:TraceHeaderList/@eb:version"); } }
				else if(alcname.equals("id")) { idAttribute = avalue; }
			}
			else if(ansuri.equals(SOAP_NSURI))
			{
				// mustUnderstand becomes true only for the exact text "1", so a value such as
				// "true" yields false.
				if(alcname.equals("mustUnderstand")) { mustUnderstand = avalue.equals("1"); }
				else if(alcname.equals("actor")) { actor = avalue; }
			}
    	}
		
    	scanner.next();

		// Parsed headers are appended after any headers already held, so an instance that is
		// reused keeps its earlier entries unless clearTraceHeaders is called first.
		while(scanner.atStartElement(NSURI, "TraceHeader"))
		{
			EbXMLTraceHeader th = new EbXMLTraceHeader();
			th.unmarshal(scanner);
			traceHeaders.addElement(th);
		}
		
		if(!scanner.takeEndElement(NSURI, LCNAME))
		{	
			throw new XMLScanException("Unexpected element in eb:TraceHeaderList");
		}
	}
	
	public void marshal(XMLWriter writer) throws IOException
	{
		String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
		boolean soapnsdecl = false;
		if(soapprefix==null) { soapprefix = "SOAP"; soapnsdecl=true; }
		String soappf = (soapprefix.length() > 0)?(soapprefix + ":"):(soapprefix);

		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean ebnsdecl = false;
		if(ebprefix==null) { ebprefix = "eb"; ebnsdecl=true; }
		String ebpf = (ebprefix.length() > 0)?(ebprefix + ":"):(ebprefix);

		writer.startElement(ebpf + LCNAME);
		
		if(soapnsdecl) { writer.attribute((soapprefix.length() > 0)?("xmlns:" + soapprefix):("xmlns"), SOAP_NSURI); }
		if(ebnsdecl) { writer.attribute((ebprefix.length() > 0)?("xmlns:" + ebprefix):("xmlns"), NSURI); }
		
		// The version is written on every call, so marshalled output passes the version check in
		// unmarshal.
		writer.attribute(ebpf + "version", VERSION);
		
		// SOAP attributes use the SOAP prefix resolved above, with its namespace declared on this
		// element when the writer had no binding.
		if(mustUnderstand)
		{
			writer.attribute(soappf + "mustUnderstand", "1");
		}
		if(actor!=null)
		{
			writer.attribute(soappf + "actor", actor);
		}

		if(idAttribute!=null)
		{
			writer.attribute(ebpf+"id", idAttribute);
		}
		
		// Headers are written in list order, which unmarshal reads back in the same order.
		for(Enumeration e=traceHeaders.elements(); e.hasMoreElements(); )
		{
			EbXMLTraceHeader th = (EbXMLTraceHeader)e.nextElement();
			th.marshal(writer);
		}
		
		writer.endElement(ebpf + LCNAME);
	}

}
