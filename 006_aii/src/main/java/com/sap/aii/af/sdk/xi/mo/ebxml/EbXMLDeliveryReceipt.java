/*
 * Models an ebXML DeliveryReceipt header block, with an optional id, a mandatory Timestamp and any
 * run of signature Reference elements, and reads or writes it as XML. unmarshal expects an
 * XMLScanner on the start tag and consumes input up to the matching end tag. marshal writes
 * through an XMLWriter, reusing the prefixes the writer already maps and declaring defaults
 * otherwise. SOAP mustUnderstand and actor are not stored: marshal always writes mustUnderstand as
 * "1", and the SOAP getters return fixed values.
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
 * DeliveryReceipt header block. Its element name comes from LCNAME.
 */
public class EbXMLDeliveryReceipt extends ItemObject {
    
    /**
     * Only this version value is accepted when a version attribute is present during unmarshal.
     */
    public static final String VERSION = "1.0";
    
    /**
     * Written as eb:id only when non-null.
     */
    private String idAttribute;
    /**
     * Must be set before marshal, which calls toString on it.
     */
    private Datetime timestamp;
    /**
     * DsigReference list in document order. unmarshal appends to it without clearing.
     */
    private Vector references = new Vector();
    
    // accessors ........................................................
    public String getIdAttribute()
    { return idAttribute; }
    /**
     * Plain field setters with no validation. marshal writes whatever value is held.
     */
    public void setIdAttribute(String idAttribute)
    { this.idAttribute = idAttribute; }
    
    public Datetime getTimestamp()
    { return timestamp; }
    public void setTimestamp(Datetime timestamp)
    { this.timestamp = timestamp; }
    
    // references
    public DsigReference getReference(int index)
    { return (DsigReference)references.elementAt(index); }
    /**
     * The index-based methods delegate to Vector, so an index out of range throws
     * ArrayIndexOutOfBoundsException.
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
        
        // Only ebXML-namespace attributes are examined here. SOAP attributes such as
        // mustUnderstand or actor are passed over, because this class does not store them.
        for (int ai = 0; ai < attrs.size(); ai++) {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            
            if (ansuri.equals(NSURI)) {
                if (alcname.equals("version")) {
                    // A version other than "1.0" aborts parsing. If the attribute is absent, the
                    // element is still accepted.
                    if (EbXMLDeliveryReceipt.VERSION.equals(avalue) == false)
                        throw new XMLScanException("Wrong version " +
                                "eb:MessageHeader/@eb:version");
                }
                else if (alcname.equals("id"))
                    idAttribute = avalue;
            }
            
            // ignore unkown attributes
        }
        
        // read subelements
        scanner.next();
        
        // Timestamp
        if (!scanner.takeStartElement(NSURI,"Timestamp"))
            throw new XMLScanException("Missing eb:"+LCNAME+"/eb:Timestamp");
        
        // Parses the Timestamp text. A format failure becomes an XMLScanException naming the
        // DeliveryReceipt Timestamp, without the original cause.
        try {
            timestamp = new Datetime( scanner.getValue() );
        } catch (DatetimeFormatException e) {
            throw new XMLScanException("Wrong format eb:"+
                    LCNAME+"/eb:Timestamp");
        }
        // Moves past the text so that takeEndElement can match the Timestamp end tag.
        scanner.takeCharacters();

        // Fails if the Timestamp holds anything besides text.
        if (!scanner.takeEndElement(NSURI,"Timestamp"))
            throw new XMLScanException("Unexpected element in eb:Timestamp");
        
        // References
        while (scanner.atStartElement(DS_NSURI,"Reference")) {
            // Each Reference gets a new DsigReference, whose unmarshal must advance the scanner
            // for the loop to end.
            DsigReference dr = new DsigReference();
            dr.unmarshal(scanner);
            references.addElement(dr);
        }
        
        // Any element left before the end tag, for example an eb:From, which this block does not
        // read, fails here.
        if (!scanner.takeEndElement(NSURI,LCNAME))
            throw new XMLScanException("Unexpected element in eb:"+LCNAME);
        
    }
    
    // marshal ..........................................................
    public void marshal(XMLWriter writer) throws IOException {
        
        // get namespace prefixes
        String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
        // The SOAP prefix is needed even though nothing SOAP-related is stored, because marshal
        // writes a fixed mustUnderstand attribute.
        boolean soapnsdecl = false;
        if (soapprefix == null) // SOAP namespace not yet declared
        {
            soapprefix = "SOAP"; // use SOAP as prefix
            soapnsdecl = true;
        }
        // Example: a writer mapping SOAP to "" gives soappf "", so the attribute is written plain
        // as mustUnderstand.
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
        // The declarations go on the DeliveryReceipt start tag ahead of the prefixed attributes
        // that depend on them.
        if (ebnsdecl)
            writer.attribute(ebprefix.length() > 0 ? "xmlns:"+ebprefix : "xmlns",
                    NSURI);
        
        // write attributes
        writer.attribute(soappf+"mustUnderstand", "1"); // fixed
        // The version is always written.
        writer.attribute(ebpf+"version", VERSION); // mandatory
        // The id is written only when one has been set or read.
        if (idAttribute != null)
            writer.attribute(ebpf+"id",idAttribute); // conditional
        
        // write contents
        writer.startElement(ebpf+"Timestamp"); // mandatory
        // A null timestamp throws a NullPointerException here, after the start tag has already
        // been written.
        writer.characters(timestamp.toString());
        writer.endElement(ebpf+"Timestamp");
        
        // References
        Enumeration e = references.elements();
        // References are written in list order.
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
    /**
     * Used alongside getNamespaceURI to identify this block as eb:DeliveryReceipt.
     */
    public String getLocalName()
    { return LCNAME; }
    
    // SOAP Header Interface
    public boolean getMustUnderstand()
    { return true; }
    /**
     * The argument is ignored. getMustUnderstand stays true, matching the "1" marshal writes.
     */
    public void setMustUnderstand(boolean mustUnderstand)
    {}
    /**
     * Always null. No actor is read or written for this block.
     */
    public String getActor()
    { return null; }
    /**
     * The argument is ignored, matching getActor.
     */
    public void setActor(String actor)
        {}
    
    
    // XML Constants ....................................................
    public static final String NSURI = "http://www.ebxml.org/namespaces/messageHeader";
    /**
     * Element name used for matching during unmarshal, for writing, and in error messages.
     */
    public static final String LCNAME = "DeliveryReceipt";
    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Namespace of the ds:Reference children recognised during unmarshal.
     */
    private static final String DS_NSURI = "http://www.w3.org/2000/09/xmldsig#";
    
}
