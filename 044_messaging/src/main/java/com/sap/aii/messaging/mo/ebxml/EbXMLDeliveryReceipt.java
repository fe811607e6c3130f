/*
 * Models the eb:DeliveryReceipt SOAP header block with the same scanner and writer round trip as
 * the acknowledgement block, but it carries only an id, a timestamp and a list of DsigReference
 * objects. unmarshal expects Timestamp, then zero or more ds:Reference, then the closing tag, and
 * marshal writes them in that order. The SOAP header attributes are fixed rather than stored.
 * mustUnderstand is always reported and written as set, and no actor is kept, read or written.
 */
package com.sap.aii.messaging.mo.ebxml;

import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.mo.dsig.DsigReference;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * EbXMLDeliveryReceipt
 * Implements the eb:DeliveryReceipt SOAP header block
 * defined in [ebXMLMSG] (version 1.0).
 */
public class EbXMLDeliveryReceipt extends ItemObject
{
  /**
   * The eb:version attribute value implemented
   * by this class.
   */
  public static final String VERSION = "1.0";
  private String idAttribute;
  private Datetime timestamp;
  /**
   * Ordered DsigReference list; unmarshal appends to it, so parsing into an object that already
   * holds references keeps the old ones in front.
   */
  private Vector references = new Vector();
  /**
   * The namespace URI of elements of this type.
   */
  public static final String NSURI =
    "http://www.ebxml.org/namespaces/messageHeader";
  /**
   * The local name of elements of this type.
   */
  public static final String LCNAME =
    "DeliveryReceipt";
  /**
   * The namespace URI of SOAP elements.
   */
  public static final String SOAP_NSURI =
    "http://schemas.xmlsoap.org/soap/envelope/";
  private static final String DS_NSURI =
    "http://www.w3.org/2000/09/xmldsig#";

  /**
   * Get eb:id attribute.
   */
  public String getIdAttribute()
  {
    return idAttribute;
  }

  /**
   * Set eb:id attribute.
   */
  public void setIdAttribute(String idAttribute)
  {
    this.idAttribute = idAttribute;
  }

  /**
   * Get eb:Timestamp element.
   */
  public Datetime getTimestamp()
  {
    return timestamp;
  }

  /**
   * Set eb:Timestamp element.
   */
  public void setTimestamp(Datetime timestamp)
  {
    this.timestamp = timestamp;
  }

  /**
   * Get ds:Reference subelement.
   */
  public DsigReference getReference(int index)
  {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus one.
    return (DsigReference)references.elementAt(index);
  }

  /**
   * Append ds:Reference subelement.
   */
  public void addReference(DsigReference reference)
  {
    references.addElement(reference);
  }

  /**
   * Insert ds:Reference subelement.
   */
  public void insertReference(DsigReference reference, int index)
  {
    // An index equal to the count appends; references at or after index shift up.
    references.insertElementAt(reference, index);
  }

  /**
   * Enumerate ds:Reference subelements.
   */
  public Enumeration getReferences()
  {
    return references.elements();
  }

  /**
   * Delete ds:Reference subelement.
   */
   public void deleteReference(int index)
   {
     // Later references move down one position.
     references.removeElementAt(index);
   }

  /**
   * Delete all ds:Reference subelements.
   */
  public void clearReferences()
  {
    references.clear();
  }


