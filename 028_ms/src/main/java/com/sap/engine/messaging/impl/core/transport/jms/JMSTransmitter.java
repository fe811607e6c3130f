/*
 * Sends a TransportPackage to a JMS queue over a shared QueueConnection, which
 * JmsStartupControl.startup creates and hands to the constructor. Each transmit call first checks
 * the shared connected flag. It then opens its own session, turns the package headers into message
 * properties, picks a bytes or text message from the msg_type header, and sends it to the queue
 * named by the endpoint address. Every failure inside the send path reaches the caller as a
 * RecoverableException with error code JMS_TRANSMISSION_ERROR.
 */
package com.sap.engine.messaging.impl.core.transport.jms;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.messaging.impl.core.transport.Transmitter;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

public class JMSTransmitter implements Transmitter {
	public static final String VERSION_ID ="$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/jms/JMSTransmitter.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Shared by every transmit call; each call opens and closes its own session on it, and this
	 * class never closes the connection itself.
	 */
	QueueConnection queueConnection = null;

	/**
	 * Creates a new JMSTransmitter object.
	 * 
	 * @param qConn
	 */
	public JMSTransmitter(QueueConnection qConn) {
		final String SIGNATURE = "JMSTransmitter(QueueConnection)";
		TRACE.entering(SIGNATURE, new Object[] { qConn });
		this.queueConnection = qConn;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Transmit function of JMS Adapter
	 * 
	 * @param msg
	 * @param endpoint
	 * @param credential
	 * @return TransportPackage
	 * @throws DeliveryException
	 * @throws RecoverableException
	 */
	public TransportPackage transmit(TransportPackage msg, Endpoint endpoint, Credential credential)
			throws DeliveryException, RecoverableException {

		final String SIGNATURE = "transmit(TransportPackage, Endpoint, Credential)";

		TRACE.entering(SIGNATURE, new Object[] { msg, endpoint, credential });

		// The flag is cleared by JmsStartupControl.onException when the broker drops the
		// connection, so a send during reconnection fails at once as recoverable instead of using
		// the broken connection.
		if (!JmsStartupControl.isConnected()) {
			RecoverableException re = new RecoverableException("Cannot transmit message to JMS queue, due to: JMS connection not available.");
			re.setErrorCode("JMS_TRANSMISSION_ERROR");
			TRACE.throwing(SIGNATURE, re);
			throw re;
		}
		QueueSession queueSession = null;
		try {
			// Non-transacted with auto acknowledge, so the send takes effect at once and needs no
			// commit.
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			Map propertyMap = msg.getHeaders().toMap();
			int deliveryMode = DeliveryMode.PERSISTENT;
			// Removed so it is not copied as a property; only the exact value NonPersistent
			// selects non-persistent delivery, and any other value or a missing one keeps
			// PERSISTENT.
			String dm = (String) propertyMap.remove("delivery_mode");
			if ((dm != null) && (dm.equals("NonPersistent"))) {
				deliveryMode = DeliveryMode.NON_PERSISTENT;
			} 

			Message adapterMsg = null;
			// Unlike delivery_mode, msg_type stays in the map and is copied onto the message as a
			// property; null or BytesMessage sends raw bytes, TextMessage decodes the body as
			// UTF-8.
			String msgType = (String) propertyMap.get("msg_type");
			if ((msgType == null) || (msgType.equals("BytesMessage"))) {
				BytesMessage byteMessage = queueSession.createBytesMessage();
				byteMessage.writeBytes(msg.getBody().toByteArray());
				adapterMsg = byteMessage;
			} else {
				if (msgType.equals(TextMessage.class.getSimpleName())) {
					TextMessage textMessage = queueSession.createTextMessage();
					textMessage.setText(new String(msg.getBody().toByteArray(), "UTF-8"));
					adapterMsg = textMessage;
				} else {
					String error = "Unsupported message type: " + msgType;
					TRACE.errorT(SIGNATURE, error);
					// Thrown inside the try, so the catch below wraps it in a RecoverableException
					// before it reaches the caller.
					DeliveryException de = new DeliveryException(error);
					de.setErrorCode("JMS_TRANSMISSION_ERROR");
					TRACE.throwing(SIGNATURE,de);
					throw de;
				}
			}

			Iterator it = propertyMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// Under JMS, setObjectProperty accepts only primitive wrappers and String; a
				// rejected value also ends in the RecoverableException below.
				adapterMsg.setObjectProperty((String) entry.getKey(), entry.getValue());
			}

			Queue queue = queueSession.createQueue(endpoint.getAddress());
			QueueSender sender = queueSession.createSender(queue);
			sender.setDeliveryMode(deliveryMode);

			sender.send(adapterMsg);

			TRACE.debugT(SIGNATURE,"Message successfully put into JMS queue {0}.",new Object[] { queue.getQueueName()});

			sender.close();
			queueSession.close();

		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			RecoverableException re = new RecoverableException(e);
			re.setErrorCode("JMS_TRANSMISSION_ERROR");
			TRACE.throwing(SIGNATURE, re);
			throw re;
		} finally {
			// Closing the session also closes its sender; a second close is a no-op.
			if (queueSession != null) {
				try {
					queueSession.close();
				} catch (JMSException ignore) {
					// nothing more can be done here
				}
			}
		}

		TRACE.exiting(SIGNATURE, null);

		// No reply package is built; callers always get null on success.
		return null;
	}

}
