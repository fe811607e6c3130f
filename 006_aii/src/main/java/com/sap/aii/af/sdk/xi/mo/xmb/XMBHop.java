/*
 * Holds one hop entry of a message header hop list and converts it to and from XML in the
 * namespace NSURI. Values come in through the convenience constructor, the two public setters and
 * setHopInfo, or unmarshal, which reads a Hop element from an XMLScanner. marshal writes the
 * values back through an XMLWriter in the same child order that unmarshal expects: Engine,
 * Adapter, MessageId, any Branch elements, then an optional Info. Both directions enforce the
 * mandatory parts and length limits below and fail with IOException or XMLScanException. Branches
 * are kept as XMBBranch objects, and marshal, unmarshal and clone each delegate to them.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Use <CODE>XMBHop</CODE> to parse or render the header HopList<Hop> of an<CODE>XMBMessage</CODE>.
 * <P>
 */
public class XMBHop
  implements XMLMarshallable, Serializable {

  /**
   * Local name of the root element that marshal writes. It starts as "Hop" and is overwritten by
   * setLocalName and by unmarshal with the scanned element's local name, so a later marshal or
   * clone reuses whatever name was last set or read.
   */
  private String lcname = "Hop";
  
  /**
   * Kept as the raw attribute text. unmarshal rejects values longer than 24 characters. marshal
   * writes the value without a length check but throws if it is null, because every other part of
   * the element is written only when it is present.
   */
  private String timeStamp;

  /**
   * Rendered as "true" or "false". When parsed, it is taken from "true" or "false" in any letter
   * case, or from "1" or "0".
   */
  private boolean  wasRead;
 
  /**
   * Text of the Engine child element. It may be at most 256 characters, and both marshal and
   * unmarshal check this.
   */
  private String engine;

  /**
   * The type attribute of Engine. It may be at most 2 characters in both directions, so a
   * two-letter value passes and a three-letter value throws.
   */
  private String engineType;

  /**
   * Text of the Adapter child element. It may be at most 120 characters in both directions.
   */
  private String adapter;

  /**
   * The namespace attribute of Adapter. It may be at most 60 characters in both directions.
   */
  private String adapterNamespace;

  /**
   * marshal re-parses the string form of this value before writing it. unmarshal builds it by
   * parsing the element text through GUIDFactory.
   */
  private IGUID messageId;

  /**
   * Every shown add path takes an XMBBranch, and getBranch, marshal and clone cast each element
   * back to XMBBranch. Insertion order is kept and becomes the order of the Branch elements in the
   * output.
   */
  private Vector  branchList = new Vector();

  /**
   * Optional text. It is written as an Info element only when it is non-null and has no length
   * limit in either direction.
   */
  private String hopInfo;
  
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBHop.java#1 $";
  /**
   * A single trace object shared by all instances and identified by VERSION_ID.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Namespace of every element this class reads and writes. Besides attributes with no namespace,
   * it is the only attribute namespace that unmarshal accepts.
   */
  public static final String NSURI = "http://sap.com/xi/XI/Message/30";
  private static final String UNEXP_ATTR = "Unexpected content in attribute ";
  private static final String UNEXP_CONTENT = "Unexpected content in element <sap:HopList><sap:Hop>";
  private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sapHopList>";
  private static final String MISSING_ELEMENT = "Missing mandatory element <sap:HopList><sap:Hop>";
  private static final String UNEXP_END = "cannot take closing element <sap:HopList><sap:Hop>";
  private static final String UNEXP_LENGTH = "Unexpected length of element <sap:HopList><sap:Hop>";

  /**
   * Limits are in characters, as counted by String.length. Of these constants, only unmarshal uses
   * MAX_LENGTH_TIME.
   */
  private static final int MAX_LENGTH_ENGINE = 256;
  private static final int MAX_LENGTH_TYPE = 2;
  private static final int MAX_LENGTH_LONG = 120;
  private static final int MAX_LENGTH_SHORT = 60;
  private static final int MAX_LENGTH_TIME = 24;

  /**
   * Default constructor.
   */
  public XMBHop() {
    // Leaves every field null and wasRead false, so marshal on a fresh instance throws for the
    // missing timeStamp until the values are filled in by unmarshal or by assignment.
    final String SIGNATURE =
      "XMBHop()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Convenience constructor.
   * @param timeStamp      The timestamp.
   * @param wasRead        Indicates whether an attempt was made to forward the message
   * @param engine         Identifier for the processing engine that 
   *                       received the XML message.
   * @param type           Type of processing engine
   * @param adapter        Name of the adapter that is used by engine for
   *                       message transport.
   * @param namespace      Namespace where adapter name is defined
   * @param messageId      Unique identifier for this message.
   * @see com.sap.aii.af.sdk.xi.util.GUIDFactory
   */
  public XMBHop(String timeStamp, boolean wasRead, String engine,
        String type, String adapter, 
        String namespace, IGUID messageId) {
  
    final String SIGNATURE =
      "XMBHop(String, boolean, String, String, String," +
      "String, IGUID)";
    Object[] args =
      new Object[] {
        timeStamp, new Boolean(wasRead), engine, type, adapter,
        namespace, messageId };
    TRACE.entering(SIGNATURE, args);

    // Each value goes through its setter, so every assignment is traced. Nothing is validated
    // here: a null mandatory value or an over-long string only surfaces when marshal runs.
    setTimestamp (timeStamp);
    setWasRead (wasRead);
    setEngine (engine);
    setEngineType (type);
    setAdapter (adapter);
    setAdapterNamespace (namespace);
    setMessageId (messageId);

    TRACE.exiting(SIGNATURE);
  }

  /** Sets the timestamp.
   */

  private void setTimestamp(String timestamp) {
    final String SIGNATURE =
      "setTimeStamp(String)";
    Object[] args =  new Object[] {timestamp};
    TRACE.entering(SIGNATURE, args);
    timeStamp = timestamp; 

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the raw timestamp text as set or parsed, or null when none has been set.
   */
  public String getTimeStamp() {
    final String SIGNATURE =
      "getTimeStamp()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, timeStamp);
    return timeStamp;
  }

 /**
  * Sets the wasRead field
  * @param wasRead
  */
  public void setWasRead(boolean wasRead) {
    final String SIGNATURE = 
      "setWasRead(boolean)";
    Object[]     args = 
	    new Object[] {new Boolean(wasRead)};
    TRACE.entering(SIGNATURE, args);
    // One of the few fields that can change after construction. The setters for engine, type,
    // adapter, message id and timestamp are private.
    this.wasRead = wasRead;
	TRACE.exiting(SIGNATURE);
  }
	
 /**
  * Get the wasRead field
  * @return The value of wasRead
  */
  public boolean getWasRead() {
    final String SIGNATURE = 
      "getWasRead()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.exiting(SIGNATURE, new Boolean(this.wasRead));
    return wasRead;
  }

  /**
   * Private, so engine can only be assigned by the convenience constructor, unmarshal or clone.
   */
  private void setEngine(String engine) {
    final String SIGNATURE =
      "setEngine(String)";
    Object[] args = 
      new Object[] {engine};
    TRACE.entering(SIGNATURE, args);
    this.engine = engine;
    TRACE.exiting(SIGNATURE);
  }

  public String getEngine() {
    final String SIGNATURE =
      "getEngine()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, engine);
    return engine;
  }

  private void setEngineType(String engineType) {
    final String SIGNATURE =
      "setEngineType(String)";
    Object[] args = 
      new Object[] {engineType};
    TRACE.entering(SIGNATURE, args);
    this.engineType = engineType;
    TRACE.exiting(SIGNATURE);
  }

  public String getEngineType() {
    final String SIGNATURE =
      "getEngineType()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, engineType);
    return engineType;
  }

  private void setAdapter(String adapter) {
    final String SIGNATURE =
      "setAdapter(String)";
    Object[] args =
      new Object[] {adapter};
    TRACE.entering(SIGNATURE, args);
    this.adapter = adapter;
    TRACE.exiting(SIGNATURE);
  }

  public String getAdapter() {
    final String SIGNATURE =
      "getAdapter()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, adapter);
    return adapter;
  }

  /**
   * Public and unchecked: a namespace longer than 60 characters is accepted here and only rejected
   * when marshal runs.
   */
  public void setAdapterNamespace (String namespace) {
    final String SIGNATURE =
      "setAdapterNamespace(String)";
    Object[] args =
      new Object[] {namespace};
    TRACE.entering(SIGNATURE, args);
    adapterNamespace = namespace;
    TRACE.exiting(SIGNATURE, namespace);
  }

  public String getAdapterNamespace () {
    final String SIGNATURE =
      "getAdapternamespace()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, adapterNamespace);
    return adapterNamespace;
  }

  private void setMessageId(IGUID messageId) {
    final String SIGNATURE =
      "setMessageId(IGUID)";
    Object[] args =
      new Object[] {messageId};
    TRACE.entering(SIGNATURE, args);
    this.messageId = messageId;
    TRACE.exiting(SIGNATURE);
  }

  public IGUID getMessageId() {
    final String SIGNATURE =
      "getMessageId()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageId);
    return messageId;
  }

  /**
   * No length check here or when rendering. A null value makes marshal omit the Info element.
   */
  public void setHopInfo(String hopInfo) {
    final String SIGNATURE = "setHopInfo(String)";

    TRACE.entering(SIGNATURE, new Object[] { hopInfo });
    
    this.hopInfo = hopInfo;
    TRACE.exiting(SIGNATURE);
  }

  public String getHopInfo() {
    final String SIGNATURE = "getHopInfo()";

    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, hopInfo);
    return hopInfo;
  }  
    

  /**
   * The returned branch is not added to this hop. A caller must pass it to addXMBBranch or
   * setBranchList for it to be rendered.
   */
  public XMBBranch createEmptyXMBBranch() {
    final String SIGNATURE =
      "createEmptyXMBBranch()";
    TRACE.entering(SIGNATURE);
    XMBBranch br = new XMBBranch();
    TRACE.exiting(SIGNATURE, br);
    return br;
  }

  /**
   * Replaces only the first branch, or adds it when the list is empty. For example, [a, b] with c
   * becomes [c, b], and [] becomes [c]. Later entries are left untouched.
   */
  public void setBranchList(XMBBranch branch) {
    final String SIGNATURE =
      "setBranchList(XMBBranch)";
    TRACE.entering(SIGNATURE);
    if (branchList.isEmpty()) {
      branchList.addElement(branch);
    }
    else {
      branchList.setElementAt(branch, 0);
    }
    TRACE.exiting(SIGNATURE);
  }	

  /**
   * Appends at the end. The same branch object may be added more than once, and each occurrence is
   * marshalled.
   */
  public void addXMBBranch(XMBBranch branch) {
    final String SIGNATURE =
      "addXMBBranch(XMBBranch)";
    TRACE.entering(SIGNATURE);
    branchList.addElement(branch);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns null when the index is at or past the branch count. For example, with two branches
   * getBranch(1) returns the second and getBranch(2) returns null.
   */
  public XMBBranch getBranch(int index) {
    final String SIGNATURE =
      "getBranch(int)";
    Object[] args =
      new Object[] {new Integer(index)};
    TRACE.entering(SIGNATURE, args);
    XMBBranch b = null;
    int i = numberOfBranches();
    if (index < i) {
      b = (XMBBranch) branchList.elementAt(index);
      TRACE.exiting(SIGNATURE, b);
      return b;
    }
    TRACE.exiting(SIGNATURE, b);
    return null;
  }

  public int numberOfBranches() {
    final String SIGNATURE =
      "numberOfBranches()";
    TRACE.entering(SIGNATURE);
    // The count is also written to the trace at debug level on every call.
    int i = branchList.size();
    TRACE.debugT(SIGNATURE, Categories.XI_SDK,
      "number of branches = " + i);
    TRACE.exiting(SIGNATURE, new Integer(i));
    return i;
  }

  /**
   * Gets XMLMarshallable namespace
   * @return The XMLMarshallable namespace
   */
  public String getNamespaceURI() {
    return NSURI;
  }

  /**
   * Ignored; the XMLMarshallable namespace is fixed
   * @param nsuri The XMLMarshallable  namespace
   */
  public void setNamespaceURI(String nsuri) {
    // The namespace is fixed to NSURI. This call has no effect, so marshal and unmarshal always
    // use NSURI.
    return;
  }

  /**
   * Gets XMLMarshallable local name
   * @return The XMLMarshallable local name
   */
  public String getLocalName() {
    return lcname;
  }

  /**
   * Defines XMLMarshallable  local name
   * @param lcname The XMLMarshallable local name
   */
  public void setLocalName(String lcname) {
    // Changes only the element name that marshal writes. unmarshal still requires local name "Hop"
    // in NSURI to read the attributes and to close the element.
    this.lcname = lcname;
  }
  

  /**
   * Provides a  string representation of this XMBHop
   * @return The string representation
   */
  public String toString() {
    // Only engine, type, adapter, adapter namespace and wasRead appear, for example "(e1, AE, a1,
    // ns, true)". The timestamp, message id, branches and info are left out.
    String name =
      "(" + engine + ", " + engineType + ", " +
      adapter + ", " + adapterNamespace + ", " + wasRead + ")";
    return name;
  }

  /**
   * Renders own content and properties
   * @param xw The XML Writer to render element
   */
  public void marshal(XMLWriter xw)
    throws IOException {

    // Writes the root start tag first, then checks the mandatory values in a fixed nesting:
    // timeStamp, then engine and type, then adapter and namespace, then messageId. Each missing or
    // over-long value throws IOException. Because start tags are written before the later checks,
    // a throw leaves a partly written Hop element in the writer.
    final String SIGNATURE =
      "marshal(XMLWriter)";
    TRACE.entering(SIGNATURE, new Object[] {xw});

    //render the root element
    TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
                 "namespace URI = {0}, local name = {1}",
                 new Object[] {NSURI, lcname});
    
    // Reuses the prefix the writer already maps to NSURI. When none is mapped, the prefix "sap" is
    // used and declared on this element.
    String xmbprefix = xw.mapNamespaceURIToPrefix(NSURI);
    boolean xmbnsdecl = false;
    if (xmbprefix == null) {
      xmbprefix = "sap";
      xmbnsdecl = true;
    }
    // An empty prefix gives unqualified names such as "Hop". A prefix such as "ns1" gives
    // "ns1:Hop" and "ns1:Engine".
    String xmbpf = ((xmbprefix.length() > 0) ? xmbprefix + ":" : xmbprefix);
    xw.startElement(xmbpf + lcname);
    TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
      "<sap:Hop> --- opening root element");
    // The declaration is written only when this element introduced the prefix, so a writer that
    // already maps NSURI gets no second declaration.
    if (xmbnsdecl) {
      xw.attribute((xmbprefix.length() > 0) ? "xmlns:" + xmbprefix : "xmlns", NSURI);
    }

    // A non-null timeStamp gates all further content. wasRead has no null state, so it is always
    // written together with timeStamp.
    if ((timeStamp != null)) {
      xw.attribute("timeStamp", timeStamp);
      if (wasRead == true) {
		xw.attribute("wasRead", "true");
      } else {
		xw.attribute("wasRead", "false");
      }
      TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
        "<sap:Hop @sap:timeStamp = {0}", new Object[] {timeStamp});
      TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
        "<sap:Hop @sap:wasRead = {0}", new Object[] {new Boolean(wasRead)});
      if (engine != null && engineType != null) {
        // Engine length is checked before its start tag. The type length is checked after the
        // start tag is written, so a bad type leaves an open Engine element.
        if (engine.length() > MAX_LENGTH_ENGINE) {
          TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT(SIGNATURE,
            "<sap:Engine> is longer than 256 characters: {0}",
            new Object[] {engine});
          throw new IOException("Unexpected length of element <sap:HopList><sap:Hop><sap:Engine> = " + engine);
        }
        xw.startElement(xmbpf + "Engine");
        // The type may be at most 2 characters. Only when it passes are the type attribute, the
        // engine text and the closing tag written.
        if (engineType.length() <= MAX_LENGTH_TYPE) {
          xw.attribute("type", engineType);
          xw.characters(engine);
          xw.endElement(xmbpf + "Engine");
          TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
          "<sap:Engine> = {0}", new Object[] {engine});
          TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
          "<sap:Engine @sap:type = {0}", new Object[] {engineType});
          // Both the adapter and its namespace are required. If either one is null, the else
          // branch throws.
          if (adapter != null &&
              adapterNamespace != null) {
            // Adapter length is checked before its start tag. The namespace length is checked
            // after the start tag is written, so a bad namespace leaves an open Adapter element.
            if (adapter.length() > MAX_LENGTH_LONG) {
              TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE,
                "<sap:Adapter> is longer than 120 characters: {0}",
                new Object[] {adapter});
              throw new IOException("Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter> = " + adapter);
            }
            xw.startElement(xmbpf + "Adapter");
            if (adapterNamespace.length() > MAX_LENGTH_SHORT) {
              TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, "@sap:namespace is longer than 60 characters: {0}",
               new Object[] {adapterNamespace});
              throw new IOException("Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace> = " + adapterNamespace);
            }
            xw.attribute("namespace", adapterNamespace);
            xw.characters(adapter);
            xw.endElement(xmbpf + "Adapter");
            TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
            "<sap:Adapter> = {0}", new Object[] {adapter});
            TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
            "<sap:Adapter @sap:namespace> = {0}", new Object[] {adapterNamespace});
            if (messageId != null) {
              try {
                // The parse serves only as a check, and its result is discarded. A string form
                // that GUIDFactory rejects becomes an IOException carrying the parser's message.
                com.sap.guid.IGUIDGenerator factory = GUIDFactory.getInstance();
                // validates the message id before it is rendered
                factory.parseGUID(messageId.toString());
              }
              catch (GUIDFormatException ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:MessageId> has an illegal value: {0}", new Object[] {messageId});
                throw new IOException("Caught an GUIDFormatException in <sap:HopList><sap:Hop><sap:MessageId> " + ex.getMessage());
              }
              xw.startElement(xmbpf + "MessageId");
              xw.characters(messageId.toString());
              xw.endElement(xmbpf + "MessageId");
              TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
              "<sap:MessageId> = {0}", new Object[] {messageId});
              // Branches are written in list order. Each branch renders itself through
              // XMBBranch.marshal into the same writer, between MessageId and Info.
              Enumeration e = branchList.elements();
              while (e.hasMoreElements()) {
                XMBBranch branch = (XMBBranch) e.nextElement();
                branch.marshal(xw);
              }
              // Info is the only optional child. When hopInfo is null, it is skipped, and the
              // debug trace below still logs the null.
              if (hopInfo != null) {
                xw.startElement(xmbpf + "Info");
                xw.characters(hopInfo);
                xw.endElement(xmbpf + "Info");
              }

              TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
              "<sap:Info = {0}", new Object[] {hopInfo});
              TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_RENDER,
                 "<Hop> --- closing root element");
              // This success path is the only one that closes the root element and returns. Every
              // other path through marshal ends by throwing IOException.
              xw.endElement(xmbpf + lcname);
              TRACE.exiting(SIGNATURE);
              return;
            }
            else {
              // Reached when messageId is null after Engine and Adapter have already been written.
              TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, "<sap:MessageId> = {0}", new Object[] {messageId});
              throw new IOException("Missing mandatory element <sap:HopList><sap:Hop><sap:MessageId>");
            }
          }
          else {
            // Reached when adapter or adapterNamespace is null. The Engine element has already
            // been written by this point.
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE,
              "<sap:Adapter @sap:namespace> = {0}, {1}",
              new Object[] {adapter, adapterNamespace});
            throw new IOException("Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace>");
          }
        }
        else {
          // Reached when engineType is longer than 2 characters. The Engine start tag is already
          // written but not closed.
          TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT(SIGNATURE,
          "@sap:type is longer than 2 characters: {0}",
          new Object[] {engineType});
          throw new IOException("Unexpected length of element <sap:HopList><sap:Hop><sap:Engine @sap:type> = " + engineType);
        }
      } else {
        // Reached when engine or engineType is null. Only the Hop start tag and its attributes
        // have been written.
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE,
        "<sap:Engine @sap:type> = {0}, {1}",
        new Object[] {engine, engineType});
        throw new IOException("Missing mandatory element <sap:HopList><sap:Hop><sap:Engine @sap:type>");
      }
    } else {
      // Reached when timeStamp is null. The Hop start tag, and possibly the namespace declaration,
      // have already been written.
      TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE,
      "@timeStamp = {0}",
      new Object[] {timeStamp});
      throw new IOException("Missing mandatory element <sap:HopList><sap:Hop @<sap:timeStamp>");
    }
  }

  /**
   * Unmarshals own element and properties from given<CODE>XMLScanner</CODE>. On invalid or
   * missing content a <CODE>XMLScanException</CODE> is thrown.
   * @param xmr The XMLScanner providing the data for the rendered bean
   */
  public void unmarshal(XMLScanner xmr)
    throws XMLScanException {

    // Reads one Hop element in strict order: its attributes, Engine (required, with a type),
    // Adapter (required, with a namespace), MessageId (required), zero or more Branch elements, an
    // optional Info, and then the end tag. Fields are assigned as they are read, so a throw
    // partway through leaves the earlier fields updated and the later ones unchanged.
    final String SIGNATURE =
      "unmarshal(XMLScanner)";
    TRACE.entering(SIGNATURE, new Object[] {xmr});

    //parse the root element
    TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
                 "namespace URI = {0}, local name = {1}",
                 new Object[] {NSURI, lcname});

    // Only requires that some start element is current. Its local name is recorded in lcname
    // before the name is checked.
    if (xmr.atStartElement()) {
      TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
        "<sap:Hop> --- opening root element");
      lcname = xmr.getLCName();

      //parse attributes
      if (xmr.atStartElement(NSURI, "Hop")) {

      XMLScanner.AttributeSet attrs = xmr.getAttributes();
      String ansuri;
      String alcname;
      String avalue;
        for (int ai = 0; ai < attrs.size(); ai++) {
          ansuri = attrs.getNSURI(ai);
          alcname = attrs.getLCName(ai);
          avalue = attrs.getValue(ai);
          // Only attributes with no namespace or with NSURI are considered. Others are ignored, as
          // are unknown local names.
          if (ansuri.equals("") || ansuri.equals(NSURI)) {
            if (alcname.equals("timeStamp")) {
              // A 24-character timestamp is accepted and a 25-character one is rejected. If the
              // attribute is absent, timeStamp keeps its previous value, which is null on a fresh
              // instance.
              if (avalue.length() > MAX_LENGTH_TIME) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE,
                "<sap:Hop @sap:timeStamp> is longer than 24 characters: {0}",
                new Object[] {avalue});
                throw new XMLScanException("Unexpected length of element <sap:HopList><sap:Hop @timeStamp> =" +
                  timeStamp);
              }
              timeStamp = avalue;
            }
            if (alcname.equals("wasRead")) {
              // "TRUE", "True" or "1" give true, and "false" in any letter case or "0" give false.
              // Any other text, such as "yes", throws. An absent attribute leaves wasRead
              // unchanged.
              if (avalue.equalsIgnoreCase("true") || avalue.equals("1")) {
                wasRead = true;
              } else {
                if (avalue.equalsIgnoreCase("false") || avalue.equals("0")) {
                  wasRead = false;
                } else {
                  TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                  TRACE.errorT(SIGNATURE,
                  "<sap:Hop @sap:wasRead> has an unexpected value = " + avalue);
                  throw new XMLScanException("Unexpected content in element <sap:HopList><sap:Hop @sap:wasRead> =" +
                  wasRead);
                }
              }
            }
          }
        }
      }

      TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
      "<sap:Hop @sap:timeStamp> = " + timeStamp);
      TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
      "<sap:Hop @sap:wasRead> = " + wasRead);
      // Moves past the Hop start tag so that the scanner is positioned at the first child element.
      xmr.next();

      if (xmr.atStartElement(NSURI, "Engine")) {
        XMLScanner.AttributeSet attrs = xmr.getAttributes();
        String ansuri;
        String alcname;
        String avalue;
        // Tracks whether a type attribute appeared. The type is stored before its length check, so
        // a rejected value remains in engineType when the exception is thrown.
        boolean foundType = false;
        for (int ai = 0; ai < attrs.size(); ai++) {
          ansuri = attrs.getNSURI(ai);
          alcname = attrs.getLCName(ai);
          avalue = attrs.getValue(ai);
          if (ansuri.equals("") || ansuri.equals(NSURI)) {
            if (alcname.equals("type")) {
              foundType = true;
              engineType = avalue;
              if (engineType.length() > MAX_LENGTH_TYPE) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE,
                "<sap:Engine @sap:type> is longer than 2 characters: {0}",
                new Object[] {engineType});
                throw new XMLScanException("Unexpected length of element <sap:HopList><sap:Hop><sap:Engine @sap:type> = " + engineType);
              }
            }
          }
        }
        if (!foundType) {
          TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT(SIGNATURE,
          "Missing mandatory element <sap:HopList><sap:Hop><sap:Engine @sap:type> = {0}",
          new Object[] {engineType});
          throw new XMLScanException("Missing mandatory element <sap:HopList><sap:Hop><sap:Engine @type>");
        }
       //parse character data
        xmr.next();
        // next() advances from the Engine start tag to its content, and getValue supplies the
        // engine text that is length-checked below.
        engine = xmr.getValue();
        if (engine.length() > MAX_LENGTH_ENGINE) {
          TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT(SIGNATURE,
          "<sap:Engine> is longer than 256 characters: {0}",
          new Object[] {engine});
          throw new XMLScanException("Unexpected length of element <sap:HopList><sap:Hop><sap:Engine> = " + engine);
        }
        // After the characters are taken, the scanner must be at </Engine>. Any other token, such
        // as a nested element, throws.
        xmr.takeCharacters();
        if (!(xmr.takeEndElement(NSURI, "Engine"))) {
          throw new XMLScanException(UNEXP_CONTENT + "<sap:Engine>");
        }
        TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
          "<sap:Engine> = {0}", new Object[] {engine});
        TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
          "<sap:Engine @type> = {0}", new Object[] {engineType});

          //view to the child element
        if (xmr.atStartElement(NSURI, "Adapter")) {
          // Adapter must follow Engine directly. If any other element is there, the else branch
          // throws for a missing Adapter.
          XMLScanner.AttributeSet attrs1 = xmr.getAttributes();
          String ansuri1;
          String alcname1;
          String avalue1;
          // Tracks whether a namespace attribute appeared. The namespace is stored before its
          // length check, just as the engine type is.
          boolean foundNamespace = false;
          for (int ai = 0; ai < attrs1.size(); ai++) {
            ansuri1 = attrs1.getNSURI(ai);
            alcname1 = attrs1.getLCName(ai);
            avalue1 = attrs1.getValue(ai);
            if (ansuri1.equals("") || ansuri1.equals(NSURI)) {
              if (alcname1.equals("namespace")) {
                foundNamespace = true;
                adapterNamespace = avalue1;
                if (adapterNamespace.length() > MAX_LENGTH_SHORT) {
                  TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                  TRACE.errorT(SIGNATURE,
                  "<sap:Adapter @sap:namespace> is longer than 60 characters: {0}",
                  new Object[] {adapterNamespace});
                  throw new XMLScanException("Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace> = " + adapterNamespace);
                }
              }
            }
          }
          if (!foundNamespace) {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE,
            "Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter @sap:namespace> = {0}",
            new Object[] {adapterNamespace});
            throw new XMLScanException("Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter @namespace>");
          }
          //parse character data
          xmr.next();
          // Read in the same way as the engine text: advance to the content, take its value, then
          // require the matching end tag.
          adapter = xmr.getValue();
          if (adapter.length() > MAX_LENGTH_LONG) {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE,
            "<sap:Adapter> is longer than 120 characters: {0}",
            new Object[] {adapter});
            throw new  XMLScanException("Unexpected length of element <sap:HopList><sap:Hop><sap:Adapter> = " + adapter);
          }
          xmr.takeCharacters();
          if (!(xmr.takeEndElement(NSURI, "Adapter"))) {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE,
            "cannot take closing element </sap:Adapter> after : {0}",
            new Object[] {adapter});
            throw new XMLScanException(UNEXP_END + "<sap:Adapter>");
          }
          TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
            "<sap:Adapter> = {0}", new Object[] {adapter});
          TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
            "<sap:Adapter @namespace> = {0}", new Object[] {adapterNamespace});

          //parse mandatory element MessageId
          if (xmr.takeStartElement(NSURI, "MessageId")) {
            // takeStartElement has already consumed the MessageId start tag. Its text is parsed
            // into an IGUID through GUIDFactory, and a parse failure becomes an XMLScanException
            // carrying both the text and the parser's message.
            String scanMessageId = xmr.getValue();
            try {
              com.sap.guid.IGUIDGenerator factory = GUIDFactory.getInstance();
              this.messageId = factory.parseGUID(scanMessageId);
            }
            catch (GUIDFormatException e) {
              TRACE.catching(SIGNATURE, e);
              TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, "<sap:MessageId> has an illegal value: {0}", new Object[] {scanMessageId});
              throw new XMLScanException("Caught an GUIDFormatException in <sap:HopList><sap:Hop><sap:MessageId> = " + scanMessageId + ": " + e.getMessage());
            }
            xmr.takeCharacters();
            if (!(xmr.takeEndElement(NSURI, "MessageId"))) {
              TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, "cannot take closing element </sap:MessageId> after : {0}", new Object[] {scanMessageId});
              throw new XMLScanException(UNEXP_END + "<sap:MessageId>");
            }
            TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
            "<sap:MessageId> = {0}", new Object[] {messageId});
            // The loop ends only when the current token is no longer a Branch start tag, so
            // XMBBranch.unmarshal must consume its whole element. Branches are appended to any
            // already in the list, so unmarshalling into a used instance keeps the old ones.
            while (xmr.atStartElement(NSURI, "Branch")) {
              XMBBranch branch = new XMBBranch();
              branch.unmarshal(xmr);
              branchList.addElement(branch);
            }

            // Info is optional. When it is absent, hopInfo keeps its previous value.
            if (xmr.takeStartElement(NSURI, "Info")) {
              hopInfo = xmr.getValue();
              xmr.takeCharacters();
              if (!(xmr.takeEndElement(NSURI, "Info"))) {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE,
                "cannot take closing element </sap:Info> after : {0}",
                new Object[] {hopInfo});
                throw new XMLScanException(UNEXP_END + "<sap:Info>");
              }
            }
            TRACE.debugT(SIGNATURE, Categories.HOPLIST_HEADER_PARSE,
            "<sap:Info> = {0}", new Object[] {hopInfo});

            //parse and close the root element
            if (!(xmr.takeEndElement(NSURI, "Hop"))) {
              // Reached when the token after the optional Info is not </Hop>. An unknown child
              // element, or a Branch placed after Info, lands here.
              TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, "<sap:Hop>: cannot close the root element");
              throw new XMLScanException(UNEXP_CONTENT_END + "<sap:Hop>");
            }
            // The only normal exit. The scanner is left just past the closing Hop tag for the
            // caller's next element.
            return;
          }
          else {
            // Reached when MessageId does not follow Adapter directly.
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE,
            "Missing mandatory element <sap:HopList><sap:Hop><sap:MessageId> = {0}",
            new Object[] {messageId});
            throw new XMLScanException(MISSING_ELEMENT + "<sap:MessageId>");
          }
        }
        else {
          // Reached when Adapter does not follow Engine directly.
          TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT(SIGNATURE,
              "Missing mandatory element <sap:HopList><sap:Hop><sap:Adapter> = {0}",
               new Object[] {adapter});
          throw new XMLScanException(MISSING_ELEMENT + "<sap:Adapter>");
        }
      }
      else {
        // Reached when the first child is not Engine in NSURI.
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE,
        "Missing mandatory element <sap:HopList><sap:Hop><sap:Engine> = {0}",
        new Object[] {engine});
        throw new XMLScanException(MISSING_ELEMENT + "<sap:Engine>");
      }
    }
    else {
      // Reached when the scanner is not at any start element on entry, so nothing has been
      // consumed or assigned.
      TRACE.errorT(SIGNATURE, Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Hop> --- cannot open root element");
      throw new XMLScanException("scanner not at start element <sap:HopList><sap:Hop>");
    }
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Returns a copy of the instance
   * @return The copy
   */
  public synchronized Object clone() {
      // Scalar fields and strings are copied by assignment, and the same IGUID object is shared
      // between the two instances. The branch list is a new Vector of cloned branches, so adding
      // or changing branches in the copy does not touch this instance's list.
      XMBHop o = new XMBHop();

      o.lcname     = lcname;
      o.timeStamp  = timeStamp;
      o.wasRead    = wasRead;
      o.engine     = engine;
      o.engineType = engineType;
      o.adapter    = adapter;
      o.adapterNamespace = adapterNamespace;
      o.messageId  = messageId;
      o.hopInfo = hopInfo;

      o.branchList = new Vector();
      for (int i = 0; i < branchList.size(); i++) {
          // Each element is cast back to XMBBranch in getBranch, marshal and later clones, so
          // XMBBranch.clone must return an XMBBranch.
          o.branchList.add(((XMBBranch) branchList.get(i)).clone());
      }

      return o;
  }
}
