/*
 * Holds the contents of an error header and converts them to and from XML under the NSURI
 * namespace. The setters and getters only store and return fields while tracing. marshal writes
 * the root element and its children through an XMLWriter, and unmarshal reads the same structure
 * back from an XMLScanner. Both directions use one fixed child order: Category, Code with its area
 * attribute, P1 to P4, AdditionalText, ApplicationFaultMessage, Stack. Both require category, code
 * and area and enforce the MAX_LENGTH limits, throwing IOException or XMLScanException on a
 * violation. The context and text fields are reachable only through their accessors and take part
 * in neither conversion.
 */
package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.ItemObject;
import com.sap.aii.messaging.util.Categories;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * mustUnderstand, which marshal reads and unmarshal assigns, is not declared here and comes from
 * ItemObject.
 */
public class XMBErrorHeader extends ItemObject {
  private static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBErrorHeader.java#1 $";
  /**
   * One shared tracer for all instances; each method brackets its work with entering and exiting
   * calls under a local SIGNATURE string.
   */
  private final static Trace TRACE = new Trace(VERSION_ID);
  
  private static final int TRACE_CONTENT_MAX = 150;
  /**
   * Character limits that are checked only in marshal and unmarshal, never in the setters.
   * Category, code, area and fault namespace are checked in both directions; the fault message
   * length is checked only when rendering.
   */
  public static final int MAX_LENGTH_CATEGORY = 20;
  public static final int MAX_LENGTH_CODE = 30;
  public static final int MAX_LENGTH_AREA = 20;
  public static final int MAX_LENGTH_FAULT = 120;
  public static final int MAX_LENGTH_FAULT_NS = 60;

  //strings for exceptions
  private static final String UNEXP_ATTR = "Unexpected content in attribute ";
  /**
   * These prefixes are joined with an element name to build exception text, so a missing category
   * reports MISSING_ELEMENT followed by "<sap:Category>".
   */
  private static final String UNEXP_CONTENT =  "Unexpected content in element <sap:Error>";
  private static final String UNEXP_CONTENT_END =  "Unexpected content before end element <sap:Error>";
  private static final String UNEXP_LENGTH =  "Unexpected length of element <sap:Error>";
  private static final String MISSING_ELEMENT =  "Missing mandatory element <sap:Error>";
  
  /**
   * marshal and unmarshal use these constants for the root element, whatever names were passed to
   * the three-argument constructor.
   */
  public final static String NSURI = "http://sap.com/xi/XI/Message/30";
  public final static String LCNAME = "Error";
  /**
   * errorCode is shared by setErrorCode/getErrorCode and the untraced setCode/getCode pair, so
   * either pair sees values set through the other.
   */
  private String errorCategory;
  private String errorCode;
  private String errorArea;
  private String errorParameter1;
  private String errorParameter2;
  private String errorParameter3;
  private String errorParameter4;
  private String additionalErrorText;
  private String applicationFaultMessage;
  private String applicationFaultMessageNamespace;
  private String errorStack;
  /**
   * errorContext and errorText are neither rendered by marshal nor filled by unmarshal.
   */
  private String errorContext;
  private String errorText;

  /**
   * Constructs a standard sap:Error header object.
   */
  public XMBErrorHeader() {
    // The constructor only traces; ItemObject's no-argument constructor supplies the element
    // naming.
    String SIGNATURE = "XMBErrorHeader()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Constructs an ErrorHeader Object for a non-standard sap:Error.
   * 
   * @param nsuri String with the namespace URI of the sap:Error element
   * @param lcname String with the local name of the sap:Error element
   * @param defaultPrefix String with the preferred namespace prefix of 
   *        the sap:Error element
   */
  public XMBErrorHeader(String nsuri, String lcname, String defaultPrefix) {
    // Hands the given namespace, local name and prefix to ItemObject, although the marshal and
    // unmarshal code here still works with NSURI and LCNAME.
    super(nsuri, lcname, defaultPrefix);
    String SIGNATURE = "XMBErrorHeader(String, String, String)";
    TRACE.entering(SIGNATURE, new Object[]{nsuri, lcname, defaultPrefix});
    TRACE.exiting(SIGNATURE);
  }
  
  /** Sets the error category. */
  public void setErrorCategory(String errorCategory) {
    String SIGNATURE = "setErrorCategory(String)";
    TRACE.entering(SIGNATURE, new Object[] {errorCategory});
    // No length check happens here: a 25-character category is stored without complaint and is
    // rejected only when marshal compares it with MAX_LENGTH_CATEGORY (20).
    this.errorCategory = errorCategory;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorCategory: {0}", new Object[] {errorCategory});
    TRACE.exiting(SIGNATURE);
  }

  /** Returns the error category. */
  public String getErrorCategory() {
    String SIGNATURE = "getErrorCategory()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorCategory: {0}", new Object[] {errorCategory});
      TRACE.exiting(SIGNATURE, errorCategory);
      return errorCategory;
  }

