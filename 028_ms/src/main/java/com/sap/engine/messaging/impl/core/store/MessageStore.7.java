package com.sap.engine.messaging.impl.core.store;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.ServicesImpl;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.core.service.Call;
import com.sap.engine.messaging.impl.core.service.Request;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.util.lock.LockController;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditDirection;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogManager;
import com.sap.aii.af.service.auditlog.impl.RecAuditLogEntry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

/**
 * Store of messages keyed by message key, with the admin actions to fail or resend a message and
 * to maintain in-memory audit log entries.
 */
public class MessageStore {

	/**
	 * The trace.
	 */
	private static final Trace TRACE = new Trace("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");

	/**
	 * Map of the messages in the store, keyed by message key.
	 */
	private Map strongMessageMap;

	/**
	 * Flag showing whether status logging in the status collector is active.
	 */
	private boolean statusLog = false;

	/**
	 * Collect the in-memory audit log entries older than the given time whose
	 * messages are not held in the strong message map.
	 * 
	 * @param checkTime
	 *            Entries with a timestamp before this time are collected.
	 * @return List of recovered audit log entries.
	 */
	public LinkedList getRecAuditLogMemEntries(long checkTime) {
		final String SIGNATURE = "getRecAuditLogMemEntries(long)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(checkTime) });
		int nodeId = MessagingSystem.getNodeId();
		LinkedList entries = new LinkedList();
		try {
			AuditLogManager auditLogManager = AuditLogManager.getInstance();
			// The key list alternates audit message keys and their timestamps.
			LinkedList auditKeys = auditLogManager.getMemoryEntryKeyList();
			// The key list holds pairs, so the index steps by two: a list of six items gives three
			// key and timestamp pairs.
			for (int i = 0; i < auditKeys.size(); i += 2) {
				AuditMessageKey currentKey = (AuditMessageKey) auditKeys.get(i);
				Long timeMillis = (Long) auditKeys.get(i + 1);
				// Entries whose message is still in the strong message map are kept. Only
				// timestamps strictly before checkTime are collected.
				if (!strongMessageMap.containsKey(currentKey.getMessageKey()) && timeMillis < checkTime) {
					RecAuditLogEntry recAuditLogEntry = new RecAuditLogEntry(currentKey, timeMillis, nodeId);
					entries.add(recAuditLogEntry);
				}
			}
			return entries;
		} finally {
			// Runs on every exit, so on an exception it traces the count of entries collected
			// before the failure.
			TRACE.exiting(SIGNATURE, new Integer(entries.size()));
		}
	}

