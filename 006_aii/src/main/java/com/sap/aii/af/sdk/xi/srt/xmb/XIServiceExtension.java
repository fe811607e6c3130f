package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.ExtensionService;
import com.sap.aii.af.sdk.xi.srt.MessageEval;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.ErrorCode;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter extension that adjusts XI 3.0 messages on request and response. Which handler runs
 * depends on direction: 0 is ToWS and 1 is FromWS. Request and response use opposite handlers for
 * the same direction.
 */
public class XIServiceExtension implements ExtensionService
{
  //direction
  private int direction;

  //action finder
  private MessageEval actionFinder;

  private static final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.srt.xmb.XIServiceExtension");

  //direction names, indexed by direction
  private static final String[] directionName = {
      "ToWS",
      "FromWS"};
  private static final String XHEADERNAME = "XHeaderName";
  private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/SOAP";
  private static final String XI_SYS_NSURI = "http://sap.com/xi/XI/Message/30/general";
  private static final String SENDER_AGREEMENT_GUID = "senderAgreementGUID";
  private static final String INTERFACE_DETERMINATION_GUID = "interfaceDeterminationGUID";

  //http header mapping
  private static final short FROM_PARTY_SHORT_VALUE = 0;
  private static final short FROM_PARTY_AGENCY_SHORT_VALUE = 1;
  private static final short FROM_PARTY_SCHEME_SHORT_VALUE = 2;
  private static final short FROM_SERVICE_SHORT_VALUE = 3;
  private static final short TO_PARTY_SHORT_VALUE = 4;
  private static final short TO_PARTY_AGENCY_SHORT_VALUE = 5;
  private static final short TO_PARTY_SCHEME_SHORT_VALUE = 6;
  private static final short TO_SERVICE_SHORT_VALUE = 7;

  //dynamic configuration
  //=====================================================================
  // dynamic configuration is processed when dcmode > 0
  //=====================================================================

  //ack final
  private boolean ackfinal;

  //split bulks
  private boolean splitBulks;

  //pass hop list
  private boolean passHopList;

  // Public get
  public String getDirection()
  {
    // Throws ArrayIndexOutOfBounds only if direction were outside 0..1. The setter never assigns
    // such a value.
    return directionName[direction];
  }
  private int dcmode;
  private Map dcheaders;
  /**
   * Header mapping.
   * Map.get(Short fields) where fields can takes from values FROM_PARTY...
   * Mapped values take precedence over the values in the XMB header.
   */
  private Map<Short, String> headermappingvalues;

  /**
   * This method returns key-val pair specifying header mappings. Short fields take from values
   * FROM_PARTY... They are used to map party and service of the XMB header.
   */
  public Map<Short, String> getHeadermappingvalues()
  {
    return headermappingvalues;
  }

  /**
  * This method sets key-val pair specifying header mappings. Short fields take from values
  * FROM_PARTY...
  * Usage see getHeadermappingvalues above.
  */
  public void setHeadermappingvalues(Map<Short, String> headermappingvalues)
  {
    this.headermappingvalues = headermappingvalues;
  }

  // Public set
  public void setDirection(String direction)
  {
    // An unknown or null name leaves the direction unchanged, and the default is 0 (ToWS).
    if (directionName[0].equals(direction)) {
      this.direction = 0;
    }
    else if (directionName[1].equals(direction)) {
      this.direction = 1;
    }
  }

  /**
   *  Gets the mode of Dynamic Configuration.
   * @return the dynamic configuration mode
   */
  public int getDynamicConfigurationMode()
  {
    return this.dcmode;
  }
  /**
   * This method sets the mode of DC.
   * @param dcmode
   *        the dynamic configuration mode
   * @param dcheaders
   *        mapping of external header field names to header names
   */
  public void setDynamicConfigurationMode(int dcmode, Map dcheaders)
  {
    // Any value above zero turns on dynamic configuration processing. dcheaders may be null, and
    // then external header names are not resolved.
    this.dcmode = dcmode;
    this.dcheaders = dcheaders;
  }

  // Public get
  public boolean isAckFinal()
  {
    return ackfinal;
  }

  // Public set
  public void setAckFinal(boolean ackfinal)
  {
    this.ackfinal = ackfinal;
  }

