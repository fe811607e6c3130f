package com.sap.engine.messaging.impl.core.queue.consumer;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;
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
 * This class is responsible for consuming messages from the <code>receive</code> queue.
 * 
 */
public class ReceiveConsumer extends AsyncConsumer {


    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/consumer/ReceiveConsumer.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    public ReceiveConsumer(Queue q) {
        super(q);
        String SIGNATURE = "ReceiveConsumer(Queue)";
        TRACE.entering(SIGNATURE, new Object[]{q});
        TRACE.exiting(SIGNATURE);
    }

    /**
     * This method is called in a separate thread when a message is available on the queue. This
     * method handles the retrieving of messages, calling the event handlers and possible retry
     * behavior.
     *
     * @param msg the message just retrieved from the Queue
     * @param adminAction passed on to the EOIO sequencer when checking for a processed predecessor
     */
    public void onMessage(QueueMessage msg, boolean adminAction) {
        String SIGNATURE = "onMessage(QueueMessage, boolean)";
        TRACE.entering(SIGNATURE, new Object[]{msg, new Boolean(adminAction)});

        JarmMonitor jmon = new JarmMonitor();
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("ReceiveConsumer.onMessage()", "XI:MessagingSystemUser", "XI:MessagingSystem:");
        }

        AuditMessageKey auditMsgKey = new AuditMessageKey(msg.getMessageKey());

        // The retry entry is written only when the message has failed before, so a first delivery
        // attempt logs just the queue-get entry.
        if (msg.getTimesFailed() > 0) {
            Audit.addAuditLogEntry(
                auditMsgKey,
                AuditLogStatus.SUCCESS,
                "RECEIVE_RETRY",
                new Object[] { "" + msg.getTimesFailed() });
        }

        Audit.addAuditLogEntry(
            auditMsgKey,
            AuditLogStatus.SUCCESS,
            "RECEIVE_QUEUE_GET_SUCCESS");

        /*
         * Create message controller
         */
        MessageController controller = new MessageController();

        // Only a MessagingException from this block leads to retry handling. That includes one
        // from checkIfStillGood, the EOIO locking and processMessage, which wraps every Exception
        // it catches. Other runtime exceptions leave onMessage after the monitor is stopped.
        try {
            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }

            msg.checkIfStillGood();

