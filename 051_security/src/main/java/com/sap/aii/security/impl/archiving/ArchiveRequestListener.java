package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.SecurityServiceFrame;
import com.sap.aii.security.StartMode;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.sql.Timestamp;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

/**
 * Takes the archiving requests that JMSArchiveMessage puts on the queue (one archiving session a
 * request) and archives the logged messages that are due: a request without COLLECTION archives
 * the messages whose persist-until time has passed into a new archive session, a request with one
 * (sent again from the error queue) archives the messages of that failed collection again. A
 * request that fails is put on the error queue with its collection, status and return message.
 */
public class ArchiveRequestListener implements MessageListener {
	private static final Location LOCATION = Location.getLocation(ArchiveRequestListener.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	public void onMessage(Message message) {
		// Declared outside the try so the error path can forward what was read. It stays null when
		// reading the message properties itself failed.
		JMSMessageProperties properties = null;
		try {
			properties = new JMSMessageProperties(message);
			String collection = properties.getCollection();
			ArchSession session = ArchSessionFactory.getSessionFactory().getSession(properties.getUser(), ArchiveConstants.ARCHSET);
			ArchiveDataBaseManager manager = new ArchiveDataBaseManager();
			// Updated before archiving and in the same session.
			manager.updateArchiveIndex(session);
			if (collection == null) {
				// The current time is the cut-off for messages whose persist-until time has
				// passed.
				manager.readStoredMessageAndArchive(new Timestamp(System.currentTimeMillis()), session, properties);
			} else {
				manager.readFailedArchivedMessageAndArchive(session, properties);
			}
			session.close();
		} catch (Exception e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveRequestListener.onMessage( Message )",
					"Archiving request failed; it is put on the error queue.", new Object[] {}, e);
			// A failure to forward is only logged, so onMessage never throws.
			try {
				toErrorQueue(properties, e);
			} catch (Exception f) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveRequestListener.onMessage( Message )",
						"The failed request could not be put on the error queue.", new Object[] {}, f);
			}
		}
	}

	private static void toErrorQueue(JMSMessageProperties properties, Exception e) throws Exception {
		InitialContext ctx = StartMode.getInitialContext();
		QueueConnection qc = ((QueueConnectionFactory) ctx.lookup(SecurityServiceFrame.QUEUE_CONNECTION_FACTORY)).createQueueConnection();
		try {
			// Non-transacted with automatic acknowledgement, so the send takes effect at once.
			QueueSession session = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			TextMessage m = session.createTextMessage();
			// Collection and user are set only when known. Without properties, the status sent is
			// 0.
			if (properties != null && properties.getCollection() != null) {
				m.setStringProperty(ArchiveConstants.COLLECTION, properties.getCollection());
			}
			m.setIntProperty(ArchiveConstants.ARCHIVE_STATUS, properties == null ? 0 : properties.getStatus());
			// String.valueOf turns a null exception message into the text "null".
			m.setStringProperty(ArchiveConstants.ARCHIVE_RETURN_MESSAGE, String.valueOf(e.getMessage()));
			if (properties != null && properties.getUser() != null) {
				m.setStringProperty(ArchiveConstants.ARCHIVE_USER, properties.getUser());
			}
			session.createSender((Queue) ctx.lookup(SecurityServiceFrame.ERROR_QUEUE)).send(m);
		} finally {
			// Closing the connection also closes the session and sender made from it, even when
			// the send fails.
			qc.close();
		}
	}
}
