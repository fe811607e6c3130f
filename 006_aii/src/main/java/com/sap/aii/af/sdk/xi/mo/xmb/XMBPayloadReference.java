/*
 * Models one payload entry of a message manifest and converts it to and from XML in the XI message
 * namespace. marshal writes a Payload element carrying xlink attributes, a Name child, an optional
 * Description child and a Type child. unmarshal reads the same shape from a scanner positioned at
 * the Payload start tag and fills the fields as it goes. The payload type is held as a string and
 * checked with PayloadType.valueOf on both paths, so an unknown value fails with IOException or
 * XMLScanException. Name and Type are mandatory in both directions, and href is mandatory when
 * reading.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;

public class XMBPayloadReference
  implements XMLMarshallable, Serializable, Cloneable
{
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBPayloadReference.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBPayloadReference.java#1 $");
  private static final String xlinktype = "simple";
  public static final String NSURI = "http://sap.com/xi/XI/Message/30";
  public static final String LCNAME = "Payload";
  public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
  private static final String XLINK_NSURI = "http://www.w3.org/1999/xlink";
  private static final String UNEXP_ATTR = "Unexpected content in attribute ";
  private static final String UNEXP_CONTENT = "Unexpected content in element <sap:Manifest><sap:Payload>";
  private static final String UNEXP_CONTENT_END = "Unexpected content before end element </sap:Payload>";
  private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Manifest><sap:Payload>";
  private String xlinkhref;
  private String payloadName;
  private String payloadDescription;
  /**
   * Held as PayloadType's string form: setPayloadType stores toString(), getPayloadType converts
   * back, and marshal and unmarshal validate it before accepting it.
   */
  private String payloadType;
  /**
   * Written by marshal as an unqualified id attribute only when non-null.
   */
  private String idAttribute;
  private String xlinkrole;

  /**
   * The xlink:type value is fixed and not stored, and unmarshal skips any incoming type attribute,
   * so this is a constant.
   */
  public String getXlinkType()
  {
    return "simple";
  }

  public String getXlinkHref() {
    return this.xlinkhref;
  }

  public void setXlinkHref(String xlinkHref) {
    this.xlinkhref = xlinkHref;
  }

  public void setPayloadName(String payloadName) {
    this.payloadName = payloadName;
  }

  public String getPayloadName() {
    return this.payloadName;
  }

  public String getPayloadDescription() {
    return this.payloadDescription;
  }

  public void setPayloadDescription(String payloadDescription) {
    this.payloadDescription = payloadDescription;
  }

  /**
   * The result depends on whatever string was last set or parsed, since the field keeps the text
   * rather than a PayloadType.
   */
  public PayloadType getPayloadType() {
    return PayloadType.valueOf(this.payloadType);
  }

  /**
   * Passing null throws NullPointerException from the toString() call.
   */
  public void setPayloadType(PayloadType payloadType) {
    this.payloadType = payloadType.toString();
  }

  public String getIdAttribute() {
    return this.idAttribute;
  }

  public void setIdAttribute(String idAttribute) {
    this.idAttribute = idAttribute;
  }

  public String getXlinkRole() {
    return this.xlinkrole;
  }

  public void setXlinkRole(String xlinkRole) {
    this.xlinkrole = xlinkRole;
  }

  /**
   * Same field as setPayloadName and getPayloadName; either pair may be used interchangeably.
   */
  public void setDocumentName(String payloadName)
  {
    this.payloadName = payloadName;
  }

  public String getDocumentName()
  {
    return this.payloadName;
  }

  public String getNamespaceURI() {
    return "http://sap.com/xi/XI/Message/30";
  }

  /**
   * Intentionally empty because the element name is fixed by getNamespaceURI and getLocalName; the
   * same holds for setLocalName below.
   */
  public void setNamespaceURI(String nsuri) {
  }

  public String getLocalName() {
    return "Payload";
  }

  public void setLocalName(String lcname) {
  }

  /**
   * Throws IOException if payloadName or payloadType is null or payloadType fails validation.
   * Attributes and the Name element are written before those checks, so on failure the writer
   * already holds an unfinished Payload element.
   */
  public void marshal(XMLWriter writer) throws IOException {
    String SIGNATURE = "marshal(XMLWriter)";
    TRACE.entering("marshal(XMLWriter)", new Object[] { writer });
    TRACE.debugT("marshal(XMLWriter)", Categories.PAYLOAD_REFERENCE_RENDER, "namespace URI = {0}, local name = {1}", new Object[] { "http://sap.com/xi/XI/Message/30", "Payload" });

    // A null prefix means the namespace is not yet mapped, so a default prefix is chosen and
    // declared. An empty prefix means it is the default namespace, so names get no "prefix:". For
    // example, a writer mapping the message namespace to "" yields element "Payload" rather than
    // "sap:Payload".
    String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
    boolean soapnsdecl = false;
    if (soapprefix == null) {
      soapprefix = "SOAP";
      soapnsdecl = true;
    }

    String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;

    String xmbprefix = writer.mapNamespaceURIToPrefix("http://sap.com/xi/XI/Message/30");
    boolean xmbnsdecl = false;
    if (xmbprefix == null) {
      xmbprefix = "sap";
      xmbnsdecl = true;
    }

    String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;

    String xlinkprefix = writer.mapNamespaceURIToPrefix("http://www.w3.org/1999/xlink");
    boolean xlinknsdecl = false;
    if (xlinkprefix == null) {
      xlinkprefix = "xlink";
      xlinknsdecl = true;
    }

    String xlinkpf = xlinkprefix.length() > 0 ? xlinkprefix + ":" : xlinkprefix;
    writer.startElement(xmbpf + "Payload");
    TRACE.debugT("marshal(XMLWriter)", Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Payload> --- opening root element");
    // Declarations are written as attributes of the Payload element just opened, and only for
    // namespaces the writer did not already map.
    if (soapnsdecl) {
      writer.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns", "http://schemas.xmlsoap.org/soap/envelope/");
    }

    if (xmbnsdecl) {
      writer.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns", "http://sap.com/xi/XI/Message/30");
    }

    if (xlinknsdecl) {
      writer.attribute(xlinkprefix.length() > 0 ? "xmlns:" + xlinkprefix : "xmlns", "http://www.w3.org/1999/xlink");
    }

    if (this.idAttribute != null) {
      writer.attribute("id", this.idAttribute);
    }

    // xlink:type is always the constant "simple"; href is written unconditionally from xlinkhref.
    writer.attribute(xlinkpf + "type", "simple");
    writer.attribute(xlinkpf + "href", this.xlinkhref);

    if (this.xlinkrole != null) {
      writer.attribute(xlinkpf + "role", this.xlinkrole);
    }

    // Name gates all children. Without it nothing further is written and the method throws after
    // the attributes. Description is optional and is placed between Name and Type.
    if (this.payloadName != null) {
      writer.startElement(xmbpf + "Name");
      writer.characters(this.payloadName);
      writer.endElement(xmbpf + "Name");
      TRACE.debugT("marshal(XMLWriter)", Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Name> = {0}", new Object[] { this.payloadName });

      if (this.payloadDescription != null) {
        writer.startElement(xmbpf + "Description");
        writer.characters(this.payloadDescription);
        writer.endElement(xmbpf + "Description");
      }

      TRACE.debugT("marshal(XMLWriter)", Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Description> = {0}", new Object[] { this.payloadDescription });

      if (this.payloadType != null) {
        try {
          // Validation only; the returned value is discarded. An invalid string has its
          // IllegalArgumentException logged and rethrown as IOException.
          PayloadType.valueOf(this.payloadType);

          writer.startElement(xmbpf + "Type");
          writer.characters(this.payloadType);
          writer.endElement(xmbpf + "Type");
        } catch (IllegalArgumentException e) {
          TRACE.catching("marshal(XMLWriter)", e);
          TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT("marshal(XMLWriter)", "<sap:Type> has an illegal value: {0}", new Object[] { this.payloadType });

          throw new IOException("Caught an IllegalArgumentException in <sap:Manifest><sap:Payload><sap:Type>: " + e.getMessage());
        }

        TRACE.debugT("marshal(XMLWriter)", Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Type> = {0}", new Object[] { this.payloadType });

        TRACE.debugT("marshal(XMLWriter)", Categories.PAYLOAD_REFERENCE_RENDER, "<sap:Payload> --- closing root element");

        // The closing tag is written only on this success path, after Type.
        writer.endElement(xmbpf + "Payload");
        TRACE.exiting("marshal(XMLWriter)");
        return;
      }
      TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT("marshal(XMLWriter)", "<sap:Type> = {0}", new Object[] { this.payloadType });

      throw new IOException("Missing mandatory element <sap:Manifest><sap:Payload><sap:Type>");
    }

    TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
    TRACE.errorT("marshal(XMLWriter)", "<sap:Name> = {0}", new Object[] { this.payloadName });

    throw new IOException("Missing mandatory element <sap:Manifest><sap:Payload><sap:Name>");
  }

  /**
   * Requires the scanner at the Payload start tag in the message namespace. It reads the
   * attributes, advances, then requires Name, optional Description, Type and the end tag in that
   * order, throwing XMLScanException on any deviation. Fields are assigned as they are read, so a
   * failure part way leaves the earlier ones set on this object.
   */
  public void unmarshal(XMLScanner scanner) throws XMLScanException
  {
    String SIGNATURE = "unmarshal(XMLScanner)";
    TRACE.entering("unmarshal(XMLScanner)", new Object[] { scanner });
    TRACE.debugT("unmarshal(XMLScanner)", Categories.PAYLOAD_REFERENCE_PARSE, "namespace URI = {0}, local name = {1}", new Object[] { "http://sap.com/xi/XI/Message/30", "Payload" });

    if (!scanner.atStartElement("http://sap.com/xi/XI/Message/30", "Payload")) {
      TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT("unmarshal(XMLScanner)", "<sap:Payload> --- cannot open root element");
      throw new XMLScanException("scanner not at start element <sap:Payload>");
    }

    TRACE.debugT("unmarshal(XMLScanner)", Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Payload> --- opening root element");

    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    boolean foundHref = false;

    // Effectively only xlink-namespace attributes other than type are taken. href sets xlinkhref
    // and marks it found, and role sets xlinkrole. Attributes without a namespace, such as id, are
    // skipped, so idAttribute is not filled here.
    for (int ai = 0; ai < attrs.size(); ai++)
    {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);

      if ((!ansuri.equals("")) && 
         (!ansuri.equals("http://sap.com/xi/XI/Message/30")) && 
         (ansuri.equals("http://www.w3.org/1999/xlink")) && 
         (!alcname.equals("type")))
      {

        if (alcname.equals("href")) {
          foundHref = true;
          this.xlinkhref = avalue; } else if (alcname.equals("role"))
        {
          this.xlinkrole = avalue;
        }
      }
    }

    // Moves past the Payload start tag; the child-element reads below depend on this position.
    scanner.next();

    if (!foundHref) {
      TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Payload @xlink:href>");

      throw new XMLScanException("Missing mandatory element <sap:Manifest><sap:Payload @xlink:href>");
    }

    TRACE.debugT("unmarshal(XMLScanner)", Categories.XI_SDK, "<sap:Payload @xlink:href> = {0}", new Object[] { this.xlinkhref });

    // The name is captured with getValue before takeCharacters consumes the text, and the matching
    // end tag must follow immediately.
    if (scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "Name"))
    {
      this.payloadName = scanner.getValue();
      scanner.takeCharacters();

      if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "Name")) {
        throw new XMLScanException("Unexpected content in element <sap:Manifest><sap:Payload><sap:Name>");
      }

      TRACE.debugT("unmarshal(XMLScanner)", Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Name> = {0}", new Object[] { this.payloadName });

      // Optional: if Description is absent the scanner stays in place and the Type check follows
      // directly.
      if (scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "Description")) {
        this.payloadDescription = scanner.getValue();
        scanner.takeCharacters();

        if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "Description")) {
          throw new XMLScanException("Unexpected content in element <sap:Manifest><sap:Payload><sap:Description>");
        }
      }

      TRACE.debugT("unmarshal(XMLScanner)", Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Description> = {0}", new Object[] { this.payloadDescription });

      // payloadType is assigned before validation, so an invalid value remains in the field when
      // the exception is thrown.
      if (scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "Type")) {
        this.payloadType = scanner.getValue();
        try
        {
          PayloadType.valueOf(this.payloadType);
        } catch (IllegalArgumentException e) {
          TRACE.catching("unmarshal(XMLScanner)", e);
          TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT("unmarshal(XMLScanner)", "<sap:Type> has an illegal value: {0}", new Object[] { this.payloadType });

          throw new XMLScanException("Caught an IllegalArgumentException in <sap:Manifest><sap:Payload><sap:Type> " + e.getMessage());
        }

        scanner.takeCharacters();

        if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "Type")) {
          throw new XMLScanException("Unexpected content in element <sap:Manifest><sap:Payload><sap:Type>");
        }

        TRACE.debugT("unmarshal(XMLScanner)", Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Type> = {0}", new Object[] { this.payloadType });

        TRACE.debugT("unmarshal(XMLScanner)", Categories.PAYLOAD_REFERENCE_PARSE, "<sap:Payload> --- closing root element");

        // Any extra element after Type makes this fail, so the child order Name, Description, Type
        // is strict.
        if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "Payload")) {
          TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT("unmarshal(XMLScanner)", "<sap:Payload>: cannot close the root element");
          throw new XMLScanException("Unexpected content before end element </sap:Payload>");
        }
      } else {
        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT("unmarshal(XMLScanner)", "<sap:Type> = {0}", new Object[] { this.payloadType });

        throw new XMLScanException("Missing mandatory element <sap:Manifest><sap:Payload><sap:Type>");
      }
    }
    else
    {
      TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT("unmarshal(XMLScanner)", "<sap:Status> = {0}", new Object[] { this.payloadName });

      throw new XMLScanException("Missing mandatory element <sap:Manifest><sap:Payload><sap:Name>");
    }
  }

  /**
   * Shallow copy through Object.clone, which cannot throw here because the class implements
   * Cloneable. All fields are Strings, so the copy refers to the same values.
   */
  public Object clone()
  {
    XMBPayloadReference clone = null;
    try {
      clone = (XMBPayloadReference)super.clone();
    }
    catch (CloneNotSupportedException e) {
    }
    return clone;
  }
}
