/*
 * Holds one TraceHeader entry and reads it from or writes it to XML. The entry has an optional id,
 * sender and receiver party-id lists with their locations, and an optional timestamp. unmarshal
 * reads the element from its start tag through its end tag and passes each PartyId child to
 * EbXMLPartyId.unmarshal, which must move the scanner past that child so the loops advance.
 * marshal writes the same structure back and declares the namespace prefix when the writer has
 * none bound. EbXMLTraceHeaderList creates and stores these entries while unmarshalling.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class EbXMLTraceHeader extends XMLMarshallableObject {
	private String idAttribute;
	/**
	 * Holds EbXMLPartyId objects in document order; marshal casts each element to that type, which
	 * the add methods enforce.
	 */
	private Vector senderPartyIds = new Vector();
	private Vector receiverPartyIds = new Vector();
	private String senderLocation;
	private String receiverLocation;
	private Datetime timestamp;

	public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	public static final String LCNAME = "TraceHeader";

	public String getSenderLocation() {
		return senderLocation;
	}

	/**
	 * Vector.elements() enumerates the live vector rather than a copy, so additions made during
	 * enumeration are seen by the caller.
	 */
	public Enumeration getSenderPartyIds() {
		return senderPartyIds.elements();
	}

	public String getReceiverLocation() {
		return receiverLocation;
	}

	public Enumeration getReceiverPartyIds() {
		return receiverPartyIds.elements();
	}

	public Datetime getTimestamp() {
		return timestamp;
	}

	public void setSenderLocation(String location) {
		this.senderLocation = location;
	}

	public void addSenderPartyId(EbXMLPartyId pid) {
		senderPartyIds.addElement(pid);
	}

	public void setReceiverLocation(String location) {
		this.receiverLocation = location;
	}

	public void addReceiverPartyId(EbXMLPartyId pid) {
		receiverPartyIds.addElement(pid);
	}

	public void setTimestamp(Datetime ts) {
		this.timestamp = ts;
	}

	public void addWildcard(Object node) {

	}

	/**
	 * Reads the optional Sender, Receiver and Timestamp children in that fixed order; a child out
	 * of that order is not matched, and the final end-tag check then throws.
	 */
	public void unmarshal(XMLScanner scanner) throws XMLScanException {
		if (!scanner.atStartElement(NSURI, LCNAME)) {
			throw new XMLScanException("scanner not at start element");
		}

		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only the id attribute in the ebXML namespace is kept; all other attributes are
			// ignored.
			if (ansuri.equals(NSURI)) {
				if (alcname.equals("id")) {
					idAttribute = avalue;
				}
			}
		}
		scanner.next();

		if (scanner.takeStartElement(NSURI, "Sender")) {
			// The loop stops at the first item that is not a PartyId start tag, so any number of
			// party ids, including none, is accepted.
			while (scanner.atStartElement(NSURI, "PartyId")) {
				EbXMLPartyId pid = new EbXMLPartyId();
				pid.unmarshal(scanner);
				senderPartyIds.addElement(pid);
			}
			// Location is optional when reading, whereas marshal writes it on every call.
			if (scanner.takeStartElement(NSURI, "Location")) {
				senderLocation = scanner.getValue();
				// Consumes the text so the Location end tag is the next item to match.
				scanner.takeCharacters();
				if (!scanner.takeEndElement(NSURI, "Location")) {
					throw new XMLScanException("Unexpected element in eb:Location");
				}
			}
			if (!scanner.takeEndElement(NSURI, "Sender")) {
				throw new XMLScanException("Unexpected element in eb:Sender");
			}
		}
		if (scanner.takeStartElement(NSURI, "Receiver")) {
			while (scanner.atStartElement(NSURI, "PartyId")) {
				EbXMLPartyId pid = new EbXMLPartyId();
				pid.unmarshal(scanner);
				receiverPartyIds.addElement(pid);
			}
			if (scanner.takeStartElement(NSURI, "Location")) {
				receiverLocation = scanner.getValue();
				scanner.takeCharacters();
				if (!scanner.takeEndElement(NSURI, "Location")) {
					throw new XMLScanException("Unexpected element in eb:Location");
				}
			}
			if (!scanner.takeEndElement(NSURI, "Receiver")) {
				throw new XMLScanException("Unexpected element in eb:Receiver");
			}
		}
		// A Datetime parse failure is turned into an XMLScanException, as in the other unmarshal
		// methods.
		if (scanner.takeStartElement(NSURI, "Timestamp")) {
			try {
				timestamp = new Datetime(scanner.getValue());
			} catch (DatetimeFormatException dfe) {
				throw new XMLScanException("Wrong format eb:Timestamp");
			}
			scanner.takeCharacters();
			if (!scanner.takeEndElement(NSURI, "Timestamp")) {
				throw new XMLScanException("Unexpected content in eb:Timestamp");
			}
		}
		if (!scanner.takeEndElement(NSURI, LCNAME)) {
			throw new XMLScanException("Unexpected element in eb:TraceHeader");
		}
	}

	/**
	 * Sender and Receiver are always written, each with a Location element even when that location
	 * is null. The timestamp follows when it is set.
	 */
	public void marshal(XMLWriter writer) throws IOException {
		// The prefix is looked up once and reused for every child, so all elements share one
		// namespace binding.
		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		boolean ebnsdecl = false;
		if (ebprefix == null) {
			ebprefix = "eb";
			ebnsdecl = true;
		}
		String ebpf = (ebprefix.length() > 0) ? (ebprefix + ":") : (ebprefix);
		writer.startElement(ebpf + LCNAME);

		if (ebnsdecl) {
			writer.attribute((ebprefix.length() > 0) ? ("xmlns:" + ebprefix) : ("xmlns"), NSURI);
		}

		if (idAttribute != null) {
			writer.attribute(ebpf + "id", idAttribute);
		}

		writer.startElement(ebpf + "Sender");
		// Party ids are written in insertion order and before Location, which matches the order
		// unmarshal expects.
		for (int i = 0; i < senderPartyIds.size(); i++) {
			EbXMLPartyId pid = (EbXMLPartyId) senderPartyIds.elementAt(i);
			pid.marshal(writer);
		}
		writer.startElement(ebpf + "Location");
		writer.characters(senderLocation);
		writer.endElement(ebpf + "Location");
		writer.endElement(ebpf + "Sender");

		writer.startElement(ebpf + "Receiver");
		for (int i = 0; i < receiverPartyIds.size(); i++) {
			EbXMLPartyId pid = (EbXMLPartyId) receiverPartyIds.elementAt(i);
			pid.marshal(writer);
		}
		writer.startElement(ebpf + "Location");
		writer.characters(receiverLocation);
		writer.endElement(ebpf + "Location");
		writer.endElement(ebpf + "Receiver");

		if (timestamp != null) {
			writer.startElement(ebpf + "Timestamp");
			writer.characters(timestamp.toString());
			writer.endElement(ebpf + "Timestamp");
		}
		writer.endElement(ebpf + LCNAME);
	}
}
