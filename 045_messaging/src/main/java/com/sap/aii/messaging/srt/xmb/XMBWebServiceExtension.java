/*
 * Converts messages between the XMB form (XI 3.0 Main, reliable messaging and error headers, a
 * Manifest body and payloads) and a plain SOAP or non-SOAP web service message, as an
 * ExtensionService invoked once on the request and once on the response. The configured direction
 * picks the pair of handlers: ToWS turns the outgoing XMB request into a SOAP request and the
 * returned SOAP response back into XMB, while FromWS turns an incoming SOAP request into XMB and
 * the XMB response back into SOAP. The request handler leaves state in the shared extcntxt table
 * (the original XMB headers, or the SOAP namespace) that the matching response handler reads, so
 * both calls must use the same table. Message context attributes carry the message ID, the encoded
 * header string, metering data and dynamic configuration parameters between this class and the
 * transport. All behaviour switches are plain fields set through the setters before the first
 * invocation.
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.DefaultItem;
import com.sap.aii.messaging.mo.Item;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.SOAPFault;
import com.sap.aii.messaging.mo.xmb.DynamicConfiguration;
import com.sap.aii.messaging.mo.xmb.XMBErrorHeader;
import com.sap.aii.messaging.mo.xmb.XMBManifest;
import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBPayload;
import com.sap.aii.messaging.mo.xmb.XMBPayloadReference;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.mo.xmb.XMBSystemError;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.srt.ExtensionService;
import com.sap.aii.messaging.srt.MessageEval;
import com.sap.aii.messaging.util.AckAttribute;
import com.sap.aii.messaging.util.AckStatus;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This extension is used to convert the XMB messages, as pipeline modules, to SOAP web service 
 * messages for the lowest level delivery.
 */
public class XMBWebServiceExtension implements ExtensionService
{
	/**
	 * Index into directionName: 0 selects ToWS and 1 selects FromWS; the int default makes ToWS
	 * the starting value.
	 */
	private int direction;
	/**
	 * Used only by the FromWS request handler when the incoming SOAP message carries no XMB Main
	 * header; party values are copied out of it, not shared.
	 */
	private XMBMessageHeader defaultMessageHeader = new XMBMessageHeader();
	/**
	 * Used only by the FromWS request handler when the incoming message has no reliable messaging
	 * header; supplies quality of service and an optional queue ID.
	 */
	private XMBReliableMessagingHeader defaultReliableMessagingHeader = new XMBReliableMessagingHeader();
	/**
	 * Evaluated on the ToWS request only when no SOAPAction attribute has been set yet.
	 */
	private MessageEval actionFinder;
	/**
	 * When false, every SOAP header item is removed from the converted message after the XMB
	 * headers have been read.
	 */
	private boolean keepHeaders;
	/**
	 * When true, the XMB headers travel as one string built by XMBMessageHeaderCodec in a
	 * transport attribute, and are decoded from it on the FromWS request.
	 */
	private boolean useEncoded;
	/**
	 * Version passed to XMBMessageHeaderCodec.encode.
	 */
	private int encodingVersion = 3;
	/**
	 * Moves the encoded header of a request into the $QUERY_STRING attribute; the ToWS response
	 * handler always writes X-XMB_WS_ENCODED regardless.
	 */
	private boolean useQueryString;
	/**
	 * When true, MIME attachments survive the conversion and are listed in the Manifest; otherwise
	 * they are dropped unless nosoap is set.
	 */
	private boolean keepAttachments;
	/**
	 * Allows body items after the first to map to application attachment payloads and back.
	 */
	private boolean allowMultiBodies;
	/**
	 * In this mode the main document is carried as the first attachment instead of a SOAP body,
	 * and attachments are always kept.
	 */
	private boolean nosoap;
	/**
	 * Checked only in onResponseFromWS; the ToWS response builds a fault for a non-2xx status
	 * regardless of this flag.
	 */
	private boolean nosoapIgnoreStatusCode;
	/**
	 * Any value above zero enables dynamic configuration extraction on ToWS requests and insertion
	 * on FromWS requests; no other value is distinguished.
	 */
	private int dcmode;
	/**
	 * Maps a dynamic configuration parameter name (one starting with XHeaderName) to a transport
	 * header name; null disables header mapping.
	 */
	private Map dcheaders;
	/**
	 * Chooses the acknowledgement attribute set on the system acknowledgement built for a
	 * non-synchronous ToWS call.
	 */
	private boolean ackfinal;
	/**
	 * When true, a payload without Content-Description gets its payload name there, and on the way
	 * back a Content-Description becomes the manifest payload name.
	 */
	private boolean pldnameguessed;
	private static final Location loc = Location.getLocation(
		"com.sap.aii.messaging.srt.xmb.XMBWebServiceExtension");
	/**
	 * Order must match the direction values 0 and 1.
	 */
	private final static String[] directionName = { "ToWS", "FromWS" };
	/**
	 * Transport attribute holding the encoded XMB header string.
	 */
	public final static String XMB_WS_ENCODED= "X-XMB_WS_ENCODED";
	private final static String QUERY_STRING = "$QUERY_STRING";
	private final static String XHEADERNAME = "XHeaderName";
	/**
	 * Index 0 is the SOAP 1.1 envelope namespace, index 1 the SOAP 1.2 one; the fault code and
	 * text arrays use the same indexes.
	 */
	private final static String[] SOAP_NSURI = 
		{ "http://schemas.xmlsoap.org/soap/envelope/",
		  "http://www.w3.org/2003/05/soap-envelope" };
	private final static String SOAP_FAULT_LCNAME = 
		"Fault";
	/**
	 * Qualified fault codes written as namespace, caret, local name: Server for SOAP 1.1 and
	 * Receiver for SOAP 1.2.
	 */
	private final static String[] SOAP_FAULT_CODE = 
		{ SOAP_NSURI[0] + "^Server",
		  SOAP_NSURI[1] + "^Receiver" };
	private final static String[] SOAP_FAULT_TEXT = 
		{ "Server Error",
		  "Receiver Error" };

	/**
	 * Content type given to every payload built from a serialized SOAP body item.
	 */
	private final static String DEFAULT_XML_TYPE = "text/xml; charset=utf-8";
	/**
	 * Namespace under which dynamic configuration parameters are read and written.
	 */
	private final static String DCPARAM_NS = "http://sap.com/xi/XI/System/SOAP";

	/**
	 * get the conversion direction (ToWS, FromWS)
	 */ 
	public String getDirection()
		{ return directionName[direction]; }

	/**
	 * set the conversion direction (ToWS, FromWS)
	 */ 
	public void setDirection(String direction)
	{
		// A string matching neither name leaves the current direction unchanged.
		if (directionName[0].equals(direction)) {
			this.direction = 0;
		} else if (directionName[1].equals(direction)) {
			this.direction = 1;
		}
	}

    /**
     * get the custom action finder (optional)
     */ 
    public MessageEval getActionFinder()
        { return actionFinder; }

    /**
     * set the custom action finder (optional)
     */ 
    public void setActionFinder(MessageEval actionFinder)
        { this.actionFinder = actionFinder; }

    /**
     * get whether to keep the XMB headers in conversion
     */ 
    public boolean getKeepHeaders()
        { return keepHeaders; }

