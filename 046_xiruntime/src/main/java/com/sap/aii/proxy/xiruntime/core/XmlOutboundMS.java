package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.ms.CredentialService;
import com.sap.aii.proxy.xiruntime.core.ms.JPFConnection;
import com.sap.aii.proxy.xiruntime.core.ms.JPFException;
import com.sap.aii.proxy.xiruntime.j2ee.services.JPREnvironmentManager;
import com.sap.aii.proxy.xiruntime.j2ee.services.JPRMeteringProtocol;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Functionality for JavaProxies inhabiting a J2EE container to communicate
 * directly with the Messaging System.
 */

public final class XmlOutboundMS {

	// property keys
	private static final String JPF_CONNECTION_NAME_KEY = "com.sap.aii.proxy.xiruntime.connection.name";

  private static final String JPF_CONNECTION_NAME = "JPR";

	private static final String JPF_CONNECTION_TIMEOUT_KEY = "com.sap.aii.proxy.xiruntime.connection.timeoutInMSec";

  /**
   * The default connection timeout is one minute: 1000 * 60 = 60000 ms.
   */
  private static final long JPF_CONNECTION_TIMEOUT = 1000 * 60;
  
	private static final String JPF_PROPAGATE_PRINCIPAL_KEY  = "com.sap.aii.proxy.xiruntime.principalPropagation";
	
  
	private static final String MS_FACTORY_NAME = "MessagingConnectionFactory";

  private static final String MS_PROTOCOL_NAME = "XI";

  private static boolean messagingSystemStarted = false;

  private static long messagingTimeoutInMSec = 0;

  private static final Location loc = Location.getLocation(XmlOutboundMS.class.getName());

  private static final Category cat = Category.getCategory(Category.getRoot(), "/Applications/ExchangeInfrastructure");

  private static final String JPF_SOURCE_INFO = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/core/XmlOutboundMS.java#2 $";



	private static final String PP_FILE_NAME = "PP_Validate.ini";
	
//	For Principal Propagation
	private static final String cmpName = "JPROutboundMS";
	private static final String reqName = "XI:JPROutboundMS";
	private static final String userName = "JPR";




	/**
	 * @param senderProxy The sender proxy (used mainly to access the set {@link MessageSpecifier} object
	 * @param senderType The sender instantiated proxy type
	 * @param senderMethod The sender method name
	 * @param localName The operation name in the WSDL
	 * @param proxyBody The message body as prepared by the proxy
	 * @param responseType Where to deserialize the return object. This is set to null for asynchronous calls
	 * @param timeoutInMSec the timeout for a connection call in milliseconds (to override the global timeout value)
	 * @return the response document
		 */
	final static XMBMessage send(AbstractProxy senderProxy, BaseType senderType, String senderMethod,
			String namespace, String localName, String proxyBody, BaseType responseType,
			String messagingConnectionName, long timeoutInMSec)
			throws XmlOutboundException, ApplicationFaultException {

		String _methodName = "send(...)";

		String _compName = "JPROutboundMS." + _methodName;

		com.sap.engine.interfaces.messaging.api.Message msMessage = null;
		com.sap.engine.interfaces.messaging.api.Connection connection = null;

		// Sending through the Messaging System requires a J2EE container, so this is checked
		// before any other work.
		if (!XmlSystemAccess.isJ2EE()) {
			String msg = XmlOutboundException.createMsg_NO_J2EE();
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
			}
			throw new XmlOutboundException(msg);
		}

