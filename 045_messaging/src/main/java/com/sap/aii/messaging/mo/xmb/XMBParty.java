/*
 * Holds one party block of a message header and converts it to and from XML in the namespace
 * NSURI. The block has a party name with agency and scheme attributes, plus a service name.
 * marshal writes a wrapper element named by lcname, containing an optional Party element and a
 * mandatory Service element. unmarshal reads the same shape back and takes lcname from the element
 * it starts on, so one class serves blocks of any local name. Both directions cap party name and
 * service at 60 characters and agency and scheme at 120, and the setters only trace and assign.
 */
package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;

public class XMBParty implements XMLMarshallable, Serializable {

  public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBParty.java#1 $";

  private final static Trace TRACE = new Trace(VERSION_ID);

  private static final String UNEXP_ATTR = "Unexpected content in attribute ";

  private static final String UNEXP_CONTENT = "Unexpected content in element ";

  private static final String UNEXP_CONTENT_END = "Unexpected content before end element";

  private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Main>";

  /**
   * Cap on the agency and scheme attribute values: a 121-character agency fails both marshal and
   * unmarshal, while 120 passes.
   */
  public static final int ATTR_MAX_LENGTH = 120;

  /**
   * Cap on the Party and Service text content: a 61-character service name is rejected in either
   * direction.
   */
  public static final int TAG_MAX_LENGTH = 60;

  private static final String UNEXP_LENGTH = "Unexpected length of element <sap:Main>";

  /**
   * Namespace every element in the block is written in and matched against; getNamespaceURI
   * returns it whatever the instance holds.
   */
  public final static String NSURI = "http://sap.com/xi/XI/Message/30";

  /**
   * Defaults to the empty string rather than null, so a fresh instance still writes a Party
   * element; only an explicit null name suppresses Party in marshal.
   */
  private String partyName = "";

  /**
   * Also defaults to empty; marshal throws if it is null while a party name is present.
   */
  private String partyAgency = "";

  private String partyScheme = "";

  /**
   * No default, so an instance whose service was never set fails in marshal with the
   * missing-element message.
   */
  private String service;

  private String partyInterfaceNSURI;

  private String partyInterfaceLCNAME;

  /**
   * Local name of the wrapper element, such as Sender or Receiver; marshal uses it as the element
   * name, so it must be set before marshal is called.
   */
  private String lcname;

  public XMBParty() {
  }

  public XMBParty(String lcname) {
    this.lcname = lcname;
  }

  /**
   * Joins name, agency, scheme and service with commas; an unset service prints as null, for
   * example "A,B,C,null".
   */
  public String toString() {
    return new StringBuffer().append(partyName).append(",").append(partyAgency).append(",").append(partyScheme).append(",").append(service).toString();
  }

  public String getName() {
    final String SIGNATURE = "getName()";
    TRACE.entering(SIGNATURE);
    TRACE.debugT(SIGNATURE, Categories.XMBPARTY, "partyName: {0}", new Object[] { partyName });
    TRACE.exiting(SIGNATURE, partyName);
    return partyName;
  }

  public void setName(String partyName) {
    final String SIGNATURE = "setName(String)";
    TRACE.entering(SIGNATURE, new Object[] { partyName });
    this.partyName = partyName;
    TRACE.exiting(SIGNATURE);
  }

  public void setPartyAgency(String partyAgency) {
    final String SIGNATURE = "setPartyAgency(String)";
    TRACE.entering(SIGNATURE, new Object[] { partyAgency });
    this.partyAgency = partyAgency;
    TRACE.exiting(SIGNATURE);
  }

