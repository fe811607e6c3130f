/*
 * Models one eb:Acknowledgement SOAP header block as a mutable object that is read from an
 * XMLScanner and written to an XMLWriter. unmarshal fills the fields from the start tag's
 * attributes and then from the child sequence: Timestamp, an optional From, then zero or more
 * ds:Reference, rejecting anything else. marshal writes the same fields back in that order. The
 * id, timestamp, sender party, reference list, mustUnderstand flag and actor are the state both
 * directions share, and callers can build or inspect that state through the public accessors
 * between the two calls. A timestamp must be present before marshal, because it is written without
 * a check.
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
 * EbXMLAcknowledgement
 * Implements the eb:Acknowledgement SOAP header block
 * defined in [ebXMLMSG] (version 1.0).
 */
public class EbXMLAcknowledgement extends ItemObject
{
  /**
   * The eb:version attribute value implemented
   * by this class.
   */
  public static final String VERSION = "1.0";
  private String idAttribute;
  private Datetime timestamp;
  private EbXMLParty fromParty;
  /**
   * Ordered list of DsigReference objects; the indexes used by the reference accessors are
   * positions in this list, and unmarshal appends to it without clearing it first.
   */
  private Vector references = new Vector();
  private boolean mustUnderstand;
  /**
   * Default actor, kept unless an actor attribute is read or setActor is called; marshal writes
   * the actor whenever it is non-null, so a freshly built object emits this value.
   */
  private String actor = "http://schemas.xmlsoap.org/soap/actor/next";
  /**
   * The namespace URI of elements of this type.
   */
  public static final String NSURI =
    "http://www.ebxml.org/namespaces/messageHeader";
  /**
   * The local name of elements of this type.
   */
  public static final String LCNAME =
    "Acknowledgement";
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
   * Get eb:From element.
   */
  public EbXMLParty getFromParty()
  {
    return fromParty;
  }

  /**
   * Set eb:From element.
   */
  public void setFromParty(EbXMLParty party)
  {
    fromParty = party;
  }

  /**
   * Get ds:Reference subelement.
   */
  public DsigReference getReference(int index)
  {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException when index is negative or not less
    // than the number of references.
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
    // index may equal the current count, which appends; references at or after index shift up by
    // one.
    references.insertElementAt(reference, index);
  }

  /**
   * Enumerate ds:Reference subelements.
   */
  public Enumeration getReferences()
  {
    // The enumeration walks the live list, so adding or removing references while enumerating is
    // not supported.
    return references.elements();
  }

  /**
   * Delete ds:Reference subelement.
   */
   public void deleteReference(int index)
   {
     // Later references shift down, so each of their indexes drops by one after the call.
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
    // The scanner must sit on the eb:Acknowledgement start tag; attributes are read from that tag
    // before next() moves past it.
    if (!scanner.atStartElement(NSURI, LCNAME))
      throw new XMLScanException("scanner not at start element");
    // Process attributes on start element
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    for (int ai = 0; ai < attrs.size(); ai++) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);
      // Attributes are matched by namespace URI, not by prefix, so any prefix bound to the ebXML
      // header namespace is accepted; attributes in other namespaces are skipped.
      if (ansuri.equals(NSURI)) {
        if (alcname.equals("version")) {
          // eb:version
          if (!VERSION.equals(avalue))
            throw new XMLScanException("Wrong version eb:Acknowledgement/@eb:version");
        } else if (alcname.equals("id")) {
          // eb:id
          idAttribute = avalue;
        } // else ignore
      } else if (ansuri.equals(SOAP_NSURI)) {
        if (alcname.equals("mustUnderstand")) {
          // SOAP mustUnderstand
          mustUnderstand = avalue.equals("1");
        } else if (alcname.equals("actor")) {
          actor = avalue;
        } // else ignore
      } // else ignore
    }
    // Moves off the start tag so the first child can be tested for eb:Timestamp.
    scanner.next();
    if (scanner.takeStartElement(NSURI, "Timestamp")) {
      // eb:Timestamp
      try {
        // The timestamp text is taken from the scanner's current value; a DatetimeFormatException
        // is rethrown as XMLScanException, so callers see a single exception type.
        timestamp = new Datetime(scanner.getValue());
      } catch (DatetimeFormatException e) {
        throw new XMLScanException("Wrong format eb:Acknowlegement/eb:Timestamp");
      }
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "Timestamp"))
        throw new XMLScanException("Unexpected element in eb:Timestamp");
      // eb:From is optional; an existing fromParty is reused, so the parsed party data goes into
      // that object rather than into a new one.
      if (scanner.atStartElement(NSURI, "From")) {
        // eb:From
        if (fromParty == null)
          fromParty = new EbXMLParty("From");
        fromParty.unmarshal(scanner);
      }
      // Any number of consecutive ds:Reference elements, including none, are appended in document
      // order.
      while (scanner.atStartElement(DS_NSURI, "Reference")) {
        // ds:Reference
        DsigReference dr = new DsigReference();
        dr.unmarshal(scanner);
        references.addElement(dr);
      }
      // After Timestamp, From and the references, the next item must be the closing tag; any other
      // child ends parsing with an exception.
      if (!scanner.takeEndElement(NSURI, LCNAME))
        throw new XMLScanException("Unexpected element in eb:Acknowledgement");
    } else
      throw new XMLScanException("Missing eb:Timestamp");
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
    writer.attribute(ebpf+"version", VERSION);
    // A false flag is expressed by leaving the attribute out.
    if (mustUnderstand)
      writer.attribute(soappf+"mustUnderstand", "1");
    if (actor != null)
      writer.attribute(soappf+"actor", actor);
    if (idAttribute != null)
      writer.attribute(ebpf+"id", idAttribute);
    // eb:Timestamp
    writer.startElement(ebpf+"Timestamp");
    // timestamp must be non-null here; nothing guards the toString call.
    writer.characters(timestamp.toString());
    writer.endElement(ebpf+"Timestamp");
    // eb:From
    if (fromParty != null && fromParty.size() > 0) {
      writer.startElement(ebpf+"From");
      for (int i = 0; i < fromParty.size(); i++) {
        EbXMLPartyId pid = fromParty.getPartyId(i);
        pid.marshal(writer);
      }
      writer.endElement(ebpf+"From");
    }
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
    return mustUnderstand;
  }

  public void setMustUnderstand(boolean mustUnderstand)
  {
    this.mustUnderstand = mustUnderstand;
  }

  public String getActor()
  {
    return actor;
  }

  public void setActor(String actor)
  {
    this.actor = actor;
  }

}