    /**
     * set whether to keep the XMB headers in conversion
     */ 
    public void setKeepHeaders(boolean keepHeaders)
        { this.keepHeaders = keepHeaders; }

    /**
     * get whether to allow the XMB SOAP header to be encoded
     */ 
    public boolean getUseEncoded()
        { return useEncoded; }

    /**
     * set whether to allow the XMB SOAP header to be encoded
     */ 
    public void setUseEncoded(boolean useEncoded)
        { this.useEncoded = useEncoded; }

    /**
     * get the meta version number for encoding
     */ 
    public int getEncodingVersion()
        { return encodingVersion; }

    /**
     * set the meta version number for encoding
     */ 
    public void setEncodingVersion(int ver)
        { encodingVersion = ver; }

    /**
     * get whether to use query string for encoding data
     */ 
    public boolean getUseQueryString()
        { return useQueryString; }

    /**
     * set whether to use query string for encoding data
     */ 
    public void setUseQueryString(boolean useQueryString)
        { this.useQueryString = useQueryString; }

    /**
     * get whether to keep SOAP attachments in conversion
     */ 
    public boolean getKeepAttachments()
        { return keepAttachments; }

    /**
     * set whether to keep SOAP attachments in conversion
     */ 
    public void setKeepAttachments(boolean keepAttachments)
        { this.keepAttachments = keepAttachments; }

    /**
     * get whether to allow additional non-main documents in SOAP body
     */ 
    public boolean getAllowMultiBodies()
        { return allowMultiBodies; }

    /**
     * set whether to allow additional non-main documents in SOAP body
	 * also affects attachments of xml type
     */ 
    public void setAllowMultiBodies(boolean allowMultiBodies)
        { this.allowMultiBodies = allowMultiBodies; }

    /**
     * get whether to send the message without SOAP
     */ 
    public boolean getNoSOAP()
        { return nosoap; }

    /**
     * set whether to send the message without SOAP
     */ 
    public void setNoSOAP(boolean nosoap)
        { this.nosoap = nosoap; }

	/** get whether transport http status code is ignored in noSOAP */
	public boolean getNoSOAPIgnoreStatusCode() 
	{ return nosoapIgnoreStatusCode; }

	/** set whether transport http status code is ignored in noSOAP */
	public void setNoSOAPIgnoreStatusCode(boolean value) 
	{ nosoapIgnoreStatusCode = value; }

    /**
     * get the dynamic configuration mode
     */ 
    public int getDynamicConfigurationMode()
        { return dcmode; }

    /**
     * set the dynamic configuration mode
     */ 
    public void setDynamicConfigurationMode(int dcmode, Map dcheaders)
	{ 
		// Both values are replaced together; a null header map just skips header name mapping in
		// the dynamic configuration methods.
		this.dcmode = dcmode; 
		this.dcheaders = dcheaders;
	}
  
    /**
     * get whether to use the acknowledgement status reflecting
     * arrival at the final destination
     */ 
    public boolean isAckFinal()
        { return ackfinal; }

    /**
     * set whether to use the acknowledgement status reflecting
     * arrival at the final destination
     */ 
    public void setAckFinal(boolean ackfinal)
        { this.ackfinal = ackfinal; }

    /**
     * get whether to guess the XML payload name from the attachment
     */ 
    public boolean isPayloadNameGuessed()
        { return pldnameguessed; }

    /**
     * set whether to guess the XML payload name from the attachment
     */ 
    public void setPayloadNameGuessed(boolean pldnameguessed)
        { this.pldnameguessed = pldnameguessed; }

    /**
     * get the default message header
     */ 
    public XMBMessageHeader getDefaultMessageHeader()
    	{ return defaultMessageHeader; }

    /**
     * set the default message header
     */ 
    public void setDefaultMessageHeader(XMBMessageHeader header)
        { defaultMessageHeader = header; }

    /**
     * get the default reliable messaging header
     */ 
    public XMBReliableMessagingHeader getDefaultReliableMessagingHeader()
        {return defaultReliableMessagingHeader; }

    /**
     * set the default reliable messaging header
     */ 
    public void setDefaultReliableMessagingHeader(XMBReliableMessagingHeader header)
        { defaultReliableMessagingHeader = header; }

    /**
     * perform the operation
     */ 
    public void invokeOnRequest(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException
    {
		// Dispatches on direction: in ToWS the request is leaving XMB, in FromWS it is entering
		// XMB.
		if (loc.beLogged(Severity.INFO))
			loc.logT(300, "invoking the request handling extension ...");
		if (direction == 0) {
			onRequestToWS(inmc, extcntxt);
		} else if (direction == 1) {
			onRequestFromWS(inmc, extcntxt);
		}
	}

    /**
     * perform the operation
     */ 
    private void onRequestToWS(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException
	{
		// Takes the XMB request apart, keeps its headers in extcntxt for onResponseFromWS, fills
		// transport attributes, then rebuilds the message as a SOAP body (or a bare attachment in
		// nosoap mode); any exception is wrapped in a BubbleException.
		try {
			Message in = inmc.getMessage();

			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "processing a request from XMB to WS ...");

			DefaultItem vitem = null;
			Vector vitems = null;
			// In SOAP mode the main payload becomes the future body item and is removed from the
			// payload list so it is not also sent as an attachment; in nosoap mode it stays and
			// becomes the sole or first attachment.
			XMBPayload mainpld = XMBMessageOperator.getApplicationPayload(in);
			if (!nosoap  && mainpld != null) {
				String pldname = mainpld.getPayloadName();
				vitem = makeItemFromPayload(mainpld);
				XMBMessageOperator.deletePayload(in, pldname);
				if (allowMultiBodies) {
					// Extra XML application attachments become additional body items and are
					// deleted as payloads.
					vitems = makeItemsFromAttachments(in, true);
				}
			}

			// The Main header must be read and stored before clearHeaderItems runs;
			// onResponseFromWS reuses this same object to build the response header.
			XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Main");
			extcntxt.put("XMBMessageHeader", xmh);

			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)in.getHeaderItem(
				XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
			if (xrmh != null)
				extcntxt.put("XMBReliableMessagingHeader", xrmh);

			// The Main header is required here; its ID is published so the response handling can
			// relate to the request.
			IGUID msgid = xmh.getMessageId();
			inmc.setAttribute("MESSAGE_ID", msgid, 0);
			if (useEncoded) {
				String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh, encodingVersion);
				// The encoded header goes either into the query string attribute or into the
				// X-XMB_WS_ENCODED attribute, never both.
				if (useQueryString) {
					inmc.setAttribute(QUERY_STRING, encstr, 1);
				} else {
					inmc.setAttribute(XMB_WS_ENCODED, encstr, 1);
				}
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, "encoding the XMB header as: " + encstr);
			}
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "using message ID: " + xmh.getMessageId());

			// Runs while the message still holds its XMB headers, since the parameters are read
			// from them.
			if (dcmode > 0)
				extractDynamicConfiguration(inmc);

