/*
 * Converts messages between the XMB format (Main and reliable-messaging headers, a manifest body,
 * payload attachments) and plain SOAP web-service messages, in the direction held by the direction
 * field. invokeOnRequest and invokeOnResponse dispatch on that field. With ToWS, onRequestToWS
 * turns an outbound XMB request into SOAP and onResponseFromWS turns the service's reply back into
 * XMB. With FromWS, onRequestFromWS turns an incoming SOAP request into XMB and onResponseToWS
 * turns the XMB reply into SOAP. The request pass stores the XMB headers or the SOAP namespace in
 * the extcntxt table for the response pass to read, so both passes must share that table and the
 * request pass must run first.
 */
package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.SOAPFault;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBManifest;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayloadReference;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBSystemError;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.ExtensionService;
import com.sap.aii.af.sdk.xi.srt.MessageEval;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A SOAP-to-XMB converter extension for the Web Service provider
 */
public class XMBWebServiceExtension implements ExtensionService {
	
	/**
	 * Index into directionName: 0 is ToWS and 1 is FromWS. It picks which request and response
	 * handlers run, and stays 0 unless setDirection is given "FromWS".
	 */
	private int direction;
	/**
	 * Template for incoming SOAP requests that carry no XMB Main header. onRequestFromWS copies
	 * its party, message class, processing mode and interface values into a freshly built header.
	 */
	private XMBMessageHeader defaultMessageHeader;
	/**
	 * Source of the quality of service and the optional queue id when an incoming request has no
	 * reliable messaging header.
	 */
	private XMBReliableMessagingHeader defaultReliableMessagingHeader;
	/**
	 * Evaluated against the outbound request context to produce a SOAPAction, but only when no
	 * SOAPAction attribute is set yet.
	 */
	private MessageEval actionFinder;
	
	/**
	 * When false, the SOAP side loses its header items. In the ToWS request pass, addSOAPHeader
	 * narrows this to headers in XI namespaces.
	 */
	private boolean keepHeaders;
	/**
	 * When true, the XMB headers travel as an encoded string in a context attribute. The ToWS
	 * request pass and the FromWS response pass encode them, and the FromWS request pass decodes
	 * them into the new headers.
	 */
	private boolean useEncoded;
	private int encodingVersion;
	/**
	 * Makes the request passes use QUERY_STRING instead of XMB_WS_ENCODED for the encoded header;
	 * onResponseToWS always writes XMB_WS_ENCODED.
	 */
	private boolean useQueryString;
	/**
	 * When false and nosoap is false, attachments are dropped; otherwise they are kept, and on the
	 * XMB side each one is listed in the manifest.
	 */
	private boolean keepAttachments;
	/**
	 * Lets body elements after the first become extra payloads, and XML attachment payloads become
	 * extra body elements, instead of converting only the main document.
	 */
	private boolean allowMultiBodies;
	
	/**
	 * On the web-service side the main payload travels as a raw attachment without a SOAP body;
	 * the handlers set or clear the message's no-SOAP-part flag to match.
	 */
	private boolean nosoap;
	/**
	 * When true, onResponseFromWS does not turn a reply status outside 2xx and 3xx into an XMB
	 * error.
	 */
	private boolean nosoapIgnoreStatusCode;
	
	/**
	 * Any value above 0 turns on the mapping between dynamic configuration entries in DCPARAM_NS
	 * and context attributes; no other value is tested here.
	 */
	private int dcmode;
	/**
	 * Maps a dynamic configuration property name to a transport header name. Outbound it renames
	 * XHeaderName entries to THeader entries; inbound it selects SHeader values. It may be null.
	 */
	private Map dcheaders;
	
	private Map apDCheaders;
	
	/**
	 * For asynchronous replies, chooses ARRIVED_AT_FINAL_RECEIVER over SYSTEM_ACK_NOT_SUPPORTED as
	 * the ack attribute.
	 */
	private boolean ackfinal;
	/**
	 * Ties payload names to Content-Description in both directions. Outgoing payloads without a
	 * description get their name as the description, and incoming attachments with a description
	 * get it as their manifest payload name.
	 */
	private boolean pldnameguessed;
	/**
	 * Read only by onRequestToWS when keepHeaders is false; it keeps non-XI headers, such as the
	 * metering header built there, instead of clearing every header.
	 */
	private boolean addSOAPHeader;
	
	private static final Location loc = Location.getLocation(
		"com.sap.aii.af.sdk.xi.srt.xmb.XMBWebServiceExtension");
	/**
	 * Indexed by the direction field; setDirection compares its argument with these two strings
	 * exactly, case included.
	 */
	private static final String[] directionName = { "ToWS", "FromWS" };
	
	/**
	 * Context attribute that carries the encoded XMB header string between the XMB and web-service
	 * sides.
	 */
	public static final String XMB_WS_ENCODED = "X-XMB_WS_ENCODED";

	/**
	 * Attribute used for the encoded header instead of XMB_WS_ENCODED when useQueryString is set.
	 */
	private static final String QUERY_STRING = "$QUERY_STRING";
	/**
	 * Prefix of dynamic configuration names that extractDynamicConfiguration renames through
	 * dcheaders.
	 */
	private static final String XHEADERNAME = "XHeaderName"; 
	
	/**
	 * SOAP 1.1 and SOAP 1.2 envelope namespaces. Index 0 is the fallback whenever the namespace is
	 * unknown or null.
	 */
	private static final String[] SOAP_NSURI = {
		"http://schemas.xmlsoap.org/soap/envelope/",
		"http://www.w3.org/2003/05/soap-envelope"
	};
	private static final String SOAP_FAULT_LCNAME = "Fault";
	/**
	 * Fault code for each SOAP version: the envelope namespace joined to the code's local name by
	 * "^". The index matches SOAP_NSURI.
	 */
	private static final String[] SOAP_FAULT_CODE = {
		SOAP_NSURI[0] + "^Server",
		SOAP_NSURI[1] + "^Receiver"
	};
	/**
	 * Fault string for each SOAP version, at the same index as SOAP_NSURI; a detail message may be
	 * appended after a colon.
	 */
	private static final String[] SOAP_FAULT_TEXT = { "Server Error", "Receiver Error" };
	
	// default Content-Type of request/response messages
	private static final String DEFAULT_XML_TYPE = "text/xml; charset=utf-8";
	
	// Constants used for Dynamic Configuration
	private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/SOAP";
	
	/**
	 * Used as a substring test: any header whose namespace contains it counts as an XI header and
	 * is removed when addSOAPHeader is set.
	 */
	private static final String XI_NS = "http://sap.com/xi";

	
	/**
	 * Starts with empty default headers and encoding version 3. Every boolean option is off and
	 * direction is ToWS until a setter changes them.
	 */
	public XMBWebServiceExtension() {
		this.defaultMessageHeader = new XMBMessageHeader();
		this.defaultReliableMessagingHeader = new XMBReliableMessagingHeader();	
		this.encodingVersion = 3;
	}
	
	public String getDirection() {
		return directionName[direction];
	}
	
	/**
	 * Any other value, including null, leaves the current direction unchanged.
	 */
	public void setDirection(String direction) {
		if (directionName[0].equals(direction)) {
			this.direction = 0;
		} else if (directionName[1].equals(direction)) {
			this.direction = 1;
		}
	}
	
	public MessageEval getActionFinder() {
		return actionFinder;
	}
	
	public void setActionFinder(MessageEval actionFinder) {
		this.actionFinder = actionFinder;
	}
		
	public boolean getKeepHeaders() {
		return keepHeaders;
	}
		
	public void setKeepHeaders(boolean keepHeaders) {
		this.keepHeaders = keepHeaders;
	}
	
	public boolean getUseEncoded() {
		return useEncoded;
	}
		
	public void setUseEncoded(boolean useEncoded) {
		this.useEncoded = useEncoded;
	}
	
	public int getEncodingVersion() {
		return encodingVersion;
	}
		
