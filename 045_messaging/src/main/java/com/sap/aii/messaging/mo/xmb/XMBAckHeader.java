/*
 * Holds an acknowledgement header (a status, an optional category and five boolean flags) and
 * converts it to and from an XML Ack element in the namespace NSURI. The setters store status and
 * category as strings. marshal writes the fields through an XMLWriter, and unmarshal fills them
 * from an XMLScanner that must sit on the Ack start element. Both directions check status and
 * category with AckStatus.valueOf and AckCategory.valueOf, log to the trace, and turn a rejected
 * value into an IOException or XMLScanException. The inherited mustUnderstand flag must be true
 * for marshal to succeed, while unmarshal only warns when it is false.
 */
package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.AckCategory;
import com.sap.aii.messaging.util.AckStatus;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * Instances are filled either through the setters or by unmarshal, and marshal reads the same
 * fields, so a parsed header can be rendered again with the flags that were true and the status
 * and category it carried.
 */
public class XMBAckHeader extends ItemObject {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBAckHeader.java#1 $";
  
  /**
   * Shared by all instances. Every entering, exiting, debug, warning and error call in this class
   * goes through it, keyed by VERSION_ID.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  private static final String UNEXP_ATTR = "Unexpected content in attribute <sap:Ack ";
  private static final String UNEXP_CONTENT = "Unexpected content in element <sap:Ack>";
  private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:Ack>";
  /**
   * Combined with a child name when thrown; appending "<sap:Status>" gives "Missing mandatory
   * element <sap:Ack><sap:Status>".
   */
  private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Ack>";
  
   /**
    * Logged under the public XI_SDK category ahead of the detailed trace line for most parse
    * failures in unmarshal.
    */
   private static final String LOG_PARSE = "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an incomming XML Message. The Acknowledgement Header is not conform to the specification." +
            "Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. " +
            "Action: Please contact SAP Support and provide the trace file.";
  
   /**
    * Logged under the public XI_SDK category before each IOException that marshal raises itself,
    * followed by a more specific trace line.
    */
   private static final String LOG_RENDER =  "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an outgoing XML Message. The Acknowledgement Header is not conform to the specification." +
           "Details can be found in the trace file for Location" +
           "com.sap.aii.messaging.mo.xmb. " +
           "Action: Please contact SAP Support and provide the trace file.";

  
  /**
   * Local attribute names. marshal writes them without a prefix, and unmarshal accepts them with
   * no namespace or with NSURI.
   */
  private static final String SYS_ACK_NOT_SUP = "systemAckNotSupported";
  private static final String SYS_ERR_ACK_NOT_SUP = "systemErrorAckNotSupported";
  private static final String APP_ACK_NOT_SUP = "applicationAckNotSupported";
  private static final String APP_ERR_ACK_NOT_SUP = "applicationErrorAckNotSupported";
  private static final String ARRIVED_AT_FINAL_RECEIVER = "arrivedAtFinalReceiver";

  public static String NSURI = "http://sap.com/xi/XI/Message/30";
  public static String LCNAME = "Ack";

  /**
   * String form of an AckStatus. It is null until set or parsed, and marshal refuses to render
   * while it is null.
   */
  private String ackStatus;
  /**
   * String form of an AckCategory. It is optional: null means marshal writes no Category element.
   */
  private String ackCategory;
  /**
   * All five flags default to false. marshal emits an attribute only for flags that are true, so
   * false is expressed by omission.
   */
  private boolean systemAckNotSupported;
  private boolean systemErrorAckNotSupported;
  private boolean applicationAckNotSupported;
  private boolean applicationErrorAckNotSupported;
  private boolean arrivedAtFinalReceiver;

