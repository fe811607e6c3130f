package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is intended to be used by intermediary MSH nodes to record messaging activity.
 * 
 * TraceHeader Element Definition 
 * 
 * <p>Each MSH that sends or receives a message will insert a TraceHeader 
 * to the eb:MessageHeader.
 * <p>The MSH will insert its identification, the identification of its partner 
 * that sent the message to it, and the identity of the next MSH intended to receive 
 * the message. These elements will indicate physical location of the MSH in URL format, 
 * a <code>PartyId</code> contained in the CPA that governs the interaction between the 
 * sender and the receiver.
 *
 * <p>This used to indicate the exact path taken by the message. 
 *
 * <p>This provides for a complete audit trail of the MSHs handling the message and the 
 * duration of the handling.
 */
public class EbXMLTraceHeader extends XMLMarshallableObject {
	
	/**
	 * Messaging Service Handler ID
	 * <p>A unique identifier is created for each MSH for logging purposes. 
	 * This attribute traces the path of the message as it moves through the MSHs.
	 */
	private String idAttribute;

	/**
	 * @supplierCardinality 0..*
	 */
	private Vector senderPartyIds;

	/**
	 * @clientCardinality 1
	 * @supplierCardinality 1..*
	 */
	private Vector receiverPartyIds;

	/**
	 * URI or URL.
	 * @clientCardinality 1
	 */
	private String senderLocation;

	/**
	 * URI or URL.
	 * @clientCardinality 1
	 */
	private String receiverLocation;

	/**
	 * GMT (millisecond precision).
	 * This value will reflect the value of type Timestamp when the message left this point. 
	 * <p>This will be the time when the message was sent if it goes to another Messaging Service Handler.
	 * @clientCardinality 1
	 */
	private Datetime timestamp;

	public final static String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	public final static String LCNAME = "TraceHeader";

	/**
	 * Both lists are created empty so the add methods and marshal never meet a null Vector.
	 */
	public EbXMLTraceHeader() {
	    senderPartyIds = new Vector();
	    receiverPartyIds = new Vector();
	}

	/**
	 * Location (URI or URL) of the sending MSH.
	 */
	public String getSenderLocation() {
		return senderLocation;
	}

	/**
	 * 1..n PartyIds
	 */
	public Enumeration getSenderPartyIds() {
		// The enumeration reads the live Vector; changing the list while iterating over it can
		// give inconsistent results.
		return senderPartyIds.elements();
	}

	/**
	 * Location (URI or URL) of the receiving MSH.
	 */
	public String getReceiverLocation() {
		return receiverLocation;
	}

	/**
	 * 1..n PartyIds
	 */
	public Enumeration getReceiverPartyIds() {
		return receiverPartyIds.elements();
	}

	/**
	 * @see Datetime
	 */
	public Datetime getTimestamp() {
		return timestamp;
	}

	/**
	 * Location (URI or URL) of the sending MSH.
	 */
	public void setSenderLocation(String location) {
		senderLocation = location;
	}

	/**
	 * @param pid - One or more optional-list party ids.
	 */
	public void addSenderPartyId(EbXMLPartyId pid) {
		// Duplicates and null are not rejected; a null entry would fail later when marshal calls
		// pid.marshal.
		senderPartyIds.addElement(pid);
	}

	/**
	 * Location (URI or URL) of the receiving MSH.
	 */
	public void setReceiverLocation(String location) {
		receiverLocation = location;
	}

	/**
	 * @param pid - One or more optional-list party ids.
	 */
	public void addReceiverPartyId(EbXMLPartyId pid) {
		receiverPartyIds.addElement(pid);
	}

	/**
	 * @param ts - GMT (millisecond precision).
	 * <p>This value will reflect the value of type Timestamp when the message left this point.
	 * <p>This will be the time when the message was sent if it goes to another Messaging Service Handler.
	 */
	public void setTimestamp(Datetime ts) {
		timestamp = ts;
	}

	/**
	 * Wildcard content is ignored.
	 */
	public void addWildcard(Object node) {
	}

	// Unmarshaling operations

	public void unmarshal(XMLScanner scanner) throws XMLScanException {
		// Expects the scanner on the eb:TraceHeader start tag and leaves it just after the
		// matching end tag.
		if (!scanner.atStartElement(NSURI, LCNAME))
			throw new XMLScanException("scanner not at start element");
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only eb:id is taken; every other attribute, including ones in other namespaces, is
			// ignored.
			if (ansuri.equals(NSURI)) {
				if (alcname.equals("id")) {
					idAttribute = avalue;
				}
			}
		}
		// Move past the start tag before matching the Sender, Receiver and Timestamp children in
		// sequence.
		scanner.next();

		// <eb:Sender ...>...</eb:Sender>