	/**
	 * Remove the in-memory audit log entries older than the given time whose
	 * messages are not held in the strong message map.
	 * 
	 * @param checkTime
	 *            Entries with a timestamp before this time are removed.
	 */
	public void removeRecAuditLogMemEntries(long checkTime) {
		final String SIGNATURE = "removeRecAuditLogMemEntries(long)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(checkTime) });
		// Removal works on this snapshot, so entries added after the collection are left in
		// memory.
		LinkedList entries = getRecAuditLogMemEntries(checkTime);
		TRACE.infoT(
			SIGNATURE,
			"Found {0} audit log entries with timestamp older than {1}.",
			new Object[] { new Integer(entries.size()), new Date(checkTime)});
		int count = 0;
		for (int i = 0; i < entries.size(); i++) {
			RecAuditLogEntry currentEntry = (RecAuditLogEntry) entries.get(i);
			Audit.removeAuditLogEntries(currentEntry.getMsgKey(), false);
			// The count rises only after a removal returns, so an exception ends the method before
			// the final trace.
			count++;
		}
		TRACE.infoT(SIGNATURE, "Recovered audit entries removed from memory: {0}", new Object[] { new Integer(count)});
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the count of all audit log entries in all nodes in the cluster. Counts only
	 * in-memory entries. Local and remote in-memory entries are counted.
	 * If remote entries cannot be counted the method will fail with appropriate exception.
	 * 
	 * @return Overall in-memory audit log entry count.
	 * @throws MessagingException
	 *             If remote cluster entries cannot be counted.
	 */
	public int getAllAuditLogMemCount() throws MessagingException {
		final String SIGNATURE = "getAllAuditLogMemCount()";
		TRACE.entering(SIGNATURE);
		int count = 0;
		AuditLogManager auditLogManager = AuditLogManager.getInstance();
		// The local count is taken first, but a remote failure throws away this value and no
		// partial count is returned.
		count = auditLogManager.getMemEntryCount();
		try {
			ClusterController clusterController = MessagingSystem.getResources().getClusterController();
			count += clusterController.getMemAuditEntryCount();
			TRACE.debugT(
				SIGNATURE,
				"Retrieved {0} in-memory adapter audit log entries from local and remote cluster nodes.",
				new Object[] { new Integer(count)});
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not retrieve memory audit log entries from remote cluster nodes. Reason: " + ex.getMessage();
			MessagingException mex = new MessagingException(error);
			mex.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			throw mex;
		}
		TRACE.exiting(SIGNATURE, new Integer(count));
		return count;
	}

	/**
	 * Fail the synchronous messages selected by the startup query.
	 * This method must only be called at startup before the messaging system is started.
	 */
	public void failSyncMessages() {
		final String SIGNATURE = "failSyncMessages()";
		TRACE.entering(SIGNATURE);
		// At runtime this only warns and returns, without touching any message.
		if (MessagingSystem.isStarted()) {
			TRACE.warningT(SIGNATURE, 
				"Illegal attempt to fail sync messages. Must be done at startup.");
			TRACE.exiting(SIGNATURE);
			return;
		}
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int numToFail = 0;
		int numFailed = 0;
		// Write an error audit log entry for each sync message to fail.
		try {
			connection = MessagingSystem.getResources().getDBConnection();
			String sql = SQLHelper.createSelectSyncMessagesToFailQuery();
			TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
			stmt = connection.prepareStatement(sql);
			rs = stmt.executeQuery();
			// An audit entry is written for each selected row before the status update runs, so
			// the entries exist even if the update fails.
			while (rs.next()) {
				numToFail++;
				String messageId = SQLHelper.getResultString(rs, "MSG_ID");
				String directionString = SQLHelper.getResultString(rs, "DIRECTION");
				// An unknown direction string throws here, which ends the loop. The update still
				// runs if earlier rows were counted.
				AuditDirection auditDirection = AuditDirection.valueOf(directionString);
				AuditMessageKey auditMsgKey = new AuditMessageKey(messageId, auditDirection);
				Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "STARTUP_BE_MESSAGE_ERROR");
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			// It is not a blocking error if this fails.
		} finally {
			finalizeDB(connection, stmt, rs);
		}
		// The update runs only if at least one row was read, so a failing select leaves all
		// messages unchanged.
		if (numToFail > 0) {
			try {
				TRACE.errorT(SIGNATURE, "Attempting to fail {0} sync messages at system startup.", new Object[] { new Integer(numToFail)});
				// A new connection is needed because the first one was handed to finalizeDB above.
				connection = MessagingSystem.getResources().getDBConnection();
				String sql = SQLHelper.createFailSyncMessagesQuery();
				TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
				stmt = connection.prepareStatement(sql);
				numFailed = stmt.executeUpdate();
				if (numFailed > 0) {
					TRACE.debugT(SIGNATURE, "{0} sync messages were failed at system startup.", new Object[] { new Integer(numFailed)});
				}
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.debugT(SIGNATURE, "Could not fail {0} sync messages at system startup. Reason: {1}", new Object[] { new Integer(numFailed), e.getMessage()});
				// It is not a blocking error if this fails.
			} finally {
				finalizeDB(connection, stmt, rs);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Fail the message specified by parameter messageKey without resending.
	 * 
	 * @param messageKey
	 *            The key of the message to fail.
	 * @throws MessagingException
	 *             In case of errors while trying to fail a message.
	 */
	public void failMessage(MessageKey messageKey) throws MessagingException {
		// Alerts for the status change are not suppressed.
		failMessage(messageKey, false);
	}

	/**
	 * Fail the message specified by parameter messageKey without resending.
	 * 
	 * @param messageKey
	 *            The key of the message to fail.
	 * @param suppressAlert
	 *            If true, alerts for status change are suppressed.
	 * @throws MessagingException
	 *             In case of errors while trying to fail a message.
	 */
	public void failMessage(MessageKey messageKey, boolean suppressAlert) throws MessagingException {
		final String SIGNATURE = "failMessage(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });
		AdminActionInfo adminActionInfo = getAdminActionInfo(messageKey);
		// Audit entries of async messages are flushed in the finally block, whether the action
		// succeeds or fails.
		boolean persist = adminActionInfo.isAsyncMessage();
		MessageStatus messageStatus = adminActionInfo.getMessageStatus();
		AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);
		// This check is outside the try block, so a wrong state throws without the error audit
		// entry and without the flush.
		if (messageStatus == MessageStatus.DELIVERING
			|| messageStatus == MessageStatus.DELIVERED
			|| messageStatus == MessageStatus.FAILED) {
			String error = "Message " + messageKey + " is currently in state " + messageStatus.toString()
				+ ". Cannot be failed because of wrong state.";
			TRACE.warningT(SIGNATURE, error);
			MessagingException me = new MessagingException(messageKey, error);
			me.setErrorCode("ADMIN_ACTION_FAILED");
			throw me;
		}
		TRACE.infoT(SIGNATURE, "Trying to fail message {0} in state {1} through admin action.",
			new Object[] { messageKey, messageStatus.toString()});
		// Written before the lock, so a later failure still leaves both this entry and the error
		// entry.
		Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "ACTION_MESSAGE_FAIL_TRYING");
		boolean locked = false;
		try {
			// An in-order message may only be failed once its predecessor has reached a final
			// state.
			if (adminActionInfo.getDeliverySemantics() == DeliverySemantics.ExactlyOnceInOrder) {
				if (MessageSequencer.getInstance().hasFinalPredecessor(adminActionInfo) == false) {
					throw new Exception("Predecessor not in final state.");
				}
			}
			// The lock is taken after the predecessor check. The locked flag makes the finally
			// block release only a lock that was acquired.
			locked = LockController.acquireLock(LockType.MESSAGE_VERSION, messageKey.toString());
			if (!locked) {
				// Could not lock message.
				String error = "Message version locked by editor.";
				TRACE.debugT(SIGNATURE, error);
				throw new Exception(error);
			}
			boolean removed = false;
			MessageStatusTuple messageStatusTuple;
			// A non-delivered message is not looked up in the queue, scheduler or sequencer.
			if (messageStatus != MessageStatus.NON_DELIVERED) {
				// Remove the message from queue, scheduler or sequencer.
				Queue queue = QueueManager.getInstance().getQueue(adminActionInfo.getConnectionName(), adminActionInfo.getMessageType());
				// Lookup order is queue, then scheduler, then sequencer. The first successful
				// removal skips the rest.
				removed = queue.remove(messageKey);
				if (removed) {
					TRACE.debugT(SIGNATURE, "Message successfully removed from Queue.");
				} else if (queue.isProcessing(messageKey)) {
					// Message is currently processed. That is not allowed.
					String error = "Message " + messageKey + " is currently processed.";
					throw new Exception(error);
				}
				if (!removed) {
					MessageScheduler scheduler = MessageScheduler.getInstance();
					if (scheduler.unschedule(messageKey) != null) {
						removed = true;
						TRACE.debugT(SIGNATURE, "Message successfully removed from Scheduler.");
					}
				}
				if (!removed) {
					SequenceKey seqKey = getSequenceKeyForAdminActionInfo(adminActionInfo);
					removed = MessageSequencer.getInstance().remove(seqKey);
					if (removed) {
						TRACE.debugT(SIGNATURE, "Message successfully removed from Sequencer.");
					}
				}
				// The tuple holds the new status FAILED and the old status read at the start.
				messageStatusTuple = new MessageStatusTuple(MessageStatus.FAILED, adminActionInfo.getMessageStatus());
			} else {
				// Only for non-delivered messages, and only when status logging is on, is the
				// change from NON_DELIVERED to FAILED passed to the status collector here.
				if (statusLog) {
					// Update the status collector and trace the FAILED event.
					StatusCollectorDataImpl data =
						new StatusCollectorDataImpl(
							adminActionInfo.getSenderParty(),
							adminActionInfo.getSenderService(),
							adminActionInfo.getReceiverParty(),
							adminActionInfo.getReceiverService(),
							adminActionInfo.getAction(),
							MessageStatus.FAILED,
							MessageStatus.NON_DELIVERED,
							adminActionInfo.getConnectionName(),
							adminActionInfo.getDeliverySemantics(),
							adminActionInfo.getMessageType(),
							adminActionInfo.getTransDelvTime(),
							adminActionInfo.getSentRecvTime(),
							true);
					StatusCollector.getInstance().update(messageKey, data, adminActionInfo.getTransDelvTime());
					StatusCollector.getInstance().traceStatus(
						messageKey,
						data.getNewStatus(),
						data.getOldStatus(),
						"Admin action from failMessage");
				}
				// messageStatus is NON_DELIVERED.
				messageStatusTuple = new MessageStatusTuple(MessageStatus.FAILED, MessageStatus.FAILED);
			}
			TRACE.debugT(SIGNATURE, "Setting message {0} status to failed.", new Object[] { messageKey });
			MessageController controller = new MessageController();
			controller.updateMessageStatus(messageKey, messageStatusTuple, suppressAlert);
			TRACE.debugT(SIGNATURE, "Message {0} set to status failed.", new Object[] { messageKey });
			PerformanceAPI.stopPerformanceMeasurement(messageKey);
			Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "ACTION_MESSAGE_FAIL_SUCCESS");
			// Report the error: by async error notification for async messages,
			// by an error response to the caller for sync messages.
			if (messageStatus == MessageStatus.NON_DELIVERED || removed) {
				DeliveryException me = new DeliveryException(messageKey, "Message failed by admin.");
				me.setErrorCode("MESSAGE_FAILED_BY_ADMIN_ACTION");
				if (adminActionInfo.isAsyncMessage()) {
					try {
						TRACE.debugT(
							SIGNATURE,
							"Async Message {0} failed by admin, attempting async error notification.",
							new Object[] { messageKey });
						Services services = new ServicesImpl(controller, adminActionInfo.getConnectionName());
						QueueMessage queueMessage = getInstance().getQueueMessage(messageKey);
						QueueManager.getInstance().sendAsyncError(services, queueMessage, me);
						TRACE.debugT(SIGNATURE, "Async error notification successfully triggered.");
					} catch (Exception ex) {
						TRACE.catchingFatal(SIGNATURE, ex);
						String error = "Failed to trigger async error notification. Reason: " + ex;
						TRACE.errorT(SIGNATURE, error);
						Audit.addAuditLogEntry(
							auditMsgKey,
							AuditLogStatus.ERROR,
							"MS_ASYNC_FAIL_NOTIFY_ERROR",
							new Object[] { ex });
					}
				} else {
					// If message is synchronous, return error to caller.
					TRACE.debugT(SIGNATURE, "Sync message {0} failed by admin.", new Object[] { messageKey });
					// Sync messages of any other type get no error response.
					if (adminActionInfo.getMessageType() == MessageType.CALL) {
						Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "CALL_SYNC_ERROR_RETURN", new Object[] {me });
						Call.respond(messageKey, me);
					} else if (adminActionInfo.getMessageType() == MessageType.REQUEST) {
						Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "REQUEST_SYNC_ERROR_RETURN", new Object[] {me });
						Request.respond(messageKey, me);
					}
				}
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "ACTION_MESSAGE_FAIL_ERROR", new Object[] { e });
			String error =
				"Could not fail message "
					+ messageKey
					+ ", as triggered by admin action. Reason: "
					+ e.getMessage();
			TRACE.errorT(SIGNATURE, error);
			MessagingException me = new MessagingException(error, e);
			me.setErrorCode("ADMIN_ACTION_FAILED");
			TRACE.throwing(SIGNATURE, me);
			throw me;
		} finally {
			if (locked) {
				LockController.releaseLock(LockType.MESSAGE_VERSION, messageKey.toString());
			}
			if (persist) {
				Audit.flushAuditLogEntries(auditMsgKey);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Resend the message specified by parameter messageKey.
	 * 
	 * @param messageKey
	 *            The key of the message to resend.
	 * @throws MessagingException
	 *             In case of errors while trying to resend a message.
	 */
	public void resendMessage(MessageKey messageKey) throws MessagingException {
		final String SIGNATURE = "resendMessage(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });
		resendMessage(messageKey, false);
		TRACE.exiting(SIGNATURE);
	}

}
