/*
 * Connects through JNDI and JMS to a dead-message queue (DMQ), so callers can list its messages,
 * read a message's body or properties, delete messages, or send them on to an inbound queue. The
 * constructor looks up the factory, starts a connection and opens a transacted session held in
 * sonicSession, which every later call shares. getMessage receives one message inside that
 * session's open transaction. A following commit removes the message from the DMQ, as
 * deleteMessage and resendMessage do, while a rollback puts it back, as viewMessage and
 * getProperties do. getMessages replaces sonicSession with a fresh session, so all receives,
 * commits and rollbacks after a browse run on that newer session.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.engine.messaging.impl.util.Categories;
import com.sap.aii.af.service.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Provides connectivity to a Sonic Queue
 */
public class SonicConnection implements Serializable {
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/SonicConnection.java#1 $";

	/**
	 * Created with VERSION_ID as its identifier; every method reports entering, exiting, caught
	 * and thrown exceptions through this one instance.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Copied from the constructor arguments. The password is kept here but is masked when the
	 * constructor traces its arguments.
	 */
	String brokerUrl = null, userId = null, password = null, inboundQueue = null;
	QueueConnectionFactory sonicFactory = null;
	QueueConnection sonicConnection = null;
	QueueSession sonicSession = null;
	/**
	 * Overwritten on every getMessages call and never closed in this class.
	 */
	QueueBrowser sonicBrowser = null;
	/**
	 * Holds only the receiver of the latest getMessage call, which closes it right after its
	 * single receive.
	 */
	QueueReceiver sonicQueueReceiver = null;
	Context ic = null;
	/**
	 * Default JNDI name of the factory and default DMQ name; the six-argument constructor replaces
	 * both with its arguments.
	 */
	String jmsFactory = "QueueConnectionFactory", // JMS Factory name
															// on the Sonic MQ
			dmqName = "SonicMQ.deadMessage"; 
			 // Deadmessage queue
	Queue dmqQueue = null; // Actual deadmessage queue
	/**
	 * Target of resendMessage; like dmqQueue, it is resolved on the session the constructor opens.
	 */
	Queue inboundQueueQ = null;

	/**
	 * Default constructor for SonicConnection object
	 */
	public SonicConnection() {
	}

