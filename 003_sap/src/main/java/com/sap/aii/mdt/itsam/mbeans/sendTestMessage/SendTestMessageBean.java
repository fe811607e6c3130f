/*
 * Builds and dispatches test messages through the messaging connection API, and routes operations
 * on stored test messages to a helper. sendTestMessage turns party, service, action, payload and
 * quality-of-service strings into an XI message. It either adds a reliable-messaging header or
 * sets delivery semantics, then calls synchronously or sends. It returns "200 OK :" plus the
 * message id, or the text of a caught checked exception. performMsgOperation matches an operation
 * name against MessageOperationType and delegates to a SendTestMessageUtils instance; that
 * instance is the class's only instance state and is created on first use.
 */
package com.sap.aii.mdt.itsam.mbeans.sendTestMessage;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckRequestType;
import com.sap.aii.af.sdk.xi.util.IllegalValueException;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.Trace;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.InvalidTransactionException;

/**
 * This class is used as the business logic implementation for Send Test Message MBean.
 *
 */
@Deprecated
public class SendTestMessageBean implements SendTestMessageLocal {
	private static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/sendTestMessage/SendTestMessageBean.java#1 $";
	/** tracing and logging class for this class */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * performMsgOperation compares its operation string to these names with equals, so the string
	 * must match exactly, for example "OPEN_ALL" and not "open_all".
	 */
	public enum MessageOperationType {
		SAVE, OPEN, OPEN_ALL, DELETE, DELETE_ALL, CHANNEL_ID
	}
	
	/**
	 * Key in messageMap whose value is the message id read for the OPEN operation.
	 */
	private static final String MSG_ID = "MSG_ID";
	
	/**
	 * Key in messageMap whose value is passed to readBindingForChannelID for the CHANNEL_ID
	 * operation.
	 */
	private static final String CHANNEL_ID = "CHANNEL_ID";
	
	/**
	 * Key under which the helper's text result is stored in the map returned for SAVE, DELETE and
	 * DELETE_ALL.
	 */
	private static final String RESPONSE_TEXT = "RESPONSE_TEXT";

	// Name of the messaging connection
	private static final String connName = "AFW"; 

	// Name of persistence queue
	private static final String queueId = "SendTestMsg";

	// Timeout for synchronous call in milli-secs.
	private static final long DEFAULT_TIMEOUT = 300000;

	// Default encoding
	private static final String DEFAULT_ENCODING = "UTF-8";
	
	/**
	 * Created on the first performMsgOperation call and reused afterwards; sendTestMessage does
	 * not use it.
	 */
	private SendTestMessageUtils sendTestMsgUtils;

