package com.sap.engine.messaging.impl.core.queue.consumer;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.messaging.impl.ServicesImpl;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.jarm.JarmMonitor;

/**
 * SendConsumer is a consumer that pends on a Queue for messages ready to be sent. Upon onMessage notification from queue, this
 * implementation tries to deliver the message.
 * 
 */
public class SendConsumer extends AsyncConsumer {
    /** Version */
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/consumer/SendConsumer.java#1 $";

    /** Trace */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Construct a listener for a Queue.
     * 
     * @param queue
     *            The <i>queue</i> parameter is the queue to wait for messages upon.
     */
    public SendConsumer(Queue queue) {
        super(queue);

        final String SIGNATURE = "SendConsumer(Queue)";

        TRACE.entering(SIGNATURE, new Object[] { queue });

        TRACE.exiting(SIGNATURE);
    }

    /**
     * The method <i>onMessage</i> is called upon notification of the queue that a message is available.
     * <p>
     * This implementation delivers the message (EOIO messages in sequence) and handles retries if delivery fails.
     * 
     * @param queueMessage
     *            The <i>queueMessage</i> parameter is the message to be sent.
     * @param adminAction
     *            The <i>adminAction</i> parameter indicates whether the message should be handled as an admin action.
     */
    public void onMessage(QueueMessage queueMessage, boolean adminAction) {
        final String SIGNATURE = "onMessage(QueueMessage, boolean)";

        TRACE.entering(SIGNATURE, new Object[] { queueMessage, new Boolean(adminAction) });

        // Init JARM
        JarmMonitor jmon = new JarmMonitor();
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("SendConsumer.onMessage()", "XI:MessagingSystemUser", "XI:MessagingSystem:");
        }

