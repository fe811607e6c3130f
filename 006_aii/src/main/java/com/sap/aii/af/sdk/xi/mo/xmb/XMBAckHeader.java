package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Data container for the <b>sap:Ack</b> header element of the XML MessageBus.
 *
 */
public class XMBAckHeader extends ItemObject
{
  /** {@value} as retrieved from the SCM tree. */
  public static final String VERSION_ID =
    "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBAckHeader.java#1" +
    " $";

  //-----------------------------------------------------------------------
  // Static definitions and initialization
  //-----------------------------------------------------------------------

  /**
   * The trace object used to mark trace output that is
   * targeted at an XI developer.
   **/
  private static final Trace TRACE = new Trace(VERSION_ID);

  // The following are only used in exception and trace messages - let's
  // not trouble javadoc with them...
  //
  /** To be used in exception context */
  private static final String UNEXP_ATTR =
    "Unexpected content in attribute <sap:Ack ";
  /** To be used in exception context */
  private static final String UNEXP_CONTENT =
    "Unexpected content in element <sap:Ack>";
  /** To be used in exception context */
  private static final String UNEXP_CONTENT_END =
    "Unexpected content before end element <sap:Ack>";
  /** To be used in exception context */
  private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Ack>";

  /** Problem occurred during XML parsing. */
  private static final String LOG_PARSE =
    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an incomming XML Message. The Acknowledgement Header is not conform to the specification." +
    "Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb." +
    " Action: Please contact SAP Support and provide the trace file.";

  /** Problem occurred during XML rendering. */
  private static final String LOG_RENDER =
    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an outgoing XML Message. The Acknowledgement Header is not conform to the specification." +
    "Details can be found in the trace file for Locationcom.sap.aii.af.sdk.xi.mo.xmb." +
    " Action: Please contact SAP Support and provide the trace file.";

  //-----------------------------------------------------------------------
  // Constants for <sap:Ack> content
  //-----------------------------------------------------------------------

  private static final String SYS_ACK_NOT_SUP = "SystemAckNotSupported";
  private static final String SYS_ERR_ACK_NOT_SUP = "SystemErrorAckNotSupported";
  private static final String APP_ACK_NOT_SUP = "ApplicationAckNotSupported";
  private static final String APP_ERR_ACK_NOT_SUP = "ApplicationErrorAckNotSupported";
  private static final String ARRIVED_AT_FINAL_RECEIVER = "ArrivedAtFinalReceiver";
  
  //-----------------------------------------------------------------------
  // XML identification
  //-----------------------------------------------------------------------

  /** The XML namespace */
  public static String NSURI =
    "http://sap.com/xi/XI/Message/30";

  /** The XML local name */
  public static String LCNAME =
    "Ack";

  //-----------------------------------------------------------------------
  // Instance attributes
  //-----------------------------------------------------------------------

  
  /** <sap:Ack><sap:Status>. */
  private String ackStatus;

  /** <sap:Ack><sap:Category>. */
  private String ackCategory;

  /** <sap:Ack @SystemAckNotSupported>. */
  private boolean systemAckNotSupported;

  /** <sap:Ack @SystemErrorAckNotSupported>. */
  private boolean systemErrorAckNotSupported;

  /** <sap:Ack @ApplicationAckNotSupported>. */
  private boolean applicationAckNotSupported;

  /** <sap:Ack @ApplicationErrorAckNotSupported>. */
  private boolean applicationErrorAckNotSupported;

  /** <sap:Ack @ArrivedAtFinalReceiver>. */
  private boolean arrivedAtFinalReceiver;
  
  
  //=======================================================================
  // Accessors
  //=======================================================================