			if (actionFinder != null && 
				inmc.getAttribute("SOAPAction", 1) == null) {

				// A non-null action is wrapped in double quotes, so urn:order becomes "urn:order";
				// a null result sets an empty SOAPAction.
				String soapaction = (String)actionFinder.eval(inmc);
				inmc.setAttribute("SOAPAction", 
					(soapaction != null) ? '"' + soapaction + '"' : "", 1);
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, "setting SOAPAction as: " + soapaction);
			}

			// Metering settings arrive in $SM_PARAMS; the metering data must be read from the
			// system header before the headers are cleared below.
			HashMap smparams = (HashMap)inmc.getAttribute("$SM_PARAMS", 0);
			HashMap meteringData = null;
			Integer meteringLevel = null;
			Integer meteringHeader = null;
			Object obj=null;
			
			if(smparams != null){
				// METERING_LEVEL controls how many caller fields getMeteringData fills.
				meteringLevel = (Integer)smparams.get("METERING_LEVEL");
				meteringHeader = (Integer)smparams.get("METERING_HEADER");
				//Reading Metering Parameters from SystemHeader
				meteringData = getMeteringData(inmc,meteringLevel.intValue()); 
			} 

			// Clearing happens only after every XMB header needed later has been captured.
			if (!keepHeaders) {
				in.clearHeaderItems();
			} 
			
			//message header is set back since it was cleared by line above
			if (smparams != null) {
				//In case caller information is re-read from the message header
				if(meteringHeader != null && meteringHeader.intValue() == 0 && meteringData != null){
					inmc.setAttribute("$SM_PARAMS", meteringData, 0);
				}else{
					//In case caller information is added to soap header 
					if(meteringHeader != null && meteringHeader.intValue() == 1 && meteringData != null){
						String callingApp = (String)meteringData.get("CallingApp");
						String callingType = (String)meteringData.get("CallingType");
						String callingComponent = (String)meteringData.get("CallingComponent");
						String callingCompany = (String)meteringData.get("CallingCompany");
						String callingSys = (String)meteringData.get("CallingSys");
						String callingUsrCode = (String)meteringData.get("CallingUsrCode");
						
						// Not marked mustUnderstand, so a receiver that does not know metering may
						// ignore it.
						DefaultItem item = new DefaultItem("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallerInformation", "m");
						item.setMustUnderstand(false);
						
						// The CallerInformation element is built as a standalone DOM tree with
						// child order Type, App, Component, Company, Sys, UsrCode; a field is
						// skipped only when null, so the empty strings from getMeteringData still
						// yield empty elements.
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();
				        Document document = builder.newDocument();
				        Element root = document.createElementNS("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallerInformation" );
				        root.setPrefix("m");
				        document.appendChild(root);
				        
				        //adding caller_type
				        if (callingType != null) {
				        	Element callingTypeEle = document.createElementNS("http://www.sap.com/webas/712/soap/features/runtime/metering/","Type" );
				        	callingTypeEle.appendChild(document.createTextNode(callingType));
				        	callingTypeEle.setPrefix("m");
				        	root.appendChild(callingTypeEle);
				        }
				        
				        //adding caller_app
				        if (callingApp != null) {
				        	Element callingAppEle = document.createElementNS("http://www.sap.com/webas/712/soap/features/runtime/metering/","App" );
				        	callingAppEle.appendChild(document.createTextNode(callingApp));
				        	callingAppEle.setPrefix("m");
				        	root.appendChild(callingAppEle);
				        }
				        
				        //adding caller_component
				        if (callingComponent != null) {
				        	Element callingComponentEle = document.createElementNS("http://www.sap.com/webas/712/soap/features/runtime/metering/","Component" );
				        	callingComponentEle.appendChild(document.createTextNode(callingComponent));
				        	callingComponentEle.setPrefix("m");
				        	root.appendChild(callingComponentEle);
				        }
				        
				        //adding caller_company
				        if (callingCompany != null) {
				        	Element callingCompanyEle = document.createElementNS("http://www.sap.com/webas/712/soap/features/runtime/metering/","Company" );
				        	callingCompanyEle.appendChild(document.createTextNode(callingCompany));
				        	callingCompanyEle.setPrefix("m");
				        	root.appendChild(callingCompanyEle);
				        }
				        
				        //adding caller_sys
				        if (callingSys != null) {
				        	Element callingSysEle = document.createElementNS("http://www.sap.com/webas/712/soap/features/runtime/metering/","Sys" );
				        	callingSysEle.appendChild(document.createTextNode(callingSys));
				        	callingSysEle.setPrefix("m");
				        	root.appendChild(callingSysEle);
				        }
				        
				        //adding caller_usrcode
				        if (callingUsrCode != null) {
				        	Element callingUsrCodeEle = document.createElementNS("http://www.sap.com/webas/712/soap/features/runtime/metering/","UsrCode" );
				        	callingUsrCodeEle.appendChild(document.createTextNode(callingUsrCode));
				        	callingUsrCodeEle.setPrefix("m");
				        	root.appendChild(callingUsrCodeEle);
				        }
				        
				        item.setElement(root);
						
						// Added after clearHeaderItems, so the header survives even when
						// keepHeaders is false.
						in.addHeaderItem("http://www.sap.com/webas/712/soap/features/runtime/metering/","CallerInformation",item);
					}
				}
			}
	
			// Applies to the payloads still left, which are the ones that travel as attachments.
			if (pldnameguessed) {
				Enumeration ep = XMBMessageOperator.getPayloads(in);
				while (ep.hasMoreElements()) {
					XMBPayload pl = (XMBPayload)ep.nextElement();
					if (pl.getContentAttribute("Content-Description") == null)
						pl.setContentAttribute("Content-Description", pl.getPayloadName());
				}
			}

			// Removes the XMB Manifest and any other body items before the SOAP body is filled.
			in.clearBodyItems();
			if (keepAttachments || nosoap) {
			/* In the noSOAP case without keeping attachments, keep only the main payload's attachment */
				if ( !keepAttachments && nosoap ) {
					String aref = mainpld.getLocation();
					Attachment att = in.getAttachment(aref);
					in.clearAttachments();
					in.addAttachment(aref, att);
				}
			} else {
				in.clearAttachments();
			}

			// nosoap sends no SOAP envelope at all; otherwise the main item comes first, followed
			// by any extra items in payload order.
			if (nosoap) {
				in.setNoSOAPPart(true);
			} else {
				if (vitem != null)
					in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
				if (allowMultiBodies && !nosoap && vitems != null) {
					for (int i = 0; i < vitems.size(); i++) {
						Item vi = (Item)vitems.elementAt(i);
						in.addBodyItem(vi.getNamespaceURI(), vi.getLocalName(), vi);
					}
				}
			}

		if (loc.beLogged(Severity.INFO))
			loc.logT(300, "processed the request from XMB to WS");
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
	}

    /**
     * perform the operation
     */ 
    private void onRequestFromWS(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException
	{
		// Builds an XMB request from an incoming SOAP or bare message: serializes body items, adds
		// a Manifest, supplies Main and reliable messaging headers from the message, the encoded
		// string or the defaults, then adds the payloads; exceptions become a BubbleException.
		try {
			Message in = inmc.getMessage();

			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "processing a request from WS to XMB ...");

			Vector payloadstrs = null;

			if (nosoap) {
				// A bare incoming message is given a SOAP part so that XMB headers and the
				// Manifest can be attached.
				in.setNoSOAPPart(false);
			} else {
				// Remembered for onResponseToWS, which answers faults in the same SOAP version.
				extcntxt.put("SOAP_NSURI", in.getSOAPNamespace());
				payloadstrs = new Vector();
				// Slot 0 is reserved for the main document, holding null when the body is empty,
				// so extra bodies always start at index 1.
				if (in.numberOfBodyItems() > 0) {
					Item item = in.getBodyItem(0);
					payloadstrs.addElement(makePayload(item));
				} else {
					payloadstrs.addElement(null);
				}
				if (allowMultiBodies && in.numberOfBodyItems() > 1) {
					for (int i = 1; i < in.numberOfBodyItems(); i++) {
						payloadstrs.addElement(makePayload(in.getBodyItem(i)));
					}
				}
			}

			// Body items were already serialized above; the body now holds only the Manifest.
			in.clearBodyItems();

			XMBManifest xma = new XMBManifest();
			in.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xma);
			// Each attachment gets a manifest reference numbered from 1; in nosoap mode number 1
			// becomes the main application payload.
			if (keepAttachments || nosoap) {
				int anum = 1;
				for (Enumeration e = in.getAttachments(); e.hasMoreElements(); ) {
					Attachment res = (Attachment)e.nextElement();
					addPayloadRefInManifest(res, xma, nosoap, anum++);
				}
			} else {
				in.clearAttachments();
			}

			// Read before the headers are examined; it is decoded only after both headers exist.
			String hlencoded = null;
			if (useEncoded)
				hlencoded = (String)inmc.getAttribute(
					useQueryString ? QUERY_STRING : XMB_WS_ENCODED, 
					0);

			XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Main");
			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)in.getHeaderItem(
				XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);

			// Without a Main header one is built: the message ID is taken from the context or
			// freshly generated and stored back, and parties, class, mode and interface come from
			// defaultMessageHeader.
			if (xmh == null) {
				xmh = new XMBMessageHeader();
				xmh.setMustUnderstand(true);
				in.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh);

				IGUID msgid = (IGUID)inmc.getAttribute(
					"MESSAGE_ID", 0);
				if (msgid == null) {
					msgid = GUIDFactory.getInstance().createGUID();
					inmc.setAttribute("MESSAGE_ID", msgid, 0);
				}
				xmh.setMessageId(msgid);

				xmh.setTimeSent(new Datetime());

				// New party objects are filled field by field, so the default header's parties are
				// not shared with the message.
				XMBParty senderparty = new XMBParty();
				XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
				senderparty.setName(dsenderparty.getName());
				senderparty.setPartyAgency(dsenderparty.getPartyAgency());
				senderparty.setPartyScheme(dsenderparty.getPartyScheme());
				senderparty.setService(dsenderparty.getService());
				xmh.setSenderParty(senderparty);

				// A receiver is set only when the default header lists at least one to-party.
				if (defaultMessageHeader.numberOfToParties() > 0) {
					XMBParty receiverparty = new XMBParty();
					XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
					receiverparty.setName(dreceiverparty.getName());
					receiverparty.setPartyAgency(dreceiverparty.getPartyAgency());
					receiverparty.setPartyScheme(dreceiverparty.getPartyScheme());
					receiverparty.setService(dreceiverparty.getService());
					xmh.setToParty(receiverparty);
				}

				xmh.setMessageClass(MessageClass.valueOf(defaultMessageHeader.getMessageClass()));
				xmh.setProcessingMode(ProcessingMode.valueOf(defaultMessageHeader.getProcessingMode()));

				xmh.setInterface(defaultMessageHeader.getInterface());
				xmh.setInterfaceNamespace(defaultMessageHeader.getInterfaceNamespace());
			}
			
			// A missing reliable messaging header is created with the default quality of service;
			// the queue ID is set only when the default has one.
			if (xrmh == null) {
				xrmh = new XMBReliableMessagingHeader();
				xrmh.setMustUnderstand(true);
				in.addHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME, xrmh);

				xrmh.setQualityOfService(
					QualityOfService.valueOf(defaultReliableMessagingHeader.getQualityOfService()));
				String queueid = defaultReliableMessagingHeader.getQueueId();
				if (queueid != null)
					xrmh.setQueueId(queueid);
			}
			
			// Caller fields present in $SM_PARAMS are copied into the system header, creating it
			// if needed; null values are skipped.
			HashMap smparams = (HashMap)inmc.getAttribute("$SM_PARAMS", 0);
			if (smparams != null) {
			  	DynamicConfiguration dc = XMBMessageOperator.getSystemHeader(in, true);
				if (null != dc) {
					// copy the caller information into the system header
				  	String val = (String) smparams.get("CallingType");
				  	if (val != null)
				    	dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingType", val);
					val = (String) smparams.get("CallingApp");
				  	if (val != null)
				    	dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingApp", val);	
					val = (String) smparams.get("CallingComponent");
				  	if (val != null)
				    	dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingComponent", val);	
					val = (String) smparams.get("CallingCompany");
				  	if (val != null)
				    	dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingCompany", val);	
					val = (String) smparams.get("CallingSys");
				  	if (val != null)
				    	dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingSys", val);	
					val = (String) smparams.get("CallingUsrCode");
				  	if (val != null)
				    	dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingUsrCode", val);	
				}

			}
			
			
			// Decoded only after both headers exist, so the codec always receives a non-null
			// header pair.
			if (hlencoded != null) {
				loc.logT(300, "augumenting the message header: " + hlencoded);
				XMBMessageHeaderCodec.decode(hlencoded, xmh, xrmh);
			}
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "using message ID: " + xmh.getMessageId());

			// The first body becomes MainDocument; extra bodies are named from their index, so
			// bodies 1 and 2 become mainattachment-1 and mainattachment-2.
			if (payloadstrs != null) {
				if (payloadstrs.elementAt(0) != null)
				XMBMessageOperator.addPayload(in, (Binary)payloadstrs.elementAt(0),
					DEFAULT_XML_TYPE, "MainDocument", "Main XML document", PayloadType.APPLICATION);

				for (int i = 1; i < payloadstrs.size(); i++) {
						XMBMessageOperator.addPayload(in, (Binary)payloadstrs.elementAt(i), 
							DEFAULT_XML_TYPE, "mainattachment-" + i, "main attachment", 
							PayloadType.APPLICATION_ATTACHMENT);
				}
			}

			// Runs last so the dynamic configuration is added to the finished XMB message.
			if (dcmode > 0)
				insertDynamicConfiguration(inmc);

		if (loc.beLogged(Severity.INFO))
			loc.logT(300, "processed the request from WS to XMB");
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
	}

    /**
     * perform the operation
     */ 
    public void invokeOnResponse(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException
	{
		if (loc.beLogged(Severity.INFO))
			loc.logT(300, "invoking the response handling extension ...");

		// A null context ends the call without work; otherwise ToWS handles the reply coming from
		// the service and FromWS the reply going back to it.
		if (inmc == null) {
			return;
		} else if (direction == 0) {
			onResponseFromWS(inmc, extcntxt);
		} else if (direction == 1) {
			onResponseToWS(inmc, extcntxt);
		}
	}

    /**
     * perform the operation
     */ 
    private void onResponseFromWS(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException
	{
		// Turns the service's SOAP reply into an XMB response by reusing the request headers saved
		// in extcntxt, swapping the parties, mapping HTTP and SOAP errors to the error header and
		// re-packing bodies and attachments as payloads.
		try {
			Message in = inmc.getMessage();

			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "processing a response from WS to XMB ...");

			Vector payloadstrs = null;

			// These are the request headers stored by onRequestToWS; the request handler must have
			// run with the same extcntxt.
			XMBMessageHeader xmh = (XMBMessageHeader)extcntxt.get("XMBMessageHeader");
			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)extcntxt.get("XMBReliableMessagingHeader");
			// Any XMB headers in the reply are dropped; the modified request headers are added
			// back further down.
			in.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
			in.deleteHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);

			// The request ID becomes the reference and the response gets a new ID: for request ID
			// A and context ID B the response carries ID B with reference A; a missing context ID
			// is generated and stored.
			IGUID mid = xmh.getMessageId();
			IGUID nmid = (IGUID)inmc.getAttribute("MESSAGE_ID", 0);
			if (nmid == null) {
				nmid = GUIDFactory.getInstance().createGUID();
				inmc.setAttribute("MESSAGE_ID", nmid, 0);
			}
			xmh.setRefToMessageId(mid);
			xmh.setMessageId(nmid);

			// A synchronous call yields an application response; otherwise the reply becomes a
			// synchronous system acknowledgement with status OK.
			ProcessingMode pmode = ProcessingMode.valueOf(xmh.getProcessingMode());
			if (pmode == ProcessingMode.SYNCHRONOUS) {
				xmh.setMessageClass(MessageClass.APPLICATION_RESPONSE);
			} else {
				xmh.setMessageClass(MessageClass.SYSTEM_ACK);
				xmh.setProcessingMode(ProcessingMode.SYNCHRONOUS);
				XMBMessageOperator.setAckStatus(in, AckStatus.OK);
				if (ackfinal) {
					XMBMessageOperator.setAckAttribute(in, AckAttribute.ARRIVED_AT_FINAL_RECEIVER);
				} else {
					XMBMessageOperator.setAckAttribute(in, AckAttribute.SYSTEM_ACK_NOT_SUPPORTED);
				}
			}
			xmh.setTimeSent(new Datetime());

			// Services are captured before the swap: the request's receiver becomes the sender and
			// the request's sender the receiver.
			XMBParty sParty = xmh.getSenderParty();
			XMBParty rParty = xmh.getReceiver();
			String sService = (sParty==null) ? null : sParty.getService();
			String rService = (rParty==null) ? null : rParty.getService();

			// With no receiver in the request, a fixed anonymous party is used as the sender.
			if (rParty == null) {
				rParty = new XMBParty("Sender");
				rParty.setParty("AnonymousSOAPParty","http://sap.com/xi/XI",
					"XIParty","AnonymousSOAPService");
			}

			xmh.setFromParty(rParty);
			if (rService != null)
				rParty.setService(rService);

			xmh.setToParty(sParty);

			String mcstatus = (String)inmc.getAttribute(
				"$HTTP_STATUS_CODE", 0);
			// Any status not starting with 2 marks a system error unless the flag is set; for
			// example code 500 with message Internal Server Error yields the text HTTP 500
			// Internal Server Error, and an existing ack status turns to ERROR.
			if (mcstatus != null && !mcstatus.startsWith("2") && !nosoapIgnoreStatusCode) {
				setXMBErrorHeader(in, "XIAdapter","HTTP","ADAPTER.HTTP_EXCEPTION", 
					createHTTPStatusText(mcstatus, 
						(String)inmc.getAttribute(
							"$HTTP_STATUS_MESSAGE", 
							0)));
				xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
				if (XMBMessageOperator.getAckStatus(in) != null)
					XMBMessageOperator.setAckStatus(in, AckStatus.ERROR);
			}

			// Fault detection happens in convertSOAPToXMBSOAP, which may also change the message
			// class and error header.
			if (in.numberOfBodyItems() > 0) {
				payloadstrs = convertSOAPToXMBSOAP(in, xmh);
			}

			in.clearBodyItems();

			XMBManifest xma = new XMBManifest();
			in.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xma);
			if (keepAttachments || nosoap) {
				int anum = 1;
				for (Enumeration e = in.getAttachments(); e.hasMoreElements(); ) {
					Attachment res = (Attachment)e.nextElement();
					addPayloadRefInManifest(res, xma, nosoap, anum++);
				}
			} else {
				in.clearAttachments();
			}

			// The header is re-added only after the Manifest exists; the reliable messaging header
			// only if the request had one.
			in.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh);
			if (xrmh != null)
				in.addHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME, xrmh);
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "using message ID: " + xmh.getMessageId());

			// Reply payloads are named maindocument and, from the second body on,
			// mainattachment-(i+1), so body 1 becomes mainattachment-2.
			if (payloadstrs != null) {
				if (payloadstrs.elementAt(0) != null)
					XMBMessageOperator.addPayload(in, (Binary)payloadstrs.elementAt(0), 
						DEFAULT_XML_TYPE, "maindocument", "main document", 
						PayloadType.APPLICATION);

				for (int i = 1; i < payloadstrs.size(); i++) {
					XMBMessageOperator.addPayload(in, (Binary)payloadstrs.elementAt(i), 
						DEFAULT_XML_TYPE, "mainattachment-" + (i+1), "main attachment", 
						PayloadType.APPLICATION_ATTACHMENT);
				}
			}

			// Restores the SOAP part of a bare reply so the XMB headers and Manifest can be
			// carried.
			if (nosoap)
				in.setNoSOAPPart(false);
		if (loc.beLogged(Severity.INFO))
			loc.logT(300, "processed the response from WS to XMB");
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
	}

    /**
     * perform the operation
     */ 
    private void onResponseToWS(MessageContext inmc, Hashtable extcntxt)
        throws BubbleException
	{
		// Turns an XMB response into the SOAP reply for the caller, choosing between a generated
		// system fault, an application fault wrapping the payload, the plain payload, or a SOAP
		// fault already in the body, as the strategy comment describes.
		try {
			Message in = inmc.getMessage();
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "processing a response from XMB to WS ...");

			XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Main");
			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)in.getHeaderItem(
				XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);

			// Uses the namespace recorded on the request; without one the fault is built for SOAP
			// 1.1.
			String soapNSURI = (String)extcntxt.get("SOAP_NSURI");
			if (soapNSURI == null)
				soapNSURI = SOAP_NSURI[0];

			// The Main header is optional here; when present its ID is published and it is
			// optionally encoded into X-XMB_WS_ENCODED.
			if (xmh != null) {
				IGUID nmid = xmh.getMessageId();
				inmc.setAttribute("MESSAGE_ID", nmid, 0);
				if (useEncoded) {
					String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh, encodingVersion);
					inmc.setAttribute(XMB_WS_ENCODED, encstr, 1);
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, "encoding the XMB header as: " + encstr);
				}
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, "using message ID: " + nmid);
			}

			XMBPayload pld = XMBMessageOperator.getApplicationPayload(in);
			String pldname = null;
			// pldname is needed to delete the payload once it has been turned into a body item.
			if (pld != null) pldname = pld.getPayloadName();