		IGUID messageGUID = null;
		try {
			messageGUID = GUIDFactory.getInstance().createGUID(1);
		}
		catch (GUIDVersionException e) {
			String msg = XmlOutboundException.createMsg_ERROR_CREATING_GUID(e.getMessage());
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
			}
			throw new XmlOutboundException(msg, e);
		}
		// The new ID is stored as the last one sent before the send is attempted. It therefore
		// stays set even if a later step throws, and the explicit message ID is cleared.
		senderProxy.messageSpecifierImpl.setMessageIDLastSent(messageGUID);
		senderProxy.messageSpecifierImpl.setMessageID(null);
		String messageId = messageGUID.toString();

		String senderPartyName = null;
		String senderPartyAgency = null;
		String senderPartyScheme = null;
		if (senderProxy.messageSpecifierImpl != null) {
			XMBParty senderParty = senderProxy.messageSpecifierImpl.getSenderParty();
			if (senderParty != null) {
				senderPartyName = senderParty.getName();
				senderPartyAgency = senderParty.getPartyAgency();
				senderPartyScheme = senderParty.getPartyScheme();
			}
		}
		// The landscape party is only a fallback when no sender party name was set. Agency and
		// scheme are blanked only if the landscape actually gives a name, so they stay null when
		// there is no party at all.
		if (senderPartyName == null) {
			senderPartyName = XmlLandscapeAccess.getPartyName();
			if (senderPartyName != null) {
				senderPartyAgency = "";
				senderPartyScheme = "";
			}
		}

		String senderService = null;
		if (senderProxy.messageSpecifierImpl != null) {
			senderService = senderProxy.messageSpecifierImpl.getSenderService();
		}
		// The landscape service is used when the specifier has none. It can still be null, which
		// the check below rejects.
		if (senderService == null) {
			senderService = XmlLandscapeAccess.getServiceName();
		}

		String senderInterface = localName;
		String senderInterfaceNamespace = namespace;

		Enumeration receivers = (senderProxy.messageSpecifierImpl == null ? null : senderProxy.messageSpecifierImpl
				.getReceivers());
		// An empty receiver list from the specifier counts as none, so the receivers from
		// properties are used.
		if (receivers == null || receivers.hasMoreElements() == false) {
			receivers = XmlOutbound.getReceiversFromProperties();
		}

    String receiverPartyName = null;
    String receiverService = null;
		// Only the first receiver is taken here to become the primary receiver of the MS message.
		// The same enumeration is drained by the later loop, so this element is never added a
		// second time.
		if (receivers != null && receivers.hasMoreElements()) {
      MessageSpecifierImpl.TransX receiver = (MessageSpecifierImpl.TransX) receivers.nextElement();
      XMBParty receiverParty = receiver.getParty();
      receiverPartyName = receiverParty == null ? null : receiverParty.getName();
      // An empty receiver party name is turned into null, so createMSMessage builds no Party for
      // it.
      if (receiverPartyName != null && receiverPartyName.length() == 0) {
        receiverPartyName = null;
      }
      receiverService = receiver.getService();
		}
		// Self-test only when both receiver service (case-insensitive) and receiver party
		// (case-sensitive) are "JPR30_Selftest". The sender is then overridden with the same name
		// and blank agency and scheme, whatever the specifier or landscape gave.
		if (receiverService != null && receiverService.equalsIgnoreCase("JPR30_Selftest") && receiverPartyName != null && receiverPartyName.equals("JPR30_Selftest")) {  //self test
			senderService      = "JPR30_Selftest";
			senderPartyName    = "JPR30_Selftest";
			senderPartyAgency  = "";
			senderPartyScheme  = "";
		}
		
		
		// This check runs before any connection is created, so a missing sender service never
		// opens a connection.
		if (senderService == null) {
			String msg = XmlOutboundException.createMsg_NO_SENDER_SERVICE();
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
			}
			throw new XmlOutboundException(msg);
		}

		connection = createMSConnection(messagingConnectionName);
		msMessage = createMSMessage(connection, senderPartyName, senderService, senderInterface,
				senderInterfaceNamespace, receiverPartyName, receiverService, messageId);

		// additional settings for an AAE endpoint URL override
		String aaeURL = senderProxy.messageSpecifierImpl.getAAEDestination();
		String aaeUser = null;
    String aaePwd = null;
		// An AAE destination on the specifier wins. The environment properties are read only when
		// it is null or empty, and only if useUniversalAAEProperties is true.
		if (aaeURL != null && !aaeURL.equals("")) {
      aaeUser = senderProxy.messageSpecifierImpl.getAAEUsername();
      aaePwd = senderProxy.messageSpecifierImpl.getAAEPassword();
		}
		else {
      Boolean useUniversalAAEProps = JPREnvironmentManager.getInstance().getEnvironmentPropertyAsBoolean( "useUniversalAAEProperties", false );
      if (useUniversalAAEProps) {
        aaeURL = JPREnvironmentManager.getInstance().getEnvironmentPropertyAsString( "proxy.aae.url", JPREnvironmentManager.aaeURLKeyDefault );
        aaeUser = JPREnvironmentManager.getInstance().getEnvironmentPropertyAsString( "proxy.aae.username", JPREnvironmentManager.aaeUserNameKeyDefault );
        aaePwd = JPREnvironmentManager.getInstance().getEnvironmentPropertyAsString( "proxy.aae.password", JPREnvironmentManager.aaePasswordKeyDefault );
      }
		}
		// Endpoint and credential are overridden only for a non-empty URL. Otherwise the
		// connection's own routing is kept.
		if (aaeURL != null && !aaeURL.equals("")) {
			if (loc.beLogged(Severity.DEBUG)) {
				loc.logT(Severity.DEBUG, _methodName, "Setting endpoint URL to: {0}.", new Object[]{aaeURL});
			}
			try {

				URI uri = new URI (aaeURL);

				// Set the transport according to the 'scheme' component of the URI
				Transport transport = null;
				// The scheme comparison is case-sensitive, so only lower-case "http" and "https"
				// are accepted. A URI without a scheme fails here as well and ends in the catch
				// below.
				if (uri.getScheme().equals("http")) {
					transport = Transport.HTTP;
				} else if (uri.getScheme().equals("https")) {
						transport = Transport.HTTPS;
				} else {
					String error = "Incorrect scheme component of this URI set as Endpoint.";
					if (loc.beLogged(Severity.ERROR)) {
						loc.logT(Severity.ERROR, _methodName, error, null);
					}
					throw new XmlOutboundException(error);
				}

				// Create a new Endpoint object using the URI and the transport
				Endpoint endPoint = new Endpoint(transport, aaeURL);

				// The override works only because the created message is also a
				// TransportableMessage whose properties can be written directly.
				TransportableMessage tMessage = (TransportableMessage)msMessage;
				MessageProperties msgProp = tMessage.getMessageProperties();
				msgProp.endpoint = endPoint;
				msgProp.credential = CredentialService.createPasswordCredential(aaeUser, aaePwd);
			} catch (Exception e) {
			  String msg = "Error in setting AAE endpoint: " + e;
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, msg, null);
				}
				throw new XmlOutboundException(msg, e);
			}
		}

		String queueId = (senderProxy.messageSpecifierImpl == null ? null : senderProxy.messageSpecifierImpl
				.getQueueId());
		// A queue ID is used as the sequence ID. An ID the messaging system rejects aborts the
		// send.
		if (queueId != null) {
			try {
				msMessage.setSequenceId(queueId);
			}
			catch (InvalidParamException e) {
				String msg = XmlOutboundException.createMsg_ILLEGAL_CONV_ID(e.getMessage());
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, msg, null);
				}
				throw new XmlOutboundException(msg, e);
			}
		}

		// The quality of service follows from the call type. Sync (responseType set) gives
		// BestEffort. Async without a queue ID gives ExactlyOnce. Async with a queue ID gives
		// ExactlyOnceInOrder, matching the sequence ID set above.
		boolean isSynchronous = (responseType != null);
		DeliverySemantics qualityOfService = (isSynchronous ? DeliverySemantics.BestEffort : ((queueId == null) ? DeliverySemantics.ExactlyOnce
				: DeliverySemantics.ExactlyOnceInOrder));
		try {
			msMessage.setDeliverySemantics(qualityOfService);
		}
		catch (InvalidParamException e) {
			String msg = XmlOutboundException.createMsg_UNKNOWN_DELIVERY_SEMANTICS(e.getMessage());
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
			}
			throw new XmlOutboundException(msg, e);
		}

		// Every receiver after the first is added to the XMB header. A missing party is passed as
		// empty name, agency and scheme, not null.
		while (receivers != null && receivers.hasMoreElements()) {
      MessageSpecifierImpl.TransX rcv = (MessageSpecifierImpl.TransX) receivers.nextElement();
      XMBParty rcvParty = rcv.getParty();

			com.sap.aii.adapter.xi.ms.XIMessage xiMsg = (com.sap.aii.adapter.xi.ms.XIMessage) msMessage;
			com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage xmbMessage = xiMsg.getXMBMessage();
			if (xmbMessage != null) {
				XMBMessageOperator.addReceiver((com.sap.aii.af.sdk.xi.mo.Message) xmbMessage, (rcvParty == null ? "" : rcvParty.getName()),
          (rcvParty == null ? "" : rcvParty.getPartyAgency()), (rcvParty == null ? "" : rcvParty.getPartyScheme()), rcv.getService());
				if (loc.beLogged(Severity.DEBUG)) {
					loc.logT(Severity.DEBUG, _methodName, "Added additional receiver service {0}.", new Object[] { rcv
						.getService() });
				}
			}
		}

		// Acknowledgements only make sense for async calls. A sync call never requests them and
		// needs no reliable messaging header.
		if (!isSynchronous) {
			com.sap.aii.adapter.xi.ms.XIMessage xiMsg = (com.sap.aii.adapter.xi.ms.XIMessage) msMessage;
			com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage xmbMessage = xiMsg.getXMBMessage();
			if (xmbMessage == null) {
				String msg = XmlOutboundException.createMsg_NO_XMB_MESSAGE();
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, msg, null);
				}
				throw new XmlOutboundException(msg);
			}
			com.sap.aii.af.sdk.xi.mo.Message message = (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage;
			com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader relHeader = XMBMessageOperator
					.getReliableMessagingHeader(message);
			if (relHeader == null) {
				String msg = XmlOutboundException.createMsg_NO_REL_MSG_HEADER();
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, msg, null);
				}
				throw new XmlOutboundException(msg);
			}
			// The listener list is space-separated "TYPE=name" pairs with a trailing space. For
			// example, an application listener L1 and a system listener L2 give "APPLICATION=L1
			// SYSTEM=L2 ". The strings come from AckRequestType.toString().
			String ackListenerList = "";
			String ackListenerName = senderProxy.messageSpecifierImpl.getApplicationAckListenerName();
			if (ackListenerName != null) {
				relHeader.setApplicationAckRequested(true);
				ackListenerList += AckRequestType.APPLICATION.toString() + "=" + ackListenerName + " ";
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
			// A hop list entry is written only if at least one acknowledgement listener is set.
			if (ackListenerList.length() > 0) {
				try {
					xiMsg.addHopListEntry(XmlSystemAccess.getJPRKey(), XmlSystemAccess.getJPRNamespace(),
							ackListenerList);
				}
				catch (com.sap.engine.interfaces.messaging.api.exception.MessagingException e) {
					String msg = XmlOutboundException.createMsg_ERROR_ADDING_HOPLIST_ENTRY(e.getMessage());
					if (loc.beLogged(Severity.ERROR)) {
						loc.logT(Severity.ERROR, _methodName, msg, null);
						XmlSystemAccess.logStackTrace(e, _methodName);
					}
					throw new XmlOutboundException(msg, e);
				}
			}
		}

		XMLPayload payload = msMessage.createXMLPayload();
		try {
			payload.setName("JPFDocument");
			payload.setContentType("application/xml");
			payload.setText(proxyBody);
			msMessage.setDocument(payload);
		}
		catch (Exception e) {
			String msg = XmlOutboundException.createMsg_ERROR_SETTING_PAYLOAD(e.getMessage());
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
				XmlSystemAccess.logStackTrace(e, _methodName);
			}
			throw new XmlOutboundException(msg, e);
		}
		// The outgoing body is recorded on the specifier only after the payload was accepted by
		// the message.
		senderProxy.messageSpecifierImpl.setOutputPayload(proxyBody);

		// add message attachments
		Enumeration enums = senderProxy.messageSpecifierImpl.getAttachments();
		while (enums.hasMoreElements()) {
			MessageAttachmentImpl item = (MessageAttachmentImpl) enums.nextElement();
			Payload attachment = msMessage.createPayload();
			try {
        attachment.setName(item.getName());
        attachment.setContent(contentObject2Bytes(item.getData(), item.getType()));
        attachment.setContentType(item.getType());
				msMessage.addAttachment(attachment);
			}
			catch (InvalidParamException e) {
				String msg = XmlOutboundException.createMsg_ERROR_ADDING_ATTACHMENT(e.getMessage());
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, msg);
				}
				throw new XmlOutboundException(msg, e);
			}
			catch (PayloadFormatException e) {
				String msg = XmlOutboundException.createMsg_ERROR_ADDING_ATTACHMENT(e.getMessage());
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, msg);
				}
				throw new XmlOutboundException(msg, e);
			}
		}

		com.sap.aii.adapter.xi.ms.XIMessage xiMsg = (com.sap.aii.adapter.xi.ms.XIMessage) msMessage;
		com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage xmbMessage = xiMsg.getXMBMessage();
		if (xmbMessage == null) {
			String msg = XmlOutboundException.createMsg_NO_XMB_MESSAGE();
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
			}
			throw new XmlOutboundException(msg);
		}
		com.sap.aii.af.sdk.xi.mo.Message message = (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage;
		// The true argument asks for the system header to be created when absent. A null result
		// still aborts the send.
		com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration dc = XMBMessageOperator.getSystemHeader(message, true);
		if (dc != null) {
			/*
			 * add the Service Metering attributes
			 */
      addServiceMeteringAttributes(dc, senderProxy);
		}
		else {
      String msg = "Unable to create dynamic system header";
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
			}
			throw new XmlOutboundException(msg);
		}

		// If required, write the XI request message to a file
		if (XmlSystemAccess.requestFilename != null) {
			XMBMessage request = ms2xmbMessage(msMessage);
			try {
				JPFConnection.getMessageDocument(request, XmlSystemAccess.requestFilename);
			}
			catch (JPFException e) {
				if (loc.beLogged(Severity.WARNING)) {
					loc.logT(Severity.WARNING, _methodName, "Error getting request message document. Exception: {0}",
						new Object[] { e.getMessage() });
				}
			}
		}
		
		String auditText = "Java Proxy Runtime (JPR) is handing the request message over to Messaging System.";
		addAuditLogEntry(msMessage, com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS, _methodName,
      "JPR_OUT_REQUEST", null, auditText);
					
		Message xiResponseMessage = null;
	
		// The caller principal is logged to the audit log before the send.
		String userName = SecurityThreadContext.getCallerPrincipal().getName();
  	File pp_file = XmlSystemAccess.getFileInXIDirectory(PP_FILE_NAME); 
    auditText = "JPR received '" + userName +  "' as user";
  	addAuditLogEntry(msMessage, com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS, _methodName,
        "JPR_OUT_USER", new Object[]{userName}, auditText);		
		// decide on principal propagation from the PP file
		boolean propPrincipal = setPP (pp_file, senderInterface, senderInterfaceNamespace , userName );	

		try {
			if (isSynchronous) {
				// The per-call timeout is passed as given. This method applies no default for it.
				xiResponseMessage = connection.call(msMessage, timeoutInMSec, propPrincipal);
        auditText = "JPR received the response from Messaging System.";
    		addAuditLogEntry(msMessage, com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS, _methodName,
            "JPR_OUT_RESPONSE_RECEIVED", null, auditText);
			}
			else {
				connection.send(msMessage, timeoutInMSec, propPrincipal);
        auditText = "JPR successfully handed the request message over to Messaging System.";
    		addAuditLogEntry(msMessage, com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.SUCCESS, _methodName,
            "JPR_OUT_REQUEST_SUCCESS", null, auditText);
			}
		}
		catch (Exception e) {
			String msg = XmlOutboundException.createMsg_ERROR_SENDING_MS_MESSAGE(e.getMessage());
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(Severity.ERROR, _methodName, msg, null);
				XmlSystemAccess.logStackTrace(e, _methodName);
			}
      auditText = "JPR unsuccessfully tried to hand the request message over to Messaging System. Reason: " + e.getMessage();
  		addAuditLogEntry(msMessage, com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus.ERROR, _methodName,
          "JPR_OUT_REQUEST_ERROR", new Object[]{e.getMessage()}, auditText);			

      throw new XmlOutboundException(msg, e);
		}

		// For async sends there is no response message, so the result is null.
		XMBMessage result = (xiResponseMessage == null) ? null : ms2xmbMessage(xiResponseMessage);

		/* If required, write the XI response message as file*/
		if (result != null && XmlSystemAccess.responseFilename != null) {
			try {
				JPFConnection.getMessageDocument(result, XmlSystemAccess.responseFilename);
			}
			catch (JPFException e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, "Error getting response message document. Exception: {0}",
						new Object[] { e.getMessage() });
				}
			}
		}

		return (result);
	}

	/**
	 * Reads the file pp_file, whose lines each contain an interface name,
	 * an interface namespace and a user name separated by commas ('*'
	 * matches anything), and checks whether one line matches the given
	 * values.
	 * 
	 * @return true if a matching line was found, false otherwise or if the
	 *         file cannot be read
	 */
	private static boolean setPP( File pp_file,
				String interfaceName, String interfaceNS, String userName) {
		
		String _methodName = "setPP";
		
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(pp_file));
			String line = null;
			while(( line = input.readLine() ) != null ) {
				// Each line must give three comma-separated tokens. StringTokenizer skips empty
				// fields, so "a,,b" yields only two. The missing third token then throws, the
				// general catch returns false, and the remaining lines are not read.
				StringTokenizer st = new StringTokenizer(line, ",");
				// IF , NS and use name separated by a comma
				String strIF = st.nextToken();
				String strNS = st.nextToken();
				String strUser = st.nextToken();
				// Matching is case-insensitive and tokens are not trimmed, so " *" does not act as
				// a wildcard. The first matching line ends the scan with true.
				if(  ( strIF.equalsIgnoreCase("*") || strIF.equalsIgnoreCase(interfaceName) ) 
					&& ( strNS.equalsIgnoreCase("*") || strNS.equalsIgnoreCase(interfaceNS) )
					&& ( strUser.equalsIgnoreCase("*") || strUser.equalsIgnoreCase(userName) )  )
						//entry in File found
						return true;
			}
			// no entry found in file
			return false;
		} catch(FileNotFoundException e ) {
			// A missing file is the normal way to switch propagation off, so it is only traced at
			// DEBUG.
			loc.logT( Severity.DEBUG, _methodName, e.getMessage() + ": FileNotFoundException occured. PP will be set to 'false'." );
			return false;
		} 
		catch(IOException e) {
			loc.logT( Severity.DEBUG, _methodName, e.getMessage() + ": IOException occured. PP will be set to 'false'." );
		  return false;
		} 
		catch(Exception e) {
		  loc.logT( Severity.DEBUG, _methodName, e.getMessage() + ": Exception occured. PP will be set to 'false'." );
		  return false;
		}
		finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					loc.logT( Severity.DEBUG, _methodName, e.getMessage() + ": IOException occured on close." );
				}
			}
		}
	}


	/**
	 * Returns the XMB message underlying a Messaging System MS message.
	 * <p>
	 * It relies on
	 * {@link com.sap.aii.adapter.xi.ms.XIMessage#getXMBMessage()}.
	 * 
	 * @param xiMsg
	 *          the Messaging System MS message
	 * @return the underlying XMB message, if present (null otherwise)
	 */
	public final static XMBMessage ms2xmbMessage(com.sap.engine.interfaces.messaging.api.Message xiMsg) {
		// A null message maps to null. Any other message must be an XIMessage, or the cast throws
		// ClassCastException.
		if (xiMsg == null) {
			return null;
		}
		return ((com.sap.aii.adapter.xi.ms.XIMessage) xiMsg).getXMBMessage();
	}

	/**
	 * Converts an XMB message to a Messaging System XI MS message.
	 * <p>
	 * Note that if the conversion cannot be performed, null is returned.
	 * Exceptions are not propagated, but are instead
	 * logged to the application logger, with severity = ERROR.
	 * 
	 * @param xmbMessage
	 *          the XMB message to be converted
	 * @param connection
	 *          the connection to be used
	 * @return the converted Messaging System XI MS message (null if conversion
	 *         fails)
	 */
	public final static Message xmb2msMessage(XMBMessage xmbMessage, Connection connection) {

		String _methodName = "xmb2msMessage(...)";
		String _compName = "JPROutboundMS." + _methodName;

		Message msMessage = null;

		try {
			com.sap.aii.af.sdk.xi.mo.Message message = (com.sap.aii.af.sdk.xi.mo.Message) xmbMessage;

			// The debug trace runs before the null check, so it must handle a null message itself.
			if (loc.beLogged(Severity.DEBUG)) {
				String msgID = (message == null ? "<empty>" : XMBMessageOperator.getMessageId(message).toHexString());
				loc.logT(Severity.DEBUG, _methodName, "Entering with XMB message {0}", new Object[] { msgID });
			}

			if (message == null) {
				return null;
			}

			IGUID messageGUID = XMBMessageOperator.getMessageId(message);
			// A message without an ID passes null, and createMSMessage then lets the factory
			// generate a new ID.
			String messageId = (messageGUID != null ? messageGUID.toString() : null);
			XMBParty senderParty = XMBMessageOperator.getSenderParty(message);
			String senderPartyName = (senderParty == null ? null : senderParty.getName());
			String senderService = XMBMessageOperator.getSenderService(message);
			String senderInterfaceName = XMBMessageOperator.getInterfaceName(message);
      String senderInterfaceNamespace = XMBMessageOperator.getInterfaceNamespace(message);
      XMBParty receiverParty = XMBMessageOperator.getReceiverParty(message);
      String receiverPartyName = (receiverParty == null ? null : receiverParty.getName());
      String receiverService = XMBMessageOperator.getReceiverService(message);

			// The connection is checked only after the headers were read. Failure here returns
			// null instead of throwing, as does every other failure in this method.
			if (connection == null) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, "No MS connection", null);
				}
				return null;
			}

			try {
				msMessage = createMSMessage(connection, senderPartyName, senderService, senderInterfaceName,
						senderInterfaceNamespace, receiverPartyName, receiverService, messageId);
			}
			catch (XmlOutboundException e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, "Error creating MS message: " + e.getMessage());
				}
				return null;
			}

			// The new MS message receives the original XMB message, so its headers and payloads
			// are carried over beyond the few fields set above.
			try {
				((com.sap.aii.adapter.xi.ms.XIMessage) msMessage).setXMBMessage(xmbMessage);
			}
			catch (com.sap.engine.interfaces.messaging.api.exception.MessagingException e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(Severity.ERROR, _methodName, "Error setting XMBMessage: ", new Object[] { e.getMessage() });
				}
				return null;
			}
		}
		finally {
			if (loc.beLogged(Severity.DEBUG)) {
				String msgID = (msMessage == null ? "<empty>" : msMessage.getMessageId());
				loc.logT(Severity.DEBUG, _methodName, "Exiting with MS message {0}", new Object[] { msgID });
			}
		}

		return (msMessage);
	}

	/**
	 * Converts an attachment, represented as a Java object, to a byte array.
	 * 
	 * @param content
	 *          the attachment (a String or a Binary)
	 * @param contentType
	 *          the content type of the attachment (not used)
	 * @return the attachment as a byte array (null for other content objects)
	 */
	public final static byte[] contentObject2Bytes(Object content, String contentType) {

		if (content == null) {
			return null;
		}

		byte[] result = null;
		if (content instanceof String) {
			// This uses the platform default charset, so text attachments depend on the JVM
			// encoding. The content type is ignored.
			result = ((String) content).getBytes();
		}
		else if (content instanceof Binary) {
			result = ((Binary) content).getBytes();
		}

		return (result);
	}

	/**
	 * Creates a connection to the messaging infrastructure for use during
	 * subsequent send operations, using the default connection name.
	 * 
	 * @return the outgoing connection for messaging
	 * @exception XmlOutboundException
	 *              in case of any problems
	 */
  public static final Connection createMSConnection()
    throws XmlOutboundException
  {
    return createMSConnection(null);
  }


  /**
	 * Creates a connection to the messaging infrastructure for use during subsequent send operations.
	 * 
	 * @param connectionName	the name of the connection to be used; if not provided, this is retrieved
	 * 							from the environment
	 * @return the outgoing connection for messaging
	 * @exception XmlOutboundException
	 *              in case of any problems
	 */
  static final Connection createMSConnection(String connectionName)
    throws XmlOutboundException {

    String _methodName = "createMSConnection(...)";

    String _compName = "JPROutboundMS." + _methodName;

    Context ctx = null;
    ConnectionFactory cf = null;

    String cfName = MS_FACTORY_NAME;
    try {
      ctx = new InitialContext();
      cf = (ConnectionFactory) ctx.lookup(cfName);
    }
    catch (NamingException e) {
      String msg = "Error locating ConnectionFactory " + cfName + ". Exception: " + e.getMessage();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlOutboundException(msg, e);
    }

    // A null or empty name falls back to the configured messaging connection name.
    if (connectionName == null || connectionName.length() == 0) {
      connectionName = XmlSystemAccess.getMessagingConnectionName();
    }

    Connection connection = null;
    try {
      connection = cf.createConnection(connectionName);
    }
    catch (MessagingException e) {
      String msg = "Error creating connection " + connectionName + ". Exception: " + e.getMessage();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(e, _methodName);
      }
      throw new XmlOutboundException(msg, e);
    }

    try {
      // The connection is started before it is returned, so callers can send on it at once.
      connection.start();
    }
    catch (MessagingException e) {
      String msg = "Error starting connection " + connectionName + ". Exception: " + e.getMessage();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(e, _methodName);
      }
      throw new XmlOutboundException(msg, e);
    }

    return connection;
  }


  /**
   * Creates a Messaging System MS message for use during subsequent send operations.
   * 
   * @param connection
   *          the connection to be used (already established)
   * @param senderPartyName
   *          the senderPartyName to be set
   * @param senderService
   *          the senderService to be set
   * @param senderInterface
   *          the senderInterface to be set
   * @param senderInterfaceNamespace
   *          the senderInterfaceNamespace to be set
   * @param receiverPartyName
   *          the receiverPartyName to be set (may be null)
   * @param receiverService
   *          the receiverService to be set (null means no receiver set)
   * @param messageId
   *          the message ID to be set (the new message ID is generated if this
   *          parameter is null)
   * @return the created Messaging System MS message
   * @exception XmlOutboundException
   *              in case of any problems
   */
  public final static Message createMSMessage(Connection connection,
                                              String senderPartyName, String senderService, String senderInterface, String senderInterfaceNamespace,
                                              String receiverPartyName, String receiverService, String messageId)
          throws XmlOutboundException {

    String _methodName = "createMSMessage(...)";
    String _compName = "JPROutboundMS." + _methodName;


    // An empty sender party name is treated like null and gives no Party. A sender service,
    // however, is mandatory.
    Party fp = ((senderPartyName == null || senderPartyName.length() == 0) ? null : new Party(senderPartyName));
    if (senderService == null || senderService.length() == 0) {
      String msg = "No sender service for MS message";
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      throw new XmlOutboundException(msg);
    }
    Service fs = new Service(senderService);
    Action a = new Action(senderInterface, senderInterfaceNamespace);

    Party tp = null;
    Service ts = null;
    // Without a receiver service no receiver is set at all, and the receiver party name is ignored
    // even when given.
    if (receiverService != null) {
      tp = ((receiverPartyName == null || receiverPartyName.length() == 0) ? null : new Party(receiverPartyName));
      ts = new Service(receiverService);
    }

    MessageFactory mf = null;
    String mfName = MS_PROTOCOL_NAME;
    try {
      mf = connection.createMessageFactory(mfName);
    }
    catch (MessagingException e) {
      String msg = "Error creating MessageFactory " + mfName + ". Exception: " + e.getMessage();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(e, _methodName);
      }
      throw new XmlOutboundException(msg, e);
    }

    Message msMessage = null;
    try {
      // A null ID lets the factory generate one. Otherwise the given ID is reused, which keeps the
      // GUID already recorded on the proxy.
      msMessage = (messageId == null ?
        mf.createMessage(fp, tp, fs, ts, a) :
        mf.createMessage(fp, tp, fs, ts, a, messageId));
    }
    catch (MessagingException e) {
      String msg = "Error creating MS message. Exception: " + e.getMessage();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
        XmlSystemAccess.logStackTrace(e, _methodName);
      }
      throw new XmlOutboundException(msg, e);
    }

    return (msMessage);
  }

  /**
   * Add an entry to the audit log.
   * 
   * @param message
   * 			represents the message which is processed
   * @param status
   *    		a MessageStatus that reflects the current processing
   *          status
   * @param methodName
   *     		The method name used for the trace entries.
   * @param textKey
   *          The text key to be added to the audit log step
   * @param textParams
   *          The parameters of the text to be added to the audit log step
   * @param text
   *            The text of the audit log step, used for the trace entries.
   */
  public static void addAuditLogEntry(Message message,
                                      AuditLogStatus status, String methodName, String textKey, Object[] textParams, String text) {

    String _methodName = "addAuditLogEntry()";

    // Without a message there is no key to audit against, so the entry is only traced as a
    // warning.
    if (message == null) {
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, methodName, "No message. Cannot add AuditLog entry: {0} {1}", new Object[]{status.toString(), text});
      }
      return;
    }

    MessageKey msgKey = message.getMessageKey();

    Audit.addAuditLogEntry(msgKey, status, textKey, textParams);

    if (loc.beLogged(Severity.DEBUG)) {
      loc.logT(Severity.DEBUG, methodName, "Added AuditLog entry: {0} {1}", new Object[] { status.toString(), text });
    }

  }
  /**
   * Add the service metering attributes to the dynamic configuration header.
   */
  private static void addServiceMeteringAttributes(DynamicConfiguration dc, AbstractProxy proxy ) throws XmlOutboundException {
    
    ServiceMeteringData smd = proxy.serviceMeteringData;
    boolean isWSProxy = smd.isWSProxy();
    // A pure JPR client writes calling type "SJ" and adds further attributes by metering level. A
    // web service invocation copies the attributes it already has.
    if (!isWSProxy) { // Means the client is a pure JPR proxy

      /* determine the level of metering information that is required */
      int level = getServiceMeteringLevel();
      /* obtain the configured metering information from the protocol handler */
      JPRMeteringProtocol jpm = JPRMeteringProtocol.getInstance();

      dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingType", "SJ");

      String val = null;
      // Level 1 and above adds App and Component. Level 2 and above also adds Company, Sys and
      // UsrCode. Null values are written as empty strings so the keys are always present.
      if (level > 0) {
        val = jpm.getAppName();
        if (val != null) {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingApp", val);
        }
        else {
         dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingApp", "");
        }
        val = jpm.getComponent();
        if (val != null) {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingComponent", val);
        }
        else {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingComponent", "");
        }
      }
      if (level > 1) {
        val = jpm.getCompany();
        if (val != null) {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingCompany", val);
        }
        else {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingCompany", "");
        }
        val = jpm.getSystem();
        if (val != null) {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingSys", val);
        }
        else {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingSys", "");      
        }
        // A failure reading the user code is not fatal. The attribute is then written as an empty
        // string.
        try {
          val = jpm.getUserCode();        
        } catch (Exception e) {
          if (loc.beLogged(Severity.DEBUG)) {
              loc.logT(Severity.DEBUG, "Added additional receiver service {0}.", new Object[] {});
          }
          val = null;          
        }
        if (val != null) {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingUsrCode", val);
        }
        else {
          dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingUsrCode", "");
        }
      }
    }
    else { // Means the invocation is via a Web Service
      // For web service calls only non-null values are written. Missing attributes are left out
      // rather than sent empty.
      String val = smd.getCallingType();
      if (val != null) {
        dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingType", val);
      }
      val = smd.getCallingAPP();
      if (val != null) {
        dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingApp", val);
      }
      val = smd.getCallingComponent();
      if (val != null) {
        dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingComponent", val);
      }
      val = smd.getCallingCompany();
      if (val != null) {
        dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingCompany", val);
      }
      val = smd.getCallingSys();
      if (val != null) {
        dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingSys", val);
      }
      val = smd.getCallingUsrCode();
      if (val != null) {
        dc.put("http://www.sap.com/webas/712/soap/features/runtime/metering/", "CallingUsrCode", val);
      }
      
    }
  }
  

  /**
   * 
   * This determines the level of metering information that must be sent
   * when a JPR proxy calls a Java based async. web service.
   *  
   * 0: none
   * 1: App,Component
   * 2: Comp., Company, SysId, UserCode
   * 
   * @return the metering level (currently always 0)
   */
  public static int getServiceMeteringLevel() {
    // Only level 0 is returned, so pure JPR clients send just CallingType.
    return 0;
  }

}
