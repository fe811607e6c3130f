/*
 * Holds the reliable-messaging settings of a message header (four acknowledgement-request flags, a
 * quality-of-service code and an optional queue ID) and converts them to and from a
 * ReliableMessaging XML element in the namespace held in NSURI. State is filled either through the
 * setters or by unmarshal, which reads the element from an XMLScanner; marshal later writes the
 * same state through an XMLWriter. Both directions require a quality of service and a queue ID
 * when that quality is in-order exactly-once. marshal also refuses to write unless mustUnderstand
 * is set, while unmarshal only warns about it. clone copies the full state into a fresh instance.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Locale;

public class XMBReliableMessagingHeader
  extends ItemObject
  implements Cloneable
{
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBReliableMessagingHeader.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBReliableMessagingHeader.java#1 $");
  /**
   * Same limit as the 100-character cut applied to the scanner text in unmarshal's entry trace.
   */
  private static final int TRACE_CONTENT_MAX = 100;
  private static final String UNEXP_ATTR = "Unexpected content in attribute ";
  private static final String UNEXP_CONTENT = "Unexpected content in element <sap:ReliableMessaging>";
  private static final String UNEXP_LENGTH = "Unexpected length of element <sap:ReliableMessaging>";
  private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:ReliableMessaging>";
  private static final String MISSING_ELEMENT = "Missing mandatory element <sap:ReliableMessaging>";
  /**
   * Same value as the 16-character queue ID limit that marshal checks with a literal.
   */
  private static final int ATTRIBUTES_MAXLENGTH = 16;
  /**
   * Same text as the exception messages thrown by marshal and unmarshal when an in-order
   * exactly-once header has no queue ID.
   */
  private static final String MISSING_QUEUE_ID = "Missing mandatory element <sap:queueId> for quality of service EOIO";
  private static final String APP_ACK_REQ = "ApplicationAckRequested";
  private static final String APP_ERR_ACK_REQ = "ApplicationErrorAckRequested";
  private static final String SYS_ACK_REQ = "SystemAckRequested";
  private static final String SYS_ERR_ACK_REQ = "SystemErrorAckRequested";
  
  /**
   * The four flag setters only store the value; marshal writes an attribute with value "true" for
   * a flag that is true and nothing for one that is false, so false is expressed only by the
   * attribute being absent.
   */
  public void setSystemAckRequested(boolean systemAckRequested)
  {
    String SIGNATURE = "setSystemAckRequested(boolean)";
    TRACE.entering("setSystemAckRequested(boolean)", new Object[] { new Boolean(systemAckRequested) });
    this.systemAckRequested = systemAckRequested;
    TRACE.debugT("setSystemAckRequested(boolean)", Categories.RELIABLE_MESSAGING_HEADER_SET, "systemAckRequested: {0}", new Object[] { new Boolean(systemAckRequested) });
    TRACE.exiting("setSystemAckRequested(boolean)");
  }
  
  public boolean getSystemAckRequested()
  {
    String SIGNATURE = "getSystemAckRequested()";
    TRACE.entering("getSystemAckRequested()", new Object[0]);
    TRACE.debugT("getSystemAckRequested()", Categories.RELIABLE_MESSAGING_HEADER_GET, "systemAckRequested: {0}", new Object[] { new Boolean(systemAckRequested) });
    TRACE.exiting("getSystemAckRequested()", new Boolean(systemAckRequested));
    return systemAckRequested;
  }
  
  public void setSystemErrorAckRequested(boolean systemErrorAckRequested)
  {
    String SIGNATURE = "setSystemErrorAckRequested(boolean)";
    TRACE.entering("setSystemErrorAckRequested(boolean)", new Object[] { new Boolean(systemErrorAckRequested) });
    this.systemErrorAckRequested = systemErrorAckRequested;
    TRACE.debugT("setSystemErrorAckRequested(boolean)", Categories.RELIABLE_MESSAGING_HEADER_SET, "systemErrorAckRequested: {0}", new Object[] { new Boolean(systemErrorAckRequested) });
    TRACE.exiting("setSystemErrorAckRequested(boolean)");
  }
  
  public boolean getSystemErrorAckRequested()
  {
    String SIGNATURE = "getSystemErrorAckRequested()";
    TRACE.entering("getSystemErrorAckRequested()", new Object[0]);
    TRACE.debugT("getSystemErrorAckRequested()", Categories.RELIABLE_MESSAGING_HEADER_GET, "systemErrorAckRequested: {0}", new Object[] { new Boolean(systemErrorAckRequested) });
    TRACE.exiting("getSystemErrorAckRequested()", new Boolean(systemErrorAckRequested));
    return systemErrorAckRequested;
  }
  
  public void setApplicationAckRequested(boolean applicationAckRequested)
  {
    String SIGNATURE = "setApplicationAckRequested(boolean)";
    TRACE.entering("setApplicationAckRequested(boolean)", new Object[] { new Boolean(applicationAckRequested) });
    this.applicationAckRequested = applicationAckRequested;
    TRACE.debugT("setApplicationAckRequested(boolean)", Categories.RELIABLE_MESSAGING_HEADER_SET, "applicationAckRequested: {0}", new Object[] { new Boolean(applicationAckRequested) });
    TRACE.exiting("setApplicationAckRequested(boolean)");
  }
  
  public boolean getApplicationAckRequested()
  {
    String SIGNATURE = "getApplicationAckRequested()";
    TRACE.entering("getApplicationAckRequested()", new Object[0]);
    TRACE.debugT("getApplicationAckRequested()", Categories.RELIABLE_MESSAGING_HEADER_GET, "applicationAckRequested: {0}", new Object[] { new Boolean(applicationAckRequested) });
    TRACE.exiting("getApplicationAckRequested()", new Boolean(applicationAckRequested));
    return applicationAckRequested;
  }
  
  public void setApplicationErrorAckRequested(boolean applicationErrorAckRequested)
  {
    String SIGNATURE = "setApplicationErrorAckRequested(boolean)";
    TRACE.entering("setApplicationErrorAckRequested(boolean)", new Object[] { new Boolean(applicationErrorAckRequested) });
    this.applicationErrorAckRequested = applicationErrorAckRequested;
    TRACE.debugT("setApplicationErrorAckRequested(boolean)", Categories.RELIABLE_MESSAGING_HEADER_SET, "applicationErrorAckRequested: {0}", new Object[] { new Boolean(applicationErrorAckRequested) });
    TRACE.exiting("setApplicationErrorAckRequested(boolean)");
  }
  
  public boolean getApplicationErrorAckRequested()
  {
    String SIGNATURE = "getApplicationErrorAckRequested()";
    TRACE.entering("getApplicationErrorAckRequested()", new Object[0]);
    TRACE.debugT("getApplicationErrorAckRequested()", Categories.RELIABLE_MESSAGING_HEADER_GET, "applicationErrorAckRequested: {0}", new Object[] { new Boolean(applicationErrorAckRequested) });
    TRACE.exiting("getApplicationErrorAckRequested()", new Boolean(applicationErrorAckRequested));
    return applicationErrorAckRequested;
  }
  
  /**
   * A null argument is ignored and leaves any earlier value in place, so this setter cannot clear
   * the quality of service. A non-null value is stored as its toString form, which marshal later
   * checks with QualityOfService.valueOf.
   */
  public void setQualityOfService(QualityOfService qualityOfService)
  {
    String SIGNATURE = "setQualityOfService(QualityOfService)";
    TRACE.entering("setQualityOfService(QualityOfService)", new Object[] { qualityOfService });
    // Unlike setQueueId, null is not stored here; a header whose quality was never set stays null,
    // and marshal then throws.
    if (qualityOfService != null) {
      this.qualityOfService = qualityOfService.toString();
    }
    TRACE.debugT("setQualityOfService(QualityOfService)", Categories.RELIABLE_MESSAGING_HEADER_SET, "qualityOfService: {0}", new Object[] { qualityOfService });
    TRACE.exiting("setQualityOfService(QualityOfService)");
  }
  
  /**
   * Returns the stored string rather than the enum, so a value read by unmarshal comes back
   * exactly as it appeared in the XML, unchecked.
   */
  public String getQualityOfService()
  {
    String SIGNATURE = "getQualityOfService()";
    TRACE.entering("getQualityOfService()", new Object[0]);
    TRACE.debugT("getQualityOfService()", Categories.RELIABLE_MESSAGING_HEADER_GET, "qualityOfService: {0}", new Object[] { qualityOfService });
    TRACE.exiting("getQualityOfService()", qualityOfService);
    return qualityOfService;
  }
  
  /**
   * Stores the ID upper-cased with the English locale, so the result does not depend on the JVM's
   * default locale; for example "q1abc" is stored as "Q1ABC". Null clears the ID. unmarshal
   * assigns the field directly, so parsed IDs keep their original case.
   */
  public void setQueueId(String queueId)
  {
    String SIGNATURE = "setQueueId(String)";
    TRACE.entering("setQueueId(String)", new Object[] { queueId });
    if (queueId != null) {
      this.queueId = queueId.toUpperCase(Locale.ENGLISH);
    } else {
      this.queueId = null;
    }
    TRACE.debugT("setQueueId(String)", Categories.RELIABLE_MESSAGING_HEADER_SET, "qualityOfService: {0}", new Object[] { queueId });
    TRACE.exiting("setQueueId(String)");
  }
  
  public String getQueueId()
  {
    String SIGNATURE = "getQueueId()";
    TRACE.entering("getQueueId()", new Object[0]);
    TRACE.debugT("getQueueId()", Categories.RELIABLE_MESSAGING_HEADER_GET, "queueId: {0}", new Object[] { queueId });
    TRACE.exiting("getQueueId()", queueId);
    return queueId;
  }
  
  /**
   * Writes the header element, its namespace declarations, the flag attributes, the
   * QualityOfService child and, when present, the QueueId child. Each failed rule becomes an
   * IOException. In the failure cases the start tag has already been passed to the writer when the
   * exception is thrown.
   */
  @Override
  public void marshal(XMLWriter writer)
    throws IOException
  {
    String SIGNATURE = "marshal(XMLWriter)";
    TRACE.entering("marshal(XMLWriter)", new Object[] { writer });
    TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "namespace URI: {0}, local name: {1}", new Object[] { NSURI, LCNAME });
    // Reuses whatever prefix the writer already has for the SOAP envelope namespace. Only when
    // none is mapped is the fallback prefix chosen and a declaration added to this element.
    String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
    boolean soapnsdecl = false;
    if (soapprefix == null)
    {
      soapprefix = "SOAP";
      soapnsdecl = true;
    }
    // Builds the qualifier used in names: a mapped prefix "s" gives "s:", while an empty mapped
    // prefix gives "", so names are written unqualified.
    String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;
    TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "SOAP Prefix: {0}", new Object[] { soappf });
    // The same lookup and fallback for the header's own namespace, so an enclosing element that
    // already declares it is not declared again.
    String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean xmbnsdecl = false;
    if (xmbprefix == null)
    {
      xmbprefix = "sap";
      xmbnsdecl = true;
    }
    String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;
    TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "XMB Prefix: {0}", new Object[] { xmbpf });
    writer.startElement(xmbpf + "ReliableMessaging");
    TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "<sap:ReliableMessaging> --- opening root element");
    // Namespace declarations must be written right after startElement and before the other
    // attributes and children, because they belong to this start tag.
    if (soapnsdecl) {
      writer.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns", "http://schemas.xmlsoap.org/soap/envelope/");
    }
    if (xmbnsdecl) {
      writer.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns", NSURI);
    }
    // Everything else is written only inside this branch; with mustUnderstand false, control falls
    // through to the exception at the end of the method.
    if (mustUnderstand)
    {
      // The attribute is qualified with the SOAP envelope prefix resolved above, and its value is
      // always "1" rather than "true".
      writer.attribute(soappf + "mustUnderstand", "1");
      TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "@mustUnderstand = {0}", new Object[] { new Boolean(mustUnderstand) });
      if (systemAckRequested) {
        writer.attribute("SystemAckRequested", "true");
        TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "@systemAckRequested: {0}", new Object[] { new Boolean(systemAckRequested) });
      }
      if (systemErrorAckRequested) {
        writer.attribute("SystemErrorAckRequested", "true");
        TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "@systemErrorAckRequested: {0}", new Object[] { new Boolean(systemErrorAckRequested) });
      }
      if (applicationAckRequested) {
        writer.attribute("ApplicationAckRequested", "true");
        TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "@applicationAckRequested: {0}", new Object[] { new Boolean(applicationAckRequested) });
      }
      if (applicationErrorAckRequested) {
        writer.attribute("ApplicationErrorAckRequested", "true");
        TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "@applicationErrorAckRequested: {0}", new Object[] { new Boolean(applicationErrorAckRequested) });
      }
      // Quality of service is mandatory. A null value skips this block and reaches the exception
      // that follows it.
      if (qualityOfService != null)
      {
        try
        {
          // The result of valueOf is discarded; the call only checks that the stored string names
          // a QualityOfService constant. An unknown name raises IllegalArgumentException, which is
          // rethrown as an IOException.
          QualityOfService.valueOf(qualityOfService);
          TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "<sap:QualityOfService>: {0}", new Object[] { qualityOfService });
          writer.startElement(xmbpf + "QualityOfService");
          writer.characters(qualityOfService);
          writer.endElement(xmbpf + "QualityOfService");
        }
        catch (IllegalArgumentException e)
        {
          TRACE.catching("marshal(XMLWriter)", e);
          TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT("marshal(XMLWriter)", "<sap:QualityOfService> has an illegal value: {0}", new Object[] { qualityOfService });
          throw new IOException("Caught an IllegalArgumentException in <sap:ReliableMessaging><sap:QualityOfService>" + e.getMessage());
        }
        // The queue ID is written after the quality of service, which is the order unmarshal
        // expects when reading.
        if (queueId != null)
        {
          // A mixed-case ID, such as one set directly by unmarshal, only produces warnings and is
          // still written unchanged.
          if (!queueId.toUpperCase(Locale.ENGLISH).equals(queueId))
          {
            TRACE.warningT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "<sap:QueueId> contains uppercases: {0}", new Object[] { queueId });
            TRACE.warningT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "<sap:QueueId> will be parsed though ...");
          }
          // Lengths up to 16 pass. A 17-character ID throws before any QueueId element is started.
          if (queueId.length() > 16)
          {
            TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT("marshal(XMLWriter)", "<sap:QueueId> is longer than 16" + "characters: {0}", new Object[] { queueId });
            throw new IOException("Unexpected length of element <sap:ReliableMessaging><sap:QueueId> = " + queueId);
          }
          writer.startElement(xmbpf + "QueueId");
          writer.characters(queueId);
          writer.endElement(xmbpf + "QueueId");
        }
        else if (qualityOfService.equals(QualityOfService.EXACTLY_ONCE_IN_ORDER.toString()))
        {
          TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT("marshal(XMLWriter)", "<sap:QueueId> is <null> while quality of service is EOIO");
          throw new IOException("Missing mandatory element <sap:queueId> for quality of service EOIO");
        }
        TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "<sap:QueueId>: {0}", new Object[] { queueId });
        // The root is closed only on this success path, after both children, and the method
        // returns here, so the error code below is reached only when the quality of service is
        // null or mustUnderstand is false.
        writer.endElement(xmbpf + "ReliableMessaging");
        TRACE.debugT("marshal(XMLWriter)", Categories.RELIABLE_MESSAGING_HEADER_RENDER, "<sap:ReliableMessaging> --- closing root element");
        TRACE.exiting("marshal(XMLWriter)");
        return;
      }
      TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT("marshal(XMLWriter)", "<sap:QualityOfService>: {0}", new Object[] { qualityOfService });
      throw new IOException("QualityOfService must not be 'null'");
    }
    TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
    TRACE.errorT("marshal(XMLWriter)", "@mustUnderstand: attribute must not be 'false'");
    throw new IOException("mustUnderstand must not be 'false'");
  }
  
  /**
   * Reads one ReliableMessaging element that the scanner must currently be positioned on, filling
   * the fields from its attributes and its QualityOfService and optional QueueId children. It
   * finishes after taking the matching end element. Every structural mismatch throws
   * XMLScanException.
   */
  @Override
  public void unmarshal(XMLScanner scanner)
    throws XMLScanException
  {
    String SIGNATURE = "unmarshal(XMLScanner)";
    // Trace input is capped at 100 characters: a 250-character scanner text is logged as its first
    // 100 characters followed by "...".
    TRACE.entering("unmarshal(XMLScanner)", scanner.toString().length() <= 100 ? new Object[] { scanner.toString() } : new Object[] { scanner.toString().substring(0, 100) + "..." });
    TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "namespace URI: {0}, local name: {1}", new Object[] { NSURI, LCNAME });
    // Checks position only; nothing is consumed if this test fails.
    if (!scanner.atStartElement(NSURI, LCNAME))
    {
      TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT("unmarshal(XMLScanner)", "<sap:ReliableMessaging> --- cannot open root element");
      throw new XMLScanException("scanner not at start element <sap:ReliableMessaging>");
    }
    TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "<sap:ReliableMessaging> --- opening root element");
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    // Attributes are matched by namespace and local name, so their prefix and order do not matter.
    // Names not listed below, and attributes in any other namespace, are ignored.
    for (int i = 0; i < attrs.size(); i++)
    {
      String ansuri = attrs.getNSURI(i);
      String alcname = attrs.getLCName(i);
      String avalue = attrs.getValue(i);
      // Flag attributes are accepted both unqualified and in the header's own namespace.
      if ((ansuri.equals("")) || (ansuri.equals(NSURI)))
      {
        if (alcname.equals("ApplicationAckRequested"))
        {
          // new Boolean(String) is true only for a case-insensitive "true"; any other value, such
          // as "1", leaves the flag as it was rather than setting it false.
          if (new Boolean(avalue).booleanValue()) {
            setApplicationAckRequested(true);
          }
          TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "@applicationAckRequested: {0}", new Object[] { new Boolean(applicationAckRequested) });
        }
        if (alcname.equals("ApplicationErrorAckRequested"))
        {
          if (new Boolean(avalue).booleanValue()) {
            setApplicationErrorAckRequested(true);
          }
          TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "@applicationErrorAckRequested: {0}", new Object[] { new Boolean(applicationErrorAckRequested) });
        }
        if (alcname.equals("SystemAckRequested"))
        {
          if (new Boolean(avalue).booleanValue()) {
            setSystemAckRequested(true);
          }
          TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "@systemAckRequested: {0}", new Object[] { new Boolean(systemAckRequested) });
        }
        if (alcname.equals("SystemErrorAckRequested"))
        {
          if (new Boolean(avalue).booleanValue()) {
            setSystemErrorAckRequested(true);
          }
          TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "@systemErrorAckRequested: {0}", new Object[] { new Boolean(systemErrorAckRequested) });
        }
      }
      else if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/"))
      {
        // Accepts "1" or a case-insensitive "true" as true; any other value sets false. Without
        // this attribute the earlier mustUnderstand value is kept.
        if (alcname.equals("mustUnderstand")) {
          mustUnderstand = 
            ((avalue.equals("1")) || (avalue.equalsIgnoreCase("true")));
        }
        TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "@mustUnderstand: {0}", new Object[] { new Boolean(mustUnderstand) });
      }
    }
    // A header without mustUnderstand is still parsed, but marshal will later refuse to write this
    // object until the flag is set.
    if (!mustUnderstand) {
      TRACE.warningT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "<sap:ReliableMessaging SOAP:mustUnderstand='false'>");
    }
    // Moves past the root start tag so that the child checks below start at its first child.
    scanner.next();
    // QualityOfService must be the first child. If it is missing, control jumps to the exception
    // at the end of the method.
    if (scanner.takeStartElement(NSURI, "QualityOfService"))
    {
      // The text is stored without QualityOfService.valueOf, so an unknown value is only rejected
      // when marshal runs.
      qualityOfService = scanner.getValue();
      scanner.takeCharacters();
      if (!scanner.takeEndElement(NSURI, "QualityOfService"))
      {
        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT("unmarshal(XMLScanner)", "<sap:QualityOfService>: unexpected content after {0}", new Object[] { qualityOfService });
        throw new XMLScanException("Unexpected content in element <sap:ReliableMessaging><SAP:QualityOfService>");
      }
      TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "<sap:QualityOfService>: {0}", new Object[] { qualityOfService });
      // QueueId is optional and is recognised only directly after QualityOfService.
      if (scanner.takeStartElement(NSURI, "QueueId"))
      {
        queueId = scanner.getValue();
        scanner.takeCharacters();
        if (!scanner.takeEndElement(NSURI, "QueueId"))
        {
          TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT("unmarshal(XMLScanner)", "<sap:QueueId>: unexpected content after {0}", new Object[] { queueId });
          throw new XMLScanException("Unexpected content in element <sap:ReliableMessaging><sap:QueueId>");
        }
      }
      TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "<sap:QueueId>: {0}", new Object[] { queueId });
      // Same in-order exactly-once rule that marshal applies: that quality with no QueueId is
      // rejected here, at parse time.
      if ((queueId == null) && (qualityOfService.equals(QualityOfService.EXACTLY_ONCE_IN_ORDER.toString())))
      {
        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT("unmarshal(XMLScanner)", "<sap:QueueId> is <null> while quality of service is EOIO");
        throw new XMLScanException("Missing mandatory element <sap:queueId> for quality of service EOIO");
      }
      TRACE.debugT("unmarshal(XMLScanner)", Categories.RELIABLE_MESSAGING_HEADER_PARSE, "<sap:ReliableMessaging> --- closing root element");
      // Any further child after QualityOfService and QueueId makes this check fail, so the element
      // may contain only those two children.
      if (!scanner.takeEndElement(NSURI, "ReliableMessaging"))
      {
        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT("unmarshal(XMLScanner)", "<sap:ReliableMessaging>: cannot close the root element");
        throw new XMLScanException("Unexpected content before end element <sap:ReliableMessaging>");
      }
      TRACE.exiting("unmarshal(XMLScanner)");
      return;
    }
    TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
    TRACE.errorT("unmarshal(XMLScanner)", "<sap:QualityOfService>: missing element");
    throw new XMLScanException("Missing mandatory element <sap:ReliableMessaging><SAP:QualityOfService>");
  }
  
  /**
   * Builds a new instance through the no-argument constructor and copies these seven fields
   * instead of using Object.clone. The strings are shared, which is harmless because strings are
   * immutable. synchronized keeps the copy from interleaving with other synchronized methods on
   * the same instance.
   */
  @Override
  public synchronized XMBReliableMessagingHeader clone()
  {
    XMBReliableMessagingHeader clone = new XMBReliableMessagingHeader();
    clone.qualityOfService = qualityOfService;
    clone.systemAckRequested = systemAckRequested;
    clone.systemErrorAckRequested = systemErrorAckRequested;
    clone.applicationAckRequested = applicationAckRequested;
    clone.applicationErrorAckRequested = applicationErrorAckRequested;
    clone.queueId = queueId;
    clone.mustUnderstand = mustUnderstand;
    return clone;
  }
  
  /**
   * Null until set; marshal requires it to be non-null.
   */
  private String qualityOfService;
  /**
   * The four flags default to false, and the parser only ever switches them to true.
   */
  private boolean systemAckRequested;
  private boolean systemErrorAckRequested;
  private boolean applicationAckRequested;
  private boolean applicationErrorAckRequested;
  /**
   * Null means no QueueId element is written, which is allowed for every quality except in-order
   * exactly-once.
   */
  private String queueId;
  /**
   * Used both as the element's namespace in unmarshal and as the namespace whose prefix marshal
   * resolves.
   */
  public static String NSURI = "http://sap.com/xi/XI/Message/30";
  public static String LCNAME = "ReliableMessaging";
  public static String PREFIX = "sap";
}
