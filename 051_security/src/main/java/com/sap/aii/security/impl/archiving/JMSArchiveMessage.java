/*
 * Moves archive requests between JMS queues found through JNDI. One method posts a property-only
 * text message to the archive queue. Another scans the error queue and moves each message whose
 * COLLECTION property matches its argument back to the archive queue. A third returns the
 * properties of every message waiting on the error queue, and a fourth sends an empty message to a
 * queue named in the code. Each method opens its own connection and non-transacted sessions and
 * closes them in its finally block, so no JMS object outlives a call. Naming, cast and JMS
 * failures are logged and rethrown as a new JMSException, so callers handle a single exception
 * type.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.SecurityServiceFrame;
import com.sap.aii.security.StartMode;
import com.sap.aii.security.UserContextImpl;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Enumeration;
import java.util.Vector;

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
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Holds only static methods; its two fields are the logging location and category that every
 * method writes to.
 */
public class JMSArchiveMessage {
	private final static Location LOCATION = Location.getLocation(JMSArchiveMessage.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Posts one empty text message to the archive queue; its COLLECTION property is the argument
	 * and its ARCHIVE_USER property is the current user, so a null argument still sends a message,
	 * just without COLLECTION.
	 */
	public static void sendJMSTextMessageToQueue(String property_COLLECTION)
		throws JMSException {

		final String METHOD = "sendJMSTextMessageToQueue( String )";
		Queue queue = null;
		QueueConnectionFactory qcf = null;
		QueueConnection qc = null;
		QueueSession qSession = null;
		QueueSender qSender = null;
		TextMessage tMessage = null;

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "JMSArchiveMessage sendJMSTextMessageToQueue( String )",
					"COLLECTION: {0}.",
					new Object[] { property_COLLECTION });
		}
		try {
			InitialContext ctx = StartMode.getInitialContext();

			qcf = (QueueConnectionFactory) ctx.lookup(SecurityServiceFrame.QUEUE_CONNECTION_FACTORY);
			// The connection is never started here; start only governs delivery to consumers, and
			// a sender works without it.
			qc = qcf.createQueueConnection();

			// no x-action
			qSession = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			queue = (Queue) ctx.lookup(SecurityServiceFrame.QUEUE);
			qSender = qSession.createSender(queue);

			// No text is set, so the body stays empty and all information travels in message
			// properties.
			tMessage =
				(TextMessage) qSession.createTextMessage();

			// The user is read at send time, so the property names whoever is calling this method,
			// not whoever created the collection.
			tMessage.setStringProperty("ARCHIVE_USER", UserContextImpl.getUser());
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "JMSArchiveMessage.sendJMSTextMessageToQueue( String )", "USER: {0}.",
						new Object[] { UserContextImpl.getUser() });
				}
			if (property_COLLECTION != null) {
				tMessage.setStringProperty("COLLECTION", property_COLLECTION);
			}

			// With a non-transacted AUTO_ACKNOWLEDGE session, the message goes to the provider on
			// this call and no commit follows.
			qSender.send(tMessage);

		}
		catch (NamingException e) {
			// The original exception is logged here with its stack; the rethrown JMSException
			// carries only the text, not the cause.
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.sendJMSTextMessageToQueue( String )",
				"NamingException. A naming exception is encountered.",
				new Object[] { }, e);
			throw new JMSException("NamingException in Method: "
				+ METHOD
				+ ". A naming exception is encountered.");
		}
		catch (ClassCastException e) {
			// Raised when a JNDI entry exists but is not a QueueConnectionFactory or a Queue.
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.sendJMSTextMessageToQueue( String )", "ClassCastException. (QueueConnectionFactory) or (Queue).",
				new Object[] { }, e);
			throw new JMSException("ClassCastException in Method: "
				+ METHOD
				+ ". (QueueConnectionFactory) or (Queue).");
		}
		catch (JMSException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.sendJMSTextMessageToQueue( String )",
				"JMSException.  The JMS provider fails to create the queue connection due to some internal error.",
				new Object[] { }, e);
			throw new JMSException("JMSException in Method: "
				+ METHOD
				+ ". The JMS provider fails to create the queue connection due to some internal error.");
		}
		finally {
			// Closes in reverse order of creation, and only what was actually created, so a
			// failure at the first lookup leaves nothing to close.
			if (qSender != null) {
				try {
					// close Sender
					qSender.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToQueue( String )", "JMSException - qSender.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qSender.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}

			if (qSession != null) {
				try {
					// close Session
					qSession.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToQueue( String )", "JMSException - qSession.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qSession.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}

			if (qc != null) {
				try {
					qc.close();
					qc = null;
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToQueue( String )", "JMSException - qc.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qc.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}
		}

	}

		/**
		 * Moves messages for one collection from the error queue back to the archive queue: it
		 * browses the error queue and, for each browsed message whose COLLECTION equals the
		 * argument, consumes one matching message and sends a fresh message with the copied
		 * properties to the archive queue.
		 */
		public static void sendJMSTextMessageToErrorQueue(String property_COLLECTION)
		throws JMSException {

		final String METHOD = "sendJMSTextMessageToErrorQueue( String )";

		Queue errorQueue = null;
		Queue queue = null;
		QueueConnectionFactory qcf = null;
		QueueConnection qc = null;
		QueueSession receiverSession = null;
		QueueSession senderSession = null;
		QueueBrowser qBrowser = null;
		QueueSender qSender = null;
		QueueReceiver qReceiver = null;

		TextMessage tMessage = null;
		String collection = null;
		// Passed to receive, where JMS reads it as milliseconds; each match waits at most 10 ms
		// for its message.
		long timeout = 10;

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "JMSArchiveMessage sendJMSTextMessageToErrorQueue( String )",
					"COLLECTION: {0}; JMS-Timeout: {1}.",
					new Object[] { property_COLLECTION, Long.toString(timeout) });
		}

		try {
			// A null collection skips everything: no context lookup, no connection, and the method
			// returns without sending.
			if (property_COLLECTION != null) {
				InitialContext ctx = StartMode.getInitialContext();

				qcf = (QueueConnectionFactory) ctx.lookup(SecurityServiceFrame.QUEUE_CONNECTION_FACTORY);
				qc = qcf.createQueueConnection();
				// no x-action; a received message leaves the error queue when it is acknowledged
				receiverSession = qc.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
				// Sends go through a separate AUTO_ACKNOWLEDGE session, so they are not tied to
				// the client acknowledgement of the receiver session.
				senderSession = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

				errorQueue = (Queue) ctx.lookup(SecurityServiceFrame.ERROR_QUEUE);
				// A browser reads the queue without removing anything, so messages stay on the
				// error queue until the receiver below takes them.
				qBrowser = receiverSession.createBrowser(errorQueue);

				// The connection must be started before receive can deliver any message.
				qc.start();

				Enumeration enumeration = qBrowser.getEnumeration();
				while (enumeration.hasMoreElements()) {

					// A message on the error queue that is not a TextMessage raises
					// ClassCastException, which the catch below turns into a JMSException and
					// which ends the whole scan.
					tMessage = (TextMessage) enumeration.nextElement();

					JMSMessageProperties jmsMessageProperties = new JMSMessageProperties(tMessage);
					collection = jmsMessageProperties.getCollection();

					// Exact, case-sensitive match; messages without a COLLECTION property are
					// passed over.
					if (collection != null && collection.equals(property_COLLECTION)) {
						// quotes inside a selector string literal are escaped by doubling them
						String selector = "COLLECTION = '" + property_COLLECTION.replace("'", "''") + "'";
						// A new receiver per match; for a collection a'b the selector is
						// COLLECTION = 'a''b'. Three browsed messages with that collection give
						// three passes, each consuming at most one message.
						qReceiver = receiverSession.createReceiver(errorQueue, selector);

						// The archive queue lookup and sender creation are repeated on every
						// matching pass, because both are closed again at the end of the pass.
						queue = (Queue) ctx.lookup(SecurityServiceFrame.QUEUE);
						qSender = senderSession.createSender(queue);

						// A new message, not the browsed one, is sent; its properties are copied
						// from the browsed message, and ARCHIVE_USER is set to the current caller.
						tMessage = (TextMessage) senderSession.createTextMessage();
						tMessage = setJMSMessageProperties(tMessage, jmsMessageProperties);
						// A null result means nothing matched within the timeout. The loop goes on
						// without an error, and no copy is sent.
						Message m = qReceiver.receive(timeout);
						if (m != null) {
							// The copy is sent before the original is acknowledged and so removed.
							qSender.send(tMessage);
							// In CLIENT_ACKNOWLEDGE mode this acknowledges every message the
							// session has consumed so far, which here is only m, because each
							// receive is acknowledged before the next one.
							m.acknowledge();
							if (LOCATION.beDebug()) {
								LOCATION.debugT(CATEGORY, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )",
										"The JMSMessage with ID is consumed: {0}, Timeout: {1}.",
										new Object[] { m.getJMSMessageID(), new Long(timeout) });
							}
						}

						// Sender and receiver are closed at the end of each pass; the variables
						// still hold them, so the finally block closes the last pair again, and it
						// also covers a pass that ended in an exception.
						if (qSender != null) {
							try {
								// close Sender
								qSender.close();
							}
							catch (JMSException e) {
								CATEGORY.logThrowableT(Severity.ERROR,
									LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "JMSException - qSender.close().  The JMS provider fails to create the queue connection due to some internal error.",
									new Object[] { }, e);
								throw new JMSException("JMSException - qSender.close() in Method: "
									+ METHOD
									+ ". The JMS provider fails to create the queue connection due to some internal error.");
							}
						}

						if (qReceiver != null) {
							try {
								qReceiver.close();
							}
							catch (JMSException e) {
								CATEGORY.logThrowableT(Severity.ERROR,
									LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "JMSException - qReceiver.close().  The JMS provider fails to create the queue connection due to some internal error.",
									new Object[] { }, e);
								throw new JMSException("JMSException - qReceiver.close() in Method: "
									+ METHOD
									+ ". The JMS provider fails to create the queue connection due to some internal error.");
							}
						}

					}
				}
				// Browser close and connection stop happen only when the scan completes without an
				// exception.
				qBrowser.close();
				qc.stop();
			}
		}
		catch (NamingException e) {
			// Same mapping as in the other methods: log with the cause, then rethrow a text-only
			// JMSException.
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )",
				"NamingException. A naming exception is encountered.",
				new Object[] { }, e);
			throw new JMSException("NamingException in Method: "
				+ METHOD
				+ ". A naming exception is encountered.");
		}
		catch (ClassCastException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "ClassCastException. (QueueConnectionFactory) or (Queue).",
				new Object[] { }, e);
			throw new JMSException("ClassCastException in Method: "
				+ METHOD
				+ ". (QueueConnectionFactory) or (Queue).");
		}
		catch (JMSException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )",
				"JMSException.  The JMS provider fails to create the queue connection due to some internal error.",
				new Object[] { }, e);
			throw new JMSException("JMSException in Method: "
				+ METHOD
				+ ". The JMS provider fails to create the queue connection due to some internal error.");
		}
		finally {
			// Closes sender, receiver, sender session, receiver session and connection, in that
			// order, skipping any that were never created.
			if (qSender != null) {
				try {
					// close Sender
					qSender.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "JMSException - qSender.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qSender.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}

			if (qReceiver != null) {
				try {
					// close Receiver
					qReceiver.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "JMSException - qReceiver.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qReceiver.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}
			if (senderSession != null) {
				try {
					// close sender session
					senderSession.close();
				}
				catch (JMSException e) {
					LOCATION.exiting();

					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "JMSException - senderSession.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - senderSession.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}

			if (receiverSession != null) {
				try {
					// close receiver session
					receiverSession.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "JMSException - receiverSession.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - receiverSession.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}

			if (qc != null) {
				try {
					qc.close();
					qc = null;
				}
				catch (JMSException e) {
					LOCATION.exiting();

					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.sendJMSTextMessageToErrorQueue( String )", "JMSException - qc.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qc.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}
		}

	}

	/**
	 * Returns the properties of every message on the error queue, in browse order, without
	 * removing any; when the queue is empty the result is null, not an empty array.
	 */
	public static JMSMessageProperties[] browseJMSErrorQueue()
		throws JMSException {

		final String METHOD = "browseJMSErrorQueue()";

		Queue errorQueue = null;
		QueueConnectionFactory qcf = null;
		QueueConnection qc = null;
		QueueSession qSession = null;
		QueueBrowser qBrowser = null;

		TextMessage tMessage = null;

		// Collects entries while the count is unknown; they are copied into a typed array
		// afterwards.
		Vector vJMSMessageProperties = new Vector();
		JMSMessageProperties[] aJMSMessageProperties = null;

		try {
			InitialContext ctx = StartMode.getInitialContext();

			qcf = (QueueConnectionFactory) ctx.lookup(SecurityServiceFrame.QUEUE_CONNECTION_FACTORY);
			qc = qcf.createQueueConnection();
			// no x-action
			qSession = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			errorQueue = (Queue) ctx.lookup(SecurityServiceFrame.ERROR_QUEUE);
			qBrowser = qSession.createBrowser(errorQueue);

			// Started as in the error-queue move, before the browser enumeration is read.
			qc.start();

			Enumeration enumeration = qBrowser.getEnumeration();
			while (enumeration.hasMoreElements()) {

				// A non-text message fails the cast, and the whole call ends in a JMSException,
				// with no partial result.
				tMessage = (TextMessage) enumeration.nextElement();

				JMSMessageProperties jmsMessageProperties = new JMSMessageProperties(tMessage);

				vJMSMessageProperties.add(jmsMessageProperties);
			}

			// Leaving the array null on no messages is what makes an empty queue return null;
			// three messages give an array of length 3.
			if (!vJMSMessageProperties.isEmpty()) {

				aJMSMessageProperties = new JMSMessageProperties[vJMSMessageProperties.size()];

				for (int i = 0; i < vJMSMessageProperties.size(); i++) {
					aJMSMessageProperties[i] = (JMSMessageProperties) vJMSMessageProperties.elementAt(i);
				}
			}

			// The browser is closed only on this normal path; the finally block closes just the
			// session and the connection.
			qBrowser.close();
			qc.stop();
		}
		catch (NamingException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.browseJMSErrorQueue()",
				"NamingException. A naming exception is encountered.",
				new Object[] { }, e);
			throw new JMSException("NamingException in Method: "
				+ METHOD
				+ ". A naming exception is encountered.");
		}
		catch (ClassCastException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.browseJMSErrorQueue()", "ClassCastException. (QueueConnectionFactory) or (Queue).",
				new Object[] { }, e);
			throw new JMSException("ClassCastException in Method: "
				+ METHOD
				+ ". (QueueConnectionFactory) or (Queue).");
		}
		catch (JMSException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "JMSArchiveMessage.browseJMSErrorQueue()",
				"JMSException.  The JMS provider fails to create the queue connection due to some internal error.",
				new Object[] { }, e);
			throw new JMSException("JMSException in Method: "
				+ METHOD
				+ ". The JMS provider fails to create the queue connection due to some internal error.");
		}
		finally {
			if (qSession != null) {
				try {
					// close Session
					qSession.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.browseJMSErrorQueue()", "JMSException - qSession.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qSession.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}

			if (qc != null) {
				try {
					qc.close();
					qc = null;
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "JMSArchiveMessage.browseJMSErrorQueue()", "JMSException - qc.close().  The JMS provider fails to create the queue connection due to some internal error.",
						new Object[] { }, e);
					throw new JMSException("JMSException - qc.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to create the queue connection due to some internal error.");
				}
			}
		}

		return aJMSMessageProperties;
	}

	/**
	 * Copies archive properties onto a new message and stamps the current user; the same message
	 * object is returned.
	 */
	private static TextMessage setJMSMessageProperties(final TextMessage tMessage, final JMSMessageProperties jmsMessageProperties)
		throws JMSException {

		final String METHOD = "setJMSMessageProperties()";

		// Thrown as a JMSException so it lands in the caller's JMSException catch, where it is
		// logged and rethrown with the caller's generic text.
		if (jmsMessageProperties == null) {
			throw new JMSException("IllegalArgumentException in Method: "
				+ METHOD
				+ ". The JMS-Message-Properties == NULL.");
		}
		// A null message is returned as null, with nothing set.
		if (tMessage != null) {
			if (jmsMessageProperties.getCollection() != null) {
				tMessage.setStringProperty("COLLECTION", jmsMessageProperties.getCollection());
			}
			// Status is always written as an int property, while the string properties are written
			// only when they are non-null.
			tMessage.setIntProperty("ARCHIVE_STATUS", jmsMessageProperties.getStatus());
			if (jmsMessageProperties.getReturnMessage() != null) {
				tMessage.setStringProperty("ARCHIVE_RETURN_MESSAGE", jmsMessageProperties.getReturnMessage());
			}
			if (jmsMessageProperties.getProcess() != null) {
				tMessage.setStringProperty("ARCHIVE_PROCESS", jmsMessageProperties.getProcess());
			}
			// The user is not copied from the stored properties; it is replaced by whoever calls
			// this method now.
			tMessage.setStringProperty("ARCHIVE_USER", UserContextImpl.getUser());
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "JMSArchiveMessage.setJMSMessageProperties()", "USER: {0}.",
						new Object[] { UserContextImpl.getUser() });
				}
		}

		return tMessage;
	}

	/**
	 * Sends an empty JMSTextMessage to the queue "jmsqueues/default/RWBQueue",
	 * using the queue connection factory "jmsfactory/default/QueueConnectionFactory".
	 */
	public static void sendJMSTextMessageToRWBQueue()
		throws JMSException {

		// Unlike the other methods, the queue and factory names are written into the code rather
		// than taken from constants.
		String METHOD = "sendJMSTextMessageToRWBQueue()";
		QueueConnection qc = null;
		QueueSession qSession = null;
		QueueSender qSender = null;

		try {
			// Uses a plain InitialContext, whose environment comes from system properties and
			// resource files, not from StartMode.
			InitialContext cont = new InitialContext();

			QueueConnectionFactory qcf = (QueueConnectionFactory) cont.lookup("jmsfactory/default/QueueConnectionFactory");
			qc = qcf.createQueueConnection();

			// no x-action
			qSession = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			Queue queue = (Queue)cont.lookup("jmsqueues/default/RWBQueue");
			qSender = qSession.createSender(queue);

			// The message has neither body nor properties; only its arrival on the queue carries
			// meaning.
			TextMessage tMessage = qSession.createTextMessage();
			qSender.send(tMessage);
		}
		catch (NamingException e) {
			// Same mapping as the other methods; the logged and rethrown texts name the factory
			// lookup even when the queue lookup failed.
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "Processor.sendJMSTextMessageToRWBQueue()",
				"NamingException. A naming exception is encountered by Look-Up the QueueConnectionFactory jmsfactory/default/QueueConnectionFactory.",
				new Object[]{ }, e);
			throw new JMSException("NamingException in Method: "
								   + METHOD
								   + ". A naming exception is encountered by Look-Up the QueueConnectionFactory jmsfactory/default/QueueConnectionFactory.");
			}
		catch (ClassCastException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "Processor.sendJMSTextMessageToRWBQueue()", "ClassCastException. (QueueConnectionFactory) or (Queue).",
				new Object[]{ }, e);
			throw new JMSException("ClassCastException in Method: "
								   + METHOD
								   + ". (QueueConnectionFactory) or (Queue).");
		}
		catch (JMSException e) {
			CATEGORY.logThrowableT(Severity.ERROR,
				LOCATION, "Processor.sendJMSTextMessageToRWBQueue()",
				"JMSException.  The JMS provider fails to create the queue connection due to some internal error.",
				new Object[]{ }, e);
			throw new JMSException("JMSException in Method: "
								   + METHOD
								   + ". The JMS provider fails to create the queue connection due to some internal error.");
		}
		finally {
			// Closes sender, session and connection in reverse order of creation, each only if it
			// was created.
			if (qSender != null) {
				try {
					qSender.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "Processor.sendJMSTextMessageToRWBQueue()",
						"JMSException - qSender.close().  The JMS provider fails to close the Sender due to some internal error.",
						new Object[]{ }, e);
					throw new JMSException("JMSException  - qSender.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to close the sender due to some internal error.");

				}
			}
			if(qSession != null) {
				try {
					qSession.close();
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "Processor.sendJMSTextMessageToRWBQueue()",
						"JMSException - qSession.close().  The JMS provider fails to close the QueueSession due to some internal error.",
						new Object[]{ }, e);
					throw new JMSException("JMSException  - qSender.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to close the QueueSession due to some internal error.");

				}
			}
			if (qc != null) {
				try {
					qc.close();
					qc = null;
				}
				catch (JMSException e) {
					CATEGORY.logThrowableT(Severity.ERROR,
						LOCATION, "Processor.sendJMSTextMessageToRWBQueue()",
						"JMSException - qc.close().  The JMS provider fails to close the QueueConnection due to some internal error.",
						new Object[]{ }, e);
					throw new JMSException("JMSException  - qSender.close() in Method: "
						+ METHOD
						+ ". The JMS provider fails to close the QueueConnection due to some internal error.");

				}
			}
		}
	}
}