  public String getPartyAgency() {
    final String SIGNATURE = "getPartyAgency(";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, partyAgency);
    return partyAgency;
  }

  public void setPartyScheme(String partyScheme) {
    final String SIGNATURE = "setPartyScheme(String)";
    TRACE.entering(SIGNATURE, new Object[] { partyScheme });
    this.partyScheme = partyScheme;
    TRACE.exiting(SIGNATURE);
  }

  public String getPartyScheme() {
    final String SIGNATURE = "getPartyScheme()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, partyScheme);
    return partyScheme;
  }

  public void setService(String service) {
    final String SIGNATURE = "setService(String)";
    TRACE.entering(SIGNATURE, new Object[] { service });
    this.service = service;
    TRACE.exiting(SIGNATURE);
  }

  public String getService() {
    final String SIGNATURE = "getService(String)";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, service);
    return service;
  }

  /**
   * Delegates to the four single-field setters in order; each one traces its own entry and exit as
   * well.
   */
  public void setParty(String partyName, String partyAgencyName, String partySchemeName, String serviceName) {
    final String SIGNATURE = "setParty(String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { partyName, partyAgency, partyScheme });
    setName(partyName);
    setPartyAgency(partyAgencyName);
    setPartyScheme(partySchemeName);
    setService(serviceName);
    TRACE.exiting(SIGNATURE);
  }

  public String getInterfaceLocalName() {
    return partyInterfaceLCNAME;
  }

  public String getInterfaceNamespace() {
    return partyInterfaceNSURI;
  }

  /**
   * Returns null only when both parts are null; if just one is null the concatenation prints it
   * literally, so namespace "urn:x" with no local name gives "urn:x#null".
   */
  public String getInterface() {
    return (partyInterfaceNSURI == null) && (partyInterfaceLCNAME == null) ? null : new StringBuffer().append(partyInterfaceNSURI).append('#').append(partyInterfaceLCNAME).toString();
  }

  /**
   * Sets both parts as given, including null, with no check of either value.
   */
  public void setInterface(String partyInterfaceNSURI, String partyInterfaceLCNAME) {
    this.partyInterfaceNSURI = partyInterfaceNSURI;
    this.partyInterfaceLCNAME = partyInterfaceLCNAME;
  }

  /**
   * Splits at the first '#': "urn:a#Order" gives namespace "urn:a" and local name "Order", while
   * "urn:a#b#c" gives "urn:a" and "b#c". Without a '#', both fields keep their previous values,
   * and a null argument throws NullPointerException from indexOf.
   */
  public void setInterface(String partyInterface) {
    int dpos = partyInterface.indexOf('#');
    if (dpos >= 0) {
      partyInterfaceNSURI = partyInterface.substring(0, dpos);
      partyInterfaceLCNAME = partyInterface.substring(dpos + 1);
    }
  }

  /**
   * Sets only the name and the interface; agency, scheme and service keep whatever they held
   * before.
   */
  public void set(String partyName, String partyInterfaceNSURI, String partyInterfaceLCNAME) {
    setName(partyName);
    setInterface(partyInterfaceNSURI, partyInterfaceLCNAME);
  }

  public void setLocalName(String lcname) {
    this.lcname = lcname;
  }

  public void setNamespaceURI(String nsuri) {
  }

  public String getNamespaceURI() {
    return NSURI;
  }

  public String getLocalName() {
    return lcname;
  }

  /**
   * Writes the block to the writer and throws IOException on a null service, a missing agency or
   * scheme beside a name, or an over-long value. Because checks run while writing, a failure can
   * leave opened elements in the writer.
   */
  public void marshal(XMLWriter writer) throws IOException {
    final String SIGNATURE = "marshal(XMLWriter)";
    TRACE.entering(SIGNATURE, new Object[] { writer });
    // Reuses the prefix the writer already maps to NSURI, so no duplicate namespace declaration is
    // written inside an enclosing header.
    String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean xmbnsdecl = false;
    if (xmbprefix == null) {
      // If no prefix is mapped, falls back to "sap" and remembers that the declaration must be
      // emitted on the wrapper element.
      xmbprefix = "sap";
      xmbnsdecl = true;
    }
    // An empty mapped prefix means the default namespace, so names get no colon; "sap" becomes
    // "sap:", giving element names such as "sap:Sender".
    String xmbpf = xmbprefix.length() > 0 ? new StringBuffer().append(xmbprefix).append(":").toString() : xmbprefix;
    writer.startElement(new StringBuffer().append(xmbpf).append(lcname).toString());
    if (xmbnsdecl) {
      // The declaration is written as an attribute right after startElement, before any child
      // content is written.
      writer.attribute(xmbprefix.length() > 0 ? new StringBuffer().append("xmlns:").append(xmbprefix).toString() : "xmlns", NSURI);
    }
    // Party is written only for a non-null name, and agency and scheme must then be non-null.
    if (partyName != null) {
      writer.startElement(new StringBuffer().append(xmbpf).append("Party").toString());
      if (partyAgency == null) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency = {0}").toString(), new Object[] { partyAgency });
        // The start tags of the wrapper and of Party have already been written when this is
        // thrown.
        throw new IOException(new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency must not be null").toString());
      }
      writer.attribute("agency", partyAgency);
      if (partyScheme == null) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme = {0}").toString(), new Object[] { partyScheme });
        throw new IOException(new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme must not be null").toString());
      }
      writer.attribute("scheme", partyScheme);
      // The party name becomes the text content of Party, after both attributes, because
      // attributes must precede content.
      writer.characters(partyName);
      writer.endElement(new StringBuffer().append(xmbpf).append("Party").toString());
    }
    TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, new StringBuffer().append("sap:").append(lcname).append("/sap:Party = {0}").toString(), new Object[] { partyName });
    TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency = {0}").toString(), new Object[] { partyAgency });
    TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme = {0}").toString(), new Object[] { partyScheme });
    // Length checks run after Party has been fully written. For example, a 61-character name is
    // already in the output when the exception is thrown.
    if (partyName != null) {
      if (partyName.length() > TAG_MAX_LENGTH) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party is longer than ").append(TAG_MAX_LENGTH).append(" characters: {0}").toString(), new Object[] { partyName });
        throw new IOException(new StringBuffer().append("Unexpected length of element <sap:Main>sap:").append(lcname).append("/sap:Party = ").append(partyName.length()).append(" characters").toString());
      }
      if (partyAgency != null && partyAgency.length() > ATTR_MAX_LENGTH) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency is longer than ").append(ATTR_MAX_LENGTH).append(" characters: {0}").toString(), new Object[] { partyAgency });
        throw new IOException(new StringBuffer().append("Unexpected length of element <sap:Main>sap:").append(lcname).append("/sap:Party/@agency = ").append(partyAgency.length()).append(" characters")
            .toString());
      }
      if (partyScheme != null && partyScheme.length() > ATTR_MAX_LENGTH) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme is longer than ").append(ATTR_MAX_LENGTH).append(" characters: {0}").toString(), new Object[] { partyScheme });
        throw new IOException(new StringBuffer().append("Unexpected length of element <sap:Main>sap:").append(lcname).append("/sap:Party/@scheme = ").append(partyScheme.length()).append(" characters")
            .toString());
      }
    }
    // Service is mandatory in marshal, and only the success path closes the wrapper element.
    if (service != null) {
      writer.startElement(new StringBuffer().append(xmbpf).append("Service").toString());
      writer.characters(service);
      // The length check follows writing the characters, so an over-long service is already in the
      // output, but its end tag is not, when the exception is thrown.
      if (service.length() > TAG_MAX_LENGTH) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("sap:Service is longer than ").append(TAG_MAX_LENGTH).append(" characters: ").append("{0}").toString(),
            new Object[] { service });
        throw new IOException(new StringBuffer().append("Unexpected length of element <sap:Main>sap:").append(lcname).append("/sap:Service = ").append(service.length()).append(" characters").toString());
      }
      writer.endElement(new StringBuffer().append(xmbpf).append("Service").toString());
      TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_RENDER, new StringBuffer().append("sap:").append(lcname).append("/sap:Service = {0}").toString(), new Object[] { service });
      // The wrapper element is closed only after Service, so the order on output is always Party
      // (if any), then Service, then the end of the wrapper.
      writer.endElement(new StringBuffer().append(xmbpf).append(lcname).toString());
      TRACE.exiting(SIGNATURE);
    } else {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, new StringBuffer().append(MISSING_ELEMENT).append("sap:").append(lcname).append("/sap:Service = {0}").toString(), new Object[] { service });
      throw new IOException(new StringBuffer().append(MISSING_ELEMENT).append("sap:").append(lcname).append("/sap:Service").toString());
    }
  }

  /**
   * Reads a block that the scanner is positioned on and overwrites lcname and the fields found. It
   * throws XMLScanException when the start element is missing, an element or value is misplaced or
   * too long, or Service is absent.
   */
  public void unmarshal(XMLScanner scanner) throws XMLScanException {
    final String SIGNATURE = "unmarshal(XMLScanner)";
    TRACE.entering(SIGNATURE, new Object[] { scanner });
    if (!scanner.atStartElement()) {
      throw new XMLScanException("scanner not at start element");
    }
    // Taking the local name from the input lets the same instance parse a Sender or Receiver
    // block, and that name drives the checks further down.
    lcname = scanner.getLCName();
    // Moves from the wrapper's start tag to its first child, which may be Party or Service.
    scanner.next();
    // Party is optional here; if it is absent, the name, agency and scheme keep their earlier
    // values, which are the empty defaults on a fresh instance.
    if (scanner.atStartElement(NSURI, "Party")) {
      XMLScanner.AttributeSet attrs = scanner.getAttributes();
      for (int ai = 0; ai < attrs.size(); ai++) {
        String ansuri = attrs.getNSURI(ai);
        String alcname = attrs.getLCName(ai);
        String avalue = attrs.getValue(ai);
        // Accepts attributes that are unqualified or in NSURI and ignores all others; a repeated
        // agency or scheme is overwritten, so the last one read wins.
        if (ansuri.equals("") || ansuri.equals(NSURI)) {
          if (alcname.equals("agency")) {
            partyAgency = avalue;
            if (partyAgency.length() > ATTR_MAX_LENGTH) {
              TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency is longer than ").append(ATTR_MAX_LENGTH).append(" characters: {0}")
                  .toString(), new Object[] { partyAgency });
              throw new XMLScanException(new StringBuffer().append(UNEXP_LENGTH).append("sap:").append(lcname).append("/sap:Party/@agency = ").append(partyAgency.length()).append(" characters").toString());
            }
          }
          if (alcname.equals("scheme")) {
            partyScheme = avalue;
            if (partyScheme.length() > ATTR_MAX_LENGTH) {
              TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme is longer than ").append(ATTR_MAX_LENGTH).append(" characters: {0}")
                  .toString(), new Object[] { partyScheme });
              throw new XMLScanException(new StringBuffer().append(UNEXP_LENGTH).append("sap:").append(lcname).append("/sap:Party/@scheme = ").append(partyScheme.length()).append(" characters").toString());
            }
          }
        }
      }
      // Steps onto the text inside Party and reads it as the party name, then applies the
      // 60-character cap.
      scanner.next();
      partyName = scanner.getValue();
      if (partyName.length() > TAG_MAX_LENGTH) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party is longer than ").append(TAG_MAX_LENGTH).append(" characters: {0}").toString(), new Object[] { partyName });
        throw new XMLScanException(new StringBuffer().append(UNEXP_LENGTH).append("sap:").append(lcname).append("/sap:Party = ").append(partyName.length()).append(" characters").toString());
      }
      // Consumes the text so the scanner sits on Party's end tag; any other content there is
      // rejected.
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "Party")) {
        throw new XMLScanException(new StringBuffer().append("Unexpected content in sap:").append(lcname).append("/sap:Party").toString());
      }
    }
    TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party = {0}").toString(), new Object[] { partyName });
    TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency = {0}").toString(), new Object[] { partyAgency });
    TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme = {0}").toString(), new Object[] { partyScheme });
    // For a Receiver, null name, agency or scheme are replaced by empty strings and only an info
    // trace is written, so parsing continues.
    if (lcname.equals("Receiver")) {
      if (partyName == null) {
        partyName = "";
        TRACE.infoT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party may not be null").toString());
      }
      if (partyAgency == null) {
        TRACE.infoT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency may not be null").toString());
        partyAgency = "";
      }
      if (partyScheme == null) {
        TRACE.infoT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme must not be null").toString());
        partyScheme = "";
      }
    }
    // For a Sender with a name, missing agency or scheme is fatal, matching the same rule in
    // marshal. A Sender without a name skips these checks.
    if (lcname.equals("Sender") && partyName != null) {
      if (partyAgency == null) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency must not be null").toString());
        throw new XMLScanException(new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@agency must not be null").toString());
      }
      if (partyScheme == null) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme must not be null").toString());
        throw new XMLScanException(new StringBuffer().append("sap:").append(lcname).append("/sap:Party/@scheme must not be null").toString());
      }
    }
    // Service must be the next element after Party, or first if there is no Party; anything else
    // falls through to the missing-element error.
    if (scanner.takeStartElement(NSURI, "Service")) {
      service = scanner.getValue();
      if (service.length() > TAG_MAX_LENGTH) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:").append(lcname).append("/sap:Service is longer than ").append(TAG_MAX_LENGTH).append(" characters: ").append("{0}").toString(),
            new Object[] { service });
        throw new XMLScanException(new StringBuffer().append("Unexpected length of element <sap:Main>sap:").append(lcname).append("/sap:Service = ").append(service.length()).append(" characters").toString());
      }
      // Skips the service text so the closing tag can be matched, then requires Service's end tag.
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "Service")) {
        throw new XMLScanException(new StringBuffer().append("Unexpected content in sap:").append(lcname).append("/<sap:Service>").toString());
      }
      TRACE.debugT(SIGNATURE, Categories.MAIN_HEADER_PARSE, new StringBuffer().append("sap:").append(lcname).append("/sap:Service = {0}").toString(), new Object[] { service });
      // The wrapper's end tag must directly follow Service, so any extra child after Service makes
      // parsing fail.
      if (!scanner.takeEndElement(NSURI, lcname)) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, new StringBuffer().append("sap:Main/sap:").append(lcname).append(": cannot close the root element").toString());
        throw new XMLScanException(new StringBuffer().append(UNEXP_CONTENT_END).append("sap:").append(lcname).toString());
      }
      TRACE.exiting(SIGNATURE);
    } else {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, new StringBuffer().append(MISSING_ELEMENT).append("sap:").append(lcname).append("/sap:Service = {0}").toString(), new Object[] { service });
      // Thrown before lcname's end tag is consumed, so the scanner is left inside the block.
      throw new XMLScanException(new StringBuffer().append(MISSING_ELEMENT).append("sap:").append(lcname).append("/sap:Service>").toString());
    }
  }
}