        // See if this is a retry
        AuditMessageKey auditMsgKey = new AuditMessageKey(queueMessage.getMessageKey());
        if (queueMessage.getTimesFailed() > 0) {
            // This is a retry
            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "SEND_RETRY", new Object[] { "" + queueMessage.getTimesFailed() });
        }

        Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "SEND_QUEUE_GET_SUCCESS");

        // Create message controller for use during delivery/resending
        // procedure
        MessageController controller = new MessageController();

        // The catch is for exceptions occurred when processing.
        try {

            // Start Request Monitor
            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }

            // Runs inside the try so that a MessagingException it throws goes through the same
            // retry handling as a failed delivery.
            queueMessage.checkIfStillGood();

            // If this message is not EOIO, we can send the message right away
            if (!queueMessage.isEOIO()) {
                processMessage(queueMessage, controller);
                Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "SEND_DELIVER_SUCCESS");
            }
            // Otherwise we init and process an EOIO message
            else {
                // Make sure we are able and allowed to work now
                checkForRunningSCMigration();
                boolean hasProcessedPredecessor = false;
                String serializationCtx = null;

                try {
                    // Check predecessor, serialization ctx must be locked
                    // during the check to prevent other workers to
                    // process message from the same ctx at the same time
                    serializationCtx = lockEOIOContext(queueMessage);
                    // The lock is held from this check through the sequencer put and the status
                    // change, so no other worker can see this message between the check and its
                    // parking as holding.
                    hasProcessedPredecessor = sequencer.hasFinalPredecessor(queueMessage, adminAction);

                    // No predecessor? Then store in sequencer
                    if (!hasProcessedPredecessor) {
                        sequencer.put(queueMessage);
                        // Make sure status chances to holding beforce we unlock
                        updateStatusToHolding(controller, queueMessage.getMessageKey(), queueMessage.getMessageStatus());
                        // Write audit entries
                        Audit.flushAuditLogEntries(auditMsgKey);
                    }
                    // Finally unlock (in finally)
                }
                finally {
                    // Runs even when lockEOIOContext threw, in which case serializationCtx is
                    // still null.
                    unlockEOIOContext(serializationCtx);
                }

                // If we have no predecessor, we don't touch the database at
                // all, only when its time to send the message.
                if (hasProcessedPredecessor) {
                    // Do the delivery
                    processMessage(queueMessage, controller);
                    // Process messages in the EOIO sequence (no unlocking!)
                    processEOIOLoop(queueMessage, controller);
                }
            }
        }
        // In case of an exception at: lockEOIOContext, checkForRunningSCMig,
        // processing message (incl. retry!!), processing EOIO-messages
        catch (MessagingException mex) {
            TRACE.catching(SIGNATURE, mex);
            // Only MessagingException is routed to retry handling; any other exception leaves the
            // method after the finally block has stopped the monitor.
            handleRetriesOnException(mex, queueMessage, controller);

        }
        finally {
            // Stop request Monitor:
            if (jmon.isMessagingSystemEnabled()) {
                if (jmon.getMonitor() != null) {
                    jmon.stopRequestMonitor();
                }
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Handle error on processing message and retry if possible
     * 
     * @param mex
     *            the exception that occurred during processing
     * @param queueMessage
     *            the message that failed
     * @param controller
     *            the message controller used for status updates
     */
    protected void handleRetriesOnException(MessagingException mex, QueueMessage queueMessage, MessageController controller) {
        final String SIGNATURE = "handleRetriesOnException(MessagingException, QueueMessage, MessageController)";

        TRACE.entering(SIGNATURE, new Object[] { mex, queueMessage, controller });
        TRACE.traceThrowable(400, "Handle retries on exception with MessagingException", mex);

        AuditMessageKey auditMsgKey = new AuditMessageKey(queueMessage.getMessageKey());
        try {
            String endpoint = queueMessage.getTransportableMessage().getEndpoint().getAddress();

            // Placeholders are indexed: {0} connection, {1} exception and {2} endpoint, in the
            // order of the argument array.
            TRACE.errorT(SIGNATURE, "Transmitting the message to endpoint {2} using connection {0} failed, due to: {1}.", new Object[] {
                    connectionName, mex, endpoint });
            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "SEND_TRANSMIT_ERROR", new Object[] { connectionName, mex, endpoint });

            // Set/increase transaction delivery time/number of retries.
            queueMessage.setTransDelivTime(System.currentTimeMillis());
            // The count is raised before the retry check below. With getRetries() = 3, failures 1
            // to 3 are rescheduled and the fourth gets a final status.
            queueMessage.setTimesFailed(queueMessage.getTimesFailed() + 1);

            TRACE.debugT(SIGNATURE, "Message {0} has failed {1} time(s), should be retried {2} time(s).", new Object[] {
                    queueMessage.getMessageKey(), new Integer(queueMessage.getTimesFailed()), new Integer(queueMessage.getRetries()) });

            updatePerformanceMeasurementRetryInfo(queueMessage.getMessageKey(), new Integer(queueMessage.getTimesFailed()),
                    queueMessage.getTransDelivTime());

            // Check if retry should be performed
            if ((queueMessage.getTimesFailed() <= queueMessage.getRetries()) && !queueMessage.isAdminResend()) {
                TRACE.warningT(SIGNATURE, "Failed to deliver message {0} due to {1}, will retry in {2} ms.", new Object[] {
                        queueMessage.getMessageKey(), mex, new Long(queueMessage.getRetryInterval()) });

                // Reschedule to queue
                rescheduleMessage(controller, queueMessage, mex);
            }
            else {
                TRACE.errorT(SIGNATURE, "Failed to transmit message {0} due to {1}.", new Object[] { queueMessage.getMessageKey(), mex });

                String fail = MessagingSystem.getProperty("system.failNonDelivered");
                // Boolean.valueOf gives false for null or for anything but "true" in any case, so
                // an unset property leads to NON_DELIVERED rather than FAILED.
                Boolean autoFail = Boolean.valueOf(fail);
                if (autoFail.booleanValue()) {
                    // IF failed ( not just non-deliv ) we should set it to status failed instead of non-delivered
                    updateStatusToFailed(controller, queueMessage.getMessageKey(), queueMessage.getTimesFailed(), queueMessage
                            .getTransDelivTime(), mex, queueMessage.getMessageStatus());

                    TRACE.errorT(SIGNATURE, "Autofail non-delivered message: set {0} to status FAILED.", new Object[] {
                            queueMessage.getMessageKey() });

                    // Send async error
                    DeliveryException de = new DeliveryException(mex);
                    // Built on the same controller that was used for the FAILED status update.
                    com.sap.engine.interfaces.messaging.spi.Services services = new ServicesImpl(controller, connectionName);
                    queueManager.sendAsyncError(services, queueMessage, de);
                }
                else {
                    // IF non-deliv we set to non-delivered
                    updateStatusToNonDelivered(controller, queueMessage.getMessageKey(), queueMessage.getTimesFailed(), queueMessage
                            .getTransDelivTime(), mex, queueMessage.getMessageStatus());

                    TRACE.errorT(SIGNATURE, "Retries exceded, set message {0} to status NON_DELIVERED.", new Object[] { queueMessage
                            .getMessageKey() });

                }
            }
        }
        finally {
            // Write audit entry at the terminating 'transmission'
            Audit.flushAuditLogEntries(auditMsgKey);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Process the actual message, i.e. call the handler and update status to delivered.
     * 
     * @param queueMessage
     *            QueueMessage
     * @param controller
     *            MessageController
     * @throws MessagingException
     *             if the event handler is unavailable or delivery fails
     */
    protected void processMessage(QueueMessage queueMessage, MessageController controller) throws MessagingException {
        final String SIGNATURE = "invokeHandler(QueueMessage, MessageController)";

        TRACE.entering(SIGNATURE, new Object[] { queueMessage, controller });

        // ------------------------------------------
        // Restore dsr passport
        boolean dsrPassportSet = restoreDSRPassport(queueMessage);
        // ------------------------------------------

        try {
            updateThroughputStatistics(queueMessage);

            // Try to fetch the event handler
            EventHandler handler = null;

            try {
                // Any lookup failure is wrapped as a RecoverableException with code
                // EVENT_HANDLER_UNAVAILABLE, so it goes through the normal retry path.
                handler = MessagingSystem.lookup(queueMessage.getProfile());
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                MessagingException re = new RecoverableException(ex);
                re.setErrorCode("EVENT_HANDLER_UNAVAILABLE");
                TRACE.throwing(SIGNATURE, re);
                throw re;
            }

            // Set transaction delivery time.
            queueMessage.setTransDelivTime(System.currentTimeMillis());

            // Update status to delivering (we're about to send it)
            updateStatusToDelivering(controller, queueMessage.getMessageKey(), queueMessage.getTransDelivTime(), queueMessage
                    .getMessageStatus());

            // Restore principal
            restorePrincipal(queueMessage);

            // Send message to handler
            com.sap.engine.interfaces.messaging.spi.Services services = new ServicesImpl(controller, connectionName);
            handler.onTransmit(services, queueMessage.getTransportableMessage());

            // Set again after onTransmit returns, so the delivered timestamp is the time
            // transmission ended and not the time delivery started.
            queueMessage.setTransDelivTime(System.currentTimeMillis());
            AuditMessageKey auditMsgKey = new AuditMessageKey(queueMessage.getMessageKey());

            // Write audit entry at the terminating 'transmission'
            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "SEND_TRANSMIT_SUCCESS", new Object[] { connectionName,
                    queueMessage.getTransportableMessage().getEndpoint().getAddress() });

            // No exception == successful delivery.
            String serializationCtx = null;

            // Update status to delivered
            try {
                // The delivered status is written under the same serialization-context lock as the
                // predecessor check in onMessage, so the two never overlap.
                serializationCtx = lockEOIOContext(queueMessage);
                updateStatusToDelivered(controller, queueMessage.getMessageKey(), queueMessage.getTransDelivTime(), queueMessage
                        .getMessageStatus());
            }
            finally {
                unlockEOIOContext(serializationCtx);
            }

            updatePerformanceMeasurementRetryInfo(queueMessage.getMessageKey(), null, queueMessage.getTransDelivTime());

            stopPerformanceMeasurement(queueMessage.getMessageKey());

            Audit.flushAuditLogEntries(auditMsgKey);
        } // try
        finally {
            // ------------------------------------------
            // Remove passport
            if (dsrPassportSet) {
                // Removed only if restoreDSRPassport reported setting one; this also runs when
                // delivery throws.
                removeDSRPassport();
            }
            // ------------------------------------------
        }
        TRACE.exiting(SIGNATURE);
    }

}