  /**
   * Set <sap:Status> element of the acknowledgement header.
   *
   * @param value A valid <code>{@link AckStatus}</code>.
   */
  public void setAckStatus (AckStatus value)
  {
    final String SIGNATURE = "setAckStatus(AckStatus)";
    TRACE.entering(SIGNATURE, new Object[] { value });
    // Only the constant's string form is kept. A null value throws NullPointerException here, and
    // marshal later checks the string again with AckStatus.valueOf.
    this.ackStatus = value.toString();
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get <sap:Status> element of the acknowledgement header.
   *
   * @return A valid <code>{@link AckStatus}</code>.
   */
  public String getAckStatus ()
  {
    final String SIGNATURE = "getAckStatus()";
    TRACE.entering(SIGNATURE, new Object[] { ackStatus });
    TRACE.exiting(SIGNATURE);
    return ackStatus;
  }

  /**
   * Set <sap:Category> element of the acknowledgement header.
   *
   * @param value A valid <code>{@link AckCategory}</code>.
   */
  public void setAckCategory (AckCategory value)
  {
    // Stores the string form. A null value throws NullPointerException, so ackCategory can return
    // to null only through unmarshal or by never being set.
    this.ackCategory = value.toString();
  }

  /**
   * Get <sap:Category> element of the acknowledgement header.
   *
   * @return A valid <code>{@link AckCategory}</code>.
   */
  public String getAckCategory()
  {
    return ackCategory;
  }

  /**
   * Set the <sap:Ack @SystemAckNotSupported> attribute of the acknowledgement header.
   *
   * @param value <b>true</b> or <b>false</b>.
   */
  public void setSystemAckNotSupported (boolean value)
  {
    this.systemAckNotSupported = value;
  }

  /**
   * Get <sap:Ack @SystemAckNotSupported> attribute of the acknowledgement header.
   *
   * @return <b>true</b> or <b>false</b>.
   */
  public boolean getSystemAckNotSupported()
  {
    return systemAckNotSupported;
  }

  /**
   * Set the <sap:Ack @SystemErrorAckNotSupported> attribute of the acknowledgement
   * header.
   *
   * @param value <b>true</b> or <b>false</b>.
   */
  public void setSystemErrorAckNotSupported (boolean value)
  {
    this.systemErrorAckNotSupported = value;
  }

  /**
   * Get <sap:Ack @SystemErrorAckNotSupported> attribute of the acknowledgement header.
   *
   * @return <b>true</b> or <b>false</b>.
   */
  public boolean getSystemErrorAckNotSupported()
  {
    return systemErrorAckNotSupported;
  }

  /**
   * Set the <sap:Ack @ApplicationAckNotSupported> attribute of the acknowledgement
   * header.
   *
   * @param value <b>true</b> or <b>false</b>.
   */
  public void setApplicationAckNotSupported (boolean value)
  {
    this.applicationAckNotSupported = value;
  }

  /**
   * Get <sap:Ack @ApplicationAckNotSupported> attribute of the acknowledgement header.
   *
   * @return <b>true</b> or <b>false</b>.
   */
  public boolean getApplicationAckNotSupported()
  {
    return applicationAckNotSupported;
  }

  /**
   * Set the <sap:Ack @ApplicationErrorAckNotSupported> attribute of the
   * acknowledgement header.
   *
   * @param value <b>true</b> or <b>false</b>.
   */
  public void setApplicationErrorAckNotSupported (boolean value)
  {
    this.applicationErrorAckNotSupported = value;
  }

  /**
   * Get <sap:Ack @ApplicationErrorAckNotSupported> attribute of the
   * acknowledgement header.
   *
   * @return <b>true</b> or <b>false</b>.
   */
  public boolean getApplicationErrorAckNotSupported()
  {
    return applicationErrorAckNotSupported;
  }

  /**
   * Set the <sap:Ack @ArrivedAtFinalReceiver> attribute of the
   * acknowledgement header.
   *
   * @param value <b>true</b> or <b>false</b>.
   */
  public void setArrivedAtFinalReceiver (boolean value)
  {
    this.arrivedAtFinalReceiver = value;
  }

  /**
   * Get <sap:Ack @ArrivedAtFinalReceiver> attribute of the
   * acknowledgement header.
   *
   * @return <b>true</b> or <b>false</b>.
   */
  public boolean getArrivedAtFinalReceiver()
  {
    return arrivedAtFinalReceiver;
  }

  /**
   * Dump content of the <sap:Ack> item object, mainly for debugging.
   * @return Human readable object description.
   */
  @Override
  public String toString()
  {
    // Field order is status, category, then the five flags in declaration order. Unset strings
    // show as "null".
    String name =
      "(" + ackStatus + ", " + ackCategory + ", " + systemAckNotSupported +
      ", " + systemErrorAckNotSupported + ", " +
      applicationAckNotSupported + ", " +
      applicationErrorAckNotSupported + ", " + arrivedAtFinalReceiver + ")";
    return name;
  }

  //=======================================================================
  // ItemObject implementation
  //=======================================================================

  /**
   * Render <sap:Ack> header associated to this item object
   * as XML onto the given XML writer.
   *
   * @param writer Target XML stream.
   * @exception IOException Something went wrong during rendering the XML.
   */
  @Override
  public void marshal (final XMLWriter writer) throws IOException
  {
    final String SIGNATURE = "marshal(XMLWriter)";
    TRACE.entering(SIGNATURE, new Object[] { writer });
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_RENDER,
      "namespace URI = {0}, local name = {1}",
      new Object[] { NSURI, LCNAME }
    );
  // Resolving required namespace prefixes
  //
    String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
    boolean soapnsdecl = false;
    if (soapprefix == null)
    {
      // No prefix is in scope for the SOAP envelope namespace, so "SOAP" is chosen and soapnsdecl
      // marks that it must be declared on <sap:Ack> itself. An empty prefix returned by the writer
      // counts as in scope and produces no declaration.
      soapprefix = "SOAP";
      soapnsdecl = true;
    }
    //
    // Ensure the element-level prefix construction like "SOAP:Header"
    // if passed prefix is effectively non-empty
    final String soappf = (soapprefix.length() > 0) ? soapprefix + ":" : soapprefix;
    //
    String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
    boolean xmbnsdecl = false;
    if (xmbprefix == null)
    {
      // Same fallback for the message namespace: "sap" is used and declared locally when the
      // writer has no mapping for NSURI.
      xmbprefix = "sap";
      xmbnsdecl = true;
    }
    //
    // Same element-level prefix construction like "sap:Ack"
    final String xmbpf = (xmbprefix.length() > 0) ? xmbprefix + ":" : xmbprefix;

  // <sap:Ack>
    writer.startElement(xmbpf + "Ack");
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_RENDER,
      "<sap:Ack> --- opening root element"
    );
  // Namespace declarations may be required if namespaces mapping is not available
  // on outer levels neither by default, like at the beginning of the SOAP header
  //
    if (soapnsdecl)
      writer.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns",
                       "http://schemas.xmlsoap.org/soap/envelope/");
    //
    if (xmbnsdecl)
      writer.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns",
                       NSURI);
  // Mandatory SOAP attribute
  //
    if (mustUnderstand) {
    // Rendering needs mustUnderstand to be true. If it is false, marshal writes the <sap:Ack>
    // start tag and any namespace declarations and then throws an IOException from the outer else
    // branch, without closing the element.
    writer.attribute(soappf + "mustUnderstand", "1");
    TRACE.debugT
      (
      SIGNATURE,
      Categories.ACK_HEADER_RENDER,
      "@mustUnderstand = {0}",
      new Object[] { mustUnderstand }
    );
    
 // at this point <sap:Ack> is opened.
 // write the attribute first before starting any child element

 // <sap:Ack @systemAckNotSupported>
    if (this.systemAckNotSupported) {
      // Each NotSupported or ArrivedAtFinalReceiver flag is written only when true, with the
      // literal "true". A false flag is left out, and unmarshal reads a missing attribute as
      // false. All attributes must be written before the first child element is started.
      writer.attribute(SYS_ACK_NOT_SUP,"true");
	  TRACE.debugT
	  (
	   SIGNATURE,
	   Categories.ACK_HEADER_RENDER,
	   "<sap:Ack @systemAckNotSupported> = " + this.systemAckNotSupported);

	}

 // <sap:Ack @systemErrorAckNotSupported>
	if (this.systemErrorAckNotSupported) {
		writer.attribute(SYS_ERR_ACK_NOT_SUP,
				"true");
		TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER,
				"<sap:Ack @systemErrorAckNotSupported> = "
						+ this.systemErrorAckNotSupported);

	}
	
 // <sap:Ack @applicationAckNotSupported>
	if (this.applicationAckNotSupported) {
		writer.attribute(APP_ACK_NOT_SUP, "true");
		TRACE.debugT(SIGNATURE, Categories.ACK_HEADER_RENDER,
				"<sap:Ack @applicationAckNotSupported> = "
						+ this.applicationAckNotSupported);

	}
	
 // <sap:Ack @applicationErrorAckNotSupported>
	if (this.applicationErrorAckNotSupported) {
		writer.attribute(APP_ERR_ACK_NOT_SUP,
				"true");
		TRACE.debugT(
				SIGNATURE,
				Categories.ACK_HEADER_RENDER,
				"<sap:Ack @applicationErrorAckNotSupported> = "
						+ this.applicationErrorAckNotSupported);

	}
	
 // <sap:Ack @ArrivedAtFinalReceiver>
	if (this.arrivedAtFinalReceiver) {
		writer.attribute(ARRIVED_AT_FINAL_RECEIVER,"true");
		TRACE.debugT(
				SIGNATURE,
				Categories.ACK_HEADER_RENDER,
				"<sap:Ack @arrivedAtFinalReceiver> = "
						+ this.arrivedAtFinalReceiver);

	}


 // <sap:Ack><sap:Status>
    if (this.ackStatus != null) {
    	//write the status to the stream
    	try {
    		// valueOf serves only as a membership check: a status string that is not an AckStatus
    		// constant name fails here, before any Status tag is written, so the writer never gets
    		// a half-open child element.
    		AckStatus.valueOf(this.ackStatus) ;
    		writer.startElement(xmbpf + "Status");
    	    writer.characters(this.ackStatus);
    		writer.endElement(xmbpf + "Status");
    	} catch (IllegalArgumentException e) {
    		TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_RENDER);
    		TRACE.errorT(SIGNATURE, "<sap:Status> has an illegal value: {0}",
    		             new Object[] { this.ackStatus });
    		throw new IOException("Caught an IllegalArgumentException in <sap:Ack><sap:Status> " +
    		                       e.getMessage());
    	} //end catch
    	// This trace reports the status value, although its text says <sap:Category>.
    	TRACE.debugT
    	(
    	  SIGNATURE,
    	  Categories.ACK_HEADER_RENDER,
    	  "<sap:Category> = {0}",
    	  new Object[] { this.ackStatus }
    	);
    	
     // <sap:Ack><sap:Category>
        if (this.ackCategory != null) {
        	//write the category to the stream
        	try {
        		// Same check for Category, run only after Status has been written. A bad category
        		// therefore fails with <sap:Ack> and <sap:Status> already emitted on the writer,
        		// and the caller must discard the partial output.
        		AckCategory.valueOf(this.ackCategory) ;
        		writer.startElement(xmbpf + "Category");
        	    writer.characters(this.ackCategory);
        		writer.endElement(xmbpf + "Category");
        	} catch (IllegalArgumentException e) {
        		TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_RENDER);
        		TRACE.errorT(SIGNATURE, "<sap:Category> has an illegal value: {0}",
        		             new Object[] { this.ackCategory });
        		throw new IOException("Caught an IllegalArgumentException in <sap:Ack><sap:Category> " +
        		                      e.getMessage());
        	} //end catch
        }
        
    	TRACE.debugT
    	(
    	  SIGNATURE,
    	  Categories.ACK_HEADER_RENDER,
    	  "<sap:Category> = {0}",
    	  new Object[] { this.ackCategory }
    	);
    	
    	
     // </sap:Ack>
        TRACE.debugT
        (
          SIGNATURE,
          Categories.ACK_HEADER_RENDER,
          "<sap:Ack> --- closing root element"
        );
        // This is the only normal return path: Status was present and valid, and Category was
        // absent or valid. Every other path throws before the closing tag is written.
        writer.endElement(xmbpf + "Ack");
        TRACE.exiting(SIGNATURE);
        return;

    } else {
    
    TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_RENDER);
    TRACE.errorT(SIGNATURE, "<sap:Status> = {0}",
		         new Object[] { this.ackStatus });
    // The status is mandatory. A null ackStatus, for example on a fresh object with no
    // setAckStatus call, makes marshal fail here, after the start tag and attributes have already
    // been written.
    throw new IOException(MISSING_ELEMENT + "<sap:Status>");
    } //end if

    } else {    
    // mustUnderstand is false
      TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_RENDER);
      TRACE.errorT(SIGNATURE, "@mustUnderstand: attribute must not be 'false'");
      throw new IOException("mustUnderstand must not be 'false'");
    } //end if

    
  } // <<or>> marshal()

  

  /**
   * Create header object from XML input stream.
   *
   * @param scanner XML scanner, positioned at the <sap:Ack> start tag.
   */
  @Override
  public void unmarshal (XMLScanner scanner) throws XMLScanException
  {
    final String SIGNATURE = "unmarshal(XMLScanner)";
    TRACE.entering(SIGNATURE, new Object[] { scanner });
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_PARSE,
      "namespace URI = {0}, local name = {1}",
      new Object[] { NSURI, LCNAME }
    );
    // The scanner must be positioned on the <sap:Ack> start tag in NSURI. Otherwise nothing is
    // consumed and the call fails at once.
    if (!scanner.atStartElement(NSURI, LCNAME))
    {
      TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
      TRACE.errorT(SIGNATURE, "<sap:Ack> --- cannot open root element");
      throw new XMLScanException("scanner not at start element <sap:Ack>");
    }
    //
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_PARSE,
      "<sap:Ack> --- opening root element"
    );

  // <sap:Ack @...>
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    // Attributes are processed in document order. If the same name appears more than once, the
    // last valid value wins, but an earlier invalid value has already thrown.
    for (int ai = 0; ai < attrs.size(); ++ai)
    {
      final String ansuri = attrs.getNSURI(ai);
      final String alcname = attrs.getLCName(ai);
      final String avalue = attrs.getValue(ai);
      // Attributes with no namespace or with the message namespace are matched by local name.
      // Unknown names in these namespaces are ignored without error. Attributes in any other
      // namespace are skipped, except SOAP mustUnderstand.
      if (ansuri.equals("") || ansuri.equals(NSURI))
      {
        
        // <sap:Ack @SystemAckNotSupported="...">
	        if (alcname.equals(SYS_ACK_NOT_SUP)) {
	          // Accepted boolean spellings are "true" and "false" in any case, plus "1" and "0".
	          // Anything else, including an empty string, aborts parsing. A flag whose attribute
	          // is absent keeps its current value.
	          if (avalue.equalsIgnoreCase("true") || avalue.equals("1"))
	        	  this.systemAckNotSupported = true;
	          else if (avalue.equalsIgnoreCase("false") || avalue.equals("0"))
	        	  this.systemAckNotSupported = false;
	          else
	          {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
	            TRACE.errorT
	              (
	              SIGNATURE,
	              UNEXP_ATTR + "@systemAckNotSupported> = " +
	              avalue
	            );
	            throw new XMLScanException(UNEXP_ATTR +
	                                       "@systemAckNotSupported>");
	          } //end if
	        } //end if
        
        // <sap:Ack @SystemErrorAckNotSupported="...">
        if (alcname.equals(SYS_ERR_ACK_NOT_SUP)) {
          if (avalue.equalsIgnoreCase("true") || avalue.equals("1"))
        	  this.systemErrorAckNotSupported = true;
          else if (avalue.equalsIgnoreCase("false") || avalue.equals("0"))
        	  this.systemErrorAckNotSupported = false;
          else
          {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
            TRACE.errorT
              (
              SIGNATURE,
              UNEXP_ATTR + "@systemErrorAckNotSupported> = " +
              avalue
            );
            throw new XMLScanException(UNEXP_ATTR +
                                       "@systemErrorAckNotSupported>");
          } //end if
        } //end if
        
        
        // <sap:Ack @ApplicationAckNotSupported="...">
        if (alcname.equals(APP_ACK_NOT_SUP)) {
          if (avalue.equalsIgnoreCase("true") || avalue.equals("1"))
        	  this.applicationAckNotSupported = true;
          else if (avalue.equalsIgnoreCase("false") || avalue.equals("0"))
        	  this.applicationAckNotSupported = false;
          else
          {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
            TRACE.errorT
              (
              SIGNATURE,
              UNEXP_ATTR + "@applicationAckNotSupported> = " +
              avalue
            );
            throw new XMLScanException(UNEXP_ATTR +
                                       "@applicationAckNotSupported>");
          } //end if
        } //end if

        // <sap:Ack @ApplicationErrorAckNotSupported="...">
        if (alcname.equals(APP_ERR_ACK_NOT_SUP)) {
          if (avalue.equalsIgnoreCase("true") || avalue.equals("1"))
        	  this.applicationErrorAckNotSupported = true;
          else if (avalue.equalsIgnoreCase("false") || avalue.equals("0"))
        	  this.applicationErrorAckNotSupported = false;
          else
          {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
            TRACE.errorT
              (
              SIGNATURE,
              UNEXP_ATTR + "@applicationErrorAckNotSupported> = " +
              avalue
            );
            throw new XMLScanException(UNEXP_ATTR +
                                       "@applicationErrorAckNotSupported>");
          } //end if
        } //end if

        // <sap:Ack @ArrivedAtFinalReceiver="...">
        if (alcname.equals(ARRIVED_AT_FINAL_RECEIVER)) {
          if (avalue.equalsIgnoreCase("true") || avalue.equals("1"))
        	  this.arrivedAtFinalReceiver = true;
          else if (avalue.equalsIgnoreCase("false") || avalue.equals("0"))
        	  this.arrivedAtFinalReceiver = false;
          else
          {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
            TRACE.errorT
              (
              SIGNATURE,
              UNEXP_ATTR + "@arrivedAtFinalReceiver> = " +
              avalue
            );
            throw new XMLScanException(UNEXP_ATTR +
                                       "@arrivedAtFinalReceiver>");
          } //end if
        } //end if
        

      } else if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/") &&
                 alcname.equals("mustUnderstand")) {
        // Only the exact string "1" gives true. "true" or "0" both give false here, unlike the
        // NotSupported flags above, which also accept "true".
        this.mustUnderstand = avalue.equals("1");
      } //end if
    } //end for
    //
    if (!mustUnderstand)
      TRACE.warningT
      (
        SIGNATURE,
        Categories.ERROR_HEADER_PARSE,
        "<sap:Main SOAP:mustUnderstand='false'>"
      );
    
    // <sap:Ack @systemAckNotSupported>
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_PARSE,
      "<sap:Ack @systemAckNotSupported = {0}",
      new Object[] { this.systemAckNotSupported }
    );
    // <sap:Ack @systemErrorAckNotSupported>
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_PARSE,
      "<sap:Ack @systemErrorAckNotSupported = {0}",
      new Object[] { this.systemErrorAckNotSupported }
    );
    // <sap:Ack @applicationAckNotSupported>
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_PARSE,
      "<sap:Ack @applicationAckNotSupported = {0}",
      new Object[] { this.applicationAckNotSupported }
    );
    // <sap:Ack @applicationErrorAckNotSupported>
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_PARSE,
      "<sap:Ack @applicationErrorAckNotSupported = {0}",
      new Object[] { this.applicationErrorAckNotSupported }
    );

    // <sap:Ack @arrivedAtFinalReceiver>
    TRACE.debugT
    (
      SIGNATURE,
      Categories.ACK_HEADER_PARSE,
      "<sap:Ack @arrivedAtFinalReceiver = {0}",
      new Object[] { this.arrivedAtFinalReceiver }
    );


  // move past the <sap:Ack> start tag
    scanner.next();

    // <sap:Ack><sap:Status>
    if (scanner.takeStartElement(NSURI, "Status")) {
        //
        // read the Status value of Ack header.
        //
    	this.ackStatus = scanner.getValue();
    	// valid status value?
    	try {
    		// Rejects any status that is not an AckStatus constant name. The invalid string has
    		// already been stored in ackStatus when the exception is thrown.
    		AckStatus.valueOf(this.ackStatus);
    	} catch (IllegalArgumentException e) {
           TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
           TRACE.errorT(SIGNATURE, "<sap:Status> has an illegal value: {0}",
	    		        new Object[] {this.ackStatus});
	       throw new XMLScanException("Caught an IllegalArgumentException in <sap:Ack><sap:Status>: " +
	    		                       e.getMessage());
    	} //end catch
        scanner.takeCharacters();


        // Status may contain only text. Any other child makes the end tag check fail.
        if (!scanner.takeEndElement(NSURI, "Status")) {
      	  throw new XMLScanException(UNEXP_CONTENT +
                                     "<sap:Ack><sap:Status>");
        } //end if

        TRACE.debugT
        (
          SIGNATURE,
          Categories.ACK_HEADER_PARSE,
          "<sap:Status> = {0}",
          new Object[] { this.ackStatus }
        );

        // <sap:Ack><sap:Category>
        if (scanner.takeStartElement(NSURI, "Category")) {
            //
            // read the Category value of Ack header.
            //
        	this.ackCategory = scanner.getValue();
        	// valid category value?
        	try {
        		// An invalid category is stored and then rejected, just as for Status.
        		AckCategory.valueOf(this.ackCategory);
        	} catch (IllegalArgumentException e) {
               // This parse failure is logged with the rendering message LOG_RENDER.
               TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_RENDER);
               TRACE.errorT(SIGNATURE, "<sap:Category> has an illegal value: {0}",
    	    		        new Object[] {this.ackCategory});
    	       throw new XMLScanException("Caught an IllegalArgumentException in <sap:Ack><sap:category>: " +
    	    		                       e.getMessage());
        	} //end catch
            scanner.takeCharacters();


            if (!scanner.takeEndElement(NSURI, "Category")) {
          	  throw new XMLScanException(UNEXP_CONTENT +
                                         "<sap:Ack><sap:Category>");
            } //end if
        }

        TRACE.debugT
        (
          SIGNATURE,
          Categories.ACK_HEADER_PARSE,
          "<sap:Category> = {0}",
          new Object[] { this.ackCategory }
        );

        TRACE.debugT
        (
          SIGNATURE,
          Categories.ACK_HEADER_PARSE,
          "<sap:Ack> --- closing root element"
        );

        // </sap:Ack>
         if (!scanner.takeEndElement(NSURI, "Ack"))
         {
           TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
           TRACE.errorT(SIGNATURE, "<sap:Ack>: cannot close the root element");
           throw new XMLScanException(UNEXP_CONTENT_END);
        } //end if

        return;

      } else {
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, LOG_PARSE);
        TRACE.errorT(SIGNATURE, "Missing mandatory element <sap:Ack><sap:Status> = {0}",
	    		         new Object[] {this.ackStatus});
        // Status must be the first child of <sap:Ack>. If it is missing, or another element comes
        // first, parsing fails.
        throw new XMLScanException(MISSING_ELEMENT + "<sap:Status>");
      } //end if

  } // <<or>> unmarshal()

} // class XMBAckHeader