  // Public get
  public MessageEval getActionFinder()
  {
    return actionFinder;
  }

  // Public set
  public void setActionFinder(MessageEval actionFinder)
  {
    this.actionFinder = actionFinder;
  }

  // Implements interface
  public void invokeOnRequest(MessageContext inmc, Hashtable extcntxt)
    throws BubbleException
  {

    // Level 300 is checked first so the message string is built only when it will be logged.
    if (loc.beLogged(Severity.INFO)) {
      loc.logT(300, "invoking the request handling extension ...");
    }

    // Any direction other than 0 or 1 makes this a no-op.
    if (direction == 0) {
      onRequestToWS(inmc, extcntxt);
    }
    else if (direction == 1) {
      onRequestFromWS(inmc, extcntxt);
    }
  }

  // Process output XMB XI30 on event request
  private void onRequestToWS(MessageContext inmc, Hashtable extcntxt)
    throws BubbleException
  {

    // Any exception in this block, including a missing main header, is wrapped as a
    // BubbleException.
    Message in;
    try {
      in = inmc.getMessage();

      //Remove sender agreement and interface determination GUIDs from the system header
      removeSystemHeader(in, XI_SYS_NSURI, SENDER_AGREEMENT_GUID);
      removeSystemHeader(in, XI_SYS_NSURI, INTERFACE_DETERMINATION_GUID);

      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, "processing a request to Web Service Xi 3.0 SOAP channel :onRequestToWS ...");
      }

