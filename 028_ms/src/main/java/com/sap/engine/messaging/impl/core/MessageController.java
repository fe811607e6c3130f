/*
 * Coordinates the messaging system's stateful steps for one message: storing it, enqueuing it,
 * scheduling it for later delivery, changing its status, and resending, redelivering or failing
 * it. Store, queue and scheduler calls return TxOperation objects, and doExecute runs each one
 * through the inherited transactional execute. Status changes also write an audit log entry,
 * notify the PMI status agent, and fire error callbacks for failed or undeliverable messages. When
 * the status log is enabled, the status matrix in StatusCollector is updated alongside the queue,
 * and that update is reverted if the step fails outside an active transaction. A JARM request
 * monitor wraps each store, queue and status step when monitoring is enabled.
 */
package com.sap.engine.messaging.impl.core;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.exception.QueueUnavailableException;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.ReleaseEOIOLockOperation;
import com.sap.engine.messaging.impl.util.tx.TxController;
import com.sap.engine.messaging.impl.util.tx.TxException;
import com.sap.engine.messaging.impl.util.tx.TxOperation;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.jarm.JarmMonitor;
import com.sap.aii.af.service.pmi.PMIAccess;

import java.sql.Timestamp;
import java.util.Date;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * Inherits execute from TxController; inside this class it is reached only through doExecute,
 * which turns its TxException into a DeliveryException.
 */
public class MessageController extends TxController
{

    public static final String VERSION_ID =  "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/MessageController.java#1 $";

    /**
     * Every public method traces its entry and exit through this logger, passing its own signature
     * string.
     */
    private static final Trace TRACE = new Trace(MessageController.VERSION_ID);

    /**
     * Store singleton, captured once in the constructor and used for status updates, puts,
     * resends, redeliveries and failures.
     */
    private MessageStore      store;

    /**
     * Scheduler singleton, captured in the constructor; used only by scheduleMessage.
     */
    private MessageScheduler  scheduler;

    /**
     * Package-private and set at field initialisation; resolves the target Queue from a connection
     * name and message type in putMessageInQueue.
     */
    QueueManager queueManager = QueueManager.getInstance();

    /**
     * True when the "system.statusLog" property is set to anything other than exactly "disabled";
     * it gates both the matrix update in putMessageInQueue and the matrix revert in
     * updateMessageStatus.
     */
    boolean statusLog;

    /**
     * True when the "system.statusLog" property contains "event" in any letter case; the
     * constructor is the only place in this class that sets it.
     */
    boolean statusEvent;

