/*
 * Holds the ebXML StatusResponse element (id, referenced message id, timestamp and an integer
 * status) and converts it to and from XML. unmarshal starts on the start tag and reads this
 * namespace's attributes. It then takes an optional RefToMessageId and an optional Timestamp, in
 * that order, and requires the end tag. marshal writes the same shape and declares the SOAP and eb
 * prefixes only when the writer has none mapped. Status codes are indexes into a name array, and a
 * name-to-code table is built from it at class load.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * eb:StatusResponse indicates the status of the referenced message.
 */

public class EbXMLStatusResponse extends ItemObject {
    public static final String VERSION = "1.0";

    private String idAttribute;

    private String refToMessageId;

    private Datetime timestamp;

    /**
     * One of the STATUS_ codes; stays 0 (Unknown) when the attribute is absent or its name is not
     * recognized.
     */
    private int messageStatus;

    public final static String NSURI = "http://www.ebxml.org/namespaces/messageHeader";

    public final static String LCNAME = "StatusResponse";

    public final static String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
	 * Status not readable.
	 */

    public final static int STATUS_UNKNOWN = 0;

    /**
	 * Not authorized to get the status.
	 */

    public final static int STATUS_UNAUHORIZED = 1;

    /**
	 * Referenced MessageId unknown.
	 */

    public final static int STATUS_NOT_RECOGNIZED = 2;

    /**
	 * Message passed to MSH.
	 */

    public final static int STATUS_RECEIVED = 3;

    // Enumeration

    private static Hashtable MAP_STATUS_CODE = new Hashtable();

    /**
     * Each name's index is its code, matching the STATUS_ constants ("Received" is at 3, as
     * STATUS_RECEIVED is), so reordering changes both parsing and writing.
     */
    private static String MAP_STATUS_NAME[] = { "Unknown", "Unauthorized", "NotRecognized", "Received" };

    static {

        // Builds the reverse lookup, so "NotRecognized" maps to Integer 2.
        for (int i = 0; i < MAP_STATUS_NAME.length; i++)

            MAP_STATUS_CODE.put(MAP_STATUS_NAME[i], new Integer(i));

    }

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

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    // Unmarshalling operations

    public void unmarshal(XMLScanner scanner) throws XMLScanException {
        // The caller must leave the scanner on the StatusResponse start tag; nothing is read
        // otherwise.
        if (!scanner.atStartElement(NSURI, LCNAME)) throw new XMLScanException("scanner not at start element");
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            // Attributes in other namespaces, and unknown names in this one, are skipped without
            // error.
            if (ansuri.equals(NSURI)) {
                if (alcname.equals("version")) {
                    // Only "1.0" is accepted; any other version aborts parsing.
                    if (!VERSION.equals(avalue)) throw new XMLScanException("Wrong version eb:ErrorList/@eb:version");
                } else if (alcname.equals("id")) {
                    idAttribute = avalue;
                } else if (alcname.equals("messageStatus")) {
                    messageStatus = parseStatus(avalue);
                }
            }
        }
        // Moves past the start tag so the child checks see the first child.
        scanner.next();

        // <eb:RefToMessageId ...>...</eb:RefToMessageId>
        if (scanner.takeStartElement(NSURI, "RefToMessageId")) {
            // The text is read before takeCharacters advances past it, so these two steps cannot
            // be swapped.
            refToMessageId = scanner.getValue();
            scanner.takeCharacters();
            if (!scanner.takeEndElement(NSURI, "RefToMessageId"))
                throw new XMLScanException("Unexpected content in eb:RefToMessageId");
        }

        // <eb:Timestamp ...>...</eb:Timestamp>
        if (scanner.takeStartElement(NSURI, "Timestamp")) {
            try {
                // A timestamp Datetime cannot parse is rethrown as XMLScanException, so callers
                // handle one exception type.
                timestamp = new Datetime(scanner.getValue());
            } catch (DatetimeFormatException e) {
                throw new XMLScanException("Wrong format eb:Timestamp");
            }
            scanner.takeCharacters();
            if (!scanner.takeEndElement(NSURI, "Timestamp"))
                throw new XMLScanException("Unexpected content in eb:Timestamp");
        }

        // Children are accepted only in this order, so a Timestamp before RefToMessageId, or any
        // other element, fails here.
        if (!scanner.takeEndElement(NSURI, LCNAME)) throw new XMLScanException("Unexpected content in eb:MessageHeader");
    }

    // Marshalling operations

    public void marshal(XMLWriter writer) throws IOException {
        String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
        boolean soapnsdecl = false;
        // No mapping means the writer knows no prefix for this URI, so "SOAP" is used and must be
        // declared on this element.
        if (soapprefix == null) {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }
        // An empty prefix means the default namespace, so names get no colon.
        String soappf = (soapprefix.length() > 0) ? soapprefix + ":" : soapprefix;

        // Add eb namespace prefix declaration

        String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean ebnsdecl = false;
        if (ebprefix == null) {
            ebprefix = "eb";
            ebnsdecl = true;
        }
        String ebpf = (ebprefix.length() > 0) ? ebprefix + ":" : ebprefix;

        // <eb:StatusResponse ...>...</eb:StatusResponse>
        writer.startElement(ebpf + LCNAME);

        // Namespace declarations go out as attributes of this element, before the prefixed
        // attributes that rely on them.
        if (soapnsdecl) writer.attribute((soapprefix.length() > 0) ? "xmlns:" + soapprefix : "xmlns", SOAP_NSURI);
        if (ebnsdecl) writer.attribute((ebprefix.length() > 0) ? "xmlns:" + ebprefix : "xmlns", NSURI);

        writer.attribute(ebpf + "version", VERSION);

        if (idAttribute != null) writer.attribute(ebpf + "id", idAttribute);

        // An out-of-range status is written as "Unknown" by valueOfStatus.
        writer.attribute(ebpf + "messageStatus", valueOfStatus(messageStatus));

        writer.startElement(ebpf + "RefToMessageId");
        // RefToMessageId is always written, while Timestamp is skipped when null.
        writer.characters(refToMessageId);
        writer.endElement(ebpf + "RefToMessageId");

        if (timestamp != null) {
            writer.startElement(ebpf + "Timestamp");
            writer.characters(timestamp.toString());
            writer.endElement(ebpf + "Timestamp");
        }

        writer.endElement(ebpf + LCNAME);
    }

    // Return the ebXML MessageStatus name for a status code (Unknown if out of range)

    public static String valueOfStatus(int c) {
        // For example, c = 7 or -1 gives "Unknown", and c = 2 gives "NotRecognized".
        if (c < 0 || c >= MAP_STATUS_NAME.length) return MAP_STATUS_NAME[0];

        return MAP_STATUS_NAME[c];
    }

    // Parse a string to extract the ebXML MessageStatus

    public static int parseStatus(String s) {
        // The match is exact and case-sensitive, so "received" or null falls through to 0
        // (Unknown).
        Integer ival = (Integer) MAP_STATUS_CODE.get(s);

        if (ival != null) return ival.intValue();

        return 0;
    }

}
