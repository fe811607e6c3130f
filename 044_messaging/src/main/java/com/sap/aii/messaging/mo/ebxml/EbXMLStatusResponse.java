/*
 * Holds the data of an ebXML StatusResponse element and converts it to and from XML through
 * XMLScanner and XMLWriter. The data is an id attribute, a referenced message id, a timestamp and
 * an integer message status. unmarshal must start with the scanner on the element's start tag and
 * reads through its end tag. marshal writes the element and declares its namespace prefixes itself
 * when the writer has none bound. The integer status and its text name are converted by the two
 * static tables built in the static initializer, which valueOfStatus and parseStatus both read.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;

public class EbXMLStatusResponse extends ItemObject {
	
	public static final String VERSION = "1.0";
	
	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	public static final String LCNAME = "StatusResponse";

	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	
	/**
	 * These codes are used as indices into MAP_STATUS_NAME, so each constant must equal the
	 * position of its name in that array.
	 */
	public static final int STATUS_UNKNOWN       = 0;
	public static final int STATUS_UNAUHORIZED   = 1;
	public static final int STATUS_NOT_RECOGNIZED= 2;
	public static final int STATUS_RECEIVED      = 3;
	
	/**
	 * Reverse lookup from status name to code, filled from MAP_STATUS_NAME at class load; for
	 * example "Received" maps to 3.
	 */
	private static Hashtable MAP_STATUS_CODE;
	private static String[] MAP_STATUS_NAME = new String[] { "Unknown", "Unauthorized", "NotRecognized", "Received" };
	
	static
	{
		MAP_STATUS_CODE = new Hashtable();
		for(int i=0; i<MAP_STATUS_NAME.length; i++)
		{
			MAP_STATUS_CODE.put(MAP_STATUS_NAME[i], new Integer(i));
		}
	}
	
	private String idAttribute;
	
	private String refToMessageId;
	
	private Datetime timestamp;
	
	/**
	 * Holds 0 (Unknown) until it is set or parsed.
	 */
	private int messageStatus;


	public String getIdAttribute() {
		return idAttribute;
	}

	public void setIdAttribute(String idAttribute) {
		this.idAttribute = idAttribute;
	}

	public String getRefToMessageId() {
		return refToMessageId;
	}

	public void setRefToMessageId(String refToMessageId) {
		this.refToMessageId = refToMessageId;
	}

	public Datetime getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Datetime timestamp) {
		this.timestamp = timestamp;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int status) {
		this.messageStatus = status;
	}
	
	/**
	 * Throws XMLScanException when the scanner is not on a StatusResponse start tag, when the
	 * version attribute is not VERSION, when Timestamp text does not parse, or when unexpected
	 * content comes before an expected end tag.
	 */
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
			// Only attributes in the ebXML namespace are read and others are skipped; a status
			// name with no entry in the table becomes 0 through parseStatus.
			if(ansuri.equals(NSURI))
			{
				if(alcname.equals("version")) { if(!VERSION.equals(avalue)) { throw new XMLScanException("Wrong version eb:ErrorList/@eb:version"); } }
				else if(alcname.equals("id")) { idAttribute = avalue; }
				else if(alcname.equals("messageStatus")) { messageStatus = parseStatus(avalue); }
			}
		}
		
    	// Steps past the start tag so the optional children can be matched in their fixed order,
    	// RefToMessageId and then Timestamp.
    	scanner.next();
		
		if(scanner.takeStartElement(NSURI, "RefToMessageId"))
		{
			refToMessageId = scanner.getValue();
			// Consumes the text that was just read so the end tag is the next item to match.
			scanner.takeCharacters();
			if(!scanner.takeEndElement(NSURI, "RefToMessageId"))
			{
				throw new XMLScanException("Unexpected content in eb:RefToMessageId");
			}
		}
		
		if(scanner.takeStartElement(NSURI, "Timestamp"))
		{
			// A parse failure of the timestamp text is reported as an XMLScanException so callers
			// handle only one exception type.
			try { timestamp = new Datetime(scanner.getValue()); } catch(DatetimeFormatException dfe) { throw new XMLScanException("Wrong format eb:Timestamp"); }
			scanner.takeCharacters();
			if(!scanner.takeEndElement(NSURI, "Timestamp"))
			{
				throw new XMLScanException("Unexpected content in eb:Timestamp");
			}
		}
		
		if(!scanner.takeEndElement(NSURI, LCNAME))
		{
			throw new XMLScanException("Unexpected content in eb:MessageHeader");
		}
	}
	
	public void marshal(XMLWriter writer) throws IOException
	{
		// When the writer has no prefix bound, the default prefix is used and an xmlns declaration
		// is added on this element; an empty bound prefix gives unprefixed names.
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
		
		writer.attribute(ebpf + "version", VERSION);

		if(idAttribute!=null) { writer.attribute(ebpf+"id", idAttribute); }
		
		// A status outside the known codes is written as "Unknown" by valueOfStatus.
		writer.attribute(ebpf + "messageStatus", valueOfStatus(messageStatus));
		
		writer.startElement(ebpf + "RefToMessageId");
		writer.characters(refToMessageId);
		writer.endElement(ebpf + "RefToMessageId");
		
		if(timestamp!=null)
		{
			writer.startElement(ebpf + "Timestamp");
			writer.characters(timestamp.toString());
			writer.endElement(ebpf + "Timestamp"); 
		}
		
		writer.endElement(ebpf + LCNAME);
	}
	
	/**
	 * Uses the code as an array index when it is in range and otherwise falls back to index 0; for
	 * example 2 gives "NotRecognized", while 7 or -1 give "Unknown".
	 */
	public static String valueOfStatus(int status)
	{
		if(status>=0 && status<MAP_STATUS_NAME.length)
		{
			return MAP_STATUS_NAME[status];
		}
		return MAP_STATUS_NAME[0];
	}

	/**
	 * Matches the name exactly, including case, so "received" finds no entry and yields 0 just
	 * like any other unmatched name.
	 */
	public static int parseStatus(String name)
	{
		Integer ival = (Integer) MAP_STATUS_CODE.get(name);
		if(ival!=null)
		{
			return ival.intValue();
		}
		return 0;
	}
}
