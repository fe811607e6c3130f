package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * This class is intended to be used by intermediary MSH nodes to record messaging activity.
 *
 *
 * <li>
 * This element is used to track the message as it is passed from the initial sender to the final receiver.
 * <br>
 * The information provided in this element indicates the sender of the message,
 * the receiver of the message and the time that the message was sent.
 * This provides an audit trail as the message is handled 
 * between the ebXML end points. 
 * </li>
 * <br>
 * <li>
 * eb:MessageHeader/eb:TraceHeaderList
 * Element defined in Core extension elements (e.g., element is an immediate child of the eb:MessageHeader)
 * </li>
 * <br>
 * <li>
 * A TraceHeader element has the structure below.
 * <br>
 * <CODE>
 * 	<pre>
 *		&lt;TraceHeader eb:id="ExampleTraceHeader1"
 *		xmlns:eb="http://www.ebxml.org/namespaces/messageHeader"&gt;
 *			&lt;eb:Sender&gt;
 *				&lt;eb:PartyId&gt;uddi:example.com:unique-ABC-supplier-identifier&lt;/eb:PartyId&gt;
 *				&lt;eb:Location&gt;http://www.example.com/ABC&lt;/eb:Location&gt;
 *			&lt;/eb:Sender&gt;
 *			&lt;eb:Receiver&gt;
 *				&lt;eb:PartyId&gt;uddi:example.com:unique-XYZ-supplier-identifier&lt;/eb:PartyId&gt;
 *				&lt;eb:Location&gt;http://www.example.com/XYZ&lt;/eb:Location&gt;
 *			&lt;/eb:Receiver&gt;
 *			&lt;eb:Timestamp&gt;2001-04-25T09:01:12Z&lt;/eb:Timestamp&gt;
 *		&lt;/TraceHeader&gt;
* </pre>
 * </CODE>
 * </li>
 */
public class EbXMLTraceHeaderList extends ItemObject {
	
	public final static String VERSION = "1.0";


	/**
	 * Messaging Service Handler ID
	 * <p>
	 * A unique identifier is created for each MSH for logging purposes. 
	 * This attribute traces the path of the message as it moves through the MSHs.
	 */
	private String idAttribute;

	private Vector traceHeaders;

	public final static String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	public final static String LCNAME = "TraceHeaderList";
	public final static String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	
    
    public EbXMLTraceHeaderList() {
	    traceHeaders =  new Vector();		
	}
	
	/**
	 * Standard literal domain for Messaging Service Handler ID.
	 * This attribute traces the path of the message as it moves through the MSHs.
	 */
	public String getIdAttribute() {
		return idAttribute;
	}

	/**
	 * Standard literal domain for Messaging Service Handler ID.
	 * This attribute traces the path of the message as it moves through the MSHs.
	 */
	public void setIdAttribute(String idAttribute) {
		this.idAttribute = idAttribute;
	}
	
	public EbXMLTraceHeader getTraceHeader(int idx) {
	    // Like the other index methods, an out-of-range idx throws ArrayIndexOutOfBoundsException
	    // from Vector.
	    return (EbXMLTraceHeader) traceHeaders.elementAt(idx) ;
	}
	
	public EbXMLTraceHeader getFirstTraceHeader() {
	    // Throws NoSuchElementException when the list is empty; check getNumberOfTraceHeaders
	    // first.
	    return (EbXMLTraceHeader) traceHeaders.firstElement();
	}
	
	public EbXMLTraceHeader getLastTraceHeader() {
	    // Throws NoSuchElementException when the list is empty.
	    return (EbXMLTraceHeader) traceHeaders.lastElement();
	}
	
	public void addTraceHeader(EbXMLTraceHeader traceHeader) {
	    traceHeaders.addElement(traceHeader);
	}

	public void insertTraceHeader(EbXMLTraceHeader traceHeader, int idx) {
	    // idx may equal the current size, which appends; larger values throw.
	    traceHeaders.insertElementAt(traceHeader, idx);
	}

