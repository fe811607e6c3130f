package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.Item;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SAP XI message Trace header 
 * version 1.0
 */
public class XMBTraceHeader implements Item {

  public static final String VERSION = "1.0";
  private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBTraceHeader.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private String idAttribute;

  /**
   * Held as serialized XML bytes rather than a tree; transient because writeObject/readObject
   * carry it as a byte array instead.
   */
  private transient ByteArrayOutputStream traceContent = new ByteArrayOutputStream();

  /**
   * SOAP 1.1 header extension attributes
   */
  private boolean mustUnderstand;
  private String  actor;

  /**
   * Constructor
   */
  public XMBTraceHeader() 
  {
  }

  /**
   * Namespace URI
   */
  public static final String NSURI = "http://sap.com/xi/XI/Message/30";  

  /**
   * Returns the namespace URI.
   */
  public String getNamespaceURI()
  {
    return NSURI;
  }

  /**
   * No-op, as namespace is fixed
   */
  public void setNamespaceURI(String nsuri)
  {
  }

  /**
   * Local-name
   */
  public static final String LCNAME = "TraceHeader";

  /**
   * Returns the local name
   */
  public String getLocalName()
  {
    return LCNAME;
  }

  /**
   * No-op, as local name is fixed
   */
  public void setLocalName(String lcname)
  {
  }

  /**
   * Namespace URI of SOAP element in protocol extension
   */
  public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

  /**
   * MustUnderstand attribute
   * Defaults to false if attribute was not present during unmarshalling
   */
  public boolean getMustUnderstand()
  {
    return mustUnderstand;
  }

  /**
   * MustUnderstand attribute
   */
  public void setMustUnderstand(boolean mustUnderstand)
  {
    this.mustUnderstand = mustUnderstand;
  }

  /**
   * Actor attribute
   * Output of getActor when not initialized in unmarshalling: null
   */
  public String getActor()
  {
    return actor;
  }

  /**
   * Actor attribute
   */
  public void setActor(String actor)
  {
    this.actor = actor;
  }

  /**
   * id attribute 
   */
  public String getIdAttribute()
  {
    return idAttribute;
  }

  /**
   * id attribute 
   */
  public void setIdAttribute(String idAttribute)
  {
    this.idAttribute = idAttribute;
  }

  /**
   * Namespace URI of namespace declarations
   */
  private static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

  /**
   * Returns the content/value as a String
   * Cannot return null.
   */
  public String getText()
  {
    // Decodes with the platform default charset, the same one addText encodes with; an empty
    // buffer yields "", never null.
    return traceContent.toString();
  }

  /**
   * Appends the given String
   */
  public void addText(String t)
  {
    final String SIGNATURE = "addText(String)";
    try {
      // Throws NullPointerException on a null argument. The text is stored as given, so markup
      // characters in it become part of the XML that marshal rescans.
      traceContent.write(t.getBytes()); 
    }
    catch (java.io.IOException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Caught an IOException: "+e.getMessage());
    }
  }

  /**
   * Clears text content
   */
  public void clearText()
  {
    // Resets the buffer in place; the header attributes are left as they are.
    traceContent.reset();
  }

  /**
   * Unmarshals this instance from the given SAP XML Scanner.
   * After this the given XMLScanner is at the end element
   */
  public void unmarshal(XMLScanner scanner)
    throws XMLScanException
  {
    final String SIGNATURE = "unmarshal(XMLScanner)";

    // Precondition: the scanner must sit on the sap:TraceHeader start tag, or nothing is consumed
    // and no state changes.
    if (!scanner.atStartElement(NSURI, LCNAME))
      throw new XMLScanException("scanner not at start element");

    StreamXMLWriter w = StreamXMLWriter.createInstance();
    try {
      // The old content is dropped first, so unmarshalling twice replaces rather than appends.
      traceContent.reset();
      w.open(traceContent);
      XMLScanner.AttributeSet a = scanner.getAttributes();
      for (int i=0; i<a.size(); i++) {
        String nsuri = a.getNSURI(i);
        String lcname = a.getLCName(i);
        String value = a.getValue(i);
        // Unqualified attributes belong to this header; other namespaces except SOAP are ignored.
        // Attributes not present leave the previous field values in place.
        if (nsuri.equals("")) {
          if (lcname.equals("version")) {
            // Only the exact string "1.0" is accepted; a missing version attribute is not checked.
            if (!VERSION.equals(value)) 
              throw new XMLScanException("Wrong version sap:ErrorHeader/@version");
          }
          else if (lcname.equals("id")) {
            idAttribute = value;
          }
        }
        else if (nsuri.equals(SOAP_NSURI)) {
          if (lcname.equals("mustUnderstand"))
            mustUnderstand = value.equals("1");
          else if (lcname.equals("actor"))
            actor = value;
        }
      }
      // Level counts open elements, starting at 1 for TraceHeader itself; the loop ends when its
      // own end tag brings it to 0.
      int level = 1;
      // Steps past the TraceHeader start tag so only its children are copied into the buffer.
      scanner.next();
      while (level > 0) {
        int state = scanner.state();
        switch (state)
        {
          case 1: { // start tag
            level++;
            w.startElement(scanner.getQName());
            a = scanner.getAttributes();
            for (int i=0; i<a.size(); i++)
              w.attribute(a.getQName(i), a.getValue(i));
            scanner.next();
            break;
          }
          case 2: { // end tag
            level--;
            // The closing TraceHeader tag is not written, so the buffer holds only the inner
            // content.
            if (level > 0)
              w.endElement(scanner.getQName());
            scanner.next();
            break;
          }
          case 3: { // character data
            w.characters(scanner.getValue());
            scanner.next();
            break;
          }
          default: {
            // Any state other than start tag, end tag or character data aborts the copy.
            throw new XMLScanException("scanner in unexpected state: "+state);
          }
        }
      }
      w.flush();
    }
    catch (IOException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Caught an IOException: "+e.getMessage());
    }
    finally {
      try {
        w.close();
      }
      catch (IOException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Caught an IOException: "+e.getMessage());
      }
    }
  }