	/**
	 * @see com.sap.aii.mdt.itsam.mbeans.sendTestMessage.SendTestMessageLocal#sendTestMessage(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public String sendTestMessage(String fParty, String tParty,
			String fService, String tService, String actionName,
			String actionNamespace, String payload, String qos) {
		// Only the checked exceptions below are caught and their message returned in place of
		// the "200 OK" text; runtime exceptions such as a null payload or an unknown qos reach the
		// caller.
		final String SIGNATURE = "sendTestMessage(String fParty, String tParty, String fService, String tService, String actionName, String actionNamespace, String payload, String qos)";
		TRACE.entering(SIGNATURE);
		
		String respString = "";
		try {
			// lookup connection factory
			InitialContext ic = new InitialContext();
			// A failed JNDI lookup raises NamingException, which is caught below and its message
			// returned.
			ConnectionFactory connectionFactory = (ConnectionFactory) ic
					.lookup("MessagingConnectionFactory");

			// create connection
			Connection connection = connectionFactory.createConnection(connName);
			TRACE.debugT(SIGNATURE, "Connection created with connection name : " + connName);
			
			// create message factory
			MessageFactory messageFactory = connection.createMessageFactory("XI");

			// create message
			Party fromParty = new Party(fParty);
			Party toParty = new Party(tParty);

			Service fromService = new Service(fService);
			Service toService = new Service(tService);
			Action action = new Action(actionName, actionNamespace);

			// The full payload text is written to the debug trace together with the addressing
			// fields.
			TRACE.debugT(
					SIGNATURE,
					"From Party: " + fParty + " To Party: " + tParty
							+ " From Service: " + fService + " To Service: "
							+ tService + " Action Name: " + actionName
							+ " Action NameSpace: " + actionNamespace
							+ " Payload: " + payload + " Quality of Service: "
							+ qos);

			Message message = messageFactory.createMessage(fromParty, toParty,
					fromService, toService, action);
			// Set payload
			XMLPayload mainDoc = message.createXMLPayload();
			// The payload is encoded as UTF-8 bytes; a null payload throws outside the caught
			// exception types.
			mainDoc.setContent(payload.getBytes(DEFAULT_ENCODING));
			message.setDocument(mainDoc);

			// QoS and in case of EO WS-RM Header.
			if (DeliverySemantics.ExactlyOnceInOrder.toString().equals(qos)) {
				// Set WS-RM header
				XMBMessageOperator.setReliableMessagingHeader(
						((XIMessage) message).getMessageContext().getMessage(),
						AckRequestType.NULL,
						QualityOfService.EXACTLY_ONCE_IN_ORDER, queueId);
			} else {
				// Every qos other than ExactlyOnceInOrder goes through valueOf, so it must name a
				// DeliverySemantics constant exactly or an IllegalArgumentException reaches the
				// caller.
				message.setDeliverySemantics(DeliverySemantics.valueOf(qos));
			}

			// The reply is built before dispatch because the message id already exists. If call or
			// send then throws a caught exception, that exception's message is returned instead.
			respString = "200 OK :" + message.getMessageId();

			// BestEffort waits for a synchronous call with a 300000 ms (five minute) timeout, and
			// the call's return value is not used. Every other qos goes through the asynchronous
			// send.
			if (DeliverySemantics.BestEffort.toString().equals(qos)) {
				connection.call(message, DEFAULT_TIMEOUT);
				TRACE.debugT(SIGNATURE, "Called connection.call()");
			} else {
				connection.send(message);
				TRACE.debugT(SIGNATURE, "Called connection.send()");
			}
		} catch (NamingException ex) {
			// On each caught exception the error is traced at level 500 and its message returned.
			// On these paths no exiting trace is written.
			TRACE.traceThrowable(500, SIGNATURE, ex);
			return ex.getMessage();

		} catch (MessagingException ex) {
			TRACE.traceThrowable(500, SIGNATURE, ex);
			return ex.getMessage();

		} catch (IllegalValueException ex) {
			TRACE.traceThrowable(500, SIGNATURE, ex);
			return ex.getMessage();

		} catch (UnsupportedEncodingException ex) {
			TRACE.traceThrowable(500, SIGNATURE, ex);
			return ex.getMessage();

		} catch (InterruptedException | InvalidTransactionException ex) {
			TRACE.traceThrowable(500, SIGNATURE, ex);
			return ex.getMessage();
		}

		TRACE.exiting(SIGNATURE);
		return respString;
	}
	
	/**
	 * @see com.sap.aii.mdt.itsam.mbeans.sendTestMessage.SendTestMessageLocal#performMsgOperation(java.util.Map, java.lang.String)
	 */
	@Override
	public Map<String, String> performMsgOperation(Map<String, String> messageMap,
				String msgOperationType) {
		final String SIGNATURE = "performMsgOperation(Map<String, String> messageMap, String msgOperationType)";
		TRACE.entering(SIGNATURE);
		
		// The helper is created lazily, so it exists from the first call onward.
		if (sendTestMsgUtils == null) {
			sendTestMsgUtils = new SendTestMessageUtils();
		}
		
		Map<String, String> respMap = new HashMap<String, String>();
		
		TRACE.debugT(SIGNATURE, "Message operation type is " + msgOperationType);
		
		if (MessageOperationType.OPEN_ALL.name().equals(msgOperationType)) {
			// OPEN_ALL ignores messageMap entirely and returns the helper's map of all stored
			// messages.
			return sendTestMsgUtils.readAllMessagesFromDB();
		} else {
			if (MessageOperationType.OPEN.name().equals(msgOperationType)) {
				// For OPEN, SAVE, DELETE and CHANNEL_ID, a null or empty messageMap skips the
				// operation and falls through to return null.
				if (messageMap != null && messageMap.size() > 0) {
					String msgId = messageMap.get(MSG_ID);
					return sendTestMsgUtils.openMessage(msgId);
				}
			} else {
				if (MessageOperationType.SAVE.name().equals(msgOperationType)) {
					if (messageMap != null && messageMap.size() > 0) {
						// SAVE passes the whole map to the helper, not a single entry.
						respMap.put(SendTestMessageBean.RESPONSE_TEXT, sendTestMsgUtils.saveTestMessage(messageMap));
						
						return respMap;
					}
				} else {
					if (MessageOperationType.DELETE.name().equals(msgOperationType)) {
						if (messageMap != null && messageMap.size() > 0) {
							// DELETE passes every value in the map, whatever its key, with the
							// flag false.
							respMap.put(SendTestMessageBean.RESPONSE_TEXT, sendTestMsgUtils.deleteMessage(messageMap.values(), false));
							
							return respMap;
						}
					} else {
						if (MessageOperationType.DELETE_ALL.name().equals(msgOperationType)) {
							// DELETE_ALL passes the map values with the flag true and, unlike the
							// other branches, reads messageMap without checking it, so it must be
							// non-null.
							respMap.put(SendTestMessageBean.RESPONSE_TEXT, sendTestMsgUtils.deleteMessage(messageMap.values(), true));
							
							return respMap;
						} else {
							if (MessageOperationType.CHANNEL_ID.name().equals(msgOperationType)) {
								if (messageMap != null && messageMap.size() > 0) {
									String channelKey = messageMap.get(CHANNEL_ID);
									return sendTestMsgUtils.readBindingForChannelID(channelKey);

								}
							}
						}
					}
				}
				
			}
		}
		
		// Reached only for an unknown operation name or a skipped operation, in which case null is
		// returned.
		TRACE.exiting(SIGNATURE);
		
		return null;
	}
}