		if (scanner.takeStartElement(NSURI, "Sender")) {

			// <-- PartyId -->
			while (scanner.atStartElement(NSURI, "PartyId")) {
				// Each PartyId unmarshals itself and must advance the scanner past its element, or
				// this loop would never end.
				EbXMLPartyId pid = new EbXMLPartyId();
				pid.unmarshal(scanner);
				// Parsed ids are appended to the ids already in the list, so unmarshalling into a
				// filled object merges the two.
				senderPartyIds.addElement(pid);
			}

			// <eb:Location ...>...</eb:Location>

			if (scanner.takeStartElement(NSURI, "Location")) {
				// Read the text before takeCharacters moves past it.
				senderLocation = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement(NSURI, "Location")) throw new XMLScanException("Unexpected element in eb:Location");
			}

			if (!scanner.takeEndElement(NSURI, "Sender")) throw new XMLScanException("Unexpected element in eb:Sender");
		}

		// <eb:Receiver ...>...</eb:Receiver>

		if (scanner.takeStartElement(NSURI, "Receiver")) {

			// <-- PartyId -->
			while (scanner.atStartElement(NSURI, "PartyId")) {
				EbXMLPartyId pid = new EbXMLPartyId();
				pid.unmarshal(scanner);
				receiverPartyIds.addElement(pid);
			}

			// <eb:Location ...>...</eb:Location>

			if (scanner.takeStartElement(NSURI, "Location")) {
				// Read the text before takeCharacters moves past it.
				receiverLocation = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement(NSURI, "Location")) throw new XMLScanException("Unexpected element in eb:Location");
			}

			if (!scanner.takeEndElement(NSURI, "Receiver")) throw new XMLScanException("Unexpected element in eb:Receiver");
		}

		// <eb:Timestamp ...>...</eb:Timestamp>

		if (scanner.takeStartElement(NSURI, "Timestamp")) {
			try {
				// A bad timestamp format becomes XMLScanException, so the whole parse fails.
				timestamp = new Datetime(scanner.getValue());
			} catch (DatetimeFormatException e) {
				throw new XMLScanException("Wrong format eb:Timestamp");
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI, "Timestamp")) throw new XMLScanException("Unexpected content in eb:Timestamp");
		}
		// Unexpected or out-of-order children end up here and fail the parse.
		if (!scanner.takeEndElement(NSURI, LCNAME)) throw new XMLScanException("Unexpected element in eb:TraceHeader");
	}

	// Marshaling operations

	public void marshal(XMLWriter writer) throws IOException {

		// Add eb namespace prefix declaration

		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean ebnsdecl = false;
		if (ebprefix == null) {
			ebprefix = "eb";
			ebnsdecl = true;
		}
		// An empty prefix gives unqualified names; otherwise names are written as "prefix:".
		String ebpf = (ebprefix.length() > 0) ? ebprefix + ":" : ebprefix;

		// <eb:TraceHeader ...>...</eb:TraceHeader>
		writer.startElement(ebpf + LCNAME);
		// Declare the eb namespace only when the writer had no prefix bound to it.
		if (ebnsdecl) writer.attribute((ebprefix.length() > 0) ? "xmlns:" + ebprefix : "xmlns", NSURI);
		if (idAttribute != null) writer.attribute(ebpf + "id", idAttribute);

		// <eb:Sender ...>...</eb:Sender>
		writer.startElement(ebpf + "Sender");

		// <-- PartyId -->
		for (int i = 0; i < senderPartyIds.size(); i++) {
			EbXMLPartyId pid = (EbXMLPartyId) senderPartyIds.elementAt(i);
			pid.marshal(writer);
		}

		// <eb:Location ...>...</eb:Location>
		writer.startElement(ebpf + "Location");
		// Sender, Receiver and both Location elements are always written, even when the location
		// is null or the party list is empty.
		writer.characters(senderLocation);
		writer.endElement(ebpf + "Location");

		writer.endElement(ebpf + "Sender");

		// <eb:Receiver ...>...</eb:Receiver>
		writer.startElement(ebpf + "Receiver");

		// <-- PartyId -->
		for (int i = 0; i < receiverPartyIds.size(); i++) {
			EbXMLPartyId pid = (EbXMLPartyId) receiverPartyIds.elementAt(i);
			pid.marshal(writer);
		}

		// <eb:Location ...>...</eb:Location>
		writer.startElement(ebpf + "Location");
		writer.characters(receiverLocation);
		writer.endElement(ebpf + "Location");

		writer.endElement(ebpf + "Receiver");

		// <eb:Timestamp ...>...</eb:Timestamp>
		if (timestamp != null) {
			writer.startElement(ebpf + "Timestamp");
			writer.characters(timestamp.toString());
			writer.endElement(ebpf + "Timestamp");
		}
		writer.endElement(ebpf + LCNAME);
	}
}