      // set SOAP action header input attibute if action finder has been set
      if (actionFinder != null &&
          inmc.getAttribute("SOAPAction", 1) == null) {

        // A value wrapped in quotes loses every quote character before it is re-quoted. For
        // example "\"urn:a\"" becomes "urn:a", and that is then stored as "\"urn:a\"". A null
        // action is stored as an empty string, not as a quoted "null".
        String soapaction = (String)actionFinder.eval(inmc);
        if (null != soapaction && soapaction.startsWith("\"") && soapaction.endsWith("\"")) {
          String trimSoapaction = soapaction.replace('"', ' ').trim();
          soapaction = trimSoapaction;
        }

        inmc.setAttribute("SOAPAction", (soapaction != null) ? '\"' + soapaction + '\"' : new String(), 1);
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(300, "setting SOAPAction as: " + soapaction);
        }
      }

      XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");

      // override sender and receiver party and service from header mapping values
      if (headermappingvalues != null && headermappingvalues.size() > 0) {
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(300, "Setting the header mapped values ");
        }
        XMBParty fp = xmh.getSenderParty();
        XMBParty tp = xmh.getReceiver();
        // A mapped party replaces the whole sender party. Agency, scheme and service fall back to
        // the existing header values when they are not mapped. A service mapped without a party
        // changes only the service.
        String party = headermappingvalues.get(FROM_PARTY_SHORT_VALUE);
        String service = headermappingvalues.get(FROM_SERVICE_SHORT_VALUE);
        if (party != null) {
          String agency = (headermappingvalues.get(FROM_PARTY_AGENCY_SHORT_VALUE) != null)
            ? headermappingvalues.get(FROM_PARTY_AGENCY_SHORT_VALUE) : fp.
            getPartyAgency();
          String scheme = (headermappingvalues.get(FROM_PARTY_SCHEME_SHORT_VALUE) != null)
            ? headermappingvalues.get(FROM_PARTY_SCHEME_SHORT_VALUE) : fp.
            getPartyScheme();
          service = (service == null) ? fp.getService() : service;
          fp.setParty(party, agency, scheme, service);
        }
        else {
          if (service != null) {
            fp.setService(service);
          }
        }
        // The receiver side follows the same precedence rules as the sender side.
        party = headermappingvalues.get(TO_PARTY_SHORT_VALUE);
        service = headermappingvalues.get(TO_SERVICE_SHORT_VALUE);
        if (party != null) {
          String agency = (headermappingvalues.get(TO_PARTY_AGENCY_SHORT_VALUE) != null)
            ? headermappingvalues.get(TO_PARTY_AGENCY_SHORT_VALUE) : tp.
            getPartyAgency();
          String scheme = (headermappingvalues.get(TO_PARTY_SCHEME_SHORT_VALUE) != null)
            ? headermappingvalues.get(TO_PARTY_SCHEME_SHORT_VALUE) : tp.
            getPartyScheme();
          service = (service == null) ? tp.getService() : service;
          tp.setParty(party, agency, scheme, service);
        }
        else {
          if (service != null) {
            tp.setService(service);
          }
        }
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(300, "Set the header mapped values.");
        }
      }
      // The request message ID is stored in context scope 0. The response handler keeps it instead
      // of overwriting it with the response ID.
      IGUID msgid = xmh.getMessageId();
      inmc.setAttribute("MESSAGE_ID", msgid, 0);

      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, "using message ID: " + msgid);
      }
      if (dcmode > 0) {
        extractDynamicConfiguration(inmc);
      }

      // Unless the hop list is passed through, the hop list header is replaced by one holding only
      // its last hop. With no hop list header, nothing is inserted.
      if (!passHopList) {
        XMBHop lastHop = removeHopListHeader(in);
        insertLastHop(in, lastHop);
      }

      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, "processed the request from XMB to XMB - XI 3.0 protocol");
      }
    }
    catch (Exception e) {
      throw new BubbleException("error during conversion", e);
    }
  }

  private void insertLastHop(Message msg, XMBHop lastHop)
  {
    if (lastHop != null)
      XMBMessageOperator.setHopListHeader(msg, lastHop);
  }

  /**
   * Returns null when the message has no hop list header, and in that case nothing is deleted.
   */
  private XMBHop removeHopListHeader(Message msg)
  {
    XMBHopListHeader xho = (XMBHopListHeader)msg.getHeaderItem(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME);
    XMBHop lastHop = null;
    if (xho != null) {
      lastHop = xho.getLastHop();
      msg.deleteHeaderItem(XMBHopListHeader.NSURI, XMBHopListHeader.LCNAME);
    }
    return lastHop;
  }
  // Process output XMB XI30 on event request (from Web Service)
  private void onRequestFromWS(MessageContext inmc, Hashtable extcntxt)
    throws BubbleException
  {

    if (loc.beLogged(Severity.INFO)) {
      loc.logT(300, "processing a request from Web Service Xi 3.0 SOAP channel :onRequestFromWS ...");
    }

    Message in = inmc.getMessage();

    //Remove sender agreement and interface determination GUIDs from the system header
    removeSystemHeader(in, XI_SYS_NSURI, SENDER_AGREEMENT_GUID);
    removeSystemHeader(in, XI_SYS_NSURI, INTERFACE_DETERMINATION_GUID);

    // split a multimessage into its child messages if requested
    if (splitBulks) {
      Message[] childMsgs;

      childMsgs = null;
      if (XMBMessageOperator.isValid(in) && XMBMessageOperator.isMultimessage(in)) {
        try {
          childMsgs = XMBMessageOperator.splitMultimessage(in);
        }
        catch (MalformedMessageException e) {
          throw new BubbleException("error during splitting a multimessage", e);
        }

        inmc.setAttribute("$XI_MULTI_MSG", childMsgs, 0);
      }
    }

    // The parameters come from $DC_PARAMS, which an earlier request stage may have stored in the
    // context.
    if (dcmode > 0) {
      insertDynamicConfiguration(inmc);
    }
  }

  /**
   * Removes a record from the system header of the message.
   * @param  msg - Message
   * @param  recordNS - Name Space
   * @param  recordName - Name of the element to be removed
   *
   */
  private void removeSystemHeader(Message msg, String recordNS, String recordName)
  {

    // A message without a system header is left unchanged.
    DynamicConfiguration dc = XMBMessageOperator.getSystemHeader(msg);

    if (loc.beLogged(Severity.DEBUG)) {
      if (dc != null) {
        if (loc.beDebug())
          loc.logT(100,
                   "Trying to delete the system headers under NS" + recordNS + " and header Name " + recordName,
                   new Object[]{dc});
      }
      else {
        loc.logT(100, "System header is null");
      }
    }
    if (dc != null)
      dc.remove(recordNS, recordName);
    return;
  }

  // Implements interface
  public void invokeOnResponse(MessageContext inmc, Hashtable extcntxt)
    throws BubbleException
  {
    if (loc.beLogged(Severity.INFO)) {
      loc.logT(300, "invoking the response handling extension ...");
    }

    // nothing to do without a response message context
    if (inmc == null) {
      return;
    }

    if (direction == 0) {
      onResponseFromWS(inmc, extcntxt);
    }
    else if (direction == 1) {
      onResponseToWS(inmc, extcntxt);
    }
  }

  // Process response from Web Service on event request
  private void onResponseFromWS(MessageContext inmc, Hashtable extcntxt)
    throws BubbleException
  {

    Message in;
    try {
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, "Processing a response to the XI 3.0 SOAP channel: onResponseFromWS...");
      }
      in = inmc.getMessage();

      if (in.getRootDocument() != null) {
        // The payload is upper-cased only for this keyword test. An application error returned
        // before mapping is forced to status 200 so that the body is parsed as an XI message.
        String sMessage = in.getRootDocument().getData().toString().toUpperCase(Locale.ENGLISH);
        loc.logT(100, "sMessage = "+sMessage);

        if (sMessage.contains("APPLICATION_ERROR") && sMessage.contains("SYNC_RESPONSE_BEFORE_MAPPING")) {

  	      // Change the status code as 200 so that the response can get parsed as a valid XI message
  	      inmc.setAttribute("$HTTP_STATUS_CODE", "200", 0);
        }
      }

      String mcstatus = (String)inmc.getAttribute("$HTTP_STATUS_CODE", 0);

      loc.logT(100, "mcstatus = "+mcstatus+" QOS = "+XMBMessageOperator.getQualityOfService(in));

      // A 202 with no body and no quality of service means there is nothing to parse. The context
      // message is cleared.
      if (mcstatus != null && mcstatus.equals("202") && in.getRootDocument() == null && XMBMessageOperator.getQualityOfService(in) ==  null) {
        loc.logT(100, "mcstatus = "+mcstatus+" The Root Document is Empty a, hence not attempting to parse the XIMessage ");
        inmc.setMessage(null);
      } else {
        in.reparseRootDocument();

        // 4xx and 5xx responses are reported as errors
        if (mcstatus.startsWith("5") || mcstatus.startsWith("4")) {
          // Raise Bubble Exception and the Trace Message
          String errMsg = null;

          if (in.getRootDocument() != null) {
            errMsg = in.getRootDocument().getData().toString();
            loc.logT(500, "The HTTP Response data is = " + errMsg);
          }
          if (errMsg == null) {
            errMsg = "HTTP Response Received. Status Code = " + mcstatus;
          }
          loc.logT(500, errMsg);
          throw new BubbleException(errMsg);

        }
        if (loc.beLogged(Severity.DEBUG)) {
          loc.logT(100, "Incoming messages successfully retrieved.");
        }
        XMBMessageHeader messageHeader = (XMBMessageHeader)in.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");

        IGUID mid = messageHeader.getMessageId();

        // Only a 200 is checked for an error header. A duplicate is only logged, and a header
        // whose message class is application error passes through as well.
        if (mcstatus.equals("200")) {

          // If it is an Error Response, throw an Exception.
          XMBErrorHeader errorHeader = (XMBErrorHeader)in.getHeaderItem("http://sap.com/xi/XI/Message/30", "Error");

          // A detected duplicate is only logged.
          if (errorHeader != null) {
            if (errorHeader.getErrorCode() != null && errorHeader.getErrorCode().equals(ErrorCode.DUPLICATE_DETECTED)) {
              loc.logT(400, "Duplicate detected : " + in.getRootDocument().getData());
            } else if (!messageHeader.getMessageClass().equals(MessageClass.APPLICATION_ERROR.toString())) {
              // a system error is reported unless the message class is application error

              String errMsg = "System Error Received. HTTP Status Code = 200: However System Error received in payload" +
                " ErrorCode = " + emptyIfNull(errorHeader.getErrorCode()) +
                " ErrorCategory = " + emptyIfNull(errorHeader.getErrorCategory()) +
                " Parameter1 = " + emptyIfNull(errorHeader.getErrorParameter1()) +
                " Parameter2 = " + emptyIfNull(errorHeader.getErrorParameter2()) +
                " Parameter3 = " + emptyIfNull(errorHeader.getErrorParameter3()) +
                " Parameter4 = " + emptyIfNull(errorHeader.getErrorParameter4()) +
                " Additional text = " + emptyIfNull(errorHeader.getAdditionalErrorText()) +
                " ErrorStack = " + emptyIfNull(errorHeader.getStack());
              loc.logT(500, errMsg);
              throw new BubbleException(errMsg, new QName("http://sap.com/xi/XI/Message/30", "Error", "SAP"), errorHeader.getErrorCode());

            }
          }
        }

        // Check whether the message ID is already populated in the MessageContext from the Request, if yes do not reset it to the one that is received from the response.
        if (inmc.getAttribute("MESSAGE_ID", 0) == null) {
          inmc.setAttribute("MESSAGE_ID", mid, 0);
        }

        // Any other non-2xx/3xx code is recorded in the XMB error header and marks the message as
        // a system error. The ack status is set to ERROR only when the message already has one.
        if (mcstatus != null && !mcstatus.startsWith("2") && !mcstatus.startsWith("3")) {

          setXMBErrorHeader(in, "XIAdapter", "HTTP", "ADAPTER.HTTP_EXCEPTION",
                            createHTTPStatusText(mcstatus,
                                                 (String)inmc.getAttribute("$HTTP_STATUS_MESSAGE", 0)));
          messageHeader.setMessageClass(MessageClass.SYSTEM_ERROR);
          if (XMBMessageOperator.getAckStatus(in) != null)
            XMBMessageOperator.setAckStatus(in, AckStatus.ERROR);
        }
      }
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, "Response from WS processed successfully. HTTP response code from the target system: " +
                 mcstatus);
      }
    }
    catch (NullPointerException e) {
      // The NullPointerException is rethrown without a cause, unlike other exceptions.
      throw new BubbleException("Error during parsing the received XMB message.");
    }
    catch (Exception e) {
      throw new BubbleException("Error during parsing the received XMB message.", e);
    }
  }

  // Process response to Web Service on event request
  private void onResponseToWS(MessageContext inmc, Hashtable extcntxt)
    throws BubbleException
  {

    Message in;
    try {
      in = inmc.getMessage();

      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, "processing a response to the XI 3.0 SOAP channel: onResponseToWS...");
      }
      XMBMessageHeader xmh = (XMBMessageHeader)in.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
      if (xmh != null) {
        IGUID nmid = xmh.getMessageId();
        inmc.setAttribute("MESSAGE_ID", nmid, 0);
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(300, "using message ID: " + nmid);
        }
      }

      String mcstatus = (String)inmc.getAttribute("$HTTP_STATUS_CODE", 0);
      // Any status that is not 2xx counts as an error here, including 3xx. If xmh is null, the
      // NullPointerException becomes a conversion error.
      if (mcstatus != null && !mcstatus.startsWith("2")) {

        setXMBErrorHeader(in, "XIAdapter", "HTTP", "ADAPTER.HTTP_EXCEPTION",
                          createHTTPStatusText(mcstatus,
                                               (String)inmc.getAttribute("$HTTP_STATUS_MESSAGE", 0)));
        xmh.setMessageClass(MessageClass.SYSTEM_ERROR);
        if (XMBMessageOperator.getAckStatus(in) != null)
          XMBMessageOperator.setAckStatus(in, AckStatus.ERROR);
      }
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(300, "processed the response from XMB to XMB - XI 3.0 protocol");
      }
    }
    catch (Exception e) {
      throw new BubbleException("error during conversion", e);
    }
  }

  // DC: Extract DC parameters from input XI addressing data
  private void extractDynamicConfiguration(MessageContext mc)
  {
    // get Dynamic Configuration record
    DynamicConfiguration dc;
    // A message without a dynamic configuration record is skipped, and $DC_PARAMS is not set.
    dc = XMBMessageOperator.getDynamicConfiguration(mc.getMessage());
    if (dc == null) {
      return;
    }

    String pname;
    String pval;
    String hval;
    Map dcparams = new HashMap();

    // search addressing extensions for dynamic configuration parameters
    Iterator p = dc.getKeys(DCPARAM_NS);
    while (p.hasNext()) {
      DynamicConfiguration.Key pkey = (DynamicConfiguration.Key)p.next();
      pval = dc.get(pkey);
      pname = pkey.getName();

      // if parameter is an external field, resolve the name to the interface field
      if (pname.startsWith(XHEADERNAME) && dcheaders != null) {
        hval = (String)dcheaders.get(pname);
        if (hval != null) {
          pname = "THeader" + hval.toUpperCase(Locale.ENGLISH);
        }
      }

      dcparams.put(pname, pval);

      // also expose the server URL and header values as outbound attributes
      if (pname.equals("TServerLocation")) {
        mc.setAttribute("$DC_SERVER_URL", pval, 1);
      }
      else if (pname.startsWith("THeader")) {
        int npos;
        // substring(7) removes the "THeader" prefix, and a trailing bracketed index is dropped.
        // For example, THeaderX[2] becomes X. addAttribute is used here because the same header
        // can appear more than once.
        npos = pname.endsWith("]") ? pname.indexOf('[') : pname.length();

        mc.addAttribute( pname.substring(7, npos),
                         pval,
                         1);
      }
    }

    // set dynamic configuration parameters in message context
    mc.setAttribute( "$DC_PARAMS",
                     dcparams,
                     1);
  }

  // DC: Insert DC parameters in output XI addressing data
  private void insertDynamicConfiguration(MessageContext mc)
  {
    // get Dynamic Configuration parameters from message context
    Map dcparams;
    dcparams = (Map)mc.getAttribute("$DC_PARAMS", 0);

    if (dcparams == null) {
      return;
    }

    DynamicConfiguration dc;
    // get Dynamic Configuration record
    dc = XMBMessageOperator.getDynamicConfiguration(
      mc.getMessage(),
      true);

    Iterator p = dcparams.keySet().iterator();

    String pname;
    String pval;
    String hname;
    String hval;
    String vval;

    // set dynamic configuration parameters in addressing extensions
    while (p.hasNext()) {
      pname = (String)p.next();
      pval = (String)dcparams.get(pname);
      dc.put(DCPARAM_NS, pname, pval);
    }

    // set persistent external header field values in addressing extensions
    if (dcheaders != null) {
      p = dcheaders.keySet().iterator();
      while (p.hasNext()) {
        hname = (String)p.next();
        hval = (String)dcheaders.get(hname);
        // Values are looked up under SHeader plus the upper-cased field name and stored back under
        // the external header name. A missing value skips that header.
        vval = (String)dcparams.get("SHeader" + hval.toUpperCase(Locale.ENGLISH));
        if (vval != null) {
          dc.put(DCPARAM_NS, hname, vval);
        }
      }
    }

  }

  // Return HTTP status code and HTTP status text
  private static String createHTTPStatusText(String code, String text)
  {
    // A null text is appended literally as "null", for example "HTTP 500 null".
    StringBuffer buf = new StringBuffer();
    buf.append("HTTP ").append(code).append(" ").append(text);
    return buf.toString();
  }

  // Set Error Header fields
  private static void setXMBErrorHeader(Message mo, String cat, String area, String code, String text)
  {

    // An existing error header is reused and its fields are overwritten. A new one is marked
    // mustUnderstand.
    XMBErrorHeader xer = (XMBErrorHeader)mo.getHeaderItem("http://sap.com/xi/XI/Message/30", "Error");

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

  public boolean getSplitBulks()
  {
    return splitBulks;
  }

  /*******************************************************************************
   Set SplitBulks flag
   *******************************************************************************/
  public void setSplitBulks(boolean splitBulks)
  {
    this.splitBulks = splitBulks;
  }

  /*******************************************************************************
   Get PassHopList flag
   *******************************************************************************/
  public boolean isPassHopList()
  {
    return passHopList;
  }

  /*******************************************************************************
   Set PassHopList flag
   *******************************************************************************/
  public void setPassHopList(boolean passHopList)
  {
    this.passHopList = passHopList;
  }
  // returns a single blank for null values
  private String emptyIfNull(String val)
  {
    // This returns a single blank, not an empty string, so each label in the error text stays
    // separated.
    if (val == null)
      return " ";
    return val;
  }
}