  public void unmarshal(XMLScanner scanner)
    throws XMLScanException
  {
    // Parsing must start on the eb:DeliveryReceipt start tag.
    if (!scanner.atStartElement(NSURI, LCNAME))
      throw new XMLScanException("scanner not at start element");
    // Process attributes on start element
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    for (int ai = 0; ai < attrs.size(); ai++) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      // Only eb:version and eb:id are examined; SOAP attributes such as mustUnderstand and actor
      // are skipped, since this class does not store them.
      if (ansuri.equals(NSURI)) {
        if (alcname.equals("version")) {
          // eb:version
          if (!VERSION.equals(avalue))
            throw new XMLScanException("Wrong version eb:MessageHeader/@eb:version");
        } else if (alcname.equals("id")) {
          // eb:id
          idAttribute = avalue;
        } // else ignore
      } // else ignore
    }
    scanner.next();
    if (scanner.takeStartElement(NSURI, "Timestamp")) {
      // eb:Timestamp
      try {
        // A Datetime parse failure surfaces as XMLScanException.
        timestamp = new Datetime(scanner.getValue());
      } catch (DatetimeFormatException e) {
        throw new XMLScanException("Wrong format eb:DeliveryReceipt/eb:Timestamp");
      }
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "Timestamp"))
        throw new XMLScanException("Unexpected element in eb:Timestamp");
      // Only references may follow the timestamp, so an eb:From element here makes the end-tag
      // check below fail.
      while (scanner.atStartElement(DS_NSURI, "Reference")) {
        // ds:Reference
        DsigReference dr = new DsigReference();
        dr.unmarshal(scanner);
        references.addElement(dr);
      }
      if (!scanner.takeEndElement(NSURI, LCNAME))
        throw new XMLScanException("Unexpected element in eb:DeliveryReceipt");
    } else
      throw new XMLScanException("Missing eb:DeliveryReceipt/eb:Timestamp");
  }

  public void marshal(XMLWriter writer)
    throws IOException
  {
    // Fix prefixes
    String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
    boolean soapnsdecl = false;
    if (soapprefix == null) {
      soapprefix = "SOAP";
      soapnsdecl = true;
    }
    String soappf =
      (soapprefix.length() > 0) ? (soapprefix + ":") : soapprefix;
    String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean ebnsdecl = false;
    if (ebprefix == null) {
      ebprefix = "eb";
      ebnsdecl = true;
    }
    String ebpf =
      (ebprefix.length() > 0) ? (ebprefix + ":") : ebprefix;
    String dsprefix = writer.mapNamespaceURIToPrefix(DS_NSURI);
    boolean dsnsdecl = false;
    if (dsprefix == null) {
      dsprefix = "ds";
      dsnsdecl = true;
    }
    String dspf =
      (dsprefix.length() > 0) ? (dsprefix + ":") : dsprefix;
    // Start element
    writer.startElement(ebpf + LCNAME);
    // Namespace declarations
    if (soapnsdecl)
      writer.attribute(
        (soapprefix.length() > 0) ? ("xmlns:"+soapprefix) : "xmlns",
        SOAP_NSURI);
    if (ebnsdecl)
      writer.attribute(
        (ebprefix.length() > 0) ? ("xmlns:"+ebprefix) : "xmlns",
        NSURI);
    // Attributes
    writer.attribute(soappf+"mustUnderstand", "1");
    writer.attribute(ebpf+"version", VERSION);
    if (idAttribute != null)
      writer.attribute(ebpf+"id", idAttribute);
    // eb:Timestamp
    writer.startElement(ebpf+"Timestamp");
    // timestamp must have been set or parsed before marshalling.
    writer.characters(timestamp.toString());
    writer.endElement(ebpf+"Timestamp");
    // ds:Reference elements
    Enumeration e = references.elements();
    while (e.hasMoreElements()) {
      DsigReference dr = (DsigReference)e.nextElement();
      dr.marshal(writer);
    }
    // End element
    writer.endElement(ebpf+LCNAME);
  }

  public String getNamespaceURI()
  {
    return NSURI;
  }

  public String getLocalName()
  {
    return LCNAME;
  }

  public boolean getMustUnderstand()
  {
    // Fixed to true, whatever setMustUnderstand received or the parsed attributes held.
    return true;
  }

  public void setMustUnderstand(boolean mustUnderstand)
  {
    // Ignores its argument; the flag stays true.
    ;
  }

  public String getActor()
  {
    // Always null, since no actor is stored or written.
    return null;
  }

  public void setActor(String actor)
  {
    // Ignores its argument.
    ;
  }

}
