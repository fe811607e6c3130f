/*
 * Connects a caller with the archiving back end, reading and writing the first stored archive
 * session and reading or feeding the JMS error queue. Each method creates its own
 * ArchiveDataBaseManager or calls static JMSArchiveMessage helpers, so nothing is shared between
 * calls and they can be made in any order. Every checked back-end failure is logged at error level
 * with its stack trace and rethrown as MessageSecurityArchivingException carrying the original
 * message and cause.
 */
package com.sap.aii.mdt.itsam.msg.security.archive;

import com.sap.aii.security.impl.archiving.ArchiveDataBaseManager;
import com.sap.aii.security.impl.archiving.ArchiveSessionObject;
import com.sap.aii.security.impl.archiving.JMSArchiveMessage;
import com.sap.aii.security.impl.archiving.JMSMessageProperties;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import javax.jms.JMSException;

/**
 * This class provide required method for communicating between MessageSecurity
 * UI and Back-end for Archiving.
 */
public class MessageSecurityArchivingHelper {

	private static final Logger logger = Logger
			.getLogger(MessageSecurityArchivingHelper.class);

	/**
	 * Constructor.
	 */
	public MessageSecurityArchivingHelper() {
	}

	/**
	 * This method will initiate the ArchiveDatabaseManager class instance and
	 * get the ArchiveSessionObject array.
	 * 
	 * @return ArchivingSettings
	 * @throws MessageSecurityArchivingException
	 */
	public ArchivingSettings getArchivingSetting()
			throws MessageSecurityArchivingException {
		ArchivingSettings objArchivingSettings = null;
		try {
			ArchiveDataBaseManager objArchiveDataBaseManager = new ArchiveDataBaseManager();
			// Only element 0 is read; an empty array would throw ArrayIndexOutOfBoundsException,
			// which is unchecked and passes through these catch blocks.
			ArchiveSessionObject[] objArchiveSessionObject = objArchiveDataBaseManager
					.readArchiveSessionObject();
			// The settings constructor copies values only when the session has a start timestamp;
			// otherwise dates stay null and numeric values stay zero.
			objArchivingSettings = new ArchivingSettings(
					objArchiveSessionObject[0]);
		} catch (ArchivingException e) {
			// The three catch blocks behave alike, so callers handle a single exception type
			// whatever failed underneath.
			logger.log(Level.ERROR, e.getMessage(), e);
			throw new MessageSecurityArchivingException(e.getMessage(), e);
		} catch (LoggingException e) {
			logger.log(Level.ERROR, e.getMessage(), e);
			throw new MessageSecurityArchivingException(e.getMessage(), e);
		} catch (SQLException e) {
			logger.log(Level.ERROR, e.getMessage(), e);
			throw new MessageSecurityArchivingException(e.getMessage(), e);
		}
		return objArchivingSettings;
	}

	/**
	 * This method will get the list of archive session from Error queue.
	 * 
	 * @return Collection<JMSMessageProperty>
	 * @throws MessageSecurityArchivingException
	 */
	public Collection<JMSMessageProperty> getJMSMessagePropertiesFromErrorQueue()
			throws MessageSecurityArchivingException {

		// Stays null when the browse returns null or an empty array, so callers get null rather
		// than an empty collection.
		Collection<JMSMessageProperty> JMSMsgProps = null;
		JMSMessageProperties[] objJMSMsgProps;
		JMSMessageProperty objJMSMsgProp = null;

		try {
			objJMSMsgProps = JMSArchiveMessage.browseJMSErrorQueue();
			if ((objJMSMsgProps != null) && (objJMSMsgProps.length > 0)) {
				JMSMsgProps = new ArrayList<JMSMessageProperty>();
				for (int i = 0; i < objJMSMsgProps.length; i++) {
					// A fresh bean per queued message, so no two entries share state.
					objJMSMsgProp = new JMSMessageProperty();
					// The JMS timestamp is passed as a millisecond count and wrapped in a
					// Timestamp for the same instant.
					objJMSMsgProp.setJmsTimestamp(new Timestamp(objJMSMsgProps[i]
							.getJMSTimestamp()));
					objJMSMsgProp.setCollection(objJMSMsgProps[i]
							.getCollection());
					objJMSMsgProp
							.setJmsMessageID(objJMSMsgProps[i].getJMSMessageID());
					objJMSMsgProp.setProcess(objJMSMsgProps[i].getProcess());
					objJMSMsgProp.setReturnMessage(objJMSMsgProps[i]
							.getReturnMessage());
					objJMSMsgProp.setStatus(objJMSMsgProps[i].getStatus());
					objJMSMsgProp.setUser(objJMSMsgProps[i].getUser());
					JMSMsgProps.add(objJMSMsgProp);
				}
			}
		} catch (JMSException e) {
			logger.log(Level.ERROR, e.getMessage(), e);
			throw new MessageSecurityArchivingException(e.getMessage(), e);
		}
		return JMSMsgProps;
	}

