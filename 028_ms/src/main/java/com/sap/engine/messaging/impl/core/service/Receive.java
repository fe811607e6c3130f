package com.sap.engine.messaging.impl.core.service;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.runtime.ConfigHandler;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.sql.Timestamp;

import javax.transaction.Status;

/** 
 * Implements the {@link Command}-interface for receive messages.
 *
 */
public class Receive extends AbstractCommand implements Command {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/service/Receive.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Creates a receive command.
	 *
	 * @param controller the controller
	 * @param message the received message
	 * @param connectionName the endpoint, where the message was received
	 */
	public Receive(
		MessageController controller,
		TransportableMessage message,
		String connectionName) {
		super(controller, message, connectionName);
		final String SIGNATURE =
			"Receive(MessageController, TransportableMessage, String)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { controller, message, connectionName });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Executes the receive. Add message to the store and to the message queue.
	 *
	 * @throws DeliveryException the message could not be queued
	 * @see Command#execute()
	 */
	public void execute() throws DeliveryException {
		// Sync responses are only stored and handed to the waiting caller. Every other message is
		// stored and queued. An EOIO message first takes a cluster lock named after its
		// serialization context. Any failure other than DeliveryException is wrapped with code
		// RECEIVE_COMMAND_ERROR.
		final String SIGNATURE = "execute()";
		TRACE.entering(SIGNATURE);

		MessageKey msgKey = transportableMessage.getMessageKey();
		// The cast requires the message to also implement Message. It runs before the try block,
		// so a ClassCastException is not wrapped.
		AuditMessageKey auditMsgKey =
			new AuditMessageKey(((Message) transportableMessage).getMessageKey());

		// -1 equals no javax.transaction.Status constant, so until the status is read, the finally
		// block treats the call as having no active transaction.
		int txStatus = -1;
		boolean locked = false;
		String lockName = null;
		try {
			// A positive receive time that is already set is kept.
			if (transportableMessage.getTimeReceived() <= 0) {
				transportableMessage.setTimeReceived(System.currentTimeMillis());
			}

			// If the message is a sync response (refToMessageID is set and its QoS is BestEffort)
			// to a call, it must be put into store and then forwarded to the
			// Request instance through the notification mechanism. 
			// After the response message is put into store, the response command is executed.

			// Is the corresponding calling thread still waiting for its response message?
			MessageKey refToMsgKey =
				new MessageKey(transportableMessage.getRefToMessageId(), MessageDirection.OUTBOUND);
			// A message whose caller is still blocked counts as a sync response even without
			// BestEffort semantics.
			boolean isMessageBlocked = Call.isMessageBlocked(refToMsgKey);

			boolean isSyncResponse = isMessageBlocked
				|| (transportableMessage.getRefToMessageId() != null
					&& transportableMessage.getDeliverySemantics() == DeliverySemantics.BestEffort);

			QueueMessage queueMessage;

			// Respond, insert into store only, if the corresponding calling thread
			// is still waiting for its response.
			if (isSyncResponse) {
				queueMessage = new QueueMessage(transportableMessage, MessageType.RETURN, connectionName);
				// The response is stored before the second check, so it is persisted even if the
				// caller stops waiting meanwhile.
				controller.putMessageInStore(queueMessage, true);

				// Checked again because the caller may stop waiting while the response is being
				// stored.
				boolean isMessageStillBlocked = Call.isMessageBlocked(refToMsgKey);

				if (isMessageStillBlocked) {
					// The waiting thread gets a cloned object, not the instance held by
					// queueMessage.
					Call.respond((TransportableMessage) queueMessage.getTransportableMessage().clone());
				} else // The calling thread no longer waits; the return message is kept and marked as failed
					{
					AuditMessageKey auditKey = new AuditMessageKey(msgKey);
					Audit.addAuditLogEntry(
						auditKey,
						AuditLogStatus.ERROR,
						"RETURN_ERROR",
						new Object[] { refToMsgKey });

					MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.FAILED, null);
					Timestamp currentTS = new Timestamp(System.currentTimeMillis());
					// The late response stays in the store, marked FAILED.
					controller.updateMessageStatus(msgKey, mst, null, currentTS, null);

					TRACE.infoT(
						SIGNATURE,
						"Received synchronous response for already expired Call message with id:"
							+ transportableMessage.getRefToMessageId());
				}
			}
			// Not a synchron response message
			else {
				queueMessage = new QueueMessage(transportableMessage, MessageType.RECEIVE, connectionName);

				// Read only on this path. Sync responses leave txStatus at -1.
				txStatus = MessagingSystem.getResources().getTransactionManager().getStatus();

				if (queueMessage.isEOIO()) {
					checkForRunningSCMigration();
					if (txStatus == Status.STATUS_ACTIVE) {
						TRACE.debugT(SIGNATURE, "EOIO and transaction active.");
					} else {
						TRACE.debugT(SIGNATURE, "EOIO and no transaction active.");
					}

					// to ensure Exactly Once processing all outbound messages added
					// to an EO/EOIO transaction have to be handled in the same 
					// context in one XA transaction. Therefore every part of the 
					// message context has to use the same EOIO lock

					// in a cluster environment a Cluster Lock is required to block 
					// all other possible instances

					TransportableMessage tmsg = queueMessage.getTransportableMessage();
					// All messages of one serialization context share this lock, e.g. context "Q1"
					// gives "EOIO_SNA_Q1".
					lockName = (new StringBuffer("EOIO_SNA_")).append(tmsg.getSerializationContext()).toString();

					// A non-null value means this thread already holds an EOIO lock inside an
					// active transaction. It may reuse that lock but not take another, since one
					// transaction covers only one EOIO context.
					String threadEOIOContext = (String) AbstractCommand.theadLocalEOIOContext.get();
					if (threadEOIOContext != null) {
						if (!threadEOIOContext.equals(lockName)) {
							String error = (new StringBuffer())
								.append(
									"Multiple EOIO contexts cannot be used within one transaction. Previous: ")
								.append(threadEOIOContext)
								.append(" Current: ")
								.append(lockName)
								.toString();
							TRACE.errorT(SIGNATURE, error);
							Audit.addAuditLogEntry(
								auditMsgKey,
								AuditLogStatus.ERROR,
								"MS_EOIO_LOCK_ERROR2",
								new Object[] { threadEOIOContext, lockName });
							MessagingException mex = new MessagingException(error);
							throw mex;
						} else {
							// No lock is taken here and locked stays false, so the finally block
							// leaves the earlier lock alone.
							TRACE.debugT(
								SIGNATURE,
								"EOIO context lock already aquired for this thread. Lockname: ",
								new Object[] { lockName });
						}
					} else {
						TRACE.debugT(SIGNATURE, "Getting EOIO cluster lock for: {0}", new Object[] { lockName });

						// wait for the previous message unlocking in EOIO case (by default 5 minutes)
						int timeout = ConfigHandler.getPropertyAsInteger("EOIO.lockTimeout", 5);
						boolean expired =
							MessagingSystem
								.getResources()
								.getClusterController()
								.blockAndSetLock(lockName, timeout * 60000);
						if (expired) {
							String error =
								(new StringBuffer())
									.append("Could not acquire EOIO sequence ID lock with timeout period of ")
									.append(timeout)
									.append(" minutes. The Predecessor ")
									.append("message in sequence '")
									.append(tmsg.getSerializationContext())
									.append("' did ")
									.append("not release the lock. Detailed reasons for this error and ")
									.append("potential solutions are described in SAP Note 881468.")
									.toString();

							TRACE.errorT(SIGNATURE, error);
							Audit.addAuditLogEntry(
								auditMsgKey,
								AuditLogStatus.ERROR,
								"MS_EOIO_LOCK_ERROR",
								new Object[] { new Long(timeout), tmsg.getSerializationContext()});
							MessagingException mex = new MessagingException(error);
							throw mex;
						} else {
							TRACE.debugT(SIGNATURE, "Got EOIO lock.");

							// Set only once the lock is held, so the finally block never releases
							// a lock this call did not obtain.
							locked = true;

							// Inside an active transaction the lock outlives this method. The
							// context is kept for the thread, release is registered for msgKey,
							// and the finally block skips the release.
							if (txStatus == Status.STATUS_ACTIVE) {
								AbstractCommand.theadLocalEOIOContext.set(lockName);
								controller.registerEOIOLockRelease(msgKey);
							}
						}
					}
				}

				// The message stays registered for queue insert only while it is stored and
				// queued. It is deregistered even when either step fails.
				try {
					// register for queue insert
					QueueManager.getInstance().registerForQueueInsert(queueMessage);

					// add message to store. Retrieve sequence number for EOIO messages.
					if (queueMessage.needsSequenceNumber()) {
						MessageStore store = MessageStore.getInstance();
						store.assignSequenceNumber(controller, queueMessage);
					} else {
						controller.putMessageInStore(queueMessage);
					}

					StatusCollectorDataImpl data =
						new StatusCollectorDataImpl(
							queueMessage,
							MessageStatus.TO_BE_DELIVERED,
							false);
					// No previous status: this is the message's first queue entry.
					data.setOldStatus(null);
					controller.putMessageInQueue(
						msgKey,
						connectionName,
						queueMessage.getMessageType(),
						data,
						data.getReceiverData());
				} finally {
					QueueManager.getInstance().deregisterFromQueueInsert(queueMessage);
				}

				Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "QUEUE_PUT_SUCCESS");

				TRACE.debugT(SIGNATURE, "Receive Command: message received.");
			}
		} catch (DeliveryException ex) {
			TRACE.throwing(SIGNATURE, ex);
			// DeliveryException passes through unchanged. All other exceptions, including the
			// MessagingExceptions from the EOIO checks, are wrapped below.
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Could not queue receive for message {0} due to {1}", new Object[] { msgKey, e });
			DeliveryException de = new DeliveryException(transportableMessage, e);
			de.setErrorCode("RECEIVE_COMMAND_ERROR");
			TRACE.throwing(SIGNATURE, de);
			throw de;
		} finally {
			// unlock if no transaction is running
			if (txStatus != Status.STATUS_ACTIVE && locked && (lockName != null)) {
				TRACE.debugT(SIGNATURE, "No transaction active.");
				// A failed release is only traced, so it cannot replace the outcome of the main
				// block.
				try {
					TRACE.debugT(SIGNATURE, "Releasing EOIO cluster lock for: {0}", new Object[] { lockName });
					MessagingSystem.getResources().getClusterController().releaseLock(lockName);
					TRACE.debugT(SIGNATURE, "EOIO lock released.");
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.fatalT(SIGNATURE, "Failed to release EOIO cluster lock. Reason: {0}", new Object[] { ex.toString()});
				}
			}
		}

		TRACE.exiting(SIGNATURE);
	}
}
