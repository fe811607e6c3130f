/*
 * Models the ebXML message-header Acknowledgement SOAP header block and converts it to and from
 * XML. unmarshal starts from an XMLScanner on the element's start tag. It checks the version
 * attribute and picks up id, mustUnderstand and actor, then reads the mandatory Timestamp, an
 * optional From party and any run of signature Reference elements, and finally consumes the end
 * tag. marshal writes the same structure through an XMLWriter. For each namespace it reuses the
 * prefix the writer already maps, and otherwise declares a default one. The accessors and these
 * two methods share the instance fields.
 */
package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.mo.dsig.DsigReference;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Acknowledgement header block. getNamespaceURI and getLocalName identify the element as
 * eb:Acknowledgement.
 */
public class EbXMLAcknowledgement extends ItemObject {

    // Constants ........................................................
    public static final String VERSION = "1.0";

    // Instance data ...................................................
    private String idAttribute;
    private Datetime timestamp;
    private EbXMLParty fromParty;
    /**
     * DsigReference objects kept in document order. unmarshal appends to this list without
     * clearing it, so unmarshalling twice into one object accumulates references.
     */
    private Vector references = new Vector();
    /**
     * False unless set or read as "1". marshal writes the attribute only when this is true.
     */
    private boolean mustUnderstand;
    /**
     * Defaults to the SOAP next-actor URI, so marshal writes an actor attribute even on a newly
     * built object. unmarshal replaces the value with the one found on the element.
     */
    private String actor = "http://schemas.xmlsoap.org/soap/actor/next";

    // accessors ........................................................
    public String getIdAttribute()
            { return idAttribute; }
    public void setIdAttribute(String idAttribute)
            { this.idAttribute = idAttribute; }

    public Datetime getTimestamp()
            { return timestamp; }
    public void setTimestamp(Datetime timestamp)
            { this.timestamp = timestamp; }

    public EbXMLParty getFromParty()
            { return fromParty; }
    public void setFromParty(EbXMLParty party)
            { fromParty = party; }

    // references
    public DsigReference getReference(int index)
            { return (DsigReference)references.elementAt(index); }
    /**
     * The index-based reference methods delegate to Vector, so an index out of range throws
     * ArrayIndexOutOfBoundsException. insertReference also accepts an index equal to the current
     * size, which appends.
     */
    public void addReference(DsigReference reference)
            { references.addElement(reference); }
    public void insertReference(DsigReference reference, int index)
            { references.insertElementAt(reference, index); }
    public Enumeration getReferences()
            { return references.elements(); }
    public void deleteReference(int index)
            { references.removeElementAt(index); }
    public void clearReferences()
            { references.clear(); }

    // unmarshal ........................................................
    public void unmarshal(XMLScanner scanner) throws XMLScanException {

        // check
        if (!scanner.atStartElement(NSURI, LCNAME))
            throw new XMLScanException("scanner not at start element");

        // read attributes
        XMLScanner.AttributeSet attrs = scanner.getAttributes();

        // Only attributes in the ebXML or SOAP envelope namespaces are looked at. Any other
        // attribute is passed over without error.
        for (int ai = 0; ai < attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);

            if (ansuri.equals(NSURI)) {
                if (alcname.equals("version")) {
                    // A version attribute must be exactly "1.0" or parsing fails. If the attribute
                    // is absent, the element is still accepted.
                    if (EbXMLAcknowledgement.VERSION.equals(avalue) == false)
                        throw new XMLScanException("Wrong version " +
                                "eb:Acknowledgement/@eb:version");
                }
                else if (alcname.equals("id"))
                    idAttribute = avalue;
            }
            else if (ansuri.equals(SOAP_NSURI)) {
                // Only the literal "1" counts as true. For example, "true" leaves mustUnderstand
                // false.
                if (alcname.equals("mustUnderstand"))
                    mustUnderstand = avalue.equals("1");
                else if (alcname.equals("actor"))
                    this.actor = avalue;
            }

            // ignore unkown attributes
        }

        // read subelements
        scanner.next();

        // Timestamp
        if (!scanner.takeStartElement(NSURI,"Timestamp"))
            throw new XMLScanException("Missing eb:Timestamp");

        try {
            // Reads the Timestamp text while the scanner sits on its character data. A
            // DatetimeFormatException is rethrown as an XMLScanException without its cause.
            timestamp = new Datetime( scanner.getValue() );
        } catch (DatetimeFormatException e) {
            throw new XMLScanException("Wrong format eb:Acknowlegement/eb:Timestamp");
        }
        // Steps past the text so that the following takeEndElement sees the Timestamp end tag.
        scanner.takeCharacters();

        if (!scanner.takeEndElement(NSURI,"Timestamp"))
            throw new XMLScanException("Unexpected element in eb:Timestamp");