	/* Constructor for Sonic Connection to MQ */
	public SonicConnection(String brokerUrl, String userId, String password, String inboundQueue, String connectionFactoryName,
			String dmqName) throws DmqBrowserException {
		// Label passed to every trace call in this method so its log lines can be grouped.
		String SIGNATURE = "SonicConnection(String,String,String,String,String,String)";
		TRACE.entering(SIGNATURE, new Object[] { brokerUrl, userId, "***", inboundQueue, connectionFactoryName,
				dmqName });
		this.brokerUrl = brokerUrl;
		this.userId = userId;
		this.password = password;
		this.inboundQueue = inboundQueue;
		this.dmqName = dmqName;
		jmsFactory = connectionFactoryName;
		try {
			// A no-argument InitialContext takes its settings from the default JNDI environment of
			// the JVM.
			ic = new InitialContext();
			sonicFactory = (QueueConnectionFactory) ic.lookup(jmsFactory);
		} catch (NamingException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Lookup of sonic factory failed due to "
					+ ex.getMessage());
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Sonic Factory handle = " + sonicFactory);
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserConfigException("Setup Error", ex);
		}
		TRACE.debugT(SIGNATURE, Categories.DMQ_BROWSER, "Succesfully looked up Sonic Factory: {0}", new Object[] { sonicFactory });
		// If the lookup returns null, no connection or session is created: the constructor returns
		// normally and leaves those fields null, with only a debug line as a sign.
		if (sonicFactory != null) {
			TRACE.debugT(SIGNATURE, Categories.DMQ_BROWSER, "Sonic Factory is not null..");
			// Get a connection and a transacted session
			try {
				sonicConnection = sonicFactory.createQueueConnection();
				// The connection has to be started before any consumer on it is delivered
				// messages; getMessage's receive depends on this.
				sonicConnection.start();
				// In a transacted session the acknowledge mode is ignored: received messages leave
				// the queue only on commit, and a rollback makes them available again.
				sonicSession = sonicConnection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
				// createQueue turns a provider queue name into a Queue reference; it does not go
				// through JNDI.
				dmqQueue = sonicSession.createQueue(dmqName);
				inboundQueueQ = sonicSession.createQueue(inboundQueue);
			} catch (JMSException ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not create sonic connection due to "
						+ ex.getMessage());
				TRACE.throwing(SIGNATURE, ex);
				throw new DmqBrowserConnectionException("Connection Error", ex);
			}
		} else
			TRACE.debugT(SIGNATURE, Categories.DMQ_BROWSER, "Sonic Factory is null!!");
		TRACE.exiting(SIGNATURE);
	}

	/* Method implemented to close the queue connection */
	public void close() throws DmqBrowserException {
		String SIGNATURE = "close()";
		TRACE.entering(SIGNATURE);
		try {
			// Closing the session ends any transaction still open on it. The connection is then
			// closed as well.
			sonicSession.close();
			// Closing the connection also closes any other session opened on it, such as those
			// getMessages creates.
			sonicConnection.close();
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not close sonic connection due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
		TRACE.exiting(SIGNATURE);
	}

	/* Method to browse the queue and get a list of objects from the queue. */
	public Enumeration getMessages() throws DmqBrowserException {
		String SIGNATURE = "getMessages()";
		try {
			TRACE.entering(SIGNATURE);
			// The new session replaces the one opened by the constructor, so getMessage, commit
			// and rollback after this point act on it.
			sonicSession = sonicConnection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
			// A browser only looks at messages and takes none of them, so browsing does not change
			// the DMQ.
			sonicBrowser = sonicSession.createBrowser(dmqQueue);
			if (sonicBrowser != null) {
				TRACE.exiting(SIGNATURE);
				return sonicBrowser.getEnumeration();
			} else {
				TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Cannot get enumeration as Sonic browser is null");
				TRACE.exiting(SIGNATURE);
				// generateList treats a null result as an empty queue.
				return null;
			}
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not create enumeration due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
	}

	/* Method to extract the data part of the BytesMessage objects and convert to a String */
	public String getData(BytesMessage message) throws DmqBrowserException {
		// Reads the body as bytes, gunzips it when it starts with a GZIP header, and turns the
		// result into a String.
		String SIGNATURE = "getData(BytesMessage)";
		try {
			TRACE.entering(SIGNATURE, new Object[] { message });
			byte messageData[] = null;
			byte messageDataUpdate[] = null;
			if (message instanceof BytesMessage) {
				BytesMessage bm = message;
				long bodyLength = bm.getBodyLength();
				int length = bm.getIntProperty("message_length");
				// The message_length property is kept only if it fits in the body. With a 800-byte
				// body, 500 reads 500 bytes, while -1 or 1200 falls back to 800.
				if (length < 0 || length > bodyLength)
					length = (int) Math.min(bodyLength, Integer.MAX_VALUE);
				messageData = new byte[length];
				bm.readBytes(messageData);
				ByteArrayInputStream bis = new ByteArrayInputStream(messageData);
				GZIPInputStream gis = null;
				boolean isCompressed = false;
				try {
					// The GZIPInputStream constructor reads the header at once and throws an
					// IOException when the bytes are not GZIP. That exception alone decides that
					// the data is plain.
					gis = new GZIPInputStream(bis);
					isCompressed = true;
				} catch (IOException ioex) {
					isCompressed = false;
				}
				if (isCompressed) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int numread = 0;
					// Copies the decompressed data in 4096-byte chunks until read signals the end
					// with -1.
					while (numread != -1) {
						numread = gis.read(buf);
						if (numread != -1)
							bos.write(buf, 0, numread);
					}
					messageDataUpdate = bos.toByteArray();
				} else
					messageDataUpdate = messageData;
				if (messageDataUpdate != null)
					TRACE.exiting(SIGNATURE);
				// The bytes are decoded with the platform's default charset.
				return new String(messageDataUpdate);
			} else {
				TRACE.exiting(SIGNATURE);
				// Reached only when message is null, because the parameter type is already
				// BytesMessage.
				return null;
			}
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not get message data " + " due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		} catch (IOException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not get message data " + "due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
	}

	/* This method deletes a message from the sonic DMQ */
	public void deleteMessage(String jmsMessageId) throws DmqBrowserException {
		String SIGNATURE = "deleteMessage(String)";
		TRACE.entering(SIGNATURE, new Object[] { jmsMessageId });
		try {
			// The message is received inside the session transaction. receive waits with no
			// timeout, so an id that is not in the queue blocks here.
			getMessage(jmsMessageId);
			
			// Committing makes the receive final, which removes the message from the DMQ.
			sonicSession.commit();
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not delete message due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
		TRACE.exiting(SIGNATURE);
	}

	/* This method deletes all messages from the sonic DMQ */
	public void deleteAllMessages() throws DmqBrowserException {
		// Takes a snapshot of message ids with browseDmq and then deletes them one at a time. Each
		// delete commits on its own, so the messages deleted before a failure stay deleted.
		String SIGNATURE = "deleteAllMessages()";
		try {
			TRACE.entering(SIGNATURE);
			EnvelopeWrapper[] wrapperList = browseDmq();
			for(int i=0;i<wrapperList.length;i++) {
				EnvelopeWrapper wrapper = wrapperList[i];
				// browseDmq has just opened a new sonicSession, and these deletes receive and
				// commit on it.
				deleteMessage(wrapper.getJMSMessageID());
			}
			TRACE.exiting(SIGNATURE);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not delete all messages due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
	}

	/* This method finds a message from the sonic DMQ and delivers it to the inbound queue */
	public void resendMessage(String jmsMessageId) throws DmqBrowserException {
		String SIGNATURE = "resendMessage(String)";
		TRACE.entering(SIGNATURE, new Object[] { jmsMessageId });
		try {
			// The send uses its own transacted session, so the send and the DMQ removal are
			// committed as two separate transactions.
			QueueSession senderSession = sonicConnection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
			QueueSender resender = senderSession.createSender(inboundQueueQ);
			Message message = getMessage(jmsMessageId);
			// The message is sent as received, whatever its JMS type, before the commit of
			// sonicSession below removes it from the DMQ.
			if (message != null) {
				resender.send(message);
				resender.close();
			}
			// The send is committed before the DMQ receive. A failure between the two commits
			// leaves a copy in both queues rather than in neither.
			senderSession.commit();
			senderSession.close();
			// Removes the resent message from the DMQ.
			sonicSession.commit();
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not resend message due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
		TRACE.exiting(SIGNATURE);
	}

	/* This method is used for redelivering every message in the DMQ to the inbound queue */
	public void resendAllMessages() throws DmqBrowserException {
		// Browses first and then resends by id, with each message committed separately as in
		// deleteAllMessages.
		String SIGNATURE = "resendAllMessages()";
		try {
			TRACE.entering(SIGNATURE);
			EnvelopeWrapper[] wrapperList = browseDmq();
			for(int i=0;i<wrapperList.length;i++) {
				EnvelopeWrapper wrapper = wrapperList[i];
				resendMessage(wrapper.getJMSMessageID());
			}
			TRACE.exiting(SIGNATURE);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not resend all messages due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
	}

	/* This method creates a string from a BytesMessage */
	public String viewMessage(String jmsMessageId) throws DmqBrowserException {
		// Receives the message and rolls back at once, so it stays in the DMQ. The body is then
		// read from the copy that was received.
		String SIGNATURE = "viewMessage(String)";
		TRACE.entering(SIGNATURE, new Object[] { jmsMessageId });
		Message message = getMessage(jmsMessageId);
		rollback();
		if (message instanceof BytesMessage) {
			BytesMessage bytesMessage = (BytesMessage) message;
			return getData(bytesMessage);
		} else {
			TRACE.exiting(SIGNATURE);
			// Fixed text returned for any message that is not a BytesMessage, and also when
			// getMessage returns null.
			return "Contents Not available";
		}
	}

	/* This method receives the message with the given JMS message id from the DMQ */
	public Message getMessage(String jmsMessageId) throws DmqBrowserException {
		// Returns the message inside the open transaction of sonicSession; the caller has to
		// commit to remove it or roll back to keep it.
		String SIGNATURE = "getMessage(String)";
		TRACE.entering(SIGNATURE, new Object[] { jmsMessageId });
		try {
			// Quotes are doubled so the id stays a single selector literal
			sonicQueueReceiver = sonicSession.createReceiver(dmqQueue,
					"JMSMessageID = '" + String.valueOf(jmsMessageId).replace("'", "''") + "'");
			Message message = sonicQueueReceiver.receive();
			// Closed after one receive so the next call's receiver, with its own selector, is the
			// only consumer.
			sonicQueueReceiver.close();
			TRACE.exiting(SIGNATURE);
			return message;
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not get message due to  " + ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
	}

	/* This method is used for rolling back the current transaction */
	public void rollback() throws DmqBrowserException {
		String SIGNATURE = "rollback()";
		TRACE.entering(SIGNATURE);
		try {
			// Undoes the receives made since the last commit, putting those messages back on the
			// DMQ.
			sonicSession.rollback();
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not rollback due to " + ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
		TRACE.exiting(SIGNATURE);
	}

	/* This method is used for committing the current transaction */
	public void commit() throws DmqBrowserException {
		String SIGNATURE = "commit()";
		TRACE.entering(SIGNATURE);
		try {
			// Makes the receives since the last commit final, which removes those messages from
			// the DMQ.
			sonicSession.commit();
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not commit due to " + ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
		TRACE.exiting(SIGNATURE);
	}

	/* Method to get a linked list of enveloperWrapper */
	public LinkedList generateList() throws DmqBrowserException {
		// Browses the DMQ through getMessages and builds one EnvelopeWrapper per message from its
		// header and named string properties, keeping the browse order.
		String SIGNATURE = "generateList()";
		TRACE.entering(SIGNATURE);
		try {
			LinkedList wrapperLinkedList = new LinkedList();
			Enumeration msgsInQueue = getMessages();
			int count = 0, exit = 0;
			if (msgsInQueue != null) {
				while (msgsInQueue.hasMoreElements()) {
					/* Get the Message from the Enumeration */
					Message bytesMessage = (Message) msgsInQueue.nextElement();
					/* A NULL message is skipped and only flagged */
					if (bytesMessage != null) {
						// The JMS timestamp is in epoch milliseconds. Date.toString renders it in
						// the JVM's default time zone.
						String dateSent = new Date(bytesMessage.getJMSTimestamp()).toString();
						String envelopeId = bytesMessage.getStringProperty("envelope_id");
						String senderId = bytesMessage.getStringProperty("sender_id");
						String recipientId = bytesMessage.getStringProperty("recipient_id");
						String jmsId = bytesMessage.getJMSMessageID();
						String errorText = bytesMessage.getStringProperty("error");
						String requestMode = bytesMessage.getStringProperty("request_mode");
						String correlationId = bytesMessage.getStringProperty("correlation_id");
						int length = bytesMessage.getIntProperty("message_length");
						Integer lengthInt = new Integer(length);
						// The int from message_length is stored as decimal text, so 1024 becomes
						// "1024".
						String messageLength = lengthInt.toString();
						String originalDestination = bytesMessage.getStringProperty("originalDestination");
						EnvelopeWrapper wrapper = new EnvelopeWrapper(dateSent, envelopeId, senderId, recipientId, jmsId,
								errorText, requestMode, correlationId, messageLength, originalDestination);
						wrapperLinkedList.add(wrapper);
						count++;
					} else
						exit = 1;
				}
			}
			TRACE.exiting(SIGNATURE);
			return wrapperLinkedList;
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not create enumeration due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		} catch(DmqBrowserException ex) {
			throw ex;
		}
	}

	/* This method is used for displaying the current messages in the sonic DMQ */
	public EnvelopeWrapper[] browseDmq() throws DmqBrowserException {
		// Turns generateList's list into an array. Every exception, including a
		// DmqBrowserException, is wrapped in a new DmqBrowserException.
		String SIGNATURE = "browseDmq()";
		try {
			TRACE.entering(SIGNATURE);
			LinkedList wrappedLinkedList = generateList();
			EnvelopeWrapper[] wrapper = new EnvelopeWrapper[wrappedLinkedList.size()];
			// LinkedList.get(i) walks the list from an end, so this copy takes time quadratic in
			// the number of messages.
			for (int i = 0; i < wrappedLinkedList.size(); i++)
				wrapper[i] = (EnvelopeWrapper) wrappedLinkedList.get(i);
			TRACE.exiting(SIGNATURE);
			return wrapper;
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not browse dmq due to " + ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
	}

	/* This method is used for retrieving the message properties of a message in the DMQ */
	public Hashtable getProperties(String jmsMessageId) throws DmqBrowserException {
		// Receives the message and rolls back, so it stays in the DMQ, then reads each of its
		// properties. For a message that is not a BytesMessage it returns null.
		String SIGNATURE = "getProperties(String)";
		try {
			TRACE.entering(SIGNATURE, new Object[] { jmsMessageId });
			Enumeration propertyNames;
			Hashtable msgProperties = null;
			String propertyName, propertyValue;
			Message message = getMessage(jmsMessageId);
			rollback();
			if (message instanceof BytesMessage) {
				BytesMessage bytesMessage = (BytesMessage) message;
				propertyNames = bytesMessage.getPropertyNames();
				msgProperties = new Hashtable();
				while (propertyNames.hasMoreElements()) {
					propertyName = (String) propertyNames.nextElement();
					// getStringProperty converts numeric and boolean values to text, so every
					// value in the table is a String.
					propertyValue = bytesMessage.getStringProperty(propertyName);
					msgProperties.put(propertyName, propertyValue);
				}
			}
			TRACE.exiting(SIGNATURE);
			return msgProperties;
		} catch (JMSException ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.DMQ_BROWSER, "Could not create hashtable of propertis due to "
					+ ex.getMessage());
			TRACE.throwing(SIGNATURE, ex);
			throw new DmqBrowserException(ex);
		}
	}

	public static void main(String[] args) {
	}
}