	/**
	 * Resend the session for archiving.
	 * 
	 * @param collection
	 * @throws MessageSecurityArchivingException
	 */
	public void retryArchivingSession(String collection)
			throws MessageSecurityArchivingException {

		try {
			// The collection string is sent as a text message to the error queue; JMS failures are
			// wrapped like the others.
			JMSArchiveMessage.sendJMSTextMessageToErrorQueue(collection);
		} catch (JMSException e) {
			logger.log(Level.ERROR, e.getMessage(), e);
			throw new MessageSecurityArchivingException(e.getMessage(), e);
		}
	}

	/**
	 * Updates the stored archiving settings when the update flag of the given
	 * settings is "Y".
	 * 
	 * @param aArchivingSettings
	 * @throws MessageSecurityArchivingException
	 */
	public void updateArchivingSettings(ArchivingSettings aArchivingSettings)
			throws MessageSecurityArchivingException {

		ArchiveSessionObject objArchivingSessionObj;

		// Exact, case-sensitive comparison: null, "y" or any other value skips the update without
		// error or logging.
		if ("Y".equals(aArchivingSettings.getUpdate())) {
			try {
				ArchiveDataBaseManager objArchiveDataBaseManager = new ArchiveDataBaseManager();
				ArchiveSessionObject[] objArchiveSessionObject = objArchiveDataBaseManager
						.readArchiveSessionObject();
				// Only the first stored session is changed and written back.
				objArchivingSessionObj = objArchiveSessionObject[0];
				// Key field, migration flags and the settings' next-session timestamp are not
				// copied, so their stored values remain.
				objArchivingSessionObj.setArchiveIndex(aArchivingSettings
						.getArchiveIndex());
				objArchivingSessionObj.setArchivingInterval(aArchivingSettings
						.getArchivingIntervalVal());
				objArchivingSessionObj
						.setArchivingIntervalType(aArchivingSettings
								.getArchivingIntervalTypeVal());
				objArchivingSessionObj
						.setArchivingParallelSession(aArchivingSettings
								.getArchivingParallelSessionVal());
				// getStartTimestamp returns the field set only by setStartTimestamp; the
				// constructors leave it null.
				objArchivingSessionObj.setStartTimestamp(aArchivingSettings
						.getStartTimestamp());
				objArchivingSessionObj.setUpdate(aArchivingSettings.getUpdate());

				// The object returned by this static call, not objArchivingSessionObj, is what
				// gets persisted, so its next-session timestamp reflects the values just copied.
				ArchiveSessionObject newArchiveSessionObject = ArchiveSessionObject
						.setNextSessionTimestamp(objArchivingSessionObj);
				objArchiveDataBaseManager
						.updateArchiveSessionObject(newArchiveSessionObject);

			} catch (ArchivingException e) {
				// Same log-and-wrap handling as in getArchivingSetting.
				logger.log(Level.ERROR, e.getMessage(), e);
				throw new MessageSecurityArchivingException(e.getMessage(), e);
			} catch (LoggingException e) {
				logger.log(Level.ERROR, e.getMessage(), e);
				throw new MessageSecurityArchivingException(e.getMessage(), e);
			} catch (SQLException e) {
				logger.log(Level.ERROR, e.getMessage(), e);
				throw new MessageSecurityArchivingException(e.getMessage(), e);
			}
		}
	}
}