	public Enumeration getTraceHeaders() {
	    return traceHeaders.elements();
	}
	
	public void deleteTraceHeader(int idx) {
	    traceHeaders.removeElementAt(idx);
	}
	
	public int getNumberOfTraceHeaders() {
	    return traceHeaders.size();
	}
	
	public void clearTraceHeaders() {
	    traceHeaders.clear();
	}

	public void unmarshal(XMLScanner scanner) throws XMLScanException {
		// Expects the scanner on the eb:TraceHeaderList start tag and consumes through its end
		// tag.
		if (!scanner.atStartElement(NSURI, LCNAME))
			throw new XMLScanException("scanner not at start element");

		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		
		for (int ai = 0; ai < attrs.size(); ai++) {
		    String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals(NSURI)) {
				if (alcname.equals("version")) {
					if (!VERSION.equals(avalue))
						throw new XMLScanException("Wrong version eb:TraceHeaderList/@eb:version");
			    }
				else if (alcname.equals("id")) {
					idAttribute = avalue;
				}
			} else if (ansuri.equals(SOAP_NSURI)) {
				if (alcname.equals("mustUnderstand")) {
					// Only the exact value "1" counts as true; "true" or any other text gives
					// false.
					mustUnderstand = avalue.equals("1");
				} else if (alcname.equals("actor")) {
					actor = avalue;
				}			    
			}
		
	    }
		// Move past the start tag so the loop below sees the first TraceHeader child.
		scanner.next();
		
		// <eb:TraceHeader ...>...</eb:TraceHeader>
	
		while (scanner.atStartElement(NSURI, "TraceHeader")) {
		    EbXMLTraceHeader th = new EbXMLTraceHeader();
            th.unmarshal(scanner);
            // Headers are appended to those already present, in document order.
            traceHeaders.addElement(th);
		}
				
		// Any child other than eb:TraceHeader stops the loop and fails here.
		if (!scanner.takeEndElement(NSURI, LCNAME))
			throw new XMLScanException("Unexpected element in eb:TraceHeaderList");
	}

	public void marshal(XMLWriter writer) throws IOException {
        // Add SOAP namespace prefix declaration
	    
	    String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
        boolean soapnsdecl = false;
        if (soapprefix == null) {
        	soapprefix = "SOAP";
        	soapnsdecl = true;
        }
        // The SOAP prefix is resolved first so the mustUnderstand and actor attributes can be
        // qualified with it.
        String soappf = (soapprefix.length() > 0) ? soapprefix + ":" : soapprefix;
        
		// Add eb namespace prefix declaration
        
		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean ebnsdecl = false;
		if (ebprefix == null) {
			ebprefix = "eb";
			ebnsdecl = true;
		}
		String ebpf = (ebprefix.length() > 0) ? ebprefix + ":" : ebprefix;

		writer.startElement(ebpf + LCNAME);

		// Namespace declarations must come first so the prefixed attributes below resolve within
		// this element.
		if (soapnsdecl) writer.attribute((soapprefix.length() > 0) ? "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
		if (ebnsdecl) writer.attribute((ebprefix.length() > 0) ? "xmlns:" + ebprefix : "xmlns", NSURI);

		writer.attribute(ebpf + "version", VERSION);
		// mustUnderstand is written only when true, so a false value and an absent attribute come
		// out the same.
		if (mustUnderstand) writer.attribute(soappf + "mustUnderstand", "1");
		if (actor != null) writer.attribute(soappf + "actor", actor);
		if (idAttribute != null) writer.attribute(ebpf + "id", idAttribute);

		// Headers are written in list order, which keeps the path order of the trace.
		Enumeration e = traceHeaders.elements();
		while (e.hasMoreElements()) {
			EbXMLTraceHeader th = (EbXMLTraceHeader) e.nextElement();
			th.marshal(writer);
		}
	    writer.endElement(ebpf + LCNAME);
	}
}