  /**
   * Marshalls this instance.
   */
  public void marshal(XMLWriter writer)
    throws IOException
  {
    final String SIGNATURE = "marshal(XMLWriter)";

    String soapprefix = writer.mapNamespaceURIToPrefix(SOAP_NSURI);
    boolean soapnsdecl = false;
    // Without a prefix already bound to the SOAP namespace, "SOAP" is used and declared on this
    // element.
    if (soapprefix == null) {
      soapprefix = "SOAP";
      soapnsdecl = true;
    }
    // An empty prefix means the default namespace, so no colon is added; for example "SOAP" gives
    // "SOAP:mustUnderstand".
    String soappf = (soapprefix.length() > 0) ? (soapprefix+":") : soapprefix;

    String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean xmbnsdecl = false;
    if (xmbprefix == null) {
      xmbprefix = "sap";
      xmbnsdecl = true;
    }
    String xmbpf = (xmbprefix.length() > 0) ? (xmbprefix+":") : xmbprefix;

    writer.startElement(xmbpf+LCNAME);

    if (soapnsdecl)
      writer.attribute(((soapprefix.length() > 0) ? ("xmlns:"+soapprefix) : "xmlns"), SOAP_NSURI);
    if (xmbnsdecl)
      writer.attribute(((xmbprefix.length() > 0) ? ("xmlns:"+xmbprefix) : "xmlns"), NSURI);    
    // Version is always written, even though unmarshal accepts input without it.
    writer.attribute("version", VERSION);
    // mustUnderstand is only emitted when true; false is expressed by leaving the attribute out.
    if (mustUnderstand)
      writer.attribute(soappf+"mustUnderstand", "1");
    if (actor != null)
      writer.attribute(soappf+"actor", actor);
    if (idAttribute != null)
      writer.attribute("id", idAttribute);

    // Wrap the stored content in a dummy root element so it can be rescanned
    StreamXMLScanner scanner = StreamXMLScanner.createInstance();
    ByteArrayOutputStream ostream = new ByteArrayOutputStream();
    // The stored content may have several top-level nodes or plain text, so it is wrapped in one
    // root to form a well-formed document; for example "a<b/>" becomes "<x>a<b/></x>".
    ostream.write("<x>".getBytes());
    traceContent.writeTo(ostream);
    ostream.write("</x>".getBytes());
    ostream.flush();
    ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());
    try {
      scanner.open(istream);
      // The first next() moves onto the <x> start tag and the second past it, into the stored
      // content.
      scanner.next();
      scanner.next();
      // Level 1 stands for the <x> wrapper; its end tag, which brings the level to 0, is not
      // written.
      int level = 1;
      while (level > 0) {
        int state = scanner.state();
        switch (state)
        {
          case 1: { // start tag
            level++;
            writer.startElement(scanner.getQName());
            XMLScanner.AttributeSet a = scanner.getAttributes();
            for (int i=0; i<a.size(); i++)
              writer.attribute(a.getQName(i), a.getValue(i));
            scanner.next();
            break;
          }
          case 2: { // end tag
            level--;
            if (level > 0)
              writer.endElement(scanner.getQName());
            scanner.next();
            break;
          }
          case 3: { // character data
            writer.characters(scanner.getValue());
            scanner.next();
            break;
          }
          default: {
            throw new XMLScanException("scanner in unexpected state: "+state);
          }
        }
      }
    }
    catch (XMLScanException e) {
      // Scan errors are rethrown as IOException to fit this method's signature.
      throw new IOException(e.getMessage());
    }
    finally {
      try {
        scanner.close();
      }
      catch (XMLScanException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Caught an IOException: "+e.getMessage());
      }
    }

    writer.endElement(xmbpf+LCNAME);
  }

  /**
   * Write the contents of this XMBTraceHeader to the ObjectOutputStream.
   *
   * @param out the ObjectOutputStream 
   * @exception IOException if any I/O error occurs
   *
   */
  private synchronized void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.defaultWriteObject();
    // The buffer is written as a single byte[] after the default fields; readObject must read it
    // back in the same order.
    out.writeObject(traceContent.toByteArray());
  }

  /**
   * Read the contents of this XMBTraceHeader from the ObjectInputStream.
   *
   * @param in the ObjectInputStream
   * @exception IOException if any I/O error occurs 
   * @exception ClassNotFoundException if serialization error occurred 
   */
  private synchronized void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    byte[] traceContentValue = (byte[])in.readObject();
    // The transient field is null after default deserialization, so it has to be recreated here
    // before writing into it.
    traceContent = new ByteArrayOutputStream();
    traceContent.write(traceContentValue, 0, traceContentValue.length);
  }
  
}