// Strategy 
// If non-2xx HTTP status code, send a system fault
// Else if error header w/ error code and no payload, send a system fault
// Else if payload exists
//     get item from payload and delete the payload (wrapped in a fault for application faults)
//     If multiple, get rest of items from xml attachments
// Else pass on a SOAP fault found in the body

			Item vitem = null;
			Vector vitems = null;

			XMBErrorHeader xer = (XMBErrorHeader)in.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Error");

			String mcstatus = (String)inmc.getAttribute(
				"$HTTP_STATUS_CODE", 0);
			// A non-2xx status always yields a fault whose detail is a SystemError carrying
			// ADAPTER.HTTP_EXCEPTION and the status text.
			if (mcstatus != null && !mcstatus.startsWith("2")) {
				XMBSystemError dcnode = new XMBSystemError();
				dcnode.setCode("ADAPTER.HTTP_EXCEPTION");
				dcnode.setText(createHTTPStatusText(mcstatus, 
					(String)inmc.getAttribute(
						"$HTTP_STATUS_MESSAGE", 
						0)));
				vitem = new SOAPFault();
				vitem.setNamespaceURI(soapNSURI);
				((SOAPFault)vitem).setFaultCode(getSOAPFaultCode(soapNSURI));
				((SOAPFault)vitem).setFaultString(getSOAPFaultText(soapNSURI));
				((SOAPFault)vitem).setFaultDetailChild(dcnode);
			} else if (xer != null && xer.getErrorCode() != null && pld == null) {
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, "converting XMBError to SOAPFault with given values ...");
				XMBSystemError dcnode = new XMBSystemError();
				dcnode.setCode(xer.getErrorCode());
				dcnode.setText(xer.getAdditionalErrorText());
				vitem = new SOAPFault();
				vitem.setNamespaceURI(soapNSURI);
				((SOAPFault)vitem).setFaultCode(getSOAPFaultCode(soapNSURI));
				((SOAPFault)vitem).setFaultString(getSOAPFaultText(soapNSURI));
				((SOAPFault)vitem).setFaultDetailChild(dcnode);
			} else if (pld != null) {
				// An application fault name or namespace in the error header means the payload is
				// the fault detail.
				String afaultnsuri = null;
				String afaultlcname = null;
				if (xer != null) {
					afaultnsuri = xer.getApplicationFaultMessageNamespace();
					afaultlcname = xer.getApplicationFaultMessage();
				}
				// In nosoap mode a normal payload is left as an attachment; it becomes a body item
				// only in SOAP mode or when it must be wrapped in a fault.
				if (!nosoap || afaultnsuri != null || afaultlcname != null) {
					vitem = makeItemFromPayload(pld);
					XMBMessageOperator.deletePayload(in, pldname);
				}
				if (afaultnsuri != null || afaultlcname != null) {
					XMLMarshallableObject dcnode = (XMLMarshallableObject)vitem;
					vitem = new SOAPFault();
					vitem.setNamespaceURI(soapNSURI);
					((SOAPFault)vitem).setFaultCode(getSOAPFaultCode(soapNSURI));
					((SOAPFault)vitem).setFaultString(getSOAPFaultText(soapNSURI));
					((SOAPFault)vitem).setFaultDetailChild(dcnode);
				}
				if (allowMultiBodies && !nosoap) {
					vitems = makeItemsFromAttachments(in, true);
				}
			} else {
				// With neither status error, error code nor payload, a fault already in the body
				// is passed on, trying SOAP 1.1 first and then SOAP 1.2.
				vitem = in.getBodyItem(SOAP_NSURI[0],SOAP_FAULT_LCNAME);
				if (vitem == null) {
					vitem = in.getBodyItem(SOAP_NSURI[1],SOAP_FAULT_LCNAME);
				}
			}

			// Headers are cleared only after the error header and Main header have been read.
			if (!keepHeaders) {
				in.clearHeaderItems();
			}
			
			if (pldnameguessed) {
				Enumeration ep = XMBMessageOperator.getPayloads(in);
				while (ep.hasMoreElements()) {
					XMBPayload pl = (XMBPayload)ep.nextElement();
					if (pl.getContentAttribute("Content-Description") == null)
						pl.setContentAttribute("Content-Description", pl.getPayloadName());
				}
			}

			in.clearBodyItems();
			// Attachments are kept whenever nosoap is set, since the reply may consist of them
			// alone.
			if (!keepAttachments && !nosoap)
				in.clearAttachments();

			if (vitem != null) {
				in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
			}
			// In nosoap mode the message loses its SOAP part only when no fault or payload item
			// was produced; a fault is still sent as SOAP.
			if (allowMultiBodies && !nosoap) {
				if (vitems != null) {
					for (int i = 0; i < vitems.size(); i++) {
						Item vi = (Item)vitems.elementAt(i);
						in.addBodyItem(vi.getNamespaceURI(), vi.getLocalName(), vi);
					}
				}
			} else if (nosoap && vitem == null) {
				in.setNoSOAPPart(true);
			}
			if (loc.beLogged(Severity.INFO))
				loc.logT(300, "processed the response from XMB to WS");
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
	}

	/**
	 * Sets the values of the error header, creating the header if missing.
	 */
	private static void setXMBErrorHeader(Message mo, String cat, String area, String code, String text)
	{
		// An existing Error header is reused and its four fields overwritten; a new one is created
		// mustUnderstand and added to the message.
		XMBErrorHeader xer = (XMBErrorHeader)mo.getHeaderItem(
			"http://sap.com/xi/XI/Message/30", "Error");
		if (xer == null) {
			xer = new XMBErrorHeader();
			xer.setMustUnderstand(true);
			mo.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
		}
		xer.setErrorCategory(cat);
		xer.setErrorArea(area);
		xer.setErrorCode(code);
		xer.setAdditionalErrorText(text);
	}

	/**
	 * Serializes the SOAP body items into payloads, mapping a SOAP fault
	 * to the XMB error header and message class.
	 */
	private Vector convertSOAPToXMBSOAP(Message mo, XMBMessageHeader xmh)
		throws IOException
	{
		// The caller ensures at least one body item. A fault without detail is passed on whole,
		// while a detail's first element child replaces the fault and decides the error: none
		// gives ADAPTER.SOAP_EXCEPTION, a SystemError gives an XIServer error, an XI Error element
		// becomes the Error header itself, and anything else is an application error naming that
		// element.
		Vector payloadstrs = null;

		XMLMarshallable item = mo.getBodyItem(0);
		if ((item.getNamespaceURI().equals(SOAP_NSURI[0]) || item.getNamespaceURI().equals(SOAP_NSURI[1]))
			&& item.getLocalName().equals(SOAP_FAULT_LCNAME)) {

			SOAPFault soapfault = (SOAPFault)item;
			XMLMarshallableNode sfdetail = soapfault.getFaultDetail();
			String sfstr = soapfault.getFaultString();
			if (sfdetail != null) {
				int dcsize = sfdetail.getContentSize();
				XMLMarshallable dcnode = null;
				// Only XMLMarshallable children count, so text nodes such as whitespace in the
				// detail are skipped.
				for (int i = 0; i < dcsize; i++) {
					Object dco = sfdetail.getContentNode(i);
					if (dco instanceof XMLMarshallable) {
						dcnode = (XMLMarshallable)dco;
						break;
					}
				}
				// When the detail has no element child, item becomes null and slot 0 of the result
				// holds null, so no main payload is added.
				item = dcnode;
				if (dcnode == null) {
					if (loc.beLogged(Severity.INFO))
						loc.logT(300, "converting SOAPFault to XMBError using default values ...");
					setXMBErrorHeader(mo, "XIAdapter","PARSING","ADAPTER.SOAP_EXCEPTION",
						"soap fault: " + sfstr);
					xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
					if (XMBMessageOperator.getAckStatus(mo) != null)
						XMBMessageOperator.setAckStatus(mo, AckStatus.ERROR);
				} else if ("http://sap.com/xi/WebService/xi2.0".equals(dcnode.getNamespaceURI())
					&& "SystemError".equals(dcnode.getLocalName())) {

					XMBSystemError xse = (XMBSystemError)dcnode;
					if (loc.beLogged(Severity.INFO))
						loc.logT(300, "converting SOAPFault to XMBError using given values ...");
					setXMBErrorHeader(mo, "XIServer","UNKNOWN",xse.getCode(),xse.getText());
					xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
					if (XMBMessageOperator.getAckStatus(mo) != null)
						XMBMessageOperator.setAckStatus(mo, AckStatus.ERROR);
				} else if ("http://sap.com/xi/XI/Message/30".equals(dcnode.getNamespaceURI())
					&& "Error".equals(dcnode.getLocalName())) {

					if (loc.beLogged(Severity.INFO))
						loc.logT(300, "converting SOAPFault to XMBError using given values ...");
					XMBErrorHeader xer = (XMBErrorHeader)dcnode;
					// The parsed Error element is added as the message's Error header as is,
					// keeping all its fields.
					mo.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
					xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
					if (XMBMessageOperator.getAckStatus(mo) != null)
						XMBMessageOperator.setAckStatus(mo, AckStatus.ERROR);
				} else {
					if (loc.beLogged(Severity.INFO))
						loc.logT(300, "converting SOAPFault to Application Fault ...");
					setXMBErrorHeader(mo,"Application","UNKNOWN","APPLICATION_ERROR","application fault");
					XMBErrorHeader xer = (XMBErrorHeader)mo.getHeaderItem(
						"http://sap.com/xi/XI/Message/30", "Error");
					// The detail element's namespace and name are recorded so onResponseToWS can
					// later rebuild an application fault from them.
					xer.setApplicationFaultMessageNamespace(dcnode.getNamespaceURI());
					xer.setApplicationFaultMessage(dcnode.getLocalName());
					xmh.setMessageClass(MessageClass.APPLICATION_ERROR);
					if (XMBMessageOperator.getAckStatus(mo) != null)
						XMBMessageOperator.setAckStatus(mo, AckStatus.ERROR);
				}
			} else {
				if (loc.beLogged(Severity.INFO))
					loc.logT(300, "converting SOAPFault to XMBError using default values ...");
				setXMBErrorHeader(mo, "XIAdapter","PARSING","ADAPTER.SOAP_EXCEPTION",
					"soap fault: " + sfstr);
				xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
				if (XMBMessageOperator.getAckStatus(mo) != null)
					XMBMessageOperator.setAckStatus(mo, AckStatus.ERROR);
			}

		}

		payloadstrs = new Vector();
		// In nosoap mode slot 0 is always null, since the main document then comes from the first
		// attachment via the Manifest.
		if (item != null && !nosoap) {
			payloadstrs.addElement(makePayload(item));
		} else {
			payloadstrs.addElement(null);
		}

		// Extra body items are serialized from index 1 onwards, whatever their content.
		if (allowMultiBodies && mo.numberOfBodyItems() > 1) {
			for (int i = 1; i < mo.numberOfBodyItems(); i++) {
				payloadstrs.addElement(
					makePayload(mo.getBodyItem(i)));
			}
		}

		return payloadstrs;
	}

	/**
	 * Serializes one item into an in-memory buffer; the writer is flushed before closing so all
	 * written XML is in the buffer when it is turned into a Binary.
	 */
	private static Binary makePayload(XMLMarshallable item)
		throws IOException
	{
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		writer.open(ostream);
		item.marshal(writer);
		writer.flush();
		writer.close();
		return ostream.toBinary();
	}

	/**
	 * Returns an item holding the payload content; content that cannot be scanned throws.
	 */
	private static DefaultItem makeItemFromPayload(XMBPayload pld)
	{
		// A null payload gives null; an XMLScanException becomes an IllegalStateException, which
		// the handlers' catch blocks wrap in a BubbleException.
		DefaultItem item = null;
		try {
			if (pld != null) {
				Binary plddata = (Binary)pld.getContent();
				item = new DefaultItem();
				item.setData(plddata);
			}
		} catch (XMLScanException e) {
			throw new IllegalStateException("The payload content cannot be parsed as XML", e);
		}
		return item;
	}

	/**
	 * Makes items from the xml application attachment payloads, optionally deleting them.
	 */
	private static Vector makeItemsFromAttachments(Message in, boolean del)
	{
		// Only application attachment payloads whose lower-cased content type contains xml after
		// its first character qualify, so text/xml and application/soap+xml do; names are
		// collected and deletion waits until the enumeration has finished.
		Vector items = new Vector();
		Vector pldnames = new Vector();

		Enumeration ep = XMBMessageOperator.getPayloads(in);
		while (ep.hasMoreElements()) {
			XMBPayload pld = (XMBPayload)ep.nextElement();
			String pldname = pld.getPayloadName();
			String pldctype = pld.getContentType();
			if (pldctype != null) {
				pldctype = pldctype.toLowerCase();
				if (pldctype.indexOf("xml") > 0 && 
					pld.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT) {

					try {
						Binary plddata = (Binary)pld.getContent();
						DefaultItem vi = new DefaultItem();
						vi.setData(plddata);
						items.addElement(vi);
						pldnames.addElement(pldname);
					} catch (XMLScanException e) {}
				}
			}
		}

		if (del) {
			for (int i = 0; i < pldnames.size(); i++) {
				XMBMessageOperator.deletePayload(in, (String)pldnames.elementAt(i));
			}
		}

		return items;
	}

	/**
	 * Adds a manifest reference for the attachment, filling in a missing content-id or name.
	 */
	private void addPayloadRefInManifest(Attachment res, XMBManifest xma, boolean nosoap, int anum)
	{
		// A missing Content-ID is derived from the name by dropping its first four characters, so
		// cid:abc gives <abc>, or generated from a new GUID when there is no name; a missing name
		// is derived from the Content-ID, so <abc> gives cid:abc.
		XMBPayloadReference pldref = xma.addPayloadReference();
		String aref = res.getName();
		String acid = res.getAttribute("Content-ID");
		String acdesc = res.getAttribute("Content-Description");
		if (acid == null) {
			if (aref == null) {
				acid = "<payload-" + 
					GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com>";
			} else {
				acid = '<' + aref.substring(4) + '>';
			}
			res.setAttribute("Content-ID",acid);
			loc.warningT("content-id not found in attachment " + anum + ";" + " setting to " + acid);
		}
		if (aref == null) {
			// Angle brackets are stripped only when the ID both starts and ends with them.
			if (acid.charAt(0) == '<' && acid.charAt(acid.length() - 1) == '>') {
				acid = acid.substring(1, acid.length() - 1);
			}
			aref = "cid:" + acid;
			res.setName(aref);
			loc.warningT("attachment name not set in attachment " + anum + ";" + " setting to " + aref);
		}
		pldref.setXlinkHref(aref);

// If no SOAP and first attachment, set type as APPLICATION
// Else set type as APPLICATION_ATTACHMENT
		if (nosoap && anum == 1) {
			if (pldnameguessed && acdesc != null) {
				pldref.setPayloadName(acdesc);
			} else {
				pldref.setPayloadName("MainAttachment");
			}
			pldref.setPayloadDescription("Main document");
			pldref.setPayloadType(PayloadType.APPLICATION);
		} else {
			if (pldnameguessed && acdesc != null) {
				pldref.setPayloadName(acdesc);
			} else {
				pldref.setPayloadName("attachment-" + anum);
			}
			pldref.setPayloadDescription("attachment");
			pldref.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
		}
	}

	/**
	 * Copies the dynamic configuration parameters from the message context
	 * into the message's dynamic configuration.
	 */
	private void insertDynamicConfiguration(MessageContext mc)
	{
		// Does nothing without $DC_PARAMS; every parameter is stored under DCPARAM_NS, creating
		// the dynamic configuration if needed.
		Map dcparams = (Map)mc.getAttribute("$DC_PARAMS", 0);
		if (dcparams == null) return;
		DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(
			mc.getMessage(), true);
		for (Iterator p = dcparams.keySet().iterator(); p.hasNext(); ) {
			String pname = (String)p.next();
			String pval = (String)dcparams.get(pname);
			dc.put(DCPARAM_NS,pname,pval);
		}
		// For each mapping from parameter name to header name, a value found under SHeader plus
		// the upper-cased header name is stored under the parameter name; for example a mapping to
		// x-trace reads SHeaderX-TRACE.
		if (dcheaders != null) {
// Now look for extended headers in the parameter map
// Set them in the extended headers in DC
			for (Iterator p = dcheaders.keySet().iterator(); p.hasNext(); ) {
				String hname = (String)p.next();
				String hval = (String)dcheaders.get(hname);
				String vval = (String)dcparams.get("SHeader"+hval.toUpperCase());
				if (vval != null) {
					dc.put(DCPARAM_NS,hname,vval);
				}
			}
		}
	}

	/**
	 * Copies the dynamic configuration parameters of the message into the message context,
	 * setting the server location and transport headers.
	 */
	private void extractDynamicConfiguration(MessageContext mc)
	{
		// Collects every parameter in DCPARAM_NS into a new map stored as $DC_PARAMS; a message
		// without dynamic configuration leaves the context unchanged.
		DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(mc.getMessage());
		if (dc == null) return;
		Map dcparams = new HashMap();
		for (Iterator p = dc.getKeys(DCPARAM_NS); p.hasNext(); ) {
			DynamicConfiguration.Key pkey = (DynamicConfiguration.Key)p.next();
			String pval = dc.get(pkey);
			String pname = pkey.getName();
			// A mapped XHeaderName parameter is renamed THeader plus the upper-cased header name,
			// so a mapping to x-trace yields THeaderX-TRACE.
			if (pname.startsWith(XHEADERNAME) && dcheaders != null) {
				String hval = (String)dcheaders.get(pname);
				if (hval != null) {
					pname = "THeader" + hval.toUpperCase();
				}
			}
			dcparams.put(pname, pval);
			// TServerLocation becomes the $DC_SERVER_URL attribute.
			if (pname.equals("TServerLocation")) {
				mc.setAttribute("$DC_SERVER_URL", pval, 1);
			} else if (pname.startsWith("THeader")) {
				// The seven-character THeader prefix is removed and a trailing bracketed index cut
				// off, so THeaderX-TRACE[2] adds the transport attribute X-TRACE.
				int npos = (pname.endsWith("]")) ? pname.indexOf('[') : pname.length();
				mc.addAttribute(pname.substring(7,npos), pval, 1);
			}
		}
		mc.setAttribute("$DC_PARAMS", dcparams, 1);
	}

	private static String getSOAPFaultCode(String soapns)
	{
		// Only the SOAP 1.2 namespace selects the Receiver code; any other value, null included,
		// gives the SOAP 1.1 Server code.
		if (SOAP_NSURI[1].equals(soapns)) return SOAP_FAULT_CODE[1];
		return SOAP_FAULT_CODE[0];
	}

	private static String getSOAPFaultText(String soapns)
	{
		// Same choice as getSOAPFaultCode, returning the matching fault string.
		if (SOAP_NSURI[1].equals(soapns)) return SOAP_FAULT_TEXT[1];
		return SOAP_FAULT_TEXT[0];
	}

	private static String createHTTPStatusText(String code, String text)
	{
		StringBuffer buf = new StringBuffer();
		// Parts are joined with single spaces; a null message is appended as the word null, so 404
		// with no message gives HTTP 404 null.
		buf.append("HTTP ").append(code).append(" ").append(text);
		return buf.toString();
	}
	
	/**
	 * CallingType is always set, defaulting to SJM; level 1 or more adds CallingApp and
	 * CallingComponent, and level 2 or more adds CallingCompany and CallingSys, each defaulting to
	 * an empty string. CallingUsrCode is added only at level 2 or more and only when present.
	 * Without a system header only CallingType is returned.
	 */
	private HashMap getMeteringData(MessageContext inmc, int meteringLevel){
		
		HashMap meteringData = new HashMap();
		Message message = inmc.getMessage();
		DynamicConfiguration dc = XMBMessageOperator.getSystemHeader(message);
		
		if (null == dc) {
			meteringData.put("CallingType","SJM");
		} else {
			String val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingType");
		  	if (val != null)
		    	meteringData.put("CallingType",val);
		  	else
		  		meteringData.put("CallingType","SJM");
		  	
			if (meteringLevel > 0) {
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingApp");
			  	if (val != null)
			    	meteringData.put("CallingApp",val);
			  	else
			  		meteringData.put("CallingApp","");
			  	
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingComponent");
			  	if (val != null)
			    	meteringData.put("CallingComponent",val);	
			  	else
			  		meteringData.put("CallingComponent","");
			  	
			}
			
			if (meteringLevel > 1) {
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingCompany");
			  	if (val != null)
			    	meteringData.put("CallingCompany",val);	
			  	else
			  		meteringData.put("CallingCompany","");
			  	
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingSys");
			  	if (val != null)
			    	meteringData.put("CallingSys",val);	
			  	else
			  		meteringData.put("CallingSys","");
			  	
			}
		
			val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingUsrCode");
		  	// Unlike the other fields, a missing user code gets no empty-string default.
		  	if (val != null && meteringLevel > 1)
		    	meteringData.put("CallingUsrCode",val);	
		}
		
		return meteringData;
	}
	
}
