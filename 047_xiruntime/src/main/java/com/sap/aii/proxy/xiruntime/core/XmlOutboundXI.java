/*
 * Builds and sends an outbound message over a JPF connection; XmlOutbound reaches it when the
 * timeout is negative. send resolves a destination, opens either a file connection or an HTTP
 * connection with service-user logon data, and creates an XMB message whose processing mode and
 * quality of service depend on whether a response type is given. It then sets sender party and
 * service, receivers and interface, each taken first from the proxy's message specifier and
 * otherwise from landscape settings or system properties. Finally it adds the payload and
 * attachments and calls the connection. JPF errors and missing settings are reported as
 * XmlOutboundException, and the specifier receives the sent message ID and output payload.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.proxy.xiruntime.core.ms.JPFConnection;
import com.sap.aii.proxy.xiruntime.core.ms.JPFConnectionFactory;
import com.sap.aii.proxy.xiruntime.core.ms.JPFEndpoint;
import com.sap.aii.proxy.xiruntime.core.ms.JPFException;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Static-only and package-private; send keeps its state in locals apart from what it writes back
 * to the specifier.
 */
final class XmlOutboundXI {

    /**
     * Cast to LogController for beLogged checks, so logT runs only when that level is enabled:
     * level 500 guards the failure texts logged before each throw, and level 100 guards the
     * destination and extra-receiver traces.
     */
    private static final Location loc = Location.getLocation(XmlOutboundXI.class.getName());
    
    private static final String JPF_RECEIVER_NAME_KEY ="com.sap.aii.proxy.xiruntime.receiverName";
    private static final String JPF_RECEIVER_INTERFACE_KEY ="com.sap.aii.proxy.xiruntime.receiverInterface";