  /** Sets the error code. */
  public void setErrorCode(String errorCode) {
    String SIGNATURE = "setErrorCode(String)";
    TRACE.entering(SIGNATURE, new Object[] {errorCode});
    // Writes the same field that setCode assigns without tracing.
    this.errorCode = errorCode;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorCode: {0}", new Object[] {errorCode});    
    TRACE.exiting(SIGNATURE);
  }

  /** Returns the error code. */
  public String getErrorCode() {
    String SIGNATURE = "getErrorCode()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorCode: {0}", new Object[] {errorCode});
    TRACE.exiting(SIGNATURE, errorCode);
    return errorCode;
  }

  /** Sets the error area. */
  public void setErrorArea(String errorArea) {
    String SIGNATURE = "setErrorArea(String)";
    TRACE.entering(SIGNATURE, new Object[] {errorArea});
    // The area is rendered as the area attribute of the Code element and must be non-null and at
    // most 20 characters when marshal runs.
    this.errorArea = errorArea;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorArea: {0}", new Object[] {errorArea});
    TRACE.exiting(SIGNATURE);

  }

  /** Returns the error area. */
  public String getErrorArea() {
    String SIGNATURE = "getErrorArea()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorArea: {0}", new Object[] {errorArea});
    TRACE.exiting(SIGNATURE, errorArea);
    return errorArea;
  }
  
  /** Sets the first error parameter.
   * 
   * @param errorParameter the contents of the <P1> element.
   */
  public void setErrorParameter1(String errorParameter) {
    String SIGNATURE = "setErrorParameter1(String)";
    TRACE.entering(SIGNATURE, new Object[] {errorParameter});
    // Error parameters have no length limit in either direction; a null value makes marshal omit
    // the P1 element.
    this.errorParameter1 = errorParameter;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter1: {0}", new Object[] {errorParameter1});
    TRACE.exiting(SIGNATURE);
  }

  /** Returns the first error parameter.
   * 
   * @return String with the contents of the <P1> element.
   */
  public String getErrorParameter1() {
    String SIGNATURE = "getErrorParameter1()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter1: {0}", new Object[] {errorParameter1});
    TRACE.exiting(SIGNATURE, errorParameter1);
    return errorParameter1;
  }
  
  /** Sets the second error parameter.
   * 
   * @param errorParameter the contents of the <P2> element.
   */
  public void setErrorParameter2(String errorParameter) {
    String SIGNATURE = "setErrorParameter2(String)";
    TRACE.entering(SIGNATURE, new Object[] {errorParameter});
    this.errorParameter2 = errorParameter;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter2: {0}", new Object[] {errorParameter2});
    TRACE.exiting(SIGNATURE);

  }

  /** Returns the second error parameter.
   * 
   * @return String with the contents of the <P2> element.
   */
  public String getErrorParameter2() {
    String SIGNATURE = "getErrorParameter2()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter2: {0}", new Object[] {errorParameter2});
    TRACE.exiting(SIGNATURE, errorParameter2);
    return errorParameter2;
  }

  /** Sets the third error parameter.
   * 
   * @param errorParameter the contents of the <P3> element.
   */
  public void setErrorParameter3(String errorParameter) {
    String SIGNATURE = "setErrorParameter3(String)";
    TRACE.entering(SIGNATURE, new Object[] {errorParameter});
    this.errorParameter3 = errorParameter;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter3: {0}", new Object[] {errorParameter3});
    TRACE.exiting(SIGNATURE);

  }

  /** Returns the third error parameter.
   * 
   * @return String with the contents of the <P3> element.
   */
  public String getErrorParameter3() {
    String SIGNATURE = "getErrorParameter3()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter3: {0}", new Object[] {errorParameter3});
    TRACE.exiting(SIGNATURE, errorParameter3);
    return errorParameter3;
  }

  /** Sets the fourth error parameter.
   * 
   * @param errorParameter the contents of the <P4> element.
   */
  public void setErrorParameter4(String errorParameter) {
    String SIGNATURE = "setErrorParameter4(String)";
    TRACE.entering(SIGNATURE, new Object[] {errorParameter});
    this.errorParameter4 = errorParameter;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter4: {0}", new Object[] {errorParameter4});    
    TRACE.exiting(SIGNATURE);

  }

  /** Returns the fourth error parameter.
   * 
   * @return String with the contents of the <P4> element.
   */
  public String getErrorParameter4() {
    String SIGNATURE = "getErrorParameter4()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ErrorParameter4: {0}", new Object[] {errorParameter4});
    TRACE.exiting(SIGNATURE, errorParameter4);
    return errorParameter4;
  }

  /** Sets the additional error text.
   * 
   * @param additionalErrorText the contents of the <AdditionalText> 
   *        element.
   */
  public void setAdditionalErrorText(String additionalErrorText) {    
    String SIGNATURE = "setAdditionalErrorText(String)";
    TRACE.entering(SIGNATURE, new Object[] {additionalErrorText});
    // Rendered as AdditionalText only when non-null; no length limit is applied anywhere.
    this.additionalErrorText = additionalErrorText;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "AdditionalErrorText: {0}", new Object[] {additionalErrorText});    
    TRACE.exiting(SIGNATURE);

  }

  /** Returns the additional error text.
   * 
   * @return String with the contents of the <AdditionalText> element.
   */
  public String getAdditionalErrorText() {
    String SIGNATURE = "getAdditionalErrorText()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "AdditionalErrorText: {0}", new Object[] {additionalErrorText});
    TRACE.exiting(SIGNATURE, additionalErrorText);
    return additionalErrorText;
  }
  
  /** Sets the eventual application fault message.
   * 
   * @param applicationFaultMessage the contents of the 
   *        <ApplicationFaultMessage> element.
   */
  public void setApplicationFaultMessage(String applicationFaultMessage) {
    String SIGNATURE = "setApplicationFaultMessage(String)";
    TRACE.entering(SIGNATURE, new Object[] {applicationFaultMessage});
    // Limited to MAX_LENGTH_FAULT (120) characters, but only when marshal renders it.
    this.applicationFaultMessage = applicationFaultMessage;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ApplicationFaultMessage: {0}", new Object[] {applicationFaultMessage});    
    TRACE.exiting(SIGNATURE);

  }

  /** Returns the application fault message.
   * 
   * @return String with the contents of the <ApplicationFaultMessage> element.
   */
  public String getApplicationFaultMessage() {
    String SIGNATURE = "getApplicationFaultMessage()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ApplicationFaultMessage: {0}", new Object[] {applicationFaultMessage});
    TRACE.exiting(SIGNATURE, applicationFaultMessage);
    return applicationFaultMessage;
  }

  /** Sets the application fault message namespace.
   * 
   * @param appFaultMessageNS the value of the namespace attribute.
   */
  public void setApplicationFaultMessageNamespace(String appFaultMessageNS) {
    String SIGNATURE = "setApplicationFaultMessageNamespace(String)";
    TRACE.entering(SIGNATURE, new Object[] {appFaultMessageNS});
    // The namespace is rendered only together with a non-null fault message, and then must be at
    // most 60 characters.
    this.applicationFaultMessageNamespace = appFaultMessageNS;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ApplicationFaultMessageNamespace: {0}", 
       new Object[] {applicationFaultMessageNamespace});    
    TRACE.exiting(SIGNATURE);

  }

  /** Returns the application fault message namespace.
   * 
   * @return String with the value of the <namespace> attribute of the 
   *         <ApplicationFaultMessage> element.
   */
  public String getApplicationFaultMessageNamespace() {
    String SIGNATURE = "getApplicationFaultMessageNamespace()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "ApplicationFaultMessagenamespace: {0}", 
        new Object[] {applicationFaultMessageNamespace});
      TRACE.exiting(SIGNATURE, applicationFaultMessageNamespace);
      return applicationFaultMessageNamespace;
  }
  
  
  /** Sets the error stack.
   * 
   * @param stack the contents of the <Stack> element.
   */
  public void setStack(String stack) {
    String SIGNATURE = "setStack(String)";
    TRACE.entering(SIGNATURE, new Object[] {stack});
    // The stack is the last child written and read, and has no length limit.
    this.errorStack = stack;
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "Stack: {0}", new Object[] {stack});
    TRACE.exiting(SIGNATURE);
  }

  /** Returns the error stack.
   * 
   * @return String with the contents of the <Stack> element.
   */
  public String getStack() {
    String SIGNATURE = "getStack()";
    TRACE.entering(SIGNATURE, new Object[0]);
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER, 
      "Stack: {0}", new Object[] {errorStack});
    TRACE.exiting(SIGNATURE, errorStack);
    return errorStack;
  }

  /**
   * Untraced accessor for a field that neither marshal nor unmarshal touches.
   */
  public String getContext() {
      return errorContext;
    }
  
  public void setContext(String errorContext) {
      this.errorContext = errorContext;
    }
  


  /**
   * Untraced alias of getErrorCode reading the same errorCode field.
   */
  public String getCode() {
    return errorCode;
  }
  
  public void setCode(String errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * errorText is held only in this object; it is not rendered into XML.
   */
  public String getText() {
    return errorText;
  }
  
  public void setText(String errorText) {
    this.errorText = errorText;
  }
 
  
  /**
   * Writes the root element with namespace declarations and mustUnderstand, then the mandatory
   * Category and Code, then the optional children only when their fields are non-null. Validation
   * is interleaved with writing, so a failure partway leaves the elements written so far in the
   * writer.
   */
  public void marshal(XMLWriter writer) throws IOException {
    String SIGNATURE = "marshal(XMLWriter)";
    TRACE.entering(SIGNATURE, new Object[]{writer});
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "namespace URI = {0}, local name = {1}", new Object[] {NSURI, LCNAME});
    // A prefix already mapped in the writer is reused so the SOAP namespace is not declared twice.
    String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/"); //soap prefix 
    boolean soapnsdecl = false;
    if (soapprefix == null) {
      // With no mapping, the fixed prefix "SOAP" is used and a declaration is queued for the root
      // element.
      soapprefix = "SOAP";
      soapnsdecl = true;
    }
    // A mapped empty prefix means the default namespace, so no colon is added. For example "SOAP"
    // gives "SOAP:mustUnderstand" while "" gives plain "mustUnderstand".
    String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;
    // The header namespace follows the same rule, falling back to prefix "sap" and its own
    // declaration.
    String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean xmbnsdecl = false;
    if (xmbprefix == null) {
      xmbprefix = "sap";
      xmbnsdecl = true;
    } 
    String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;
      // The root start tag is opened before any field is checked; every later exception therefore
      // leaves this tag open in the writer.
      writer.startElement(xmbpf + LCNAME);
      TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
        "<sap:Error> --- opening root element");
      // Namespace declarations go onto the root start tag immediately, before any child, so every
      // prefix used below is in scope.
      if (soapnsdecl) { //write the SOAP namespace prefix
        writer.attribute(soapprefix.length() > 0 ? 
        "xmlns:" + soapprefix : "xmlns", "http://schemas.xmlsoap.org/soap/envelope/");
      }
      if (xmbnsdecl) { //write the XMB namespace prefix
        writer.attribute(xmbprefix.length() > 0 ? 
        "xmlns:" + xmbprefix : "xmlns", NSURI);
      }
      // Rendering requires mustUnderstand to be true; a false flag aborts with IOException instead
      // of writing "0".
      if (mustUnderstand == true) {
        writer.attribute(soappf + "mustUnderstand", "1");
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
          "@mustUnderstand = {0}", new Object[] {new Boolean(mustUnderstand)});
      } else {
      	// Each failure is traced twice: a generic message to the public XI_SDK category, then the
      	// specific detail to the default location.
      	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, "@mustUnderstand: attribute must not be 'false'");
        throw new IOException("mustUnderstand must not be 'false'");
      }  //end-else
     //check category
    if (errorCategory == null) {
     	// Category is mandatory; a null value aborts before any child element is written.
     	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Category> = {0}", new Object[]{errorCategory});
      throw new IOException(MISSING_ELEMENT + "<sap:Category>");
    } else if (errorCategory.length() > MAX_LENGTH_CATEGORY) {
    	// The limit is strict: 20 characters pass, 21 throw, and the exception message carries the
    	// offending value.
    	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Category> is longer than 20 characters: {0}",
        new Object[]{errorCategory});
      throw new IOException( UNEXP_LENGTH + "<sap:Category> = " + errorCategory);
    } 
    // Category is always the first child, matching the order unmarshal expects.
    writer.startElement(xmbpf + "Category");
    writer.characters(errorCategory);
    writer.endElement(xmbpf + "Category");
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
        "<sap:Category> = {0}", new Object[]{errorCategory});
    //check errorCode and erroArea
    if (errorCode == null || errorArea == null) {
    	// Code and area are both required and checked together, so either one being null produces
    	// the same missing-element error.
    	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Code @sapArea={1}> = {0}",
        new Object[]{errorCode, errorArea});
      throw new IOException(MISSING_ELEMENT + "<sap:Code @sapArea>");
    } else if (errorCode.length() > MAX_LENGTH_CODE) {
    	// A code of 31 characters exceeds MAX_LENGTH_CODE (30) and stops rendering here.
    	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Code> is longer than 30 characters: {0}",
        new Object[]{errorCode});
      throw new IOException(UNEXP_LENGTH + "<sap:Code> = " + errorCode);      
    }
    // The Code start tag is opened before the area length is checked, so an over-long area fails
    // with Code already started.
    writer.startElement(xmbpf + "Code");
    // errorArea cannot be null here because the earlier branch threw for null.
    if (errorArea.length() > MAX_LENGTH_AREA) { //errorArea is not null
    	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Error @sap:area> is longer than 20 characters: {0}",
        new Object[]{errorArea});
      throw new IOException(UNEXP_LENGTH + "<sap:Code @sap:Area> = " + errorArea);
    }
    //the area attribute is always written
    writer.attribute("area", errorArea);
    // The area attribute is written unqualified before the text, so it lands on the Code start
    // tag; unmarshal accepts it with or without the NSURI namespace.
    writer.characters(errorCode);
    writer.endElement(xmbpf + "Code");
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:Code> = {0}", new Object[]{errorCode});
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "@sap:area = {0}", new Object[]{errorArea});
    //the parameters and other optional elements are not mandatory
    if (errorParameter1 != null ) {
      // Optional elements are written only for non-null fields; an empty string still produces an
      // empty element. Their order P1, P2, P3, P4 matches the order unmarshal tries them.
      writer.startElement(xmbpf + "P1");
      writer.characters(errorParameter1);
      writer.endElement(xmbpf + "P1");
    }
    // The trace line runs whether or not the element was written, so a null value is logged as
    // well.
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:P1> = {0}", new Object[]{errorParameter1});
    if (errorParameter2 != null) {
      writer.startElement(xmbpf + "P2");
      writer.characters(errorParameter2);
      writer.endElement(xmbpf + "P2");
    }
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:P2> = {0}", new Object[]{errorParameter2});
    if (errorParameter3 != null) {
      writer.startElement(xmbpf + "P3");
      writer.characters(errorParameter3);
      writer.endElement(xmbpf + "P3");
    }
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:P3> = {0}", new Object[]{errorParameter3});
    if (errorParameter4 != null) {
      writer.startElement(xmbpf + "P4");
      writer.characters(errorParameter4);
      writer.endElement(xmbpf + "P4");
    }
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:P4> = {0}", new Object[]{errorParameter4});
    if (additionalErrorText != null) {
      writer.startElement(xmbpf + "AdditionalText");
      writer.characters(additionalErrorText);
      writer.endElement(xmbpf + "AdditionalText");
    }
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:AdditionalText> = {0}", new Object[]{additionalErrorText});
    if (applicationFaultMessage != null) {
      // The 120-character limit is checked before the start tag, so an over-long fault message
      // writes nothing for this element.
      if (applicationFaultMessage.length() > MAX_LENGTH_FAULT) {
      	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, "<sap:ApplicationFaultMessage> is longer than "
          + MAX_LENGTH_FAULT + " characters: {0}", new Object[]{applicationFaultMessage});
        throw new IOException(UNEXP_LENGTH + "<sap:ApplicationFaultMessage> = " 
          + applicationFaultMessage);
      }// write <sap:ApplicationFaultMessage>
      writer.startElement(xmbpf + "ApplicationFaultMessage");
      // The namespace attribute exists only inside the fault message branch; a namespace without a
      // message is silently not rendered.
      if (applicationFaultMessageNamespace != null) {
        // For example, a 61-character namespace exceeds MAX_LENGTH_FAULT_NS (60) and throws after
        // the start tag is open.
        if (applicationFaultMessageNamespace.length() > MAX_LENGTH_FAULT_NS) {
        	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
          TRACE.errorT(SIGNATURE, "<sap:ApplicationFaultMessageNamespace> is longer than "
            + MAX_LENGTH_FAULT_NS + " characters: {0}", 
            new Object[]{applicationFaultMessageNamespace});
          throw new IOException(UNEXP_LENGTH
            +"<sap:ApplicationFaultMessageNamespace> = " 
            + applicationFaultMessageNamespace);
        } // write namespace attribute
        writer.attribute("namespace", applicationFaultMessageNamespace);
      }
      writer.characters(applicationFaultMessage);
      writer.endElement(xmbpf + "ApplicationFaultMessage");
    }
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:ApplicationFaultMessage> = {0}", new Object[]{applicationFaultMessage});
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "@sap:applicationFaultMessageNamespace = {0}", 
        new Object[]{applicationFaultMessageNamespace});
    // Stack is written last, directly before the root end tag.
    if (errorStack != null) {
      writer.startElement(xmbpf + "Stack");
      writer.characters(errorStack);
      writer.endElement(xmbpf + "Stack");
    }
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
        "<sap:ErrorStack> = {0}", new Object[]{errorStack});
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, 
      "<sap:Error> --- closing root element");
    // The root end tag uses the same prefixed name as the start tag so the two match.
    writer.endElement(xmbpf + LCNAME);
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Requires the scanner to sit on the root start tag, and consumes input up to and including the
   * root end tag. Mandatory children that are missing or too long throw XMLScanException; optional
   * children that are absent leave their fields unchanged.
   */
  public void unmarshal(XMLScanner scanner) throws XMLScanException {
    String SIGNATURE = "unmarshal(XMLScanner)";
    TRACE.entering(SIGNATURE, new Object[]{scanner});
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "namespace URI = {0}, local name = {1}", new Object[]{NSURI, LCNAME});
    // Only NSURI and LCNAME are accepted here, regardless of constructor arguments.
    if (!scanner.atStartElement(NSURI, LCNAME)) { 
    	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Error> --- cannot open root element");
      throw new XMLScanException("scanner not at start element <sap:Error>");
    } 
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:Error> --- opening root element");
    // The root attributes are read while the scanner is still on the start tag, before next()
    // moves on.
    XMLScanner.AttributeSet attrs = scanner.getAttributes(); 
    for (int ai = 0; ai < attrs.size(); ai++) { 
      String ansuri = attrs.getNSURI(ai); 
      String alcname = attrs.getLCName(ai); 
      String avalue = attrs.getValue(ai); 
      // Unqualified and header-namespace attributes on the root are skipped, as are attributes in
      // any other namespace apart from the SOAP envelope.
      if (ansuri.equals("") || ansuri.equals(NSURI)) { 
        // attributes without namespace or in the XI namespace are ignored
      } else if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")) { 
        if (alcname.equals("mustUnderstand")) { 
          // "1" or "true" in any case sets the flag; "0", "false" or any other value clears it.
          // Without the attribute the inherited flag keeps whatever value it already had.
          mustUnderstand = avalue.equals("1") || avalue.equalsIgnoreCase("true"); 
        } 
        // This trace runs for every SOAP-namespace attribute, not only for mustUnderstand.
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
          "@mustUnderstand = {0}",new Object[]{new Boolean(mustUnderstand)});
      } 
    }//end-for
    //check the mustUnderstand attribute 
    if (mustUnderstand == false) { 
      // A false flag only produces a warning here, whereas marshal refuses to render it.
      TRACE.warningT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
        "<sap:Error SOAP:mustUnderstand='false'>"); 
    }
    // Moves past the root start tag so the following checks see the first child.
    scanner.next(); //advance cursor
    //check the error category
    if (scanner.takeStartElement(NSURI, "Category")) { 
      // The text is read right after the Category start tag is taken; takeCharacters then moves
      // past it so the end tag can be matched.
      errorCategory = scanner.getValue(); 
      //check length
      if (errorCategory.length() > MAX_LENGTH_CATEGORY) { 
      	// Same 20-character limit as marshal: a 21-character category throws before the end tag is
      	// consumed.
      	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, "<sap:Category> is longer than 20 characters: {0}",
          new Object[] {errorCategory}); 
        throw new XMLScanException(UNEXP_LENGTH + "<sap:Category> = " 
          + errorCategory); 
      } //end length check 
      TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
        "<sap:Category> = {0}", new Object[]{errorCategory}); 
      scanner.takeCharacters(); 
      //test for end element
      if (!scanner.takeEndElement(NSURI, "Category")) { 
        // Anything other than the closing Category tag after the text, such as a nested element,
        // is rejected.
        throw new XMLScanException(UNEXP_CONTENT + "<sap:Error><sap:Category>"); 
      }  //end-if
    } else { //mandatory element not found
    	// Category must be the first child; if anything else comes first, parsing stops here.
    	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Category> = {0}", new Object[]{errorCategory});
      throw new XMLScanException(MISSING_ELEMENT + "<sap:Category>"); 
    }  //end-else
    //parse <sap:Error><sap:Code>
    if (scanner.atStartElement(NSURI, "Code")) { 
      // Code is only tested with atStartElement, not taken, because its attributes must be read
      // while the scanner is on the start tag.
      XMLScanner.AttributeSet errAttr = scanner.getAttributes(); 
      for (int ai = 0; ai < errAttr.size(); ai++) { 
        String ansuri = errAttr.getNSURI(ai); 
        String alcname = errAttr.getLCName(ai); 
        String avalue = errAttr.getValue(ai); 
        // The area attribute is accepted unqualified or in NSURI; any other attribute on Code is
        // ignored.
        if (ansuri.equals("") || ansuri.equals(NSURI)) { 
          if (alcname.equals("area")) { 
            errorArea = avalue; 
            // Checked as each area attribute is read, so an over-long value throws even before the
            // code text is examined.
            if (errorArea.length() > MAX_LENGTH_AREA) { 
            	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, "<sap:Error><sap:Code @area> is longer than 20 "
                + "characters: {0}", new Object[] 
                  {errorArea}); 
              throw new XMLScanException(UNEXP_LENGTH 
                + "<sap:Code @area> = " + errorArea); 
            }  //end-if
          }  //end-inner-if
        }  //end-if
        //attributes can be processed in any order
      }  //end-for - parsing the attributes of <sap:Code>
      //check that area is not null - mandatory element
      if (errorArea == null) {
      	// Area is mandatory; a Code element without an area attribute fails here.
      	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, "<sap:Code @area> = {0}", new Object[]{errorArea});
        throw new XMLScanException(MISSING_ELEMENT + "<sap:Code @area>"); 
      }  //end-if 
      //check the error code
      scanner.next(); 
      // next() leaves the Code start tag, and the code text is then read before takeCharacters
      // skips past it.
      errorCode = scanner.getValue(); 
      //check length
      if (errorCode.length() > MAX_LENGTH_CODE) {
      	// The 30-character limit mirrors marshal: 31 characters throw.
      	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
        TRACE.errorT(SIGNATURE, "<sap:Code> is longer than 30 characters: {0}",
          new Object[] {errorCode}); 
        throw new XMLScanException(UNEXP_LENGTH + "<sap:Code> = " 
          + errorCode); 
      } //end length check 
      TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
        "<sap:Code> = {0}", new Object[]{errorCode}); 
      scanner.takeCharacters(); 
      //test for end element
      if (!scanner.takeEndElement(NSURI, "Code")) { 
        throw new XMLScanException(UNEXP_CONTENT + "<sap:Code>"); 
      }  //end-if
    }  else {
    	// Code must directly follow Category; if it is missing or out of place, parsing stops.
    	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Code> = {0}", new Object[]{errorCode});
      throw new XMLScanException(MISSING_ELEMENT + "<sap:Code>"); 
    }  //end-else
    //parse the error parameters, fault message, and application fault message
    if (scanner.takeStartElement(NSURI, "P1")) { 
      // Each optional child is tried exactly once in the marshal order, and each must be closed
      // right after its text or parsing fails.
      errorParameter1 = scanner.getValue(); 
      scanner.takeCharacters(); 
      if (!scanner.takeEndElement(NSURI, "P1")) { 
        throw new XMLScanException(UNEXP_CONTENT + "<sap:P1>"); 
      }  //end-if
    }  //end-if
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:P1> = {0}", new Object[]{errorParameter1}); 
    if (scanner.takeStartElement(NSURI, "P2")) { 
      errorParameter2 = scanner.getValue(); 
      scanner.takeCharacters(); 
      if (!scanner.takeEndElement(NSURI, "P2")) {
        throw new XMLScanException(UNEXP_CONTENT + "<sap:P2>"); 
      }  //end-if
    }  //end-if
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:P2> = {0}", new Object[]{errorParameter2}); 

    if (scanner.takeStartElement(NSURI, "P3")) { 
      errorParameter3 = scanner.getValue(); 
      scanner.takeCharacters(); 
      if (!scanner.takeEndElement(NSURI, "P3")) { 
        throw new XMLScanException(UNEXP_CONTENT + "<sap:P3>"); 
      }  //end-if
    }  //end-if
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:P3> = {0}", new Object[]{errorParameter3}); 

    if (scanner.takeStartElement(NSURI, "P4")) { 
      errorParameter4 = scanner.getValue(); 
      scanner.takeCharacters(); 
      if (!scanner.takeEndElement(NSURI, "P4")) { 
        throw new XMLScanException(UNEXP_CONTENT + "<sap:P4>"); 
      }  //end-if
    }  //end-if
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:P4> = {0}", new Object[]{errorParameter4}); 
    //parse the contents of <sap:AdditionalText>
    if (scanner.takeStartElement(NSURI, "AdditionalText")) { 
      // AdditionalText is optional and has no length limit.
      additionalErrorText = scanner.getValue(); 
      scanner.takeCharacters(); 
      if (!scanner.takeEndElement(NSURI, "AdditionalText")) { 
        throw new XMLScanException(UNEXP_CONTENT + "<sap:AdditionalText>"); 
      }  //end-if
    }  //end-if
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:AdditionalText> = {0}", new Object[]{additionalErrorText});
    //check for <sap:ApplicationFaultMessage> 
    if (scanner.atStartElement(NSURI, "ApplicationFaultMessage")) { 
      // Like Code, the fault message is only tested in place so its namespace attribute can be
      // read from the start tag.
      XMLScanner.AttributeSet faultAttr = scanner.getAttributes(); 
      for (int ai = 0; ai < faultAttr.size(); ai++) { 
        String ansuri = faultAttr.getNSURI(ai); 
        String alcname = faultAttr.getLCName(ai); 
        String avalue = faultAttr.getValue(ai); 
        if (ansuri.equals("") || ansuri.equals(NSURI)) { 
          if (alcname.equals("namespace")) { 
            // Only the namespace attribute is length-checked on this path; the message text is
            // stored as read.
            applicationFaultMessageNamespace = avalue;
            if (applicationFaultMessageNamespace.length() > MAX_LENGTH_FAULT_NS) {
            	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
              TRACE.errorT(SIGNATURE, "<sap:ApplicationFaultMessageNamespace> is longer than "
                + MAX_LENGTH_FAULT_NS + "characters: {0}", new Object[] 
                  {applicationFaultMessageNamespace});
              throw new XMLScanException(UNEXP_LENGTH
                + "<sap:ApplicationFaultMessageNamespace> = " 
                + applicationFaultMessageNamespace); 
            }  //end-if
          }  //end-inner-if
        }  //end-if
        //attributes can be processed in any order
      }  //end-for - parsing the attributes of <sap:ApplicationFaultMessage>
      // Moves from the start tag to the content before the fault text is read.
      scanner.next(); 
      applicationFaultMessage = scanner.getValue(); 
      scanner.takeCharacters(); 
      //test for end element
      if (!scanner.takeEndElement(NSURI, "ApplicationFaultMessage")) { 
        throw new XMLScanException(UNEXP_CONTENT 
          + "<sap:ApplicationFaultMessage>"); 
      }  //end-if
      TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
        "<sap:ApplicationFaultMessage> = {0}", new Object[]{applicationFaultMessage});
      TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
        "@ApplicationFaultMessageNamespace = {0}", 
          new Object[]{applicationFaultMessageNamespace}); 
    }  //end-if
    //parse the content of <sap:Stack>
    if (scanner.takeStartElement(NSURI, "Stack")) { 
      // Stack is the last optional child before the root must close.
      errorStack = scanner.getValue(); 
      scanner.takeCharacters(); 
      if (!scanner.takeEndElement(NSURI, "Stack")) { 
        throw new XMLScanException(UNEXP_CONTENT + "<sap:Stack>"); 
      }  //end-if
    }  //end-if
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:Stack> = {0}", new Object[]{errorStack}); 
    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, 
      "<sap:Error> --- closing root element");
    //check for the end of the main element <sap:Error>
    if (!scanner.takeEndElement(NSURI, LCNAME)) {
      // Anything still left before the root end tag, for example an unknown child or one out of
      // the expected order, ends parsing with UNEXP_CONTENT_END.
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.messaging.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
      TRACE.errorT(SIGNATURE, "<sap:Error>: cannot close the root element");
      throw new XMLScanException(UNEXP_CONTENT_END);        
    }  //end-if
    TRACE.exiting(SIGNATURE);
  }
}
