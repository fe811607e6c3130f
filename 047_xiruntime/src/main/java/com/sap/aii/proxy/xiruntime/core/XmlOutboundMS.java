/*
 * Builds outbound messages from Java proxy calls and hands them to the messaging system through a
 * connection obtained from a JNDI-registered ConnectionFactory. send reads the sender and receiver
 * addresses from the proxy's message specifier, falling back to landscape settings and properties.
 * It then opens a connection with createMSConnection, builds the message with createMSMessage, and
 * sets delivery semantics, extra receivers, acknowledgement requests, the XML payload and
 * attachments. Finally it calls (synchronous) or sends (asynchronous) the message and converts any
 * response back to an XMBMessage. xmb2msMessage goes the other way, wrapping an existing
 * XMBMessage in a fresh messaging-system message. Each of these entry points stores a request
 * monitor in the static reqMonitor field and brackets its work with start and end calls in a
 * finally block.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.xmb.XMBMessage;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.util.AckRequestType;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.proxy.xiruntime.core.ms.JPFConnection;
import com.sap.aii.proxy.xiruntime.core.ms.JPFException;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Wrapper for the Messaging System of XI used by the Java Proxy Runtime (JPR).
 */
public final class XmlOutboundMS {

  private static final String JPF_CONNECTION_NAME_KEY = "com.sap.aii.proxy.xiruntime.connection.name";
  private static final String JPF_CONNECTION_NAME = "JPR";
  private static final String JPF_CONNECTION_TIMEOUT_KEY = "com.sap.aii.proxy.xiruntime.connection.timeoutInMSec";
  private static final long JPF_CONNECTION_TIMEOUT = 60000L;

  private static final String JPF_PROPAGATE_PRINCIPAL_KEY = "com.sap.aii.proxy.xiruntime.principalPropagation";
  /**
   * JNDI name that createMSConnection looks up in a new InitialContext to obtain the
   * ConnectionFactory.
   */
  private static final String MS_FACTORY_NAME = "MessagingConnectionFactory";
  /**
   * Protocol name handed to Connection.createMessageFactory in createMSMessage, once per created
   * message.
   */
  private static final String MS_PROTOCOL_NAME = "XI";
  private static boolean messagingSystemStarted = false;
  private static long messagingTimeoutInMSec = 0L;
  private static final Location loc = Location.getLocation(XmlOutboundMS.class.getName());
  private static final Category cat = Category.getCategory(Category.getRoot(), "/Applications/ExchangeInfrastructure");
  private static final String JPF_SOURCE_INFO = "$Id: //tc/xi/NW04S_19_REL/src/_proxy/java/com/sap/aii/proxy/xiruntime/core/XmlOutboundMS.java#1 $";

  /**
   * Name of the principal propagation rule file; send resolves it through
   * XmlSystemAccess.getFileInXIDirectory and setPP reads it line by line.
   */
  private static final String PP_FILE_NAME = "PP_Validate.ini";
  /**
   * Component prefix for monitor component names, for example "JPROutboundMS.send(...)"; reqName
   * and userName are passed to XmlSystemAccess.getRequestMonitor.
   */
  private static final String cmpName = "JPROutboundMS";
  private static final String reqName = "XI:" + cmpName;
  private static final String userName = "JPR";
  /**
   * Reassigned at the start of send, xmb2msMessage, createMSConnection and createMSMessage.
   * Because send calls the latter two, the field holds whichever monitor was fetched last. Each
   * method ends the request named reqName in its own finally block.
   */
  private static IMonitor reqMonitor = null;


