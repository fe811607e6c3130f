/*
 * Listens on one JMS queue and passes each message to a ServerConnection as a TransportPackage,
 * with the message properties as JMSHeaders and the queue name as Endpoint. A bytes message body
 * is read up to the length given in the property named by msgLengthKey. When conversion or
 * delivery fails, the message goes to a fixed dead message queue, with its original destination
 * and the error text added as properties. The exception leaves onMessage only if that send fails
 * too.
 */
package com.sap.engine.messaging.impl.core.transport.jms;

import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.JMSHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.ServerConnection;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

public class Receiver implements MessageListener {
	public static final String VERSION_ID ="$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/jms/Receiver.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Fixed name of the queue that receives messages onMessage could not process.
	 */
	private static final String DEAD_MESSAGE_QUEUE = "SonicMQ.deadMessage";

	protected QueueSession queueSession;
	protected QueueReceiver receiver;
	protected QueueSender dmqSender;
	protected ServerConnection serverConnection;
	protected String queueName;
	protected String profile= null;
	protected String msgLengthKey = null;
	protected Transport jmsTransport = null;

	/**
	 * Creates a new Receiver object.
	 * 
	 * @param gprofile
	 * @param qsession
	 * @param queue
	 * @param glengthKey
	 * @param gselector
	 * @param sconn
	 * @param transport
	 * @throws JMSException
	 */
	public Receiver(String gprofile, QueueSession qsession, Queue queue, String glengthKey, String gselector, ServerConnection sconn, Transport transport) throws JMSException {
		final String SIGNATURE = "Receiver(String, QueueSession, Queue, String, String, ServerConnection, Transport)";
		TRACE.entering(SIGNATURE, new Object[] { gprofile, qsession, queue, glengthKey, gselector, sconn, transport});

		jmsTransport = transport;

		profile = gprofile;
		serverConnection = sconn;
		queueSession = qsession;
		msgLengthKey = glengthKey;
		queueName = queue.getQueueName();

		// A null selector receives every message on the queue; otherwise only messages matching
		// the selector arrive.
		if (gselector == null) {
			receiver = qsession.createReceiver(queue);
		} else {
			receiver = qsession.createReceiver(queue, gselector);
		}
		dmqSender = qsession.createSender(qsession.createQueue(DEAD_MESSAGE_QUEUE));
		// Registered last, so onMessage can only run once receiver and dmqSender are both set.
		receiver.setMessageListener(this);

		TRACE.infoT(SIGNATURE, Categories.SERVER_JMS, "JMS Receiver for Queue {0} ready", new Object[] { queueName});
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @param msg
	 */
	public void onMessage(Message msg) {
		final String SIGNATURE = "onMessage(Message)";
		try {
			TRACE.entering(SIGNATURE, new Object[] { msg });
			// Stays null for any message that is not a BytesMessage, so such messages are passed
			// on with headers only.
			TransportBody messageBody = null;
			if (msg instanceof BytesMessage) {
				try {
					// Example: a length property of 100 on a 120-byte body reads the first 100
					// bytes; 130 or -1 is rejected as invalid.
					int length = msg.getIntProperty(msgLengthKey);
					long bodyLength = ((BytesMessage) msg).getBodyLength();
					if (length < 0 || length > bodyLength) {
						throw new JMSException("Invalid message length " + length + " for message body of " + bodyLength + " bytes.");
					}
					byte[] data = new byte[length];
					((BytesMessage) msg).readBytes(data);
					messageBody = new TransportBody(data);
				} catch (JMSException e) {
					TRACE.catching(SIGNATURE,e);
					// This RuntimeException is caught by the outer catch below, so a bad length
					// sends the message to the dead message queue.
					RuntimeException ee = new RuntimeException(e.toString());
					TRACE.throwing(SIGNATURE,ee);
					throw ee;
				}
			}
			JMSHeaders jmsHeaders = new JMSHeaders();
			Enumeration propEnum = msg.getPropertyNames();
			while (propEnum.hasMoreElements()) {
				String name = (String) propEnum.nextElement();
				Object value = msg.getObjectProperty(name);
				jmsHeaders.setHeader(name, value);
			}
			Endpoint endpoint = new Endpoint(jmsTransport, queueName);

			// Exceptions from receive also reach the catch below and send the message to the dead
			// message queue.
			serverConnection.receive(profile, new TransportPackage(jmsHeaders, messageBody), endpoint, null);

		} catch (Exception e) {
			TRACE.catching(SIGNATURE,e);
			try {
				// Properties of a received JMS message are read-only, and clearProperties makes
				// them writable again. So they are saved as alternating name and value entries,
				// cleared, and set back before the new properties are added.
				List propStore = new LinkedList();
				//Copy header properties to List
				Enumeration propEnum = msg.getPropertyNames();
				//While there are more header properties
				while (propEnum.hasMoreElements()){
					//Store current header property name
					String curPropName = (String) propEnum.nextElement();
					//Store current header property name and its content in List
					propStore.add(curPropName);
					propStore.add(msg.getObjectProperty(curPropName));
				}
				//Delete all header properties
				msg.clearProperties();
				Iterator propStoreIter = propStore.iterator();
				//While there are more header properties in List
				while (propStoreIter.hasNext()){
					//Get current header property name from List
					String curPropName = (String) propStoreIter.next();
					//Get current header property content from List
					Object curPropContent = propStoreIter.next();
					//Set header property
					msg.setObjectProperty(curPropName, curPropContent);
				}
				// Records where the message came from and why it failed, for whoever reads the
				// dead message queue.
				msg.setStringProperty("originalDestination", receiver.getQueue().toString());
				msg.setStringProperty("errorText", e.toString());
				//Display delivery mode
				TRACE.debugT(SIGNATURE, "JMS Delivery Mode: {0}", new Object[] { new Integer(msg.getJMSDeliveryMode())});
				((MessageProducer) dmqSender).setDeliveryMode(msg.getJMSDeliveryMode());
				// The dead message sender takes the delivery mode of the failed message, so a
				// persistent message stays persistent.
				dmqSender.send(msg);
				TRACE.warningT(SIGNATURE, "Sent message to DMQ due to {0}.", new Object[] { e });
			} catch (JMSException ee) {
				//Log error while sending to DMQ and original error
				TRACE.errorT(SIGNATURE, "Could not send message to DMQ due to {0}, although it was not processed due to {1}.", new Object[] { ee, e});
				// The original error is rethrown, not the dead message send failure; a
				// RuntimeException passes as is, and any other exception is wrapped with its text.
				RuntimeException eee = e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e.toString());
				TRACE.throwing(SIGNATURE,eee);
				throw eee;
			}
		}
		TRACE.exiting(SIGNATURE);
	}
}