  /**
   * Passing null fails with a NullPointerException from toString, since the value is converted at
   * once.
   */
  public void setAckStatus(AckStatus ackStatus) {
    final String SIGNATURE = "setAckStatus(AckStatus)";
    TRACE.entering(SIGNATURE, new Object[] { ackStatus });
    this.ackStatus = ackStatus.toString();

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Traces the current value on entry, so the trace shows what callers read.
   */
  public String getAckStatus() {
    final String SIGNATURE = "getAckStatus()";
    TRACE.entering(SIGNATURE, new Object[] { ackStatus });
    TRACE.exiting(SIGNATURE);
    return ackStatus;

  }

  /**
   * No check is made here. An unusable string would only be rejected later by the valueOf check in
   * marshal.
   */
  public void setAckCategory(AckCategory ackCategory) {
    this.ackCategory = ackCategory.toString();
  }

  public String getAckCategory() {
    return ackCategory;
  }

  public void setSystemAckNotSupported(boolean systemAckNotSupported) {
    this.systemAckNotSupported = systemAckNotSupported;
  }

  public boolean getSystemAckNotSupported() {
    return systemAckNotSupported;
  }

  public void setSystemErrorAckNotSupported(boolean systemErrAckNotSupported) {
    this.systemErrorAckNotSupported = systemErrAckNotSupported;
  }

  public boolean getSystemErrorAckNotSupported() {
    return systemErrorAckNotSupported;
  }

  public void setApplicationAckNotSupported(boolean appAckNotSupported) {
    this.applicationAckNotSupported = appAckNotSupported;
  }

  public boolean getApplicationAckNotSupported() {
    return applicationAckNotSupported;
  }

  public void setApplicationErrorAckNotSupported(boolean appErrAckNotSup) {
    this.applicationErrorAckNotSupported = appErrAckNotSup;
  }

  public boolean getApplicationErrorAckNotSupported() {
    return applicationErrorAckNotSupported;
  }

  public void setArrivedAtFinalReceiver(boolean arrived) {
    this.arrivedAtFinalReceiver = arrived;
  }

  public boolean getArrivedAtFinalReceiver() {
    return arrivedAtFinalReceiver;
  }
  
public String toString()
{
	// Lists the seven fields in declaration order; a fresh instance prints "(null, null, false,
	// false, false, false, false)".
	final String name = new StringBuffer().append("(").append(this.ackStatus).append(", ").append(this.ackCategory).append(", ").append(this.systemAckNotSupported).append(", ").append(this.systemErrorAckNotSupported).append(", ").append(this.applicationAckNotSupported).append(", ").append(this.applicationErrorAckNotSupported).append(", ").append(this.arrivedAtFinalReceiver).append(")").toString();

	return name;
}

  /**
   * Writes one Ack element with its namespace declarations, the mustUnderstand and flag
   * attributes, then Status and an optional Category child. It throws IOException when
   * mustUnderstand is false, Status is null, or either string is rejected by its valueOf check,
   * and any writer output produced before the throw is left open.
   */
  public void marshal(XMLWriter writer) throws IOException {
    final String SIGNATURE = "marshal(XMLWriter)";
    TRACE.entering(SIGNATURE, new Object[] { writer });
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "namespace URI = {0}, local name = {1}", new Object[]{ NSURI, LCNAME });
    
    // Reuses a prefix the writer already maps for the SOAP envelope namespace. If none is mapped,
    // the prefix "SOAP" is chosen and declared on the Ack element itself.
    String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
    boolean soapnsdecl = false;
    
    if(soapprefix == null) {
      soapprefix = "SOAP";
      soapnsdecl = true;
    }
    
    // An empty mapped prefix means the default namespace, so no colon is added and names stay
    // unqualified.
    final String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;

    String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean xmbnsdecl = false;

    // Same lookup for the Ack namespace, falling back to "sap" with its own declaration when the
    // writer has no mapping.
    if (xmbprefix == null) {
      xmbprefix = "sap";
      xmbnsdecl = true;
    }

    final String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;

    // The start tag must be open before the namespace declarations and attributes below, so that
    // they attach to Ack and come before its first child.
    writer.startElement(xmbpf + "Ack");
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Ack> --- opening root element");

    if(soapnsdecl)
      writer.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns", "http://schemas.xmlsoap.org/soap/envelope/");

    if (xmbnsdecl) 
      writer.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns", NSURI);

    // A header with mustUnderstand false is not rendered at all; the method stops before writing
    // any flag or child.
    if (mustUnderstand) {
      writer.attribute(soappf + "mustUnderstand", "1");
      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "@mustUnderstand = {0}", new Object[]{new Boolean(mustUnderstand)});
    } else {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_RENDER);
      TRACE.errorT(SIGNATURE, "@mustUnderstand: attribute must not be 'false'");
      throw new IOException("mustUnderstand must not be 'false'");
    }

    // Each flag is written as the literal "true" and only when set, which matches unmarshal
    // treating an absent attribute as false.
    if (systemAckNotSupported) {
      writer.attribute(SYS_ACK_NOT_SUP,"true");
      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Ack @systemAckNotSupported> = " +  systemAckNotSupported);
    }
    
     if (systemErrorAckNotSupported) {
       writer.attribute(SYS_ERR_ACK_NOT_SUP,"true");
       TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Ack @systemErrorAckNotSupported> = " + systemErrorAckNotSupported);
     }
     
      if (applicationAckNotSupported) {
      writer.attribute(APP_ACK_NOT_SUP,"true");
      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Ack @applicationAckNotSupported> = " + applicationAckNotSupported);
    }
      
      if (applicationErrorAckNotSupported) {
      writer.attribute(APP_ERR_ACK_NOT_SUP,"true");
      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Ack @applicationErrorAckNotSupported> = " + applicationErrorAckNotSupported);
    }
    
       if (arrivedAtFinalReceiver) {
      writer.attribute(ARRIVED_AT_FINAL_RECEIVER,"true");
      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Ack @arrivedAtFinalReceiver> = " +  arrivedAtFinalReceiver);
    }

    // Status is mandatory: a null value throws instead of writing an Ack without it.
    if (ackStatus != null) {
      try {
        // Called only for its check. A string not accepted by AckStatus raises
        // IllegalArgumentException before any Status tag is written.
        AckStatus.valueOf(this.ackStatus);
        writer.startElement(xmbpf + "Status");
        writer.characters(this.ackStatus);
        writer.endElement(xmbpf + "Status");
      } catch(IllegalArgumentException iae) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_RENDER);
        TRACE.errorT(SIGNATURE, "<sap:Status> has an illegal value: {0}", new Object[]{this.ackStatus});
        throw new IOException("Caught an IllegalArgumentException in <sap:Ack><sap:Status> " + iae.getMessage());
      }
     
    } else {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_RENDER);
      TRACE.errorT(SIGNATURE, "<sap:Status> = {0}", new Object[]{this.ackStatus});
      throw new IOException(MISSING_ELEMENT + "<sap:Status>");
    }

    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Status> = {0}", new Object[]{this.ackStatus});

    // Category is optional: when null, nothing is written and no error is raised.
    if (ackCategory != null) {
      try {
        // Same validation as for Status. A rejected string aborts rendering before the Category
        // tag starts.
        AckCategory.valueOf(this.ackCategory);
        writer.startElement(xmbpf + "Category");
        writer.characters(ackCategory);
        writer.endElement(xmbpf + "Category");
      } catch(IllegalArgumentException iae) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_RENDER);
        TRACE.errorT(SIGNATURE, "<sap:Category> has an illegal value: {0}", new Object[]{this.ackCategory});
        throw new IOException("Caught an IllegalArgumentException in <sap:Ack><sap:Category> " + iae.getMessage());
      }
     
    }

    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Category> = {0}", new Object[]{this.ackCategory});
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER, "<sap:Ack> --- closing root element");
    writer.endElement(xmbpf + "Ack");
    TRACE.exiting(SIGNATURE);

  }

  /**
   * Requires the scanner to sit on the Ack start element. It reads the attributes, then the
   * mandatory Status child, an optional Category child and the Ack end tag, and throws
   * XMLScanException when any expected piece is missing or invalid. Fields may already be updated
   * when an exception is thrown.
   */
  public void unmarshal(XMLScanner scanner) throws XMLScanException {

    final String SIGNATURE = "unmarshal(XMLScanner)";
    TRACE.entering(SIGNATURE, new Object[]{scanner});
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "namespace URI = {0}, local name = {1}", new Object[]{ NSURI, LCNAME });
    
    // Checked before anything is read, so a scanner on any other element fails without changing
    // fields.
    if (scanner.atStartElement(NSURI, LCNAME)) {
      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Ack> --- opening root element");
    } else {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
      TRACE.errorT(SIGNATURE, "<sap:Ack> --- cannot open root element");
      throw new XMLScanException("scanner not at start element <sap:Ack>");
    }

    XMLScanner.AttributeSet attrs = scanner.getAttributes();

    // Attributes are handled in document order. A repeated attribute overwrites the earlier value,
    // and names not matched below are ignored.
    for(int ai = 0; ai < attrs.size(); ai++) {
      String ansuri = attrs.getNSURI(ai);
      String alcname = attrs.getLCName(ai);
      String avalue = attrs.getValue(ai);

      // Flag attributes count whether unqualified or in the Ack namespace; attributes in other
      // namespaces skip this block.
      if(ansuri.equals("") || ansuri.equals(NSURI)) {
        
        if (alcname.equals(SYS_ACK_NOT_SUP)) {
          // Accepts "true" or "false" in any letter case, or "1" and "0"; any other value, such as
          // "yes", throws.
          if(avalue.equalsIgnoreCase("true") || avalue.equals("1")) {
        	  this.systemAckNotSupported = true;
          } else if(avalue.equalsIgnoreCase("false") || avalue.equals("0")) {
        	  this.systemAckNotSupported = false;
          } else {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
            TRACE.errorT(SIGNATURE, UNEXP_ATTR + "@systemAckNotSupported> = " + avalue);
            throw new XMLScanException(UNEXP_ATTR + "@systemAckNotSupported>");
          }
        }
        
       if (alcname.equals(SYS_ERR_ACK_NOT_SUP)) {
          if(avalue.equalsIgnoreCase("true") || avalue.equals("1")) {
        	  this.systemErrorAckNotSupported = true;
          } else if(avalue.equalsIgnoreCase("false") || avalue.equals("0")) {
        	  this.systemErrorAckNotSupported = false;
          } else {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
            TRACE.errorT(SIGNATURE, UNEXP_ATTR + "@systemErrorAckNotSupported> = " + avalue);
            throw new XMLScanException(UNEXP_ATTR + "@systemErrorAckNotSupported>");
          }
        }

      if (alcname.equals(APP_ACK_NOT_SUP)) {
          if(avalue.equalsIgnoreCase("true") || avalue.equals("1")) {
        	  this.applicationAckNotSupported = true;
          } else if(avalue.equalsIgnoreCase("false") || avalue.equals("0")) {
        	  this.applicationAckNotSupported = false;
          } else {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
            TRACE.errorT(SIGNATURE, UNEXP_ATTR + "@applicationAckNotSupported> = " + avalue);
            throw new XMLScanException(UNEXP_ATTR + "@applicationAckNotSupported>");
          }
        }
      
      if (alcname.equals(APP_ERR_ACK_NOT_SUP)) {
          if(avalue.equalsIgnoreCase("true") || avalue.equals("1")) {
        	  this.applicationErrorAckNotSupported = true;
          } else if(avalue.equalsIgnoreCase("false") || avalue.equals("0")) {
        	  this.applicationErrorAckNotSupported = false;
          } else {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
            TRACE.errorT(SIGNATURE, UNEXP_ATTR + "@applicationErrorAckNotSupported> = " + avalue);
            throw new XMLScanException(UNEXP_ATTR + "@applicationErrorAckNotSupported>");
          }
        }
      
      if (alcname.equals(ARRIVED_AT_FINAL_RECEIVER)) {
          if(avalue.equalsIgnoreCase("true") || avalue.equals("1")) {
        	  this.arrivedAtFinalReceiver = true;
          } else if(avalue.equalsIgnoreCase("false") || avalue.equals("0")) {
        	  this.arrivedAtFinalReceiver = false;
          } else {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
            TRACE.errorT(SIGNATURE, UNEXP_ATTR + "@arrivedAtFinalReceiver> = " + avalue);
            throw new XMLScanException(UNEXP_ATTR + "@arrivedAtFinalReceiver>");
          }
        }
      
      } else if(ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
        // Only the exact value "1" sets mustUnderstand; any other value, including "true", clears
        // it.
        if(alcname.equals("mustUnderstand")) {
          mustUnderstand = avalue.equals("1");
        }        
      }
    }
    
    // Unlike marshal, parsing continues when mustUnderstand is false and only a warning is traced.
    if (!mustUnderstand) {
        TRACE.warningT(SIGNATURE, Categories.ERROR_HEADER_PARSE, "<sap:Main SOAP:mustUnderstand='false'>");
    }
    
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Ack @systemAckNotSupported = {0}", new Object[] {new Boolean(this.systemAckNotSupported)});   
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Ack @systemErrorAckNotSupported = {0}", new Object[] {new Boolean(this.systemErrorAckNotSupported)});   
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Ack @applicationAckNotSupported = {0}", new Object[] {new Boolean(this.applicationAckNotSupported)});   
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Ack @applicationErrorAckNotSupported = {0}", new Object[] {new Boolean(this.applicationErrorAckNotSupported)});   
    TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Ack @arrivedAtFinalReceiver = {0}", new Object[] {new Boolean(this.arrivedAtFinalReceiver)});   

    // Moves past the Ack start element so that the next take call looks at the first child.
    scanner.next();

    // Status must be the first child; without it parsing fails with the missing-element message.
    if (scanner.takeStartElement(NSURI, "Status")) {
      // The value is read while the scanner is on Status, before takeCharacters and takeEndElement
      // move on, and it is validated against AckStatus right away.
      this.ackStatus = scanner.getValue();

      try {
        AckStatus.valueOf(this.ackStatus);
      } catch(IllegalArgumentException iae) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
        TRACE.errorT(SIGNATURE, "<sap:Status> has an illegal value: {0}", new Object[]{this.ackStatus});
        throw new XMLScanException("Caught an IllegalArgumentException in <sap:Ack><sap:Status>: " + iae.getMessage());
      }

      scanner.takeCharacters();

      if(scanner.takeEndElement(NSURI, "Status")) {
        TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Status> = {0}", new Object[] {this.ackStatus});
      } else {
        throw new XMLScanException(UNEXP_CONTENT + "<sap:Ack><sap:Status>");
      }

      // Category may follow Status. If absent, ackCategory keeps whatever value it had before the
      // call.
      if(scanner.takeStartElement(NSURI, "Category")) {
        this.ackCategory = scanner.getValue();
        
        try {
          AckCategory.valueOf(this.ackCategory);
        } catch(IllegalArgumentException iae) {
          TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
          TRACE.errorT(SIGNATURE, "<sap:Category> has an illegal value: {0}", new Object[]{this.ackCategory});
          throw new XMLScanException("Caught an IllegalArgumentException in <sap:Ack><sap:category>: " + iae.getMessage());
        }

        
        scanner.takeCharacters();

        if(scanner.takeEndElement(NSURI, "Category")) {
        } else {
          throw new XMLScanException(UNEXP_CONTENT + "<sap:Ack><sap:Category>");
        }
      }

      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Category> = {0}", new Object[] {this.ackCategory});
      TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_PARSE, "<sap:Ack> --- closing root element");
    
      // Any further child or content after Status and Category makes this fail, because the Ack
      // end tag must come next.
      if (scanner.takeEndElement(NSURI, "Ack") == false) {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
        TRACE.errorT(SIGNATURE, "<sap:Ack>: cannot close the root element");
        throw new XMLScanException(UNEXP_CONTENT_END);
      }
    } else {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, LOG_PARSE);
      TRACE.errorT(SIGNATURE, "Missing mandatory element <sap:Ack><sap:Status> = {0}", new Object[] {this.ackStatus});
      throw new XMLScanException(MISSING_ELEMENT + "<sap:Status>");
    }
   
  }
}