	public void setEncodingVersion(int ver) {
		this.encodingVersion = ver;
	}
	
	public boolean getUseQueryString() {
		return useQueryString;
	}
		
	public void setUseQueryString(boolean useQueryString) {
		this.useQueryString = useQueryString;
	}
	

	public boolean getKeepAttachments() {
		return keepAttachments;
	}
	
	public void setKeepAttachments(boolean keepAttachments) {
		this.keepAttachments = keepAttachments;
	}
	
	public boolean getAllowMultiBodies() {
		return allowMultiBodies;
	}
	
	public void setAllowMultiBodies(boolean allowMultiBodies) {
		this.allowMultiBodies = allowMultiBodies;
	}
	
	public boolean getNoSOAP() {
		return nosoap;
	}
	
	public void setNoSOAP(boolean nosoap) {
		this.nosoap = nosoap;
	}
	
	public boolean getNoSOAPIgnoreStatusCode() {
		return nosoapIgnoreStatusCode;
	}
	
	public void setNoSOAPIgnoreStatusCode(boolean nosoapIgnoreStatusCode) {
		this.nosoapIgnoreStatusCode = nosoapIgnoreStatusCode;
	}

	public int getDynamicConfigurationMode() {
		return dcmode;
	}
	
	/**
	 * Mode and header map are set together; a null dcheaders skips the XHeaderName and SHeader
	 * mapping but keeps plain parameter transfer.
	 */
	public void setDynamicConfigurationMode(int dcmode, Map dcheaders) {
		this.dcmode = dcmode;
		this.dcheaders = dcheaders;
	}
	
	public boolean isAckFinal() {
		return ackfinal;
	}
	
	public void setAckFinal(boolean ackfinal) {
		this.ackfinal = ackfinal;
	}
	
	public boolean isPayloadNameGuessed() {
		return pldnameguessed;
	}
	
	public void setPayloadNameGuessed(boolean pldnameguessed) {
		this.pldnameguessed = pldnameguessed;
	}
	
	public XMBMessageHeader getDefaultMessageHeader() {
		return defaultMessageHeader;
	}
	
	public void setDefaultMessageHeader(XMBMessageHeader header) {
		this.defaultMessageHeader = header;
	}
	
	public XMBReliableMessagingHeader getDefaultReliableMessagingHeader() {
		return defaultReliableMessagingHeader;
	}
	
	public void setDefaultReliableMessagingHeader(XMBReliableMessagingHeader header) {
		this.defaultReliableMessagingHeader = header;
    }

	public boolean getAddSOAPHeader() {
		return this.addSOAPHeader;
	}

	public void setAddSOAPHeader(boolean addSOAPHeader) {
		this.addSOAPHeader = addSOAPHeader;
	}

	public Map getApDCheaders() {
		return this.apDCheaders;
	}

	public void setApDCheaders(Map apDCheaders) {
		this.apDCheaders = apDCheaders;
	}
	
	/**
	 * Expects the same extcntxt table to be passed later to invokeOnResponse for this exchange. A
	 * direction value other than 0 or 1 does nothing.
	 */
	public void invokeOnRequest(MessageContext inmc, Hashtable extcntxt) 
			throws BubbleException {
		if (loc.beLogged(Severity.INFO)) {
			loc.logT(300, "invoking the request handling extension ...");
		}
	
		if (direction == 0) {   // ToWS
			onRequestToWS(inmc, extcntxt);
		} else if (direction == 1) {   // FromWS
			onRequestFromWS(inmc, extcntxt);
		}
	}
	
	/**
	 * Any exception below, for example a missing Main header, is wrapped in a BubbleException that
	 * keeps the original as its cause.
	 */
	private void onRequestToWS(MessageContext inmc, Hashtable extcntxt) throws BubbleException{
		
		try {
			Message in = inmc.getMessage();
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, "processing a request from XMB to WS ...");
			}
			
			DefaultItem vitem = null;
			Vector vitems = null;
			// The application payload becomes the SOAP body. In nosoap mode it stays an attachment
			// and no body item is built.
			XMBPayload mainpld = XMBMessageOperator.getApplicationPayload(in);
			if (!nosoap && mainpld != null) {
				String pldname = mainpld.getPayloadName();
				vitem = makeItemFromPayload(mainpld);
				// The payload is deleted because its data now lives in vitem, so it is not sent a
				// second time as an attachment.
				XMBMessageOperator.deletePayload(in, pldname);
				if (allowMultiBodies) {
					vitems = makeItemsFromAttachments(in, true);
				}
			}
	
			// A Main header is required, since its message id is read below. It is stored so
			// onResponseFromWS can build the reply header from it.
			XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Main");
			extcntxt.put("XMBMessageHeader", xmh);