    public MessageController()
    {
        // Both flags start false, so an empty or null property value leaves the status log off.
        this.store = MessageStore.getInstance();
        this.scheduler = MessageScheduler.getInstance();
        this.statusLog = false;
        this.statusEvent = false;

        final String SIGNATURE = "MessageController()";
        MessageController.TRACE.entering(SIGNATURE);

        // init statusLog
        String statusLogStr = MessagingSystem.getProperty("system.statusLog", "disabled");
        // Examples: "disabled" leaves both flags false; "on" sets only statusLog; "withEvent" sets
        // both. The equals test is case-sensitive, so "DISABLED" still enables statusLog.
        if (statusLogStr != null && statusLogStr.length() > 0) {
            if (!statusLogStr.equals("disabled")) {
                this.statusLog = true;
            }
            // Lower-cases the value first, so "EVENT" and "Event" both match.
            if (statusLogStr.toLowerCase().indexOf("event") >= 0) {
                this.statusEvent = true;
            }
        }
        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Looks up the manager from the runtime resources on each call rather than caching it; callers
     * must allow for a null result.
     */
    public TransactionManager getTxManager()
    {
        final String SIGNATURE = "getTxManager()";
        MessageController.TRACE.entering(SIGNATURE);

        TransactionManager txManager =
                MessagingSystem.getResources().getTransactionManager();

        MessageController.TRACE.exiting(SIGNATURE, txManager);
        return txManager;
    }

    /**
     * Reports whether the calling thread currently has a transaction. The status-update and
     * enqueue paths use this to decide whether a failed matrix update must be undone by hand.
     */
    private boolean isTransactionActive() throws DeliveryException
    {
        final String SIGNATURE = "isTransactionActive()";
        MessageController.TRACE.entering(SIGNATURE);

        // check tx for active state
        boolean active;
        TransactionManager txManager = getTxManager();
        // With no transaction manager available, the thread is treated as having no transaction.
        if (txManager == null) {
            active = false;
            MessageController.TRACE.exiting(SIGNATURE, new Boolean(active));
            return active;
        }
        // Every status other than STATUS_NO_TRANSACTION counts as active, so
        // STATUS_MARKED_ROLLBACK or STATUS_COMMITTING also yield true.
        try {
            // STATUS_NO_TRANSACTION (Status code that shows there is no
            // current transaction.)
            if (txManager.getStatus() == Status.STATUS_NO_TRANSACTION) {
                active = false;
            }
            else {
                active = true;
            }
        }
        catch (SystemException se) {

            MessageController.TRACE.catchingFatal(SIGNATURE, se);
            String fatal = "Fatal error in Tx status check. Reason: " + se;
            MessageController.TRACE.fatalT(SIGNATURE, fatal);

            // A failing status query stops the caller: it is rethrown as a DeliveryException with
            // the error code MESSAGE_CONTROLLER_ERROR.
            DeliveryException de = new DeliveryException(se);
            de.setErrorCode("MESSAGE_CONTROLLER_ERROR");
            throw de;
        }
        MessageController.TRACE.exiting(SIGNATURE, new Boolean(active));
        return active;
    }

    /**
     * Delegates straight to the store; unlike the put and status methods, no TxOperation is
     * returned or run through doExecute.
     */
    public void resendMessage(MessageKey messageKey) throws MessagingException
    {

        final String SIGNATURE = "resendMessage(MessageKey)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey });

        this.store.resendMessage(messageKey);

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Same direct delegation as resendMessage, to the store's redeliver operation.
     */
    public void redeliverMessage(MessageKey messageKey) throws MessagingException
    {

        final String SIGNATURE = "redeliverMessage(MessageKey)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey });

        this.store.redeliverMessage(messageKey);

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Convenience overload that keeps alerts enabled (suppressAlert false).
     */
    public void failMessage(MessageKey messageKey) throws MessagingException
    {
        failMessage(messageKey, false);
    }

    /**
     * Passes suppressAlert through unchanged to the store's failMessage.
     */
    public void failMessage(MessageKey messageKey, boolean suppressAlert) throws MessagingException
    {

        final String SIGNATURE = "failMessage(MessageKey)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey });

        this.store.failMessage(messageKey, suppressAlert);

        MessageController.TRACE.exiting(SIGNATURE);

    }

    /**
     * Convenience overload for messages that are not synchronous responses.
     */
    public void putMessageInStore(QueueMessage queueMessage) throws MessagingException
    {

        final String SIGNATURE = "putMessageInStore(QueueMessage)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { queueMessage });

        putMessageInStore(queueMessage, false);

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * The store builds the insert as a TxOperation, and doExecute runs it, so a TxException
     * reaches the caller as a DeliveryException.
     */
    public void putMessageInStore(QueueMessage queueMessage, boolean isSyncResp)
            throws MessagingException
    {

        final String SIGNATURE = "putMessageInStore(QueueMessage, boolean)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { queueMessage,
                Boolean.valueOf(isSyncResp) });

        // jarm
        JarmMonitor jmon = new JarmMonitor();
        // The monitor is initialised only when messaging-system monitoring is on; the same check
        // guards start and stop so that a disabled monitor is never touched.
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("MessageController.putMessageInStore()","XI:MessagingSystemUser", "XI:MessagingSystem:");
        }
        try {
            // jarm
            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }
            TxOperation op = this.store.putMessage(queueMessage, isSyncResp);
            doExecute(op);
        }
        finally {
            // Also checks getMonitor() because the try block can fail before startRequestMonitor,
            // leaving nothing to stop.
            if (jmon.isMessagingSystemEnabled() && (jmon.getMonitor() != null)) {
                jmon.stopRequestMonitor();
            }
        }

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Delegates to the full overload with no failure count, times or exception, passing the
     * caller's alert flag.
     */
    public void updateMessageStatus(MessageKey messageKey, MessageStatusTuple status,
            boolean suppressAlerts) throws DeliveryException
    {

        final String SIGNATURE = "updateMessageStatus(MessageKey, MessageStatus, boolean)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey, status });

        updateMessageStatus(messageKey, status, null, null, null, null, suppressAlerts);

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Delegates with every optional value null; the chain ends in the full overload with
     * suppressAlert false.
     */
    public void updateMessageStatus(MessageKey messageKey, MessageStatusTuple status)
            throws DeliveryException
    {

        final String SIGNATURE = "updateMessageStatus(MessageKey, MessageStatus)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey, status });

        updateMessageStatus(messageKey, status, null, null, null, null);

        MessageController.TRACE.exiting(SIGNATURE);
    }

    // TODO think of using a TxOperationData instead of single key-field
    public void updateMessageStatus(MessageKey messageKey, MessageStatusTuple status,
            Integer timesFailed, Timestamp transDelivTime, Timestamp scheduleTime)
            throws DeliveryException
    {

        final String SIGNATURE = "updateMessageStatus(MessageKey, MessageStatus, Integer, Timestamp, Timestamp)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey, status, timesFailed,
                transDelivTime, scheduleTime });

        updateMessageStatus(messageKey, status, timesFailed, transDelivTime, scheduleTime, null);

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Adds an exception that the PMI agent reports as error text; alerts stay enabled.
     */
    public void updateMessageStatus(MessageKey messageKey, MessageStatusTuple status,
            Integer timesFailed, Timestamp transDelivTime, Timestamp scheduleTime, Exception excp)
            throws DeliveryException
    {

        final String SIGNATURE = "updateMessageStatus(MessageKey, MessageStatusTuple, Integer, Timestamp, Timestamp, Exception)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey, status, timesFailed,
                transDelivTime, scheduleTime, excp });