            if (!msg.isEOIO()) {
                /*
                 * Non EOIO messages are processed directly.
                 */
                processMessage(msg, controller);
            } else {
                /*
                 * EOIO messages are processed only if their predecessor is final,
                 * otherwise they are put to the EOIO sequencer.
                 */
                checkForRunningSCMigration();

                // Starts false, so if lockEOIOContext or hasFinalPredecessor throws, the message
                // is neither parked nor processed.
                boolean hasProcessedPredecessor = false;
                String serializationCtx = null;

                // The predecessor check and the parking in the sequencer happen under one EOIO
                // lock. processMessage takes the same lock around its DELIVERED update and commit,
                // so the check sees a predecessor either before or after both. unlockEOIOContext
                // may get null here if lockEOIOContext threw.
                try {
                    serializationCtx = lockEOIOContext(msg);
                    hasProcessedPredecessor = this.sequencer.hasFinalPredecessor(msg, adminAction);

                    if (!hasProcessedPredecessor) {
                        this.sequencer.put(msg);

                        updateStatusToHolding(
                            controller,
                            msg.getMessageKey(),
                            msg.getMessageStatus());

                        // Flushed only on the parked path. On the processing path processMessage
                        // flushes the entries in its own finally block.
                        Audit.flushAuditLogEntries(auditMsgKey);
                    }
                } finally {
                    unlockEOIOContext(serializationCtx);
                }

                // Delivery runs outside the lock taken above. processEOIOLoop runs only if
                // processMessage returned without throwing.
                if (hasProcessedPredecessor) {
                    processMessage(msg, controller);
                    processEOIOLoop(msg, controller);
                }
            } // else

        } catch (MessagingException mex) {
            TRACE.catching(SIGNATURE, mex);
            handleRetriesOnException(mex, msg, controller);
        } finally {
            // Checks for a monitor so it is stopped only when one was set up, including when the
            // try block failed early.
            if (jmon.isMessagingSystemEnabled() && jmon.getMonitor() != null) {
                jmon.stopRequestMonitor();
            }
        }

        TRACE.exiting(SIGNATURE);
    } // onMessage ()

    /**
     * Handles the RetryMode behavior that was specified when an exception occured during message
     * handling, or when the configured number of retries is reached.
     *
     * @param mex The exception that occcured during delivery of the message
     * @param msg The message that failed
     * @param controller Controller responsible for updating the database
     */
    protected void handleRetriesOnException(
        MessagingException mex,
        QueueMessage msg,
        MessageController controller) {

        String SIGNATURE =
            "handleRetriesOnException(MessagingException, QueueMessage, MessageController)";
        TRACE.entering(SIGNATURE, new Object[] { mex, msg, controller });

        AuditMessageKey auditMsgKey = new AuditMessageKey(msg.getMessageKey());

        try {

            Audit.addAuditLogEntry(
                auditMsgKey,
                AuditLogStatus.ERROR,
                "RECEIVE_DELIVER_ERROR",
                new Object[] { connectionName, mex });

            // The failure count is raised before it is compared with getRetries(). With
            // getRetries() = 3, failures 1 to 3 are rescheduled and the 4th ends retrying. With 0,
            // the first failure ends it. An admin resend never retries, whatever the count.
            msg.setTransDelivTime(System.currentTimeMillis());
            msg.setTimesFailed(msg.getTimesFailed() + 1);

            TRACE.debugT(SIGNATURE,
                    "Message {0} has failed {1} time(s), should be retried {2} time(s).",
                    new Object[] { msg.getMessageKey(), new Integer(msg.getTimesFailed()), new Integer(msg.getRetries()) });

            // check if message still should be retried
            if (msg.getTimesFailed() <= msg.getRetries() && !msg.isAdminResend()) {

                boolean retries = true;

                // Only STOP_RETRIES stops early. Any other RetryMode of a RetryControlException is
                // rescheduled without the warning trace.
                if (mex instanceof RetryControlException) {

                    RetryControlException rce = (RetryControlException) mex;
                    RetryMode retryMode = rce.getRetryMode();

                    if (retryMode == RetryMode.STOP_RETRIES) {

                        updateStatusToNonDelivered(
                            controller,
                            msg.getMessageKey(),
                            msg.getTimesFailed(),
                            msg.getTransDelivTime(),
                            mex,
                            msg.getMessageStatus());

                        TRACE.debugT(SIGNATURE,
                                "Message status set to status NON_DELIVERED for {0}, because of RetryMode STOP_RETRIES.",
                                new Object[] { msg.getMessageKey() });

                        retries = false;
                    }
                } else {
                    TRACE.warningT(SIGNATURE,
                            "Failed to deliver message {0} due to {1}, will retry in {2} ms.",
                            new Object[] { msg.getMessageKey(), mex, new Long(msg.getRetryInterval())});
                }

                if (retries) {
                    // schedule for next retry
                    TRACE.debugT(SIGNATURE,"Scheduling message for next retry.");
                    rescheduleMessage(controller, msg, mex);
                }
            }
            /*
             * Max number of retries exhausted.
             */
            else {
                TRACE.errorT(SIGNATURE,"Failed to transmit message {0} due to {1}.",new Object[] { msg.getMessageKey(), mex});

                /*
                 * Parameter system.failNonDelivered indicates if non-delivered messages are set to FAILED automatically.
                 */
                String fail = MessagingSystem.getProperty("system.failNonDelivered");
                // Boolean.valueOf gives false for null or anything but "true" in any case. So an
                // unset property leaves the message NON_DELIVERED instead of FAILED.
                Boolean autoFail = Boolean.valueOf(fail);

                if (autoFail.booleanValue()) {

                    updateStatusToFailed(
                        controller,
                        msg.getMessageKey(),
                        msg.getTimesFailed(),
                        msg.getTransDelivTime(),
                        mex,
                        msg.getMessageStatus());

                    TRACE.errorT(SIGNATURE,"Autofail non-delivered message: set {0} to status FAILED.",new Object[] {msg.getMessageKey()
                    });

                    // The async error is sent only after the status is FAILED, wrapping the
                    // original cause in a DeliveryException.
                    DeliveryException de = new DeliveryException(mex);
                    Services services = new ServicesImpl(controller, connectionName);

                    queueManager.sendAsyncError(services, msg, de);

                } else {

                    updateStatusToNonDelivered(
                        controller,
                        msg.getMessageKey(),
                        msg.getTimesFailed(),
                        msg.getTransDelivTime(),
                        mex,
                        msg.getMessageStatus());

                    TRACE.errorT(SIGNATURE,"Retries exceded, set message {0} to status NON_DELIVERED.",new Object[] {msg.getMessageKey()
                    });
                }
            }

        } finally {
            // write all Audit entries at once after all tx stuff has been finished.
            Audit.flushAuditLogEntries(auditMsgKey);
        }

        TRACE.exiting(SIGNATURE);
    } // handleRetriesOnException ()

    /**
     * Calls the handler's <code>onDeliver</code> method using a transaction. If the delivery
     * fails, the transaction is rolled back and a <code>MessagingException</code> is thrown.
     *
     * @param msg <b>QueueMessage</b> containing the message to be delivered
     * @param controller The controller used for updating the database
     * @throws MessagingException if the <code>onDeliver</code> method fails
     */
    protected void processMessage(QueueMessage msg, MessageController controller)
        throws MessagingException {

        // Trace entries of this method appear under this name.
        String SIGNATURE = "invokeHandler(QueueMessage, MessageController)";
        TRACE.entering(SIGNATURE, new Object[]{msg, controller});

        boolean dsrPassportSet = restoreDSRPassport(msg);
        updateThroughputStatistics(msg);

        AuditMessageKey auditMsgKey = new AuditMessageKey(msg.getMessageKey());
        boolean transactionStarted = false;
        boolean transactionComplete = false;

        try {
            EventHandler handler = null;
            try {
                // Lookup failures become RecoverableException with code EVENT_HANDLER_UNAVAILABLE.
                // They happen before begin(), so no rollback is attempted.
                handler = MessagingSystem.lookup(msg.getProfile());
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                RecoverableException re = new RecoverableException(ex);
                re.setErrorCode("EVENT_HANDLER_UNAVAILABLE");

                TRACE.throwing(SIGNATURE, re);
                throw re;
            }

            // Set before the DELIVERING update and set again after onDeliver, so DELIVERED records
            // the completion time.
            msg.setTransDelivTime(System.currentTimeMillis());

            // Written before the transaction begins and so not part of it.
            updateStatusToDelivering(
                controller,
                msg.getMessageKey(),
                msg.getTransDelivTime(),
                msg.getMessageStatus());

            TRACE.debugT(SIGNATURE,"Starting transacted delivery for message {0}.",
                    new Object[] {msg.getMessageKey()});

            MessagingSystem.getResources().getTransactionManager().begin();
            // Set right after begin() so that any later failure leads to a rollback, in the catch
            // or in the finally block.
            transactionStarted = true;

            restorePrincipal(msg);
            Services txServices = new ServicesImpl(controller, connectionName);

            handler.onDeliver(
                txServices,
                msg.getTransportableMessage(),
                msg.getTransDelivTime(),
                msg.getTimesFailed());

            msg.setTransDelivTime(System.currentTimeMillis());

            Audit.addAuditLogEntry(
                auditMsgKey,
                AuditLogStatus.SUCCESS,
                "RECEIVE_DELIVER_SUCCESS",
                new Object[] { connectionName });

            String serializationCtx = null;

            try {
                // The DELIVERED update expects DELIVERING, the status written above. Both it and
                // the commit run under the EOIO lock.
                serializationCtx = lockEOIOContext(msg);

                updateStatusToDelivered(
                    controller,
                    msg.getMessageKey(),
                    msg.getTransDelivTime(),
                    MessageStatus.DELIVERING);

                MessagingSystem.getResources().getTransactionManager().commit();

                // Set only once commit returns. If commit throws, the catch block rolls back.
                transactionComplete = true;

                TRACE.debugT(SIGNATURE,"Committed successful transactional delivery of message {0}.",
                    new Object[] { msg.getMessageKey() });
            } finally {
                unlockEOIOContext(serializationCtx);
            }

            updatePerformanceMeasurementRetryInfo(msg.getMessageKey(), null, msg.getTransDelivTime());
            stopPerformanceMeasurement(msg.getMessageKey());
        } catch (Exception e) {

            TRACE.errorT(SIGNATURE,"Rolling back transaction for message {0} due to: {1}",new Object[] {msg.getMessageKey(), e.getMessage() });

            try {
                /*
                 * transactionStarted is checked in order to determine if the rollback is necessary.
                 */
                if ( transactionStarted) {
                    MessagingSystem.getResources().getTransactionManager().rollback();
                    // If rollback throws, this stays false and the finally block tries the
                    // rollback once more.
                    transactionComplete = true;

                    TRACE.errorT(SIGNATURE,"Transaction rolled back for meesage {0} due to: {1}",new Object[] { msg.getMessageKey(), e.getMessage()});

                } 
                else {
                    TRACE.debugT(SIGNATURE,"No need to rollback.");
                }
               }
             
            /*
             * This block is visited, if the transactionManager.rollback() is executed, but it is
             * unable to complete the rollback for some reason.
             */
            catch (Exception jtae) {
                TRACE.catching(SIGNATURE, jtae);
                TRACE.errorT(SIGNATURE, "Error in transacted delivery: {0}", new Object[] {jtae.getMessage() });
            }

            /*
             * Thrown Messaging Exceptions are processed by the calling method.
             */
            if (e instanceof MessagingException) {

                MessagingException me = (MessagingException) e;

                // Only the generic codes UNRECOVERABLE_ERROR and RECOVERABLE_ERROR are replaced. A
                // null or any other code is kept for the caller.
                if (me.getErrorCode() != null
                        && (me.getErrorCode().equals("UNRECOVERABLE_ERROR")
               || me.getErrorCode().equals("RECOVERABLE_ERROR"))) {

                    me.setErrorCode("INBOUND_DELIVERY_ERROR");
                }

                throw me;
            } else {
                // Non-messaging exceptions are wrapped so that onMessage's retry handling catches
                // them.
                RecoverableException rex = new RecoverableException(e);
                rex.setErrorCode("INBOUND_DELIVERY_ERROR");

                throw rex;
            }
        } finally {
            /*
             * Normally trasnaction ends with a commit or a rollback.
             * 
             * transactionStarted flag signals if the transactionManager.begin() is executed
             * transactionComplete flag signals if the trasaction is concluded either with commit or
             * rollback.
             */
            if (transactionStarted && !transactionComplete) {

                // Reached when the rollback in the catch block threw, or when something other than
                // an Exception escaped after begin().
                String error =
                    "A transaction was strated, but not yet completed. Trying to rollback the open transaction.";
                TRACE.errorT(SIGNATURE, error);

                try {
                    MessagingSystem.getResources().getTransactionManager().rollback();

                    TRACE.warningT(SIGNATURE,
                        "Transaction rolled back for meesage {0} in finally block.",
                        new Object[] { msg.getMessageKey() });
                } catch (Exception jtae) {
                    TRACE.catching(SIGNATURE, jtae);

                    TRACE.errorT(SIGNATURE,
                        "Failed to rollback the transaction in finally block. Reason: {0}",
                        new Object[] { jtae.getMessage() });
                }
            }

            /*
             * Write all Audit entries at once after all transaction handling has been finished.
             */
            Audit.flushAuditLogEntries(auditMsgKey);

            // Removed only if restoreDSRPassport set it, pairing each removal with a restore.
            if (dsrPassportSet) {
                removeDSRPassport();
            }
        }

        TRACE.exiting(SIGNATURE);
    } // processMessage ()
} // class ReceiveConsumer