  static final XMBMessage send(
    AbstractProxy senderProxy, 
    BaseType senderType, 
    String senderMethod, 
    String namespace, 
    String localName, 
    String proxyBody, 
    BaseType responseType, 
    String messagingConnectionName, 
    long timeoutInMSec 
  ) 
  throws 
    XmlOutboundException, 
    ApplicationFaultException
  {
    final String _methodName = "send(...)";
    final String _compName = cmpName + "." + _methodName;
    // The monitor component wraps the whole method; the finally block at the end closes it even
    // when an exception escapes.
    XmlOutboundMS.reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
    if (reqMonitor != null) reqMonitor.startComponent(_compName);
    // Declared outside the try so that the finally block can close the connection on every exit
    // once createMSConnection has returned it.
    Connection connection = null;
    try 
    {	
      // Outside a J2EE server the call fails at once, before a GUID is created or the message
      // specifier is changed.
      if (!XmlSystemAccess.isJ2EE()) {
          String msg = XmlOutboundException.createMsg_NO_J2EE();
          if (loc.beLogged(500)) {
            loc.logT(500, _methodName, msg, null);
          }
          throw new XmlOutboundException(msg);
      }

      IGUID messageGUID = null;
      try
      {
        messageGUID = GUIDFactory.getInstance().createGUID(1);
      }
      catch (GUIDVersionException ex)
      {
        String msg = XmlOutboundException.createMsg_ERROR_CREATING_GUID(ex.getMessage());
        if (loc.beLogged(500))
          loc.logT(500, _methodName, msg, null);
        throw new XmlOutboundException(msg, ex);
      }
      // The new GUID is recorded as the last-sent id, and the current message id is cleared before
      // anything is sent. The specifier therefore reflects this attempt even if a later step
      // throws.
      senderProxy.messageSpecifierImpl.setMessageIDLastSent(messageGUID);
      senderProxy.messageSpecifierImpl.setMessageID(null);
      String messageId = messageGUID.toString();

      // Sender party precedence: a named party from the specifier wins. Otherwise the landscape
      // party name is used with empty agency and scheme. If neither exists, all three stay null
      // and createMSMessage builds the message without a sender Party.
      String senderPartyName = null;
      String senderPartyAgency = null;
      String senderPartyScheme = null;

      if (senderProxy.messageSpecifierImpl != null) 
      {
        XMBParty senderParty = senderProxy.messageSpecifierImpl.getSenderParty();
        if (senderParty != null) 
        {
          senderPartyName = senderParty.getName();
          senderPartyAgency = senderParty.getPartyAgency();
          senderPartyScheme = senderParty.getPartyScheme();
        }
      }
      if (senderPartyName == null) 
      {
        senderPartyName = XmlLandscapeAccess.getPartyName();
        if (senderPartyName != null) 
        {
          senderPartyAgency = "";
          senderPartyScheme = "";
        }
      }

      // Sender service comes from the specifier, else from the landscape; it may still be null
      // here, which is checked after the self-test override.
      String senderService = null;
      if (senderProxy.messageSpecifierImpl != null)
        senderService = senderProxy.messageSpecifierImpl.getSenderService();
      if (senderService == null)
        senderService = XmlLandscapeAccess.getServiceName();

      String senderInterface = localName;
      String senderInterfaceNamespace = namespace;

      // Receivers come from the specifier; when it has none or an empty enumeration, those
      // configured in properties are used instead.
      Enumeration receivers =
    	senderProxy.messageSpecifierImpl == null
          ? null
          : senderProxy.messageSpecifierImpl.getReceivers();

      if ((receivers == null) || !receivers.hasMoreElements())
        receivers = XmlOutbound.getReceiversFromProperties();

      String receiverPartyName = null;
      String receiverService = null;

      // Only the first receiver is consumed here and becomes the primary address. The enumeration
      // stays positioned after it, so the loop further down adds just the remaining receivers. An
      // empty party name is turned into null so that no receiver Party is built.
      if (receivers != null && receivers.hasMoreElements())
      {
        MessageSpecifierImpl.TransX receiver = (MessageSpecifierImpl.TransX)receivers.nextElement();
        XMBParty receiverParty = receiver.getParty();
        receiverPartyName = receiverParty == null ? null : receiverParty.getName();
        if (receiverPartyName != null && receiverPartyName.length() == 0)
          receiverPartyName = null;
        receiverService = receiver.getService();
      }

      // self test: the sender takes over the self test identity of the receiver
      if (receiverService != null
        && receiverService.equalsIgnoreCase("JPR30_Selftest")
        && receiverPartyName != null
        && receiverPartyName.equals("JPR30_Selftest"))
      {
        // The service is compared ignoring case and the party exactly. For example, service
        // "jpr30_selftest" with party "JPR30_Selftest" makes the sender use that same identity,
        // overriding specifier and landscape values.
        senderService = "JPR30_Selftest";
        senderPartyName = "JPR30_Selftest";
        senderPartyAgency = "";
        senderPartyScheme  = "";
      }

      // Checked only after the self-test branch, because that branch can supply a sender service
      // when none was configured.
      if (senderService == null)
      {
        String msg = XmlOutboundException.createMsg_NO_SENDER_SERVICE();
        if (loc.beLogged(500))
          loc.logT(500, _methodName, msg, null);
        throw new XmlOutboundException(msg);
      }
      // The connection is opened only after the address checks pass; from here on the finally
      // block is responsible for closing it.
      connection = createMSConnection(messagingConnectionName);
      Message msMessage = createMSMessage(
        connection, 
        senderPartyName, 
        senderService, 
        senderInterface, 
        senderInterfaceNamespace, 
        receiverPartyName, 
        receiverService, 
        messageId
      );

      // A queue id becomes the conversation id and also selects in-order delivery below; an id the
      // message rejects aborts the send.
      String queueId =
        senderProxy.messageSpecifierImpl == null
          ? null
          : senderProxy.messageSpecifierImpl.getQueueId();
      if (queueId != null) 
      {
        try 
        {
          msMessage.setConversationId(queueId);
        }
        catch (InvalidParamException ex) 
        {
          String msg = XmlOutboundException.createMsg_ILLEGAL_CONV_ID(ex.getMessage());
          if (loc.beLogged(500))
            loc.logT(500, _methodName, msg, null);
          throw new XmlOutboundException(msg, ex);
        }
      }

      // A response type marks the call as synchronous. Example: responseType non-null gives
      // BestEffort; asynchronous without a queue id gives ExactlyOnce; asynchronous with queue id
      // "Q1" gives ExactlyOnceInOrder.
      boolean isSynchronous = responseType != null;
      DeliverySemantics qualityOfService = 
        isSynchronous 
          ? DeliverySemantics.BestEffort 
          : (queueId == null 
            ? DeliverySemantics.ExactlyOnce 
            : DeliverySemantics.ExactlyOnceInOrder
          );
      try
      {
        msMessage.setDeliverySemantics(qualityOfService);
      }
      catch (InvalidParamException ex)
      {
        String msg = XmlOutboundException.createMsg_UNKNOWN_DELIVERY_SEMANTICS(ex.getMessage());
        if (loc.beLogged(500))
          loc.logT(500, _methodName, msg, null);
        throw new XmlOutboundException(msg, ex);
      }

      // set additional receiver and make sure they are sent as multi-receiver message
      while (receivers != null && receivers.hasMoreElements()) 
      {
        // Each remaining receiver is added directly to the underlying XMBMessage, with empty name,
        // agency and scheme when it has no party. If that underlying message is null, the receiver
        // is consumed but not added.
        MessageSpecifierImpl.TransX rcv = (MessageSpecifierImpl.TransX)receivers.nextElement();
        XMBParty rcvParty = rcv.getParty();

        XMBMessage xmbMessage = ((XIMessage) msMessage).getXMBMessage();
        if (xmbMessage != null) 
        {
		  com.sap.aii.messaging.mo.Message m = (com.sap.aii.messaging.mo.Message)xmbMessage;
		  XMBMessageOperator.addReceiver(
		    m,
		    rcvParty == null ? "" : rcvParty.getName(), 
		    rcvParty == null ? "" : rcvParty.getPartyAgency(), 
		    rcvParty == null ? "" : rcvParty.getPartyScheme(), 
		    rcv.getService()
		  );
          if (loc.beLogged(100))
            loc.logT(100, _methodName, "Added additional receiver service {0}.", new Object[] { rcv.getService() });
        }
      }

      // set ack listener hop list entry
      if (!isSynchronous) 
      {
        // Asynchronous messages need both the underlying XMBMessage and its reliable-messaging
        // header, because acknowledgement requests are recorded there; a missing one stops the
        // send with an exception.
        XMBMessage xmbMessage = ((XIMessage) msMessage).getXMBMessage();
        if (xmbMessage == null) 
        {
          String msg = XmlOutboundException.createMsg_NO_XMB_MESSAGE();
          if (loc.beLogged(500))
            loc.logT(500, _methodName, msg, null);
          throw new XmlOutboundException(msg);
        }
        XMBReliableMessagingHeader relHeader = XMBMessageOperator.getReliableMessagingHeader((com.sap.aii.messaging.mo.Message)xmbMessage);
        if (relHeader == null) 
        {
          String msg = XmlOutboundException.createMsg_NO_REL_MSG_HEADER();
          if (loc.beLogged(500))
            loc.logT(500, _methodName, msg, null);
          throw new XmlOutboundException(msg);
        }
        // For each ack type whose listener name is set, the matching request flag is set in the
        // header and a "TYPE=listener " entry is appended. For example, application listener "L1"
        // plus system listener "L2" gives two space-terminated entries in that fixed order.
        String ackListenerList = "";
        String ackListenerName = senderProxy.messageSpecifierImpl.getApplicationAckListenerName();
        if (ackListenerName != null) 
        {
          relHeader.setApplicationAckRequested(/*ack=*/true);
          ackListenerList += AckRequestType.APPLICATION.toString() + "=" + ackListenerName + " ";
        }
        ackListenerName = senderProxy.messageSpecifierImpl.getApplicationErrorAckListenerName();
        if (ackListenerName != null) 
        {
          relHeader.setApplicationErrorAckRequested(/*ack=*/true);
          ackListenerList += AckRequestType.APPLICATION_ERROR.toString() + "=" + ackListenerName + " ";
        }
        ackListenerName = senderProxy.messageSpecifierImpl.getSystemAckListenerName();
        if (ackListenerName != null) 
        {
          relHeader.setSystemAckRequested(/*ack=*/true);
          ackListenerList += AckRequestType.SYSTEM.toString() + "=" + ackListenerName + " ";
        }
        ackListenerName = senderProxy.messageSpecifierImpl.getSystemErrorAckListenerName();
        if (ackListenerName != null) 
        {
          relHeader.setSystemErrorAckRequested(/*ack=*/true);
          ackListenerList += AckRequestType.SYSTEM_ERROR.toString() + "=" + ackListenerName + " ";
        }
        // A hop list entry is written only when at least one listener was named; it is keyed by
        // the runtime key and namespace from XmlSystemAccess and carries the listener list with
        // the message.
        if (ackListenerList.length() > 0) 
        {
          try 
          {
            ((XIMessage)msMessage).addHopListEntry(XmlSystemAccess.getJPRKey(), XmlSystemAccess.getJPRNamespace(), ackListenerList);
          }
          catch (ConfigException ex)
          {
            String msg = XmlOutboundException.createMsg_ERROR_ADDING_HOPLIST_ENTRY(ex.getMessage());
            if (loc.beLogged(500)) {
              loc.logT(500, _methodName, msg, null);
              XmlSystemAccess.logStackTrace(ex, _methodName);
            }
            throw new XmlOutboundException(msg, ex);
          }
        }
      }

      // The body becomes an XML payload named "JPFDocument" with content type application/xml. The
      // text is set through a cast to TextPayload. The broad catch turns any failure here,
      // including a failed cast, into an XmlOutboundException.
      XMLPayload payload = msMessage.createXMLPayload();
      try 
      {
        payload.setName("JPFDocument");
        payload.setContentType("application/xml");
        ((TextPayload)payload).setText(proxyBody);
        msMessage.setDocument(payload);
      }
      catch (Exception ex) {
        String msg = XmlOutboundException.createMsg_ERROR_SETTING_PAYLOAD(ex.getMessage());
        if (loc.beLogged(500)) {
          loc.logT(500, _methodName, msg, null);
          XmlSystemAccess.logStackTrace(ex, _methodName);
        }
        throw new XmlOutboundException(msg, ex);
      }
      // Store the output payload in the message specifier.
      senderProxy.messageSpecifierImpl.setOutputPayload(proxyBody);

      // Attachments are added in the order the specifier returns them, each converted by
      // contentObject2Bytes and tagged with its own content type. Only InvalidParamException and
      // PayloadFormatException are mapped to XmlOutboundException here.
      Enumeration attachments = senderProxy.messageSpecifierImpl.getAttachments();
      while (attachments.hasMoreElements()) 
      {
        MessageAttachmentImpl item = (MessageAttachmentImpl)attachments.nextElement();
        Payload attachment = msMessage.createPayload();
        try
        {
		  attachment.setName(item.getName());
          attachment.setContent(contentObject2Bytes(item.getData(), item.getType()));
		  attachment.setContentType(item.getType());
		  msMessage.addAttachment(attachment);
        }
        catch (InvalidParamException ex) 
        {
          String msg = XmlOutboundException.createMsg_ERROR_ADDING_ATTACHMENT(ex.getMessage());
          if (loc.beLogged(500)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlOutboundException(msg, ex);
        }
        catch (PayloadFormatException ex)
        {
          String msg = XmlOutboundException.createMsg_ERROR_ADDING_ATTACHMENT(ex.getMessage());
          if (loc.beLogged(500)) {
            loc.logT(500, _methodName, msg);
          }
          throw new XmlOutboundException(msg, ex);
        }
      } // while attachments
      // When a request file name is configured, the assembled XMBMessage is passed to
      // JPFConnection.getMessageDocument with it; a JPFException there is only logged and the send
      // continues.
      if (XmlSystemAccess.requestFilename != null) 
      {
        XMBMessage request = ms2xmbMessage(msMessage);
        try 
        {
          JPFConnection.getMessageDocument(request, XmlSystemAccess.requestFilename);
        }
        catch (JPFException ex) 
        {
          if (loc.beLogged(400))
            loc.logT(400, _methodName, "Error getting request message document. Exception: {0}", new Object[] { ex.getMessage() });
        }
      }

      // The audit entry is written before the handover so that the log shows the attempt even if
      // the transport call fails.
      String auditText = "Java Proxy Runtime (JPR) is handing the request message over to Messaging System.";
	  addAuditLogEntry(msMessage, AuditLogStatus.SUCCESS, _methodName, "JPR_OUT_REQUEST", null, auditText);
      Message response = null;

      // decide on principal propagation for the calling user
      String userName = SecurityThreadContext.getCallerPrincipal().getName();
      // The caller name comes from the current security thread context and is held in a local that
      // shadows the static userName constant; it is written to the audit log before the rule
      // check.
      File ppFile = XmlSystemAccess.getFileInXIDirectory(PP_FILE_NAME);
      auditText = "JPR received '" + userName + "' as user";
      addAuditLogEntry(msMessage, AuditLogStatus.SUCCESS, _methodName, "JPR_OUT_USER", null, auditText);
      // Principal propagation is enabled only when a rule line matches interface, namespace and
      // caller. A missing or unreadable file yields false.
      boolean propPrincipal = setPP(ppFile, senderInterface, senderInterfaceNamespace, userName);

      try 
      {
        // A separate monitor sub-component times only the transport call, excluding message
        // assembly.
        if (reqMonitor != null) reqMonitor.startComponent(_compName + ":connection.call/send()");
        if (isSynchronous)
        {
          // The synchronous call blocks for at most timeoutInMSec and returns the response
          // message.
          response = connection.call(msMessage, timeoutInMSec, propPrincipal);
          auditText = "JPR received the response from Messaging System.";
          addAuditLogEntry(msMessage, AuditLogStatus.SUCCESS, _methodName, "JPR_OUT_RESPONSE_RECEIVED", null, auditText);
        } 
        else
        {
          // The asynchronous send returns nothing, so response stays null and the method returns
          // null.
          connection.send(msMessage, timeoutInMSec, propPrincipal);
          auditText = "JPR successfully handed the request message over to Messaging System.";
          addAuditLogEntry(msMessage, AuditLogStatus.SUCCESS, _methodName, "JPR_OUT_REQUEST_SUCCESS", null, auditText);
        }
        if (reqMonitor != null) reqMonitor.endComponent(_compName + ":connection.call/send()");
      }
      catch (Exception ex) 
      {
        // The sub-component is ended here as well, so start and end calls stay paired on failure.
        // The error is audited with the exception text as parameter before being rethrown wrapped.
        if (reqMonitor != null) reqMonitor.endComponent(_compName + ":connection.call/send()");
        String msg = XmlOutboundException.createMsg_ERROR_SENDING_MS_MESSAGE(ex.getMessage());
        if (loc.beLogged(500)) 
        {
          loc.logT(500, _methodName, msg, null);
          XmlSystemAccess.logStackTrace(ex, _methodName);
        }
        auditText = "JPR unsuccessfully tried to hand the request message over to Messaging System. Reason: " + ex.getMessage();
        addAuditLogEntry(msMessage, AuditLogStatus.ERROR, _methodName, "JPR_OUT_REQUEST_ERROR", new Object[] { ex.getMessage() }, auditText);
        throw new XmlOutboundException(msg, ex);
      }
      // A null response (asynchronous case) is passed through as null instead of being converted.
      XMBMessage result = response == null ? null : ms2xmbMessage(response);

      // Like the request dump, a failure to process the response document is only logged and does
      // not affect the returned result.
      if (result != null && XmlSystemAccess.responseFilename != null) 
      {
        try 
        {
          JPFConnection.getMessageDocument(result, XmlSystemAccess.responseFilename);
        }
        catch (JPFException ex) 
        {
          if (loc.beLogged(500))
            loc.logT(500, _methodName, "Error getting response message document. Exception: {0}", new Object[] { ex.getMessage() });
        }
      }
      return result;
    }
    finally {
      // Runs on normal return and on every exception after the monitor was fetched, closing the
      // connection only if it was created.
      if (connection != null) connection.close();
      if (reqMonitor != null) 
      {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
  } // send
  
  
/**
 * Checks the principal propagation file for a line matching the interface,
 * its namespace and the user ("*" matches any value).
 * Returns false if there is no match or the file cannot be read.
 */
  private static boolean setPP(File ppFile, String ifName, String ifNs, String userName) {
    final String _methodName = "setPP";
    BufferedReader input = null;
    String line = null;
    try {
      input = new BufferedReader(new FileReader(ppFile));
      // Each line holds interface, namespace and user separated by commas, compared ignoring case,
      // with "*" as wildcard. The first matching line returns true. Example: "*,urn:example,USER1"
      // matches interface "Order", namespace "URN:EXAMPLE" and user "user1".
      while (( line = input.readLine()) != null) {
        // Format is:  ifName, ifNs, userName
 		StringTokenizer st = new StringTokenizer(line, ",");
 		// Tokens are compared as read, including any spaces around the commas. A line with fewer
 		// than three tokens makes nextToken throw, and the generic catch then ends the scan with
 		// false even if later lines would match.
 		String strIF = st.nextToken();
 		String strNS = st.nextToken();
 		String strUser = st.nextToken();
 		if ((strIF.equalsIgnoreCase("*") || strIF.equalsIgnoreCase(ifName)) 
 			&& (strNS.equalsIgnoreCase("*") || strNS.equalsIgnoreCase(ifNs)) 
 			&& (strUser.equalsIgnoreCase("*") || strUser.equalsIgnoreCase(userName))) {
 			return true;
 		}
      }
    } catch (FileNotFoundException ex) {
    	// Every failure is only logged, and control falls through to the final return false.
    	loc.logT(100,_methodName,ex.getMessage() + ": FileNotFoundException occured. Setting Default PP to 'false'.");
    } catch (IOException ex) {
    	loc.logT(100,_methodName,ex.getMessage() + ": IOException occured. Setting Default PP to 'false'.");
    } catch (Exception ex) {
    	loc.logT(100,_methodName,ex.getMessage() + ": Exception occured. Setting Default PP to 'false'.");
	} finally {
      // The reader is closed on every exit, including the early return true from inside the loop.
      if (input != null) {
        try {
          input.close();
        } catch (IOException ex) {
          // nothing left to do
        }
      }
    }
    return false;
  }



  /**
   * Returns null for null input; otherwise the message must be an XIMessage, because the cast is
   * unconditional.
   */
  public static final XMBMessage ms2xmbMessage(Message msMessage) {
    if (msMessage == null) return null;
    return ((XIMessage)msMessage).getXMBMessage();
  }

  /**
   * Builds a new message carrying the given XMBMessage's id, sender, receiver and interface, then
   * sets the XMBMessage itself into it. Null input, a null connection and any creation or set
   * failure return null after logging instead of throwing.
   */
  public static final Message xmb2msMessage(final XMBMessage xmbMessage, Connection connection) {
    final String _methodName = "xmb2msMessage(...)";
    final String _compName = cmpName + "." + _methodName;
    XmlOutboundMS.reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
    if (reqMonitor != null) reqMonitor.startComponent(_compName);
    Message msMessage = null;
    try 
    {
      com.sap.aii.messaging.mo.Message xmbMsg = (com.sap.aii.messaging.mo.Message)xmbMessage;
      
      if (loc.beLogged(100)) {
        // The id is read only when this trace level is enabled; a null input is logged as
        // "<empty>".
        String msgID = (xmbMsg == null) ? "<empty>" : XMBMessageOperator.getMessageId(xmbMsg).toHexString() ;
        loc.logT(100, _methodName, "Entering with XMB message {0}", new Object[] { msgID });
      }
      
      // The null check follows the entry log so that null inputs are traced as well.
      if (xmbMessage == null) return null;

      IGUID messageGUID = XMBMessageOperator.getMessageId(xmbMsg);
      // Without a message id, createMSMessage lets the message factory assign one.
      String messageId = messageGUID != null ? messageGUID.toString() : null;
      XMBParty senderParty = XMBMessageOperator.getSenderParty(xmbMsg);
      String senderPartyName = senderParty == null ? null : senderParty.getName();
      String senderService = XMBMessageOperator.getSenderService(xmbMsg);
      String senderInterfaceName = XMBMessageOperator.getInterfaceName(xmbMsg);
      String senderInterfaceNamespace = XMBMessageOperator.getInterfaceNamespace(xmbMsg);
      
      XMBParty receiverParty = XMBMessageOperator.getReceiverParty(xmbMsg);
      String receiverPartyName = receiverParty == null ? null : receiverParty.getName();
      String receiverService = XMBMessageOperator.getReceiverService(xmbMsg);
      
      final String msg;
      // The connection is checked only after the header fields have been read; a null connection
      // returns null rather than throwing.
      if (connection == null) 
      {
        msg = "No MS connection";
        if (loc.beLogged(500))
          loc.logT(500, _methodName, msg, null);
        return null;
      }
      try 
      {
        // Errors from createMSMessage, such as a missing sender service, are logged and converted
        // to a null result here.
        msMessage = 
          createMSMessage(
          connection, 
          senderPartyName, 
          senderService, 
          senderInterfaceName, 
          senderInterfaceNamespace, 
          receiverPartyName, 
          receiverService, 
          messageId
        );
      }
      catch (XmlOutboundException ex) 
      {
        if (loc.beLogged(500))
          loc.logT(500, _methodName, "Error creating MS message: " + ex.getMessage());
        return null;
      }
      // Setting the XMBMessage replaces the content of the freshly created message with the given
      // one, so all of its headers and payloads carry over.
      try 
      {
        ((XIMessage)msMessage).setXMBMessage(xmbMessage);
      }
      catch (MessagingException ex)
      {
        if (loc.beLogged(500))
          loc.logT(500, _methodName, "Error setting XMBMessage: ", new Object[] { ex.getMessage() });
        return null;
      }
    }
    finally {
      // Logs the result id or "<empty>" on every exit, including the null returns above.
      if (loc.beLogged(100))
      {
        String msgID = (msMessage == null) ? "<empty>" : msMessage.getMessageId();
        loc.logT(100, _methodName, "Exiting with MS message {0}",  new Object[]{msgID});
      }
      if (reqMonitor != null) 
      {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
    return msMessage;
  } // xmb2msMessage

  /**
   * Returns null for null content and for any type other than String or Binary.
   */
  static final byte[] contentObject2Bytes(Object content, String contentType) {
    if (content == null) return null;
    byte[] result = null;
 	// A String is encoded with the platform default charset, as String.getBytes() without
 	// arguments does.
 	if (content instanceof String) 
 	  result = ((String)content).getBytes();
    else 
 	  if (content instanceof Binary) 
 	    result = ((Binary)content).getBytes();
    return result;
  }

  /**
   * Passing null makes createMSConnection use the messaging connection name configured in
   * XmlSystemAccess.
   */
  public static final Connection createMSConnection() throws XmlOutboundException 
  {
  	return createMSConnection(null);
  }

  /**
   * Looks up the factory, creates the named connection and starts it. Each failing step is logged
   * and wrapped in an XmlOutboundException naming the factory or connection. The caller owns the
   * returned connection and must close it.
   */
  static final Connection createMSConnection(String connectionName) throws XmlOutboundException {
    final String _methodName = "createMSConnection(...)";
    final String _compName = cmpName + "." + _methodName;
    XmlOutboundMS.reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
    if (reqMonitor != null) reqMonitor.startComponent(_compName);
    try 
    {
      Context ctx = null;
      ConnectionFactory cf = null;
      String cfName = MS_FACTORY_NAME;
      try 
      {
        ctx = new InitialContext();
        cf = (ConnectionFactory)ctx.lookup(cfName);
      }
      catch (NamingException ex) 
      {
        String msg = "Error locating ConnectionFactory " + cfName + ". Exception: " + ex.getMessage();
        if (loc.beLogged(500))
          loc.logT(500, _methodName, msg);
		throw new XmlOutboundException(msg, ex);
      }
      // A null or empty name falls back to the configured messaging connection name.
      if (connectionName == null || connectionName.length() == 0)
        connectionName = XmlSystemAccess.getMessagingConnectionName();
      Connection connection = null;
      try 
      {
        connection = cf.createConnection(connectionName);
      }
      catch (MessagingException ex) 
      {
        String msg = "Error creating connection " + connectionName + ". Exception: " + ex.getMessage();
        if (loc.beLogged(500)) 
        {
          loc.logT(500, _methodName, msg);
          XmlSystemAccess.logStackTrace(ex, _methodName);
        }
        throw new XmlOutboundException(msg, ex);
      }
      try 
      {
        // The connection is started before it is returned, so callers can call or send on it right
        // away.
        connection.start();
      }
      catch (MessagingException ex)
      {
        String msg = "Error starting connection " + connectionName + ". Exception: " + ex.getMessage();
        if (loc.beLogged(500))
        {
          loc.logT(500, _methodName, msg);
          XmlSystemAccess.logStackTrace(ex, _methodName);
        }
        throw new XmlOutboundException(msg, ex);
      }
      return connection;
    }
    finally {
      if (reqMonitor != null) 
      {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
  }
  
  /**
   * The sender service is mandatory, while a null or empty sender party name leaves the sender
   * Party out. A null messageId lets the factory choose the id; otherwise the given id is used.
   */
  public static final Message createMSMessage(
    Connection connection, 
    String senderPartyName, 
    String senderService, 
    String senderInterface, 
    String senderInterfaceNamespace, 
    String receiverPartyName, 
    String receiverService, 
    String messageId 
  ) 
  throws XmlOutboundException 
  {
    final String _methodName = "createMSMessage(...)";
    final String _compName = cmpName + "." + _methodName;
    XmlOutboundMS.reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
    if (reqMonitor != null) reqMonitor.startComponent(_compName);
    try 
    {
      Party fp = (senderPartyName == null || senderPartyName.length() == 0) ? null : new Party(senderPartyName);
      if (senderService == null || senderService.length() == 0) 
      {
        String msg = "No sender service for MS message";
        if (loc.beLogged(500))
          loc.logT(500, _methodName, msg);
        throw new XmlOutboundException(msg);
      }
      Service fs = new Service(senderService);
      Action a = new Action(senderInterface, senderInterfaceNamespace);
      Party tp = null;
      Service ts = null;
      // Receiver Party and Service are built only when a receiver service is given. Example: party
      // "P" with service null gives a message with neither receiver party nor receiver service.
      if (receiverService != null) 
      {
        tp = (receiverPartyName == null || receiverPartyName.length() == 0) ? null : new Party(receiverPartyName);
        ts = new Service(receiverService);
      }
      MessageFactory mf = null;
      String mfName = MS_PROTOCOL_NAME;
      try 
      {
        mf = connection.createMessageFactory(mfName);
      }
      catch (MessagingException ex)
      {
        String msg = "Error creating MessageFactory " + mfName + ". Exception: " + ex.getMessage();
        if (loc.beLogged(500)) {
          loc.logT(500, _methodName, msg);
          XmlSystemAccess.logStackTrace(ex, _methodName);
        }
        throw new XmlOutboundException(msg, ex);
      }
      try 
      {
        // Both factory calls take the same addressing values; they differ only in whether the
        // message id is supplied by the caller.
        Message msMessage = 
          (messageId == null) 
            ? mf.createMessage(fp, tp, fs, ts, a) 
            : mf.createMessage(fp, tp, fs, ts, a, messageId);
        return msMessage;
      }
      catch (MessagingException ex)
      {
        String msg = "Error creating MS message. Exception: " + ex.getMessage();
        if (loc.beLogged(500)) {
          loc.logT(500, _methodName, msg);
          XmlSystemAccess.logStackTrace(ex, _methodName);
        }
        throw new XmlOutboundException(msg, ex);
      }
    }
    finally {
      if (reqMonitor != null) 
      {
        reqMonitor.endComponent(_compName);
        reqMonitor.endRequest(reqName);
      }
    }
  }

  /**
   * Adds an entry to the audit log.
   */
  public static void addAuditLogEntry(Message message, AuditLogStatus status, String methodName, String textKey, Object[] textParams, String text) {
    final String _methodName = "addAuditLogEntry()";

    // With no message, only a trace entry is written and no audit entry is created.
    if (message == null) {
      if (loc.beLogged(400)) {
        loc.logT(400, methodName,
                "No message. Cannot add AuditLog entry: {0} {1}",
                new Object[] { status.toString(), text });
      }
    } else {
    	// The audit entry is keyed by the message key and uses textKey with textParams; the plain
    	// text argument appears only in the trace output, logged under the caller's method name.
    	AuditMessageKey auditMsgKey = new AuditMessageKey(message.getMessageKey());
    	Audit.addAuditLogEntry(auditMsgKey, status, textKey, textParams);
        if (loc.beLogged(100)) {
            loc.logT(100, methodName, "Added AuditLog entry: {0} {1}", new Object[] { status.toString(), text });
        }
    }
  }
}