    final static XMBMessage send (AbstractProxy senderProxy,
    							  BaseType senderType,
    							  String senderMethod,
    							  String namespace, String localName,
    							  String proxyBody,
    							  BaseType protoResponseType) 
                throws XmlOutboundException, ApplicationFaultException {
        
        final String _methodName = "send(...)";
        XMBMessage xmbMessage = null;
        // A new factory is created per call and produces either kind of connection below.
        JPFConnectionFactory connectionFactory = new JPFConnectionFactory();
        XmlOutboundException outException = null;
        // 1. get the destination URL
        Properties properties = XmlSystemAccess.getProperties();
        // Properties are passed to either kind of connection, so a null result stops the send at
        // once.
        if (properties == null) {
            String msg = XmlOutboundException.createMsg_NO_PROPERTIES();
            if(((LogController)loc).beLogged(500))
            {
                    loc.logT(500, _methodName, msg, null);
            }
            throw (new XmlOutboundException(msg));
        }
        // destination; preferrably taken from specifier, else from CE
        String destination = senderProxy.messageSpecifierImpl != null ?
                              senderProxy.messageSpecifierImpl.getDestination() :
                              null;
        // Only null falls back to the landscape host and port; an empty string from the specifier
        // is kept and then rejected by the next check.
        if (destination == null) {
            destination = XmlLandscapeAccess.getIntegrationServerHostAndPort();
        }
        if (destination == null || destination.length() == 0) {
            String msg = XmlOutboundException.createMsg_NO_DESTINATION();
            if(((LogController)loc).beLogged(500))
            {
                    loc.logT(500, _methodName, msg, null);
            }
            throw (new XmlOutboundException(msg));
        }
        if(((LogController)loc).beLogged(100))
        {
                loc.logT(100, _methodName,
                        "Using destination {0}", new Object[]{destination});
        }
        // 2. build JPF message
        // 2.1 connection
        JPFEndpoint endpoint = null;
        JPFConnection connection = null;
        try {
            // A destination starting with "file" gets a connection without endpoint or logon data.
            // Anything else is normalised by checkURL first, then opened as HTTP with the service
            // user's name, password, language and client.
            if (destination.startsWith("file")) {
                endpoint = new JPFEndpoint(destination);
                connection = connectionFactory.createConnection(null, properties);
            }
            else {
                destination = XmlSystemAccess.checkURL(destination);
                endpoint = new JPFEndpoint(destination);
                XmlLogonData logonData = new XmlLogonData(XmlLandscapeAccess.getServiceUserName(),
                                                          XmlLandscapeAccess.getServiceUserPassword(),
                                                          XmlLandscapeAccess.getServiceUserLanguage(),
                                                          XmlLandscapeAccess.getIntegrationServerClientId());
 
                connection = connectionFactory.createHTTPConnection(endpoint, properties, logonData);
            }
        }
        catch (JPFException e) {
            // Keeps the JPF message text and the original exception as the cause.
            throw (new XmlOutboundException(((BaseException) e).getMessage(), e));
        }
        // determine sync/async and queueId
        String queueId = senderProxy.messageSpecifierImpl == null ?
                                  null :
                                  senderProxy.messageSpecifierImpl.getQueueId();
        // A non-null response prototype alone makes the call synchronous.
        boolean isSynchronous = (protoResponseType != null);
        ProcessingMode pMode = isSynchronous ?
                               ProcessingMode.SYNCHRONOUS :
                               ProcessingMode.ASYNCHRONOUS;
        // Synchronous gives BEST_EFFORT; asynchronous gives EXACTLY_ONCE without a queue ID and
        // EXACTLY_ONCE_IN_ORDER with one. Setting a queue ID on the specifier is what switches an
        // asynchronous send to the in-order variant.
        QualityOfService qos = isSynchronous ?
                               QualityOfService.BEST_EFFORT :
                               queueId == null ?  QualityOfService.EXACTLY_ONCE :
                                					QualityOfService.EXACTLY_ONCE_IN_ORDER;
        Message message = null;
        try{
    			// The queue ID is passed even when null; the same object is then viewed as a
    			// Message so XMBMessageOperator can set headers on it.
    			xmbMessage = connection.createMessage(proxyBody, pMode, qos, null, queueId);
    			message = (Message) xmbMessage;
        }catch (JPFException e) {
            throw (new XmlOutboundException(((BaseException) e).getMessage(), e));
        }
        // collect environment information (sender, receiver, service, ...)
        IGUID messageID = xmbMessage == null ? null : xmbMessage.getMessageId();
        // The ID is recorded as last sent and cleared on the specifier before the connection is
        // called, so both happen even if a later step throws.
        senderProxy.messageSpecifierImpl.setMessageIDLastSent(messageID);
        senderProxy.messageSpecifierImpl.setMessageID(null);
        // sender party (target of reply messages)
        // precedence 1: sender party from message specifier
        // precedence 2: sender party from CE
        // else: no sender party possible
        // Note: the sender agency must not be null
        String senderPartyName = null;
        String senderPartyAgency = null;
        String senderPartyScheme = null;
        // Party values from the specifier are used only when it has a sender party.
        if (senderProxy.messageSpecifierImpl != null) {
            XMBParty senderParty = senderProxy.messageSpecifierImpl.getSenderParty();
            if (senderParty != null) {
                senderPartyName = senderParty.getName();
                senderPartyAgency = senderParty.getPartyAgency();
                senderPartyScheme = senderParty.getPartyScheme();
            }
        }
        // The fallback applies only when no name came from the specifier; a landscape party gets
        // empty agency and scheme, since the agency must not be null.
        if (senderPartyName == null) {
            senderPartyName = XmlLandscapeAccess.getPartyName();
            if (senderPartyName != null) {
                senderPartyAgency = "";
                senderPartyScheme = "";
            }
        }
        // sender service
        // precedence 1: sender service from message specifier
        // precedence 2: sender service from CE
        // else: no sender service possible
        String senderService = null;
        if (senderProxy.messageSpecifierImpl != null) {
            senderService = senderProxy.messageSpecifierImpl.getSenderService();
        }
        // A null result here is not yet fatal, because the self-test case may still set the
        // service before the check below.
        if (senderService == null) {
            senderService = XmlLandscapeAccess.getServiceName();
        }
        // first receiver
        // precedence 1: first receiver party/service/interface
        //               from message specifier
        // precedence 2: first receiver service/interface
        //               from properties
        Enumeration receivers = senderProxy.messageSpecifierImpl == null ? null :
        	                   senderProxy.messageSpecifierImpl.getReceivers();
        // An absent or empty receiver list from the specifier falls back to the property-based
        // test receiver, which may itself be null.
        if (receivers == null || ! receivers.hasMoreElements()) {
            // test mode: taken from properties
            receivers = XmlOutbound.getReceiversFromProperties();
        }
        String receiverPartyName = null;
        String receiverService = null;
        // The first receiver becomes the main receiver; only the ones after it go through
        // addReceiver.
        if (receivers != null && receivers.hasMoreElements()) {
            MessageSpecifierImpl.TransX receiver = (MessageSpecifierImpl.TransX) receivers.nextElement();
            XMBParty receiverParty = receiver.getParty();
            if (receiverParty != null) {
                XMBMessageOperator.setReceiverParty(message, receiverParty.getName(), 
                        receiverParty.getPartyAgency(), receiverParty.getPartyScheme());
            }
            receiverPartyName = receiverParty == null ? null : receiverParty.getName();
            receiverService = receiver.getService();
            // Party and service are each set only when present, and the party name is kept for the
            // self-test check.
            if (receiverService != null) {
                XMBMessageOperator.setReceiverService(message, receiverService);
            }
            // For a destination containing "MessagingSystem/receive", the first receiver's
            // interface replaces the passed localName and namespace, but only if its local name is
            // set; the namespace is then copied even when null. Example: a property interface
            // "urn:a#Order" yields localName "Order" and namespace "urn:a".
            if (destination != null &&
            	destination.indexOf("MessagingSystem/receive") >= 0) {
                // take the interface from the receiver, if given
                String interfaceName = receiver.getInterfaceLocalname();
                String interfaceNamespace = receiver.getInterfaceNamespace();
                if (interfaceName != null) {
                    localName = interfaceName;
                    namespace = interfaceNamespace;
                }
            }
            // the further receivers
            while (receivers.hasMoreElements()) {
                // A further receiver without a party is added with an empty name, agency and
                // scheme, but still with its own service.
                MessageSpecifierImpl.TransX rcv = (MessageSpecifierImpl.TransX) receivers.nextElement();
                XMBParty rcvParty = rcv.getParty();
                XMBMessageOperator.addReceiver(message, rcvParty == null ? "" : rcvParty.getName(), 
										  rcvParty == null ? "" : rcvParty.getPartyAgency(),
                                          rcvParty == null ? "" : rcvParty.getPartyScheme(),
                                          rcv.getService());
                if(((LogController)loc).beLogged(100))
                {
                        loc.logT(100, _methodName,
                                 "Added additional receiver service {0}.",  new Object[]{rcv.getService()});
                }
            }
        }
        // developer test message: service to self
        if (receiverService != null &&
            receiverService.equalsIgnoreCase("JPR30_Selftest") &&
            (receiverPartyName != null && 
             receiverPartyName.equals("JPR30_Selftest"))) {
            // When the first receiver's service matches "JPR30_Selftest" ignoring case and its
            // party name matches exactly, the sender takes the same name, overriding specifier and
            // landscape values.
            senderService = "JPR30_Selftest";
            senderPartyName = "JPR30_Selftest";
            senderPartyAgency = "";
            senderPartyScheme = "";
        }
        // Checked after the self-test override so that case can supply the service.
        if (senderService == null) {
            String msg = XmlOutboundException.createMsg_NO_SENDER_SERVICE();
            if(((LogController)loc).beLogged(500))
            {
                    loc.logT(500, _methodName, msg, null);
            }
            throw (new XmlOutboundException(msg));
        }
        XMBMessageOperator.setSenderService(message, senderService);
        // The sender party is optional, and without a name none is set on the message.
        if (senderPartyName != null) {
            XMBMessageOperator.setSenderParty(message, senderPartyName, senderPartyAgency, senderPartyScheme);
        }
        // set interface
        XMBMessageOperator.setInterface(message, localName, namespace);
        // set error handling listener names (acks)
        String ackListenerList = "";
        // Only asynchronous messages need the reliable messaging header, and its absence stops the
        // send.
        if (! isSynchronous) {
            XMBReliableMessagingHeader relHeader = 
                XMBMessageOperator.getReliableMessagingHeader(message);
            if (relHeader == null) {
                String msg = XmlOutboundException.createMsg_NO_REL_MSG_HEADER();
                if(((LogController)loc).beLogged(500))
                {
                        loc.logT(500, _methodName, msg, null);
                }
                throw (new XmlOutboundException(msg));
            }
            // add error handling listener info
            String ackListenerName;
            // Each non-null listener name sets its ack flag and appends "<type>=<name> " to the
            // list. Example: a system ack listener "L" alone gives one entry, so the list length
            // is above zero.
            ackListenerName = senderProxy.messageSpecifierImpl.getApplicationAckListenerName();
            if (ackListenerName != null) {
                relHeader.setApplicationAckRequested(true);
                ackListenerList += AckRequestType.APPLICATION.toString()+ "=" + ackListenerName + " ";
            }
            ackListenerName = senderProxy.messageSpecifierImpl.getApplicationErrorAckListenerName();
            if (ackListenerName != null) {
                relHeader.setApplicationErrorAckRequested(true);
                ackListenerList += AckRequestType.APPLICATION_ERROR.toString() + "=" + ackListenerName + " ";
            }
            ackListenerName = senderProxy.messageSpecifierImpl.getSystemAckListenerName();
            if (ackListenerName != null) {
                relHeader.setSystemAckRequested(true);
                ackListenerList += AckRequestType.SYSTEM.toString() + "=" + ackListenerName + " ";
            }
            ackListenerName = senderProxy.messageSpecifierImpl.getSystemErrorAckListenerName();
            if (ackListenerName != null) {
                relHeader.setSystemErrorAckRequested(true);
                ackListenerList += AckRequestType.SYSTEM_ERROR.toString() + "=" + ackListenerName + " ";
            }
            // Any requested acknowledgment ends in an exception, so an asynchronous send on this
            // path succeeds only when all four listener names are null.
            if (ackListenerList.length() > 0) {
                String msg = "Acknowledgments are not supported when Messaging System is not used.";
                throw (new XmlOutboundException(msg));
            }
        }
        // add message payload
        XMBPayload payload = XMBMessageOperator.addPayload(message, proxyBody, 
                "application/xml", "JPFDocument", null, PayloadType.APPLICATION);
        // The specifier keeps the body that was sent as its output payload.
        senderProxy.messageSpecifierImpl.setOutputPayload(proxyBody);
        // add attachments
        Enumeration attachments = senderProxy.messageSpecifierImpl.getAttachments();
        MessageAttachmentImpl attachment;
        // Attachment payloads are added after the main document, in the order the specifier
        // returns them, and the payload variable is reused for each.
        while (attachments.hasMoreElements()) {
            attachment = (MessageAttachmentImpl) attachments.nextElement();
            payload = attachment.getPayload();
            XMBMessageOperator.addPayload(message, payload);
        }
        XMBMessage responseMessage = null;
        try {
            // The same isSynchronous flag that set the processing mode is passed to the call, and
            // whatever the call returns goes back unchanged to XmlOutbound.send.
            responseMessage = connection.call(xmbMessage, endpoint, isSynchronous);
        }
        catch (JPFException e) {
        	// Wrapped like the earlier JPF errors, with the original as the cause.
        	throw (new XmlOutboundException(((BaseException) e).getMessage(), e));
        }
        return responseMessage;
    }
    
}