        updateMessageStatus(messageKey, status, timesFailed, transDelivTime, scheduleTime, excp,
                false);

        MessageController.TRACE.exiting(SIGNATURE);
    }

	/**
	 * The full status update. It writes the new status to the store, records an audit entry, and
	 * reports to the PMI agent. On failure it audits the error, may revert the status matrix, and
	 * always throws a DeliveryException. Optional arguments may be null and are passed unchanged
	 * to the store.
	 */
	public void updateMessageStatus(MessageKey messageKey,
            MessageStatusTuple status, Integer timesFailed,
            Timestamp transDelivTime, Timestamp scheduleTime, Exception excp,
            boolean suppressAlert) throws DeliveryException {

		final String SIGNATURE = "updateMessageStatus(MessageKey, MessageStatusTuple, Integer, Timestamp, Timestamp, Exception, boolean)";
		MessageController.TRACE
				.entering(
						SIGNATURE,
						new Object[] { messageKey, status, timesFailed,
								transDelivTime, scheduleTime, excp,
								Boolean.valueOf(suppressAlert) });

        //jarm
        JarmMonitor jmon = new JarmMonitor();
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("MessageController.updateMessageStatus()","XI:MessagingSystemUser", "XI:MessagingSystem:");
        }

        // Built before the try block so the catch clause can write its error entry against the
        // same key.
        AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);

        // tx status
        boolean transactionActive = isTransactionActive();
        boolean newTransactionStarted = false;
        // Marks that the store write has run, so the catch clause can tell whether the change it
        // might revert happened before the failure.
        boolean statusUpdated = false;

        try {
            // jarm
            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }

            // update message store
            transactionActive = isTransactionActive();
            // The store builds the status change as a TxOperation; doExecute runs it, and a
            // TxException becomes a DeliveryException that the catch below rethrows unchanged.
            TxOperation op = this.store.updateMessageStatus(messageKey, status,
                    		timesFailed, transDelivTime, scheduleTime, excp);
            doExecute(op);
            statusUpdated = true;

            // commit tx
            if (newTransactionStarted) {
                MessagingSystem.getResources().getTransactionManager().commit();
            }

			// FAILED and NON_DELIVERED are logged at ERROR level and every other status at SUCCESS
			// level, both with the same message key and the new status as argument.
			if (status.getNewStatus() == MessageStatus.FAILED
					|| status.getNewStatus() == MessageStatus.NON_DELIVERED) {
				Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR,
						"STATUS_SET_SUCCESS", new Object[] { status
								.getNewStatus().toString() });
			} else {
				Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS,
						"STATUS_SET_SUCCESS", new Object[] { status
								.getNewStatus().toString() });
			}

            // calling PMI agent
            callPMIStatusAgent(messageKey, status.getNewStatus(), excp, suppressAlert);
        }
        catch (Exception ex) {

            // Also catches failures from the audit and PMI calls after the store write; in that
            // case statusUpdated is already true.
            MessageController.TRACE.catching(SIGNATURE, ex);
            String error = "Error updating message status. Reason: " + ex;
            MessageController.TRACE.errorT(SIGNATURE, error);

            // Records the old status, not the new one, as the status that could not be changed,
            // together with the cause.
            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR,
                    "STATUS_SET_ERROR", new Object[] { (status == null ? null : status.getOldStatus().toString()), ex });

            // exception handling
            if (this.statusLog && statusUpdated && !transactionActive) {
                // if error occurred, we should try to rollback matrix status
                try {
                        // Runs only with the status log on, the store write done, and no
                        // surrounding transaction, because a transaction would otherwise carry the
                        // rollback. Passing old and new status is what the collector receives as
                        // the undo. A failure here is only traced, so the original error is still
                        // thrown.
                        StatusCollector.getInstance().update(messageKey,
                                status.getOldStatus(), status.getNewStatus());
                        StatusCollector.getInstance().traceStatus(messageKey,
                                status.getOldStatus(), status.getNewStatus(),
                                "UpdateStatus reverted, due to: " + ex);
                } catch (Exception e) {
                    MessageController.TRACE.catching(SIGNATURE, e);
                    String loge = "MS message matrix status update failed. Reason: "	+ e;
                    MessageController.TRACE.errorT(SIGNATURE, loge);
                }
            }

            // rollback tx
            if (newTransactionStarted) {
                try {
                    MessagingSystem.getResources().getTransactionManager().rollback();
                }
                catch (Exception txex) {
                    MessageController.TRACE.catchingFatal(SIGNATURE, txex);
                    String fatal = "Transaction rollback failed. Reason: " + txex;
                    MessageController.TRACE.fatalT(SIGNATURE, fatal);
                }
            }

            // delivery exception
            if (ex instanceof DeliveryException) {
                // DeliveryExceptions, including those from doExecute, keep their error code; any
                // other exception is wrapped.
                throw (DeliveryException) ex;
            }
            throw new DeliveryException(ex);
        }

        finally {
            // Stops the monitor only if it was created, even when the status update failed.
            if (jmon.isMessagingSystemEnabled() && (jmon.getMonitor() != null)) {
                jmon.stopRequestMonitor();
            }
        }
        MessageController.TRACE.exiting(SIGNATURE);
    }


	/**
	 * Reports a status change to the PMI status agent, and for FAILED or NON_DELIVERED it also
	 * fires the registered error callbacks. Error details are taken from the exception, and party,
	 * service and interface data from the stored message.
	 */
	private void callPMIStatusAgent(MessageKey messageKey, MessageStatus status,
            Exception ex, boolean suppressAlert) {

		final String SIGNATURE = "callPMIStatusAgent(MessageKey, MessageStatus, Exception)";
		MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey,
				status, ex });

        String errorText = null;
        String errorCategory = null;
        String errorCode = null;
        String errorSource = null;

        // With no exception, all four error fields stay null. A MessagingException supplies
        // category, code and source; any other exception supplies text only.
        if (ex != null) {
            if (ex instanceof MessagingException) {
                MessagingException me = (MessagingException) ex;
                Exception nested = me.getNestedException();
                // Prefers the wrapped cause's text. Example: a MessagingException wrapping an
                // IOException reports the IOException's toString instead of the wrapper's.
                if (nested != null) {
                    errorText = nested.toString();
                } else {
                    errorText = ex.toString();
                }
                errorCategory = me.getErrorCategory();
                errorCode = me.getErrorCode();
                errorSource = me.getErrorSource();
            } else {
                errorText = ex.toString();
            }

            // Defaults an empty source to "MessagingSystem" and empty text to a generic message,
            // but only when an exception was given.
            if (errorSource == null || errorSource.equals("")) {
                errorSource = "MessagingSystem";
            }
            if (errorText == null || errorText.equals("")) {
                errorText = "Not identifiable internal error - see default trace for further information.";
            }
        }

        // Runs for every status, so a null key throws here; in updateMessageStatus this lands in
        // the catch and becomes a DeliveryException.
        String messageId = messageKey.getMessageId();

        // load from message in store
        String fromParty = null;
        String toParty = null;
        String fromService = null;
        String toService = null;
        String interfaceName = null;
        String interfaceNamespace = null;

        // Header data is read from the store only for error statuses, because only those PMI calls
        // and callbacks use party, service and interface values.
        if (status == MessageStatus.FAILED
                || status == MessageStatus.NON_DELIVERED) {
            try {
                QueueMessage qMsg = MessageStore.getInstance()
                        .getQueueMessage(messageKey);
                Party fromPartyObj = ((Message) qMsg.getTransportableMessage()).getFromParty();
                Party toPartyObj = ((Message) qMsg.getTransportableMessage()).getToParty();
                Service fromServiceObj = ((Message) qMsg.getTransportableMessage()).getFromService();
                Service toServiceObj = ((Message) qMsg.getTransportableMessage()).getToService();
                Action action = ((Message) qMsg.getTransportableMessage()).getAction();

                // Each header part is optional; a missing party, service or action leaves its
                // field null rather than failing.
                if (fromPartyObj != null) fromParty = fromPartyObj.getName();
                if (toPartyObj != null) toParty = toPartyObj.getName();
                if (fromServiceObj != null) fromService = fromServiceObj.getName();
                if (toServiceObj != null) toService = toServiceObj.getName();
                if (action != null) {
                    interfaceName = action.getName();
                    interfaceNamespace = action.getType();
                }

            } catch (Exception e) {
                // A failed read of the stored message is traced as a warning only; the PMI call
                // and callbacks still run with null header fields.
                MessageController.TRACE.catching(SIGNATURE, e);
                String error = "Could not read message header data for message "
                        + messageKey + ". Reason: " + e.getMessage();
                MessageController.TRACE.warningT(SIGNATURE, error);
            }
        }

        // call PMI Agent
        boolean triggerAlert = !suppressAlert;
        // FAILED sends full header data and lets the caller's suppressAlert flag decide whether an
        // alert is raised.
        if (status == MessageStatus.FAILED) {
            PMIAccess.invokeAFStatusAgent(messageId, status.toString(),
                    errorCode, errorCategory, errorText, errorSource,
                    fromParty, toParty, fromService, toService,
                    interfaceName, interfaceNamespace, null, null,
                    255, triggerAlert);
        } else if (status == MessageStatus.WAITING) {
            // WAITING sends no header data and never triggers an alert, whatever suppressAlert
            // says.
            PMIAccess
                    .invokeAFStatusAgent(messageId, status.toString(),
                            errorCode, errorCategory, errorText, errorSource,
                            null, null, null, null,
                            null, null, null, null,
                            126, false);
        } else if (status == MessageStatus.NON_DELIVERED) {
            // NON_DELIVERED sends full header data through the overload without an alert flag, so
            // suppressAlert does not affect this PMI call; it still reaches the callback data
            // below.
            PMIAccess.invokeAFStatusAgent(messageId, status.toString(),
                    errorCode, errorCategory, errorText, errorSource,
                    fromParty, toParty, fromService, toService,
                    interfaceName, interfaceNamespace, null, null,
                    254);

        } else {
            // Every other status is reported without header data and without an alert.
            PMIAccess
                    .invokeAFStatusAgent(messageId, status.toString(),
                            errorCode, errorCategory, errorText, errorSource,
                            null, null, null, null,
                            null, null, null, null,
                            false);
        }

        // the registered callbacks learn of a message that ends in error: after its last retry, or for good
        if (status == MessageStatus.NON_DELIVERED || status == MessageStatus.FAILED) {
            // FAILED maps to FatalMessageErrorEvent and NON_DELIVERED to RetriesExceededEvent;
            // both receive the key and the error and header data gathered above.
            try {
                com.sap.engine.messaging.impl.core.event.CallbackManager.getInstance().invokeEventCallback(
                        status == MessageStatus.FAILED ? com.sap.engine.interfaces.messaging.api.event.FatalMessageErrorEvent.class
                                : com.sap.engine.interfaces.messaging.api.event.RetriesExceededEvent.class,
                        new Object[] {messageKey, new com.sap.engine.messaging.impl.core.event.MessageErrorDataImpl(errorCode,
                                errorCategory, errorText, errorSource, fromParty, toParty, fromService, toService,
                                interfaceName, interfaceNamespace, suppressAlert)});
            } catch (Exception e) {
                // A callback failure is traced and swallowed so that it cannot undo a status
                // change already written.
                MessageController.TRACE.catching(SIGNATURE, e);
            }
        }

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Convenience overload for a normal, non-administrative enqueue.
     */
    public void putMessageInQueue(MessageKey messageKey,
            String connectionName,
            MessageType messageType,
            StatusCollectorDataImpl data, ReceiverData recvData)
            throws DuplicateMessageException, DeliveryException,
            QueueUnavailableException
    {
        final String SIGNATURE = "putMessageInQueue(MessageKey, String, MessageType, StatusCollectorDataImpl, ReceiverData)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey, connectionName, messageType, data, recvData  });

        putMessageInQueue(messageKey, connectionName, messageType, data, recvData, false);

        MessageController.TRACE.exiting(SIGNATURE);
    }


    /**
     * Enqueues a message on the queue for its connection and message type, recording the matching
     * status change in the status matrix first when the status log is on.
     */
    public void putMessageInQueue(MessageKey messageKey,
            String connectionName,
            MessageType messageType,
            StatusCollectorDataImpl data, ReceiverData recvData, boolean adminAction)
            throws DuplicateMessageException, DeliveryException,
            QueueUnavailableException
    {
        final String SIGNATURE = "putMessageInQueue(MessageKey, String, MessageType, StatusCollectorDataImpl, ReceiverData, boolean)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey, connectionName, messageType, data, recvData, Boolean.valueOf(adminAction)  });

        // jarm
        JarmMonitor jmon = new JarmMonitor();
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("MessageController.putMessageInQueue()","XI:MessagingSystemUser", "XI:MessagingSystem:");
        }

        try {
            // jarm
            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }

            // The queue lookup and the building of the TxOperation run outside the inner try, so
            // their exceptions reach the caller unwrapped and no matrix revert is attempted.
            Queue queue = this.queueManager.getQueue(connectionName, messageType);
            TxOperation op = queue.putMessageInQueue(messageKey, recvData, adminAction);

            // tx status
            boolean transactionActive = isTransactionActive();
            boolean newTransactionStarted = false;
            boolean collectorUpdated = false;

            try {

                // add status tuple to message matrix
                transactionActive = isTransactionActive();
                // The matrix is updated before the queue insert runs; data may be null, which
                // skips the matrix update entirely.
                if (this.statusLog && data != null)
                {
                        StatusCollector.getInstance().update(messageKey, data);
                        collectorUpdated = true;
                        StatusCollector.getInstance().traceStatus(messageKey,
                                data.getNewStatus(), data.getOldStatus(), "Put Message in Queue");
                }

                // put message in queue
                doExecute(op);

                // end new tx, if neccessary
                if (newTransactionStarted) {
                    MessagingSystem.getResources().getTransactionManager().commit();
                }
            }
            catch (Exception ex) {

                MessageController.TRACE.catching(SIGNATURE, ex);
                String error = "Error putting message in Queue. Reason: " + ex;
                MessageController.TRACE.errorT(SIGNATURE, error);

                // exception handling
                if (collectorUpdated && !transactionActive) {
                    // if error occurred, we should try to rollback matrix status
                    try {
                            // Undoes the matrix update when the insert failed outside a
                            // transaction. collectorUpdated is set before traceStatus, so a
                            // failing trace call also triggers the revert.
                            StatusCollector.getInstance().update(messageKey,
                                    data.getOldStatus(),data.getNewStatus());
                            StatusCollector.getInstance().traceStatus(messageKey,
                                    data.getOldStatus(),data.getNewStatus(),
                                    "PutInQueue reverted, due to: " + ex);
                    } catch (Exception e) {
                        MessageController.TRACE.catching(SIGNATURE, e);
                        String loge = "MS message matrix status update failed. Reason: " + e;
                        MessageController.TRACE.errorT(SIGNATURE, loge);
                    }
                }

                // rollback tx
                if (newTransactionStarted) {
                    try {
                        MessagingSystem.getResources().getTransactionManager().rollback();
                    }
                    catch (Exception txex) {
                        MessageController.TRACE.catchingFatal(SIGNATURE, txex);
                        String fatal = "Transaction rollback failed. Reason: " + txex;
                        MessageController.TRACE.fatalT(SIGNATURE, fatal);
                    }
                }

                // delivery exception
                if (ex instanceof DeliveryException) {
                    // DeliveryExceptions from doExecute pass through with their error code;
                    // anything else is wrapped.
                    throw (DeliveryException) ex;
                }
                throw new DeliveryException(ex);
            }
        }
        finally {
            if (jmon.isMessagingSystemEnabled() && (jmon.getMonitor() != null)) {
                jmon.stopRequestMonitor();
            }
        }
        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Schedules a message for a later time and then records the resulting status together with the
     * failure count and delivery and schedule times. scheduleTime and transDelTime are epoch
     * milliseconds, turned into Date or Timestamp values for tracing and the status update.
     */
    public void scheduleMessage(MessageKey messageKey, long scheduleTime,
            String connectionName, MessageType messageType,
            MessageStatus oldStatus, long transDelTime, int timeFailed,
            ReceiverData receiverData) throws MessagingException {

        final String SIGNATURE = "scheduleMessage(MessageKey, String, MessageType, MessageStatus,long, ReceiverData)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { messageKey,
                new Date(scheduleTime), connectionName, messageType, oldStatus,
                new Long(transDelTime), receiverData });

        // schedule message
        TxOperation op = this.scheduler.scheduleMessage(messageKey,
                scheduleTime, connectionName, messageType, oldStatus,
                receiverData);
        doExecute(op);

        // update message status
        Timestamp scheduleFor = new Timestamp(scheduleTime);
        MessageStatusTuple mst = null;
        // The kind of operation the scheduler returns decides the status. A real schedule
        // operation means the message waits (WAITING); a NoOp means it is to be delivered now
        // (TO_BE_DELIVERED). Either way the old status is kept as the tuple's previous value.
        if (op instanceof MessageScheduler.ScheduleMessageOperation) {
            mst = new MessageStatusTuple(MessageStatus.WAITING, oldStatus);
        } else if (op instanceof NoOp) {
            mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED,
                    oldStatus);
        }
        // A null operation means the scheduler found a duplicate; only a warning is traced and the
        // status is left unchanged.
        if (op == null) {
            MessageController.TRACE.warningT(SIGNATURE,
                    "Duplicate detected while queue insert.");
        } else {
            updateMessageStatus(messageKey, mst, new Integer(timeFailed),
                    new Timestamp(transDelTime), scheduleFor);
        }

        MessageController.TRACE.exiting(SIGNATURE);
    }

    /**
     * Builds an operation that releases the EOIO lock held for the message key, and runs it like
     * any other store operation.
     */
    public void registerEOIOLockRelease(
            MessageKey msgKey) throws MessagingException {

        final String SIGNATURE = "registerEOIOLockRelease(MessageKey)";
        MessageController.TRACE.entering(SIGNATURE, new Object[] { msgKey });

        TxOperation op = new ReleaseEOIOLockOperation(msgKey);
        this.doExecute(op);

        MessageController.TRACE.exiting(SIGNATURE);
    }


    /**
     * The single wrapper around the inherited execute. It turns TxException into a
     * DeliveryException with error code MESSAGE_CONTROLLER_ERROR, so callers can treat every
     * execution failure as a delivery failure. Other exceptions from execute are not caught here.
     */
    private void doExecute(TxOperation operation) throws DeliveryException
    {
        try {
            execute(operation);
        }
        catch (TxException e) {

            DeliveryException de = new DeliveryException(e);
            de.setErrorCode("MESSAGE_CONTROLLER_ERROR");
            throw de;
        }
    }
}