			// Stored only when present; onResponseFromWS copies it into the reply if it is found
			// in extcntxt.
			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)in.getHeaderItem(
				XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
			if (xrmh != null) {
				extcntxt.put("XMBReliableMessagingHeader", xrmh);
			}

			IGUID msgid = xmh.getMessageId();
			inmc.setAttribute("MESSAGE_ID", msgid, 0);

			if (useEncoded) {
				// Encoded from both headers before any header clearing below, so the string still
				// reflects them even when keepHeaders is false.
				String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh, this.encodingVersion);
				if (useQueryString) {
					inmc.setAttribute(QUERY_STRING, encstr, 1);
				} else {
					inmc.setAttribute(XMB_WS_ENCODED, encstr, 1);
				}
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300, "encoding the XMB header as: " + encstr);
				}
			}
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, "using message ID: " + xmh.getMessageId());
			}

			// Runs before the SOAPAction step, so THeader attributes and $DC_SERVER_URL are
			// already on the context for later processing.
			if (dcmode > 0) {
				extractDynamicConfiguration(inmc);
			}
	
			if (null != this.actionFinder) {
				if (null == inmc.getAttribute("SOAPAction", 1)) {
	
					// A value wrapped in double quotes is unwrapped, then quoted again. For
					// example, "\"urn:op\"" becomes urn:op and is stored as "\"urn:op\"". The
					// replace also blanks out any inner quotes, and a null result is stored as an
					// empty string.
					String soapaction = (String)this.actionFinder.eval(inmc);
					if (null != soapaction && soapaction.startsWith("\"") && soapaction.endsWith("\"")) {
						String trimSoapaction = soapaction.replace('"', ' ').trim();
						soapaction = trimSoapaction;
					}
					inmc.setAttribute("SOAPAction", soapaction != null ? ('"' + soapaction + '"') 
							: new String(), 1);
	
					if (loc.beLogged(Severity.INFO)) {
						loc.logT(300, "setting SOAPAction as: " + soapaction);
					}
				}
			}
			
			// Metering values are read here, before the header clearing below, because
			// getMeteringData looks them up in the message's system header.
			HashMap smparams = (HashMap) inmc.getAttribute("$SM_PARAMS", 0);
			// add sm params into Message
			HashMap meteringData = null;
			Integer meteringLevel = null;
			Integer meteringHeader = null;
			Object obj = null;
			if (smparams != null) {
				meteringLevel = (Integer) smparams.get("METERING_LEVEL");
				meteringHeader = (Integer) smparams.get("METERING_HEADER");
				meteringData = getMeteringData(inmc, meteringLevel);
			}
			// With keepHeaders false and addSOAPHeader false, every header goes. With
			// addSOAPHeader true, only XI headers go. With keepHeaders true, all headers stay.
			if (!keepHeaders && !addSOAPHeader) {
				in.clearHeaderItems();
			} else if (!keepHeaders && addSOAPHeader) {
				/* delete xi headers, including the reliable messaging header */
				Vector<Item> vItem = new Vector<Item>();
				// Matching headers are collected first and deleted afterwards, so the enumeration
				// is not walked while the message is being changed.
				Enumeration headers = in.getHeaderItems();
				while (headers.hasMoreElements()) {
					Item header = (Item) headers.nextElement();
					String nsuri = header.getNamespaceURI();
					if ((nsuri != null) && nsuri.contains(XI_NS)) {
						vItem.add(header);
					}
				}
				for (int size = vItem.size(); size > 0; size--) {
					Item header = vItem.elementAt(size - 1);
					in.deleteHeaderItem(header.getNamespaceURI(), header.getLocalName());
				}

				// The reliable messaging header is removed on its own as well, in case its
				// namespace does not contain XI_NS.
				XMBReliableMessagingHeader xrmh2 = (XMBReliableMessagingHeader) in.getHeaderItem(
					XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
				if (xrmh2 != null) {
					in.deleteHeaderItem(XMBReliableMessagingHeader.NSURI,
							XMBReliableMessagingHeader.LCNAME);
				}
				vItem.clear();
			}
			// deal with metering header
			if (smparams != null) {
				// METERING_HEADER 0 hands the metering data back through the $SM_PARAMS attribute;
				// 1 puts it into a CallerInformation SOAP header. Other values do neither.
				if ((meteringHeader != null) && (meteringHeader.intValue() == 0)
						&& (meteringData != null)) {
					inmc.setAttribute("$SM_PARAMS", meteringData, 0);
				} else if ((meteringHeader != null) && (meteringHeader.intValue() == 1)
						&& (meteringData != null)) {
					String callingApp = (String) meteringData.get("CallingApp");
					String callingType = (String) meteringData.get("CallingType");
					String callingComponent = (String) meteringData.get("CallingComponent");
					String callingCompany = (String) meteringData.get("CallingCompany");
					String callingSys = (String) meteringData.get("CallingSys");
					// The header element gets a child for each value that is not null. At level 1
					// or above, missing values arrive as empty strings, so their children are
					// still written.
					DefaultItem item = new DefaultItem(
							"http://www.sap.com/webas/712/soap/features/runtime/metering/",
							"CallerInformation", "m");
					item.setMustUnderstand(false);
					DocumentBuilder builder = XMLFactory.getNewSecuredDocumentBuilder();
					Document document = builder.newDocument();
					Element root = document.createElementNS(
							"http://www.sap.com/webas/712/soap/features/runtime/metering/",
							"CallerInformation");
					root.setPrefix("m");
					document.appendChild(root);
					if (callingType != null) {
						Element callingTypeEle = document.createElementNS(
								"http://www.sap.com/webas/712/soap/features/runtime/metering/",
								"Type");
						callingTypeEle.appendChild(document.createTextNode(callingType));
						callingTypeEle.setPrefix("m");
						root.appendChild(callingTypeEle);
					}
					if (callingApp != null) {
						Element callingAppEle = document.createElementNS(
								"http://www.sap.com/webas/712/soap/features/runtime/metering/",
								"App");
						callingAppEle.appendChild(document.createTextNode(callingApp));
						callingAppEle.setPrefix("m");
						root.appendChild(callingAppEle);
					}

					if (callingComponent != null) {
						Element callingComponentEle = document.createElementNS(
								"http://www.sap.com/webas/712/soap/features/runtime/metering/",
								"Component");
						callingComponentEle.appendChild(document.createTextNode(callingComponent));
						callingComponentEle.setPrefix("m");
						root.appendChild(callingComponentEle);
					}
					if (callingCompany != null) {
						Element callingCompanyEle = document.createElementNS(
								"http://www.sap.com/webas/712/soap/features/runtime/metering/",
								"Company");
						callingCompanyEle.appendChild(document.createTextNode(callingCompany));
						callingCompanyEle.setPrefix("m");
						root.appendChild(callingCompanyEle);
					}
					if (callingSys != null) {
						Element callingSysEle = document.createElementNS(
								"http://www.sap.com/webas/712/soap/features/runtime/metering/",
								"Sys");
						callingSysEle.appendChild(document.createTextNode(callingSys));
						callingSysEle.setPrefix("m");
						root.appendChild(callingSysEle);
					}
					item.setElement(root);
					in.addHeaderItem(
						"http://www.sap.com/webas/712/soap/features/runtime/metering/",
						"CallerInformation", item);
				}
			}
			
			// Payloads without a Content-Description get their payload name as the description, so
			// a receiver can recover the name.
			if (pldnameguessed) {
				Enumeration ep = XMBMessageOperator.getPayloads(in);
				while (ep.hasMoreElements()) {
					XMBPayload pl = (XMBPayload)ep.nextElement();
					if (null == pl.getContentAttribute("Content-Description")) {
						pl.setContentAttribute("Content-Description", pl.getPayloadName());
					}
				}
			}

			// The XMB manifest body is replaced by the converted items added at the end.
			in.clearBodyItems();
			if (!keepAttachments && !nosoap) {
				in.clearAttachments();
			} else if (!keepAttachments && nosoap) {
				// In nosoap mode without keepAttachments, only the main payload's attachment
				// survives, looked up by its location before the attachments are cleared.
				String aref = mainpld.getLocation();
				Attachment att = in.getAttachment(aref);
				in.clearAttachments();
				in.addAttachment(aref, att);
			}
			
			// A nosoap message has no SOAP body. Otherwise the main item goes first and any extra
			// XML attachment items follow in payload order.
			if (nosoap) {
				in.setNoSOAPPart(true);
			} else {
				if (vitem!=null) {
					in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
				}
				if (allowMultiBodies && !nosoap && vitems!=null) {
					for (int i=0; i<vitems.size(); i++) {
						Item vi = (Item)vitems.elementAt(i);
						in.addBodyItem(vi.getNamespaceURI(), vi.getLocalName(), vi);
					}
				}
			}
	
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, "processed the request from XMB to WS");
			}
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
	}
	
	/**
	 * Any exception below is wrapped in a BubbleException with the original as its cause.
	 */
	private void onRequestFromWS(MessageContext inmc, Hashtable extcntxt) throws BubbleException{
		try {
			Message in = inmc.getMessage();
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, "processing a request from WS to XMB ...");
			}
			
			Vector payloadstrs = null;
			if (nosoap) {
				// The XMB message built below carries SOAP headers and a manifest body, so the
				// no-SOAP-part flag is cleared for it.
				in.setNoSOAPPart(false);
			} else {
				// Recorded so onResponseToWS answers in the same SOAP version as the request.
				extcntxt.put("SOAP_NSURI",
					in.getSOAPNamespace());
				Boolean removeUnusedNS = (Boolean) inmc.getAttribute("$REMOVE_NOTUSED_NS", 0);
				payloadstrs = new Vector();
				// Slot 0 is always filled, with null when there is no body, so slots from 1 onward
				// hold only the extra body elements.
				if (in.numberOfBodyItems()>0) {
					Item item = in.getBodyItem(0);
					if ((removeUnusedNS != null) && removeUnusedNS.booleanValue()) {
						removeUnusedNS(item);
					}
					payloadstrs.addElement(makePayload(item));
				} else {
					payloadstrs.addElement(null);
				}
				if (allowMultiBodies && in.numberOfBodyItems()>1) {
					for (int i=1; i<in.numberOfBodyItems(); i++) {
						payloadstrs.addElement(makePayload(in.getBodyItem(i)));
					}
				}
			}
			in.clearBodyItems();
			
			XMBManifest xma = new XMBManifest();
			in.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xma);
	
			// Attachments are kept when keepAttachments is set or in nosoap mode. In nosoap mode
			// the first one becomes the main document through addPayloadRefInManifest with number
			// 1.
			if (!keepAttachments && !nosoap) { 
				in.clearAttachments();
			} else {
				int anum = 1;
				Enumeration e = in.getAttachments();
				while (e.hasMoreElements()) {
					Attachment res = (Attachment)e.nextElement();
					addPayloadRefInManifest(res, xma, nosoap, anum++);
				}
			}
	
			String hlencoded = null;
			// The encoded header is read now but decoded only after the headers exist, near the
			// end.
			if (useEncoded) {
				hlencoded = (String)inmc.getAttribute(
					useQueryString ? QUERY_STRING : XMB_WS_ENCODED,
					0);
			}
	
			XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Main");
			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)in.getHeaderItem(
				XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
	
			// When the request has no Main header, one is built from the MESSAGE_ID attribute (or
			// a fresh GUID) and from the defaults. Each party is copied field by field into a new
			// XMBParty.
			if (xmh == null) {
				xmh = new XMBMessageHeader();
				xmh.setMustUnderstand(true);
				in.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh);
					
				IGUID msgid = (IGUID)inmc.getAttribute(
						"MESSAGE_ID", 0);
				if (null==msgid) {
					msgid = GUIDFactory.getInstance().createGUID();
					inmc.setAttribute(
						"MESSAGE_ID", msgid, 0);
				}
				xmh.setMessageId(msgid);
				xmh.setTimeSent(new Datetime());
				
				// If $RequestProperties is present, party names, services and interface come from
				// it, while agency, scheme, message class and processing mode still come from
				// defaultMessageHeader.
				Hashtable requestProperties = (Hashtable) inmc.getAttribute("$RequestProperties", 0);
				if (null==requestProperties) {
					XMBParty senderparty = new XMBParty();
					XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
					senderparty.setName(dsenderparty.getName());
					senderparty.setPartyAgency(dsenderparty.getPartyAgency());
					senderparty.setPartyScheme(dsenderparty.getPartyScheme());
					senderparty.setService(dsenderparty.getService());
					xmh.setSenderParty(senderparty);
					
					// A receiver party is set only when the default header has at least one
					// to-party.
					if (defaultMessageHeader.numberOfToParties()>0) {
						XMBParty receiverparty = new XMBParty();		
						XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
						receiverparty.setName(dreceiverparty.getName());
						receiverparty.setPartyAgency(dreceiverparty.getPartyAgency());
						receiverparty.setPartyScheme(dreceiverparty.getPartyScheme());
						receiverparty.setService(dreceiverparty.getService());
						xmh.setToParty(receiverparty);
					}
	
					xmh.setMessageClass(
						MessageClass.valueOf(
							defaultMessageHeader.getMessageClass()));
					xmh.setProcessingMode(
						ProcessingMode.valueOf(
							defaultMessageHeader.getProcessingMode()));
					xmh.setInterface(
						defaultMessageHeader.getInterface());
					xmh.setInterfaceNamespace(
						defaultMessageHeader.getInterfaceNamespace());
				} else {
					XMBParty senderparty = new XMBParty();
					XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
					senderparty.setName((String) requestProperties.get("$SenderParty"));
					senderparty.setPartyAgency(dsenderparty.getPartyAgency());
					senderparty.setPartyScheme(dsenderparty.getPartyScheme());
					senderparty.setService((String) requestProperties.get("$SenderService"));
					xmh.setSenderParty(senderparty);
					
					if (defaultMessageHeader.numberOfToParties()>0) {
						XMBParty receiverparty = new XMBParty();		
						XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
						receiverparty.setName((String) requestProperties.get("$ReceiverParty"));
						receiverparty.setPartyAgency(dreceiverparty.getPartyAgency());
						receiverparty.setPartyScheme(dreceiverparty.getPartyScheme());
						receiverparty.setService((String) requestProperties.get("$ReceiverService"));
						xmh.setToParty(receiverparty);
					}

					xmh.setMessageClass(
						MessageClass.valueOf(
							defaultMessageHeader.getMessageClass()));
					xmh.setProcessingMode(
						ProcessingMode.valueOf(
							defaultMessageHeader.getProcessingMode()));
					xmh.setInterface(
						(String) requestProperties.get("$Interface"));
					xmh.setInterfaceNamespace(
						(String) requestProperties.get("$InterfaceNamespace"));						
				}
			}
		
			// A missing reliable messaging header is created from the default's quality of
			// service; the queue id is copied only when the default has one.
			if(xrmh == null) {
				xrmh = new XMBReliableMessagingHeader();
				xrmh.setMustUnderstand(true);
				in.addHeaderItem(
					XMBReliableMessagingHeader.NSURI,
					XMBReliableMessagingHeader.LCNAME, xrmh);
				xrmh.setQualityOfService(
					QualityOfService.valueOf(
						defaultReliableMessagingHeader.getQualityOfService()));
				String queueid = defaultReliableMessagingHeader.getQueueId();
				if(queueid != null) {
					xrmh.setQueueId(queueid);
				}
			}
				
			// Each non-null metering value in $SM_PARAMS is copied into the system header under
			// the metering namespace.
			HashMap smparams = (HashMap) inmc.getAttribute("$SM_PARAMS", 0);
			// add sm params into Message
			if (smparams != null) {
				DynamicConfiguration dc = XMBMessageOperator.getSystemHeader(in, true);
				if(null != dc) {
					String val = (String) smparams.get("CallingType");
					if(val != null) {
						dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingType", val);
					}
					val = (String) smparams.get("CallingApp");
					if(val != null) {
						dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingApp", val);
					}
					val = (String) smparams.get("CallingComponent");
					if(val != null) {
						dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingComponent", val);
					}
					val = (String) smparams.get("CallingCompany");
					if(val != null) {
						dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingCompany", val);
					}
					val = (String) smparams.get("CallingSys");
					if(val != null) {
						dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingSys", val);
					}
				}
				
				
			}

			if (hlencoded != null) {
				loc.logT(300, "augumenting the message header: " + hlencoded);

				// Runs after the defaults above, so any field it sets replaces the default value.
				XMBMessageHeaderCodec.decode(hlencoded, xmh, xrmh);
			}
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300,
					"using message ID: " + xmh.getMessageId());
			}
	
			// Names differ by slot. The first body becomes "MainDocument"; body i becomes
			// "mainattachment-i", so the third body (i=2) is "mainattachment-2".
			if (payloadstrs != null) {
				if (payloadstrs.elementAt(0)!=null) {
					XMBMessageOperator.addPayload(in, 
						(Binary)payloadstrs.elementAt(0), DEFAULT_XML_TYPE,
						"MainDocument", "Main XML document", PayloadType.APPLICATION);
				}
				for (int i=1; i<payloadstrs.size(); i++) {			
					XMBMessageOperator.addPayload(in, 
						(Binary)payloadstrs.elementAt(i), DEFAULT_XML_TYPE,
						"mainattachment-" + i,
						"main attachment", PayloadType.APPLICATION_ATTACHMENT);
				}
			}
			
			// The $DC_PARAMS map comes from the web-service side's context and is copied into the
			// dynamic configuration only when dcmode is above 0.
			if (this.dcmode > 0) {
				insertDynamicConfiguration(inmc);
			}
	
			// Unlike the call above, this runs whatever dcmode is, but does nothing when
			// $APDC_PARAMS is absent.
			insertAPDynamicConfiguration(inmc); 

			if(loc.beLogged(Severity.INFO)) {
				loc.logT(300, "processed the request from WS to XMB");
			}
	
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
	}
	
	/**
	 * Only DefaultItem bodies are pruned; other item types are left as they are.
	 */
	private void removeUnusedNS(Item item) {
		if (item instanceof DefaultItem) {
			((DefaultItem)item).removeUnusedNS();
		}
	}
	
	/**
	 * A null context returns before dispatch. Direction 0 handles the reply coming from the
	 * service; direction 1 handles the reply going to the service's caller.
	 */
	public void invokeOnResponse(MessageContext inmc, Hashtable extcntxt) 
			throws BubbleException {
		if(loc.beLogged(Severity.INFO)) {
			loc.logT(300, "invoking the response handling extension ...");
		}
		if(inmc == null)
			return;

		if (direction == 0) {   // ToWS		
			onResponseFromWS(inmc, extcntxt);
		} else if(direction == 1) {   // FromWS
			onResponseToWS(inmc, extcntxt);
		}
	}
	
	/**
	 * Any exception below is wrapped in a BubbleException with the original as its cause.
	 */
	private void onResponseFromWS(MessageContext inmc, Hashtable extcntxt) throws BubbleException{
		try {
			Message in = inmc.getMessage();
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300,
					"processing a response from WS to XMB ...");
			}
		
			Vector payloadstrs = null;
			// Requires the request pass to have stored the Main header in extcntxt. The clone()
			// result is edited below instead of the stored header.
			XMBMessageHeader xmh = (XMBMessageHeader)extcntxt.get("XMBMessageHeader");
			xmh = (XMBMessageHeader)xmh.clone();
			
			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)extcntxt.get("XMBReliableMessagingHeader");
			if (xrmh!=null) {
				xrmh = xrmh.clone();
			}
		
			// The old headers are removed here and re-added at the end, after the body has been
			// replaced by a manifest.
			in.deleteHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
			in.deleteHeaderItem(XMBReliableMessagingHeader.NSURI, 
				XMBReliableMessagingHeader.LCNAME);
	
			// The reply gets a new id, taken from MESSAGE_ID or freshly created, and refers back
			// to the request id.
			IGUID mid = xmh.getMessageId();
			IGUID nmid = (IGUID)inmc.getAttribute("MESSAGE_ID", 0);
			if(null==nmid) {
				nmid = GUIDFactory.getInstance().createGUID();
				inmc.setAttribute("MESSAGE_ID", nmid,
					0);
			}
			xmh.setRefToMessageId(mid);
			xmh.setMessageId(nmid);
	
			// Any mode other than asynchronous yields a synchronous application response. An
			// asynchronous request yields a system ack with status OK.
			ProcessingMode pmode = ProcessingMode.valueOf(xmh.getProcessingMode());
			if (pmode != ProcessingMode.ASYNCHRONOUS) {
				xmh.setProcessingMode(
					ProcessingMode.SYNCHRONOUS);
				xmh.setMessageClass(
					MessageClass.APPLICATION_RESPONSE);
			} else {
				xmh.setMessageClass(
					MessageClass.SYSTEM_ACK);
				XMBMessageOperator.setAckStatus(in, 
					AckStatus.OK);
					
				if (ackfinal) {
					XMBMessageOperator.setAckAttribute(in, 
						AckAttribute.ARRIVED_AT_FINAL_RECEIVER);
				} else {
					XMBMessageOperator.setAckAttribute(in, 
						AckAttribute.SYSTEM_ACK_NOT_SUPPORTED);
				}
			}

			xmh.setTimeSent(new Datetime());
			
			// Sender and receiver are swapped. If the request had no receiver, an anonymous SOAP
			// party stands in as the reply's sender.
			XMBParty sParty = xmh.getSenderParty();
			XMBParty rParty = xmh.getReceiver();
			String sService = sParty == null ? null : sParty.getService();
			String rService = rParty == null ? null : rParty.getService();
			if (rParty == null) {
				rParty = new XMBParty("Sender");
				rParty.setParty("AnonymousSOAPParty", "http://sap.com/xi/XI", "XIParty", "AnonymousSOAPService");
			}
			xmh.setFromParty(rParty);
			if (rService != null) {
				rParty.setService(rService);
			}
			xmh.setToParty(sParty);
	
			String mcstatus = (String)inmc.getAttribute(
					"$HTTP_STATUS_CODE", 0);
			// A status starting with anything but "2" or "3", for example "500", becomes an HTTP
			// adapter error unless nosoapIgnoreStatusCode is set. The ack status is changed only
			// if one was set above.
			if (mcstatus != null 
					&& !mcstatus.startsWith("2")
					&& !mcstatus.startsWith("3")
					&& !nosoapIgnoreStatusCode) {
				setXMBErrorHeader(in, "XIAdapter", "HTTP", "ADAPTER.HTTP_EXCEPTION", createHTTPStatusText(mcstatus,
						(String) inmc.getAttribute("$HTTP_STATUS_MESSAGE", 0)));
				xmh.setMessageClass(
					MessageClass.SYSTEM_ERROR);
				if (XMBMessageOperator.getAckStatus(in) != null) {
					XMBMessageOperator.setAckStatus(in, 
						AckStatus.ERROR
					);
				}
			}
	
			// convertSOAPToXMBSOAP reads the body before it is cleared, turning a fault into error
			// headers and the body elements into payload data.
			if(in.numberOfBodyItems() > 0) {
				Boolean removeUnusedNS = (Boolean) inmc.getAttribute("$REMOVE_NOTUSED_NS", 0);
				loc.debugT("removeNotUsedNamespacesInSynchResponse-3 = " + removeUnusedNS);
				if ((removeUnusedNS != null) && removeUnusedNS.booleanValue()) {
					Item item = in.getBodyItem(0);
					loc.debugT("Number of BodyItems Before : " + in.numberOfBodyItems());
					removeUnusedNS(item);
					loc.debugT("Number of BodyItems After : " + in.numberOfBodyItems());					
				} else
					loc.debugT("removeNotUsedNamespacesInSynchResponse-4 = " + removeUnusedNS);
				payloadstrs = convertSOAPToXMBSOAP(in, xmh);
			}else
				loc.debugT("Number of BodyItems" + in.numberOfBodyItems());
			in.clearBodyItems();
			XMBManifest xma = new XMBManifest();
			in.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", xma);

			if (!keepAttachments && !nosoap) { 
				in.clearAttachments();
			} else {
				int anum = 1;
				Enumeration e = in.getAttachments();
				while (e.hasMoreElements()) {
					Attachment res = (Attachment)e.nextElement();
					addPayloadRefInManifest(res, xma, nosoap, anum++);
				}
			}
			
			// Re-added after the manifest body, with the reply id and the swapped parties set
			// above.
			in.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh);
			if (xrmh != null) {
				in.addHeaderItem(XMBReliableMessagingHeader.NSURI,
					XMBReliableMessagingHeader.LCNAME, xrmh);
			}
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300,
					"using message ID: " + xmh.getMessageId());
			}
	
			if (payloadstrs != null) {
				if (payloadstrs.elementAt(0)!=null) {
					XMBMessageOperator.addPayload(in, 
						(Binary)payloadstrs.elementAt(0), DEFAULT_XML_TYPE,
						"maindocument", "main document", PayloadType.APPLICATION);
				}
				for (int i=1; i<payloadstrs.size(); i++) {			
					// Extra bodies are numbered from i+1, so the second body (i=1) becomes
					// "mainattachment-2".
					XMBMessageOperator.addPayload(in, 
						(Binary)payloadstrs.elementAt(i), DEFAULT_XML_TYPE,
						"mainattachment-" + (i + 1),
						"main attachment", PayloadType.APPLICATION_ATTACHMENT);
				}
			}
			
			// The XMB reply carries a SOAP part with the manifest even when the service answered
			// without one.
			if (nosoap) {
				in.setNoSOAPPart(false);
			}
	
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, "processed the response from WS to XMB");
			}
			
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
	
	}
	
	/**
	 * Any exception below is wrapped in a BubbleException with the original as its cause.
	 */
	private void onResponseToWS(MessageContext inmc, Hashtable extcntxt) throws BubbleException{
		try {
			Message in = inmc.getMessage();
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300,
					"processing a response from XMB to WS ...");
			}
			
			XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem(
				"http://sap.com/xi/XI/Message/30", "Main");			
			XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)in.getHeaderItem(
				XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
	
			// Falls back to SOAP 1.1 when the request pass recorded no namespace.
			String soapNSURI = (String)extcntxt.get("SOAP_NSURI");
			if (soapNSURI==null) {
				soapNSURI = SOAP_NSURI[0];
			}
			// Without a Main header, no MESSAGE_ID or encoded header is set.
			if (xmh != null) {
				IGUID nmid = xmh.getMessageId();
				inmc.setAttribute(
					"MESSAGE_ID", nmid, 0);
				
				if (this.useEncoded) {
					String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh, this.encodingVersion);
	
					inmc.setAttribute(
						XMB_WS_ENCODED, encstr, 1
					);
	
					if (loc.beLogged(Severity.INFO)) {
						loc.logT(300, "encoding the XMB header as: " + encstr);
					}
				}
	
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300,
						"using message ID: " + nmid);
				}
			}
				
			XMBPayload pld = XMBMessageOperator.getApplicationPayload(in);
			String pldname = null;
			if (pld != null) {
				pldname = pld.getPayloadName();
			}
			Item vitem = null;
			Vector vitems = null;
			
			XMBErrorHeader xer = getXMBErrorHeader(in);
			String mcstatus = (String)inmc.getAttribute(
					"$HTTP_STATUS_CODE", 0);
			// Four cases, checked in order. An error code without payload becomes a fault carrying
			// a system error. A payload becomes the body, wrapped in a fault if it is an
			// application fault. A status not starting with "2" becomes an HTTP fault. Otherwise
			// an existing Fault body item is reused.
			if(xer != null && xer.getErrorCode() != null && pld == null) {
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300,
						"converting XMBError to SOAPFault with given values ...");
				}
				XMBSystemError dcnode = new XMBSystemError();
				String errorMessage = null;
				dcnode.setCode(xer.getErrorCode());
				String text = xer.getAdditionalErrorText();
				// An empty additional text falls back to the error stack, and the fault string
				// shows at most its first five lines.
				if (text == null || "".equals(text) ) {
					text = xer.getStack().trim();
				} 
				if (text != null) {
					dcnode.setText(text);
					errorMessage = getLines(text, 5, 1024);
				}
				vitem = generateSOAPFault(dcnode, soapNSURI, errorMessage);
			} else if(pld != null) {
				String afaultnsuri = null;
				String afaultlcname = null;
				if (xer!=null) {
					afaultnsuri = xer.getApplicationFaultMessageNamespace();
					afaultlcname = xer.getApplicationFaultMessage();
				}
				if (!nosoap) {
					// A payload with null content stops the conversion with an error before any
					// body is built.
					if(null==pld.getContent()){
						loc.errorT("Content of the response payload (i.e., "+pldname+") is null : " + pld.getContent()) ;
						throw new BubbleException("The content of the response message is not proper. It is a non-xml response.");
					}
					loc.infoT("Content of the response payload (i.e., "+pldname+") is not null : " + pld.getContent());
					vitem = makeItemFromPayload(pld);
					XMBMessageOperator.deletePayload(in, pldname);
				}
				// Either application-fault field being set wraps the payload item as the fault
				// detail.
				if (vitem != null &&
					(afaultnsuri != null || afaultlcname != null)) {
					XMLMarshallableObject dcnode = (XMLMarshallableObject)vitem;					
					vitem = generateSOAPFault(dcnode, soapNSURI, null);
				}
				if (allowMultiBodies && !nosoap) {
					vitems = makeItemsFromAttachments(in, true);
				}
			} else if (mcstatus != null && !mcstatus.startsWith("2")) {
				XMBSystemError dcnode = new XMBSystemError();
				dcnode.setCode("ADAPTER.HTTP_EXCEPTION");
				dcnode.setText(createHTTPStatusText(mcstatus,
						(String) inmc.getAttribute("$HTTP_STATUS_MESSAGE", 0)));
				vitem = generateSOAPFault(dcnode, soapNSURI, null);
			} else {
				vitem = in.getBodyItem(SOAP_NSURI[0], SOAP_FAULT_LCNAME);
				if (vitem == null) {
					vitem = in.getBodyItem(SOAP_NSURI[1], SOAP_FAULT_LCNAME);
				}
			}
	
			if (!keepHeaders) {
				in.clearHeaderItems();
			}
			if (pldnameguessed) {
				Enumeration ep = XMBMessageOperator.getPayloads(in);
				while (ep.hasMoreElements()) {
					XMBPayload pl = (XMBPayload)ep.nextElement();
					if (null == pl.getContentAttribute("Content-Description")) {
						pl.setContentAttribute("Content-Description", pl.getPayloadName());
					}
				}
			}
			in.clearBodyItems();
			if (!keepAttachments && !nosoap) {
				in.clearAttachments();
			}
			// A single fault or payload body comes first. The extra attachment bodies are
			// added after it.
			if (vitem != null) {
				in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
			}
			if (allowMultiBodies && !nosoap && vitems != null) { 
				for (int i=0; i<vitems.size(); i++) {
					Item vi = (Item)vitems.elementAt(i);
					in.addBodyItem(vi.getNamespaceURI(), vi.getLocalName(), vi);
				}
			} else if(nosoap && vitem == null){
				in.setNoSOAPPart(true);
			}
	
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, "processed the response from XMB to WS");
			}
			
		} catch (Exception e) {
			throw new BubbleException("error during conversion", e);
		}
		
	}
	
	/**
	 * The code and text follow the SOAP version. For the 1.2 namespace with message "m", the fault
	 * string is "Receiver Error: m"; any other namespace gives the "Server" variants. node becomes
	 * the fault detail.
	 */
	private SOAPFault generateSOAPFault(XMLMarshallableObject node,
		String soapNSURI, String message) {

		SOAPFault soapFault = new SOAPFault();
		soapFault.setNamespaceURI(soapNSURI);
		soapFault.setFaultCode(getSOAPFaultCode(soapNSURI));
		if (message != null) {
			soapFault.setFaultString(getSOAPFaultText(soapNSURI) + ": " + message);
		} else {
			soapFault.setFaultString(getSOAPFaultText(soapNSURI));
		}
		soapFault.setFaultDetailChild(node);

		return soapFault;
	}
	
	/**
	 * Prefers the Error header. Otherwise it takes the first SOAPFault body whose detail begins
	 * with an XMBErrorHeader, and returns null when neither exists.
	 */
	private XMBErrorHeader getXMBErrorHeader(Message in) {
		XMBErrorHeader xer = (XMBErrorHeader)in.getHeaderItem("http://sap.com/xi/XI/Message/30",
				"Error");
		if (xer==null) {
			Enumeration en = in.getBodyItems();
			while (en.hasMoreElements()) {
				Object o = en.nextElement();
				if (o instanceof SOAPFault) {
					XMLMarshallableNode faultDetail = ((SOAPFault)o).getFaultDetail();
					if (faultDetail!=null && 0<faultDetail.getContentSize()) {
						Object node = faultDetail.getContentNode(0);
						if (node!=null && node instanceof XMBErrorHeader) {
							return (XMBErrorHeader)node;
						}
					}
				}
			}
		}
		return xer;
	}
	
	/**
	 * Reuses an existing Error header or adds a new must-understand one, then overwrites all four
	 * fields.
	 */
	static void setXMBErrorHeader(Message mo, String cat,
		String area, String code, String text) {		
		XMBErrorHeader xer = (XMBErrorHeader)mo.getHeaderItem(
			"http://sap.com/xi/XI/Message/30", "Error");
		if (xer==null) {
			xer = new XMBErrorHeader();
			xer.setMustUnderstand(true);
			mo.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
		}
		xer.setErrorCategory(cat);
		xer.setErrorArea(area);
		xer.setErrorCode(code);
		xer.setAdditionalErrorText(text);
	}
	
	/*
	 * Create default error. Text for this error is SOAP Fault exception
	 */
	private void defaultSystemErrorWithoutDetail(Message mo,	XMBMessageHeader xmh,	String sfstr) {
		if (loc.beLogged(Severity.INFO))
			loc.logT(300, "converting SOAPFault to XMBError using default values ...");

		setXMBErrorHeader(mo, "XIAdapter", "PARSING",
				"ADAPTER.SOAP_EXCEPTION", "soap fault: " + sfstr);
		xmh.setMessageClass(
			MessageClass.SYSTEM_ERROR);
		XMBMessageOperator.setAckStatus(mo, 
			AckStatus.ERROR);
		XMBMessageOperator.setAckCategory(mo, 
			AckCategory.TRANSIENT);		
	}
	
	/**
	 * Only a first body element that is a Fault in either SOAP namespace is analysed; any other
	 * first body is passed through as payload slot 0.
	 */
	private Vector convertSOAPToXMBSOAP(Message mo, XMBMessageHeader xmh)
			throws IOException {
		Vector payloadstrs = null;

		XMLMarshallable item = mo.getBodyItem(0);
		if (item!=null &&
			(SOAP_NSURI[0].equals(item.getNamespaceURI()) ||
			 SOAP_NSURI[1].equals(item.getNamespaceURI())) &&
			SOAP_FAULT_LCNAME.equals(item.getLocalName())) {

			// body payload named soap fault;
			// need to convert to exception message
			SOAPFault soapfault = (SOAPFault)item;

			XMLMarshallableNode sfdetail = soapfault.getFaultDetail();
			String sfstr = soapfault.getFaultString();
			if(sfdetail != null) {
				int dcsize = sfdetail.getContentSize();
				XMLMarshallable dcnode = null;
				// The first marshallable detail child decides the case. If none is found, item
				// becomes null and slot 0 of the result is null.
				for(int i = 0; i < dcsize; i++) {
					Object dco = sfdetail.getContentNode(i);
					if(dco instanceof XMLMarshallable) {
						dcnode = (XMLMarshallable)dco;
						break;
					}
				}
				// From here on, the detail child replaces the fault as the payload. A fault
				// without detail keeps itself as the payload.
				item = dcnode;
				
				if(dcnode == null) {
					defaultSystemErrorWithoutDetail(mo, xmh, sfstr);
				}
				// SystemError specified
				else if("http://sap.com/xi/WebService/xi2.0".equals(dcnode.getNamespaceURI())
						&& "SystemError".equals(dcnode.getLocalName())) {
					XMBSystemError xse = (XMBSystemError)dcnode;

					if (loc.beLogged(Severity.INFO)) {
						loc.logT(300,
							"converting SOAPFault to XMBSystemError using given values ...");
					}
					setXMBErrorHeader(mo, "XIServer", "UNKNOWN",
						xse.getCode(), xse.getText());
					xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
					if (XMBMessageOperator.getAckStatus(mo) != null) {
						XMBMessageOperator.setAckStatus(mo, 
							AckStatus.ERROR);
					}

				// Error Header specified in detail node
				} else if("http://sap.com/xi/XI/Message/30".equals(dcnode.getNamespaceURI()) 
								&& "Error".equals(dcnode.getLocalName())) {

					if (loc.beLogged(Severity.INFO)) {
						loc.logT(300,
							"converting SOAPFault to XMBHeaderError using given values ...");
					}
					
					XMBErrorHeader xer = (XMBErrorHeader)dcnode;
					mo.addHeaderItem("http://sap.com/xi/XI/Message/30",	"Error", xer);

					xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
					if (XMBMessageOperator.getAckStatus(mo) != null) {
						XMBMessageOperator.setAckStatus(mo, 
							AckStatus.ERROR);
					}
				} else {
					if (loc.beLogged(Severity.INFO)) {
						loc.logT(300,
							"converting SOAPFault to Application Fault ...");
					}		
					
					// An existing Error header is kept, and only its application-fault namespace
					// and name are filled in from the detail child.
					XMBErrorHeader xer = (XMBErrorHeader)mo.getHeaderItem(
						"http://sap.com/xi/XI/Message/30", "Error");
					if (xer==null) {
						setXMBErrorHeader(mo, "Application", "UNKNOWN",
							"APPLICATION_ERROR", "application fault");
						xer = (XMBErrorHeader)mo.getHeaderItem(
							"http://sap.com/xi/XI/Message/30", "Error");
					}
					if (xer!=null) {
						xer.setApplicationFaultMessageNamespace(dcnode.getNamespaceURI());
						xer.setApplicationFaultMessage(dcnode.getLocalName());
					}
					xmh.setMessageClass(				
						MessageClass.APPLICATION_ERROR);
					if (XMBMessageOperator.getAckStatus(mo) != null) {
						XMBMessageOperator.setAckStatus(mo,
							AckStatus.ERROR
						);
					}
				}
			} else {
				defaultSystemErrorWithoutDetail(mo, xmh, sfstr);
			}
		}
		
		// Slot 0 is null in nosoap mode, so no main document payload is added.
		payloadstrs = new Vector();
		if (item!=null && !nosoap) {
			payloadstrs.addElement(makePayload(item));
		} else {
			payloadstrs.addElement(null);
		}
		if (allowMultiBodies && mo.numberOfBodyItems()>1) {
			for (int i=1; i<mo.numberOfBodyItems(); i++) {
				payloadstrs.addElement(makePayload(mo.getBodyItem(i)));
			}
		}

		return payloadstrs;
	}
	
	/**
	 * The writer is flushed and closed before toBinary so all marshalled output is in the buffer.
	 */
	private static Binary makePayload(XMLMarshallable item)
			throws IOException {
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		writer.open(ostream);
		item.marshal(writer);
		writer.flush(); writer.close();
		return ostream.toBinary();
	}
	
	/**
	 * A null payload yields null. A scan failure becomes an IllegalStateException, which the
	 * callers' catch blocks wrap in a BubbleException.
	 */
	private static DefaultItem makeItemFromPayload(XMBPayload pld) {
		DefaultItem item = null;
		try {
			if (pld!=null) {
				Binary plddata = (Binary)pld.getContent();

				item = new DefaultItem();
				item.setData(plddata);
			}
		} catch(XMLScanException e) {
			throw new IllegalStateException("The payload content cannot be parsed as XML", e);
		}
		return item;
	}
	
	/**
	 * For example "500" and "Internal Server Error" give "HTTP 500 Internal Server Error"; a null
	 * text is appended as "null".
	 */
	private static String createHTTPStatusText(String code, String text) {
		StringBuffer buf = new StringBuffer();
		buf.append("HTTP ").append(code).append(" ").append(text);
		return buf.toString();
	}
	
	/**
	 * Only APPLICATION_ATTACHMENT payloads whose content type contains "xml" after its first
	 * character, such as "text/xml", are converted. Ones that fail to scan are skipped and never
	 * deleted.
	 */
	private static Vector makeItemsFromAttachments(Message in, boolean del) {
		Vector items = new Vector();
		Vector pldnames = new Vector();
		Enumeration ep = XMBMessageOperator.getPayloads(in);
		while (ep.hasMoreElements()) {
			XMBPayload pld = (XMBPayload)ep.nextElement();
			String pldname = pld.getPayloadName();
			String pldctype = pld.getContentType();
			if (pldctype != null) {
				pldctype = pldctype.toLowerCase(Locale.ENGLISH);
				if (pldctype.indexOf("xml") > 0
					&& pld.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT)
				{
					try {
						Binary plddata = (Binary)pld.getContent();
		
						DefaultItem vi = new DefaultItem();
						vi.setData(plddata);
		
						items.addElement(vi);
						pldnames.addElement(pldname);
					} catch(XMLScanException e) {}
				}
			}
		}
		// Deletion waits until the enumeration is finished, so the payload list is not changed
		// while it is walked.
		if (del) {
			for (int i=0; i<pldnames.size(); i++) {
				XMBMessageOperator.deletePayload(in, (String)pldnames.elementAt(i));
			}
		}
		return items;
	}
	
	
	/*
	 * Adds a payload reference for the given attachment to the manifest,
	 * filling in a missing Content-ID or attachment name.
	 * param res - attachment
	 * param xma - manifest
	 * param nosoap - nosoap option
	 * param anum - num of attachment.
	 */
	private void addPayloadRefInManifest(Attachment res, XMBManifest xma, boolean nosoap, int anum) {
		// A missing Content-ID is derived from the name minus its first four characters, so
		// "cid:part1" gives "<part1>", or generated from a GUID. A missing name becomes "cid:"
		// plus the id without angle brackets.
		XMBPayloadReference pldref = xma.addPayloadReference();

		String aref = res.getName();
		String acid = res.getAttribute("Content-ID");
		String acdesc = res.getAttribute("Content-Description");
		if (acid==null) {
			if (aref==null) {
				acid = "<payload-" +
					GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com" + ">";
			} else {
				acid = '<' + aref.substring(4) + '>';
			}
			res.setAttribute("Content-ID", acid);
			loc.warningT("content-id not found in attachment " + anum + "; setting to " + acid);
		}
		if (aref==null) {
			if (acid.charAt(0)=='<' && acid.charAt(acid.length()-1)=='>') {
				acid = acid.substring(1, acid.length()-1);
			}
			aref = "cid:" + acid;
			res.setName(aref);
			loc.warningT("attachment name not set in attachment " + anum + "; setting to " + aref);
		}
		pldref.setXlinkHref(aref);
		// In nosoap mode the first attachment is the main document, named "MainAttachment" unless
		// its description is used.
		if (nosoap && anum==1) {
			if (pldnameguessed && acdesc!=null) {
				pldref.setPayloadName(acdesc);
			} else {
				pldref.setPayloadName("MainAttachment");
			}
			pldref.setPayloadDescription("Main document");
			pldref.setPayloadType(PayloadType.APPLICATION);
		} else {
			if (pldnameguessed && acdesc!=null) {
				pldref.setPayloadName(acdesc);
			} else {
				pldref.setPayloadName("attachment-" + anum);
			}
			pldref.setPayloadDescription("attachment");
			pldref.setPayloadType(PayloadType.APPLICATION_ATTACHMENT);
		}
	}
	
	/*
	 * Puts the entries of the "$APDC_PARAMS" attribute into the
	 * Dynamic Configuration.
	 */
	private void insertAPDynamicConfiguration(MessageContext mc) { 
		// Every entry is written under DCPARAM_NS, replacing any value already stored under that
		// name.
		Map apDCparams = (Map) mc.getAttribute("$APDC_PARAMS",
				0);

		if (apDCparams != null) {
			DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(
				mc.getMessage(), true);
			Iterator p = apDCparams.keySet().iterator();
			while (p.hasNext()) {
				String pname = (String)p.next();
				String pval = (String)apDCparams.get(pname);
				dc.put(DCPARAM_NS, pname, pval);
			}
		}
	}
	
	/**
	 * Copies every $DC_PARAMS entry, then for each dcheaders entry copies the value of "SHeader"
	 * plus the uppercased header name. For example, header "x-foo" reads "SHeaderX-FOO".
	 */
	private void insertDynamicConfiguration(MessageContext mc) {
		
		Map dcparams = (Map)mc.getAttribute("$DC_PARAMS", 0); 
		if (dcparams!=null) {
			DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(
				mc.getMessage(), true);
			Iterator p = dcparams.keySet().iterator();
			while (p.hasNext()) {
				String pname = (String)p.next();
				String pval = (String)dcparams.get(pname);
				dc.put(DCPARAM_NS, pname, pval);
			}
			if (dcheaders!=null) {
				Iterator p1 = dcheaders.keySet().iterator();
				while (p1.hasNext()) {
					String hname = (String)p1.next();
					String hval = (String)dcheaders.get(hname);
					String vval = (String)dcparams.get("SHeader" +
							hval.toUpperCase(Locale.ENGLISH));
					if (vval!=null) {
						dc.put(DCPARAM_NS, hname, vval);
					}
				}
			}
		}
	}
	
	/**
	 * Returns early without setting $DC_PARAMS when the message has no dynamic configuration.
	 */
	private void extractDynamicConfiguration(MessageContext mc) {
		
		DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(
			mc.getMessage());
		if (dc==null) {
			return;
		}
		Map dcparams = new HashMap();
		Iterator p = dc.getKeys(DCPARAM_NS);
		while (p.hasNext()) {
			DynamicConfiguration.Key pkey = (DynamicConfiguration.Key)p.next();
			String pval = dc.get(pkey);
			String pname = pkey.getName();
			// An XHeaderName property listed in dcheaders is renamed to "THeader" plus the
			// uppercased header name; unlisted ones keep their names.
			if (pname.startsWith(XHEADERNAME)) {
				if (dcheaders!=null) {
					String hval = (String)dcheaders.get(pname);
					if (hval!=null) {
						pname = "THeader" + hval.toUpperCase(Locale.ENGLISH);
					}
				}
			}
			dcparams.put(pname, pval);
			if (pname.equals("TServerLocation")) {
				mc.setAttribute("$DC_SERVER_URL", pval,
					1);
			} else if (pname.startsWith("THeader")) {
				// The seven-character "THeader" prefix is removed, along with a trailing bracketed
				// part, and the rest becomes an attribute name. For example, "THeaderX-FOO[2]"
				// adds attribute "X-FOO".
				int npos = pname.endsWith("]") ? pname.indexOf('[') : pname.length();
				mc.addAttribute(pname.substring(7, npos),
					pval, 1);				
			}	
		}
		mc.setAttribute("$DC_PARAMS",
			dcparams, 1);
	}
	
	/**
	 * Null or SOAP 1.1 both give the SOAP 1.1 code.
	 */
	private static String getSOAPFaultCode(String soapns) {
		if (SOAP_NSURI[1].equals(soapns)) {
			return SOAP_FAULT_CODE[1];
		} else {
			return SOAP_FAULT_CODE[0];
		}
	}
	
	private static String getSOAPFaultText(String soapns) {
		if (SOAP_NSURI[1].equals(soapns)) {
			return SOAP_FAULT_TEXT[1];
		} else {
			return SOAP_FAULT_TEXT[0];
		}
	}
	
	/*
	 * meteringLevel: 0: only calling type
	 * 1: calling type + calling app + calling component
	 * 2: calling type + calling app + calling component + calling company + calling system
	 */
	private HashMap getMeteringData(MessageContext inmc, int meteringLevel) {
		HashMap meteringData = new HashMap();
		Message message = inmc.getMessage();
		DynamicConfiguration dc = XMBMessageOperator.getSystemHeader(message);
		if (null == dc) {
			meteringData.put("CallingType", "SJM");
			return meteringData;
		} else {
			String val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/",
					"CallingType");
			if (val != null) {
				meteringData.put("CallingType", val);
			} else {
				meteringData.put("CallingType", "SJM");
			}
			if (meteringLevel > 0) {
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/",
						"CallingApp");
				if (val != null) {
					meteringData.put("CallingApp", val);
				} else {
					meteringData.put("CallingApp", "");
				}
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/",
						"CallingComponent");
				if (val != null) {
					meteringData.put("CallingComponent", val);
				} else {
					meteringData.put("CallingComponent", "");
				}
			}
			if (meteringLevel > 1) {
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/",
						"CallingCompany");
				if (val != null) {
					meteringData.put("CallingCompany", val);
				} else {
					meteringData.put("CallingCompany", "");
				}
				val = dc.get("http://www.sap.com/webas/712/soap/features/runtime/metering/",
						"CallingSys");
				if (val != null) {
					meteringData.put("CallingSys", val);
				} else {
					meteringData.put("CallingSys", "");
				}
			}
			
		}
		return meteringData;
	}
	
	/**
	 * Cuts before the numLines-th newline, searching from index 1. For example, "a\nb\nc" with 1
	 * gives "a". With fewer newlines the result is capped at maxSize characters; the cap does not
	 * apply when enough newlines are found.
	 */
	public static String getLines(String str, int numLines, int maxSize) {
		int offset = 0;
		int linesFound = 0;

		while (linesFound < numLines && offset >= 0 && offset + 1 < str.length()) {
			offset = str.indexOf('\n', offset + 1);
			if (offset > 0) {
				linesFound++;
			}
		}
		
		if (linesFound < numLines) {
			return str.substring(0, Math.min(str.length(), maxSize));
		} else {
			return str.substring(0, offset);
		}
	}

}