        // optional From
        if (scanner.atStartElement(NSURI,"From")) {
            // An existing party object is reused, so the From content is unmarshalled into
            // whatever party was already set.
            if (fromParty == null) {
                fromParty = new EbXMLParty("From");
            }
            fromParty.unmarshal(scanner);
        }

        // References
        while (scanner.atStartElement(DS_NSURI,"Reference")) {
            // Each ds:Reference gets its own DsigReference. The loop relies on its unmarshal
            // leaving the scanner on the next sibling.
            DsigReference dr = new DsigReference();
            dr.unmarshal(scanner);
            references.addElement(dr);
        }

        // Anything other than the Acknowledgement end tag after the references fails here, for
        // example a second From element.
        if (!scanner.takeEndElement(NSURI,LCNAME))
            throw new XMLScanException("Unexpected element in eb:"+LCNAME);

    }

    // marshal ..........................................................
    public void marshal(XMLWriter writer) throws IOException {

        // get namespace prefixes
        String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
        // If the writer already maps the SOAP namespace, its prefix is reused. Example: "SOAP-ENV"
        // gives soappf "SOAP-ENV:". An empty mapping gives soappf "", so SOAP attributes are
        // written unprefixed.
        boolean soapnsdecl = false;
        if (soapprefix == null) // SOAP namespace not yet declared
        {
            soapprefix = "SOAP"; // use SOAP as prefix
            soapnsdecl = true;
        }
        String soappf = soapprefix.length() > 0 ? (soapprefix+":") : soapprefix;

        String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean ebnsdecl = false;
        if (ebprefix == null) // EbXML namespace not yet declared
        {
            ebprefix = "eb"; // use eb as prefix
            ebnsdecl = true;
        }
        String ebpf = ebprefix.length() > 0 ? (ebprefix+":") : ebprefix;

        String dsprefix = writer.mapNamespaceURIToPrefix(DS_NSURI);
        boolean dsnsdecl = false;
        if (dsprefix == null) // DS namespace not yet declared
        {
            dsprefix = "ds"; // use ds as prefix
            dsnsdecl = true;
        }
        String dspf = dsprefix.length() > 0 ? (dsprefix+":") : dsprefix;

        // main element
        writer.startElement(ebpf+LCNAME);

        // write ns decls
        if (soapnsdecl)
            writer.attribute(soapprefix.length() > 0 ? "xmlns:"+soapprefix : "xmlns",
                             SOAP_NSURI);
        // The namespace declarations are written as attributes on the Acknowledgement start tag,
        // before any prefixed attribute that uses them.
        if (ebnsdecl)
            writer.attribute(ebprefix.length() > 0 ? "xmlns:"+ebprefix : "xmlns",
                             NSURI);

        // write attributes
        writer.attribute(ebpf+"version", VERSION); // mandatory
        // Unlike the version, the SOAP attributes are optional: mustUnderstand appears only when
        // true, and actor only when non-null.
        if (mustUnderstand)
            writer.attribute(soappf+"mustUnderstand","1");
        if (actor != null)
            writer.attribute(soappf+"actor", actor);
        if (idAttribute != null)
            writer.attribute(ebpf+"id",idAttribute); // conditional

        // write contents
        writer.startElement(ebpf+"Timestamp"); // mandatory
        // marshal requires timestamp to be set. Its toString output becomes the element text.
        writer.characters(timestamp.toString());
        writer.endElement(ebpf+"Timestamp");

        // From

        if (fromParty != null && fromParty.size() > 0) {
            // The From wrapper is written only when the party holds at least one EbXMLPartyId.
            // Each id then writes itself inside it.
            writer.startElement(ebpf+"From"); // conditional
            for (int i = 0; i < fromParty.size(); i++) {
                EbXMLPartyId pid = fromParty.getPartyId(i);
                pid.marshal ( writer );
            }
            writer.endElement(ebpf+"From");
        }

        // References
        Enumeration e = references.elements();
        // References are written in list order, which is the order they were read or added.
        while (e.hasMoreElements()) {
            DsigReference dr = (DsigReference)e.nextElement();
            dr.marshal( writer );
        }

        // done main element
        writer.endElement(ebpf+LCNAME);

    }

    // methods for common message objects
    public String getNamespaceURI()
            { return NSURI; }
    public String getLocalName()
            { return LCNAME; }

    // SOAP Header Interface
    public boolean getMustUnderstand()
            { return mustUnderstand; }
    public void setMustUnderstand(boolean mustUnderstand)
            { this.mustUnderstand = mustUnderstand;}
    public String getActor()
            { return actor; }
    public void setActor(String actor) {}


    // XML Constants ....................................................
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
    /**
     * The same local name is used to check the start tag in unmarshal, to name the written
     * element, and in error messages.
     */
    public static final String LCNAME = "Acknowledgement";
    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * XML digital signature namespace. It is used to recognise the ds:Reference children during
     * unmarshal.
     */
    private static final String DS_NSURI = "http://www.w3.org/2000/09/xmldsig#";
}
