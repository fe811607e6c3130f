/*
 * Consumes synchronous inbound messages from a queue by delivering each one to the event handler
 * found for its profile and moving its status from delivering to delivered. Messages that are
 * already FAILED or no longer valid are not delivered; the waiting caller is answered at once with
 * an error through Request.respond. Any exception during delivery sets the status to FAILED with a
 * fail count of 1, with no retry, and sends a DeliveryException to the caller. Audit entries are
 * collected per message and are flushed here only for persistent messages.
 */
package com.sap.engine.messaging.impl.core.queue.consumer;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.MessageExpiredException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.ServicesImpl;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.service.Request;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.jarm.JarmMonitor;

/**
 * This class is responsible for consuming messages from the <code>request</code> queue.
 * 
 */
public class RequestConsumer extends QueueConsumer {


    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/consumer/RequestConsumer.java#1 $";
 
    private static final Trace TRACE = new Trace( VERSION_ID );


    public RequestConsumer(Queue q) {
        super(q);

        String SIGNATURE = "RequestConsumer(Queue)";
        TRACE.entering(SIGNATURE, new Object[]{q});
        TRACE.exiting(SIGNATURE);
    }

    /**
     * This method is called in a separate thread when a message is available on the queue. This
     * method handles the retrieving of messages, calling the event handler and responding to the
     * synchronous caller.
     *
     * @param msg the message just retrieved from the Queue
     * @param adminAction not evaluated by this consumer
     */
    public void onMessage(QueueMessage msg, boolean adminAction) {

        String SIGNATURE = "onMessage(QueueMessage, boolean)";
        TRACE.entering(SIGNATURE, new Object[]{msg, new Boolean(adminAction)});
        
        // Throughput statistics are updated before any check, so FAILED and expired messages are
        // counted as well.
        updateThroughputStatistics( msg);
        
        JarmMonitor jmon = new JarmMonitor();
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("RequestConsumer.onMessage()", "XI:MessagingSystemUser", "XI:MessagingSystem:");
        }

        // The key is read once and reused for the audit entries and for every Request.respond
        // call, which addresses the response by this key.
        MessageKey messageKey = msg.getMessageKey();
        AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);

        Audit.addAuditLogEntry(
            auditMsgKey,
            AuditLogStatus.SUCCESS,
            "REQUEST_QUEUE_GET_SUCCESS");

        /*
         * This can happen if message ends up in FAILED status but still is in Request queue.
         */
        if (msg.getMessageStatus() == MessageStatus.FAILED) {
            
            TRACE.warningT(SIGNATURE,"Message {0} was failed, will not be processed by queue consumer {1}",
                new Object[] { msg.getMessageKey(), queueName });

            TRACE.debugT( SIGNATURE, "Returning sync error for failed sync inbound message {0}.",new Object[] { msg.getMessageKey()});

            // REQUEST_CONSUMER_ERROR marks this case apart from delivery errors, which carry
            // INBOUND_DELIVERY_ERROR or the handler's own code.
            DeliveryException de = new DeliveryException("Synchronous Inbound Message has been failed.");
            de.setErrorCode("REQUEST_CONSUMER_ERROR");

            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "REQUEST_SYNC_ERROR_RETURN", new Object[] { de });
            
            Request.respond(messageKey, de);

            // For non-persistent messages the audit entries added above are not flushed in this
            // method.
            if (msg.isPersistent()) {
            	Audit.flushAuditLogEntries(auditMsgKey);
            }

            // Returning here happens before the controller, DSR passport and JARM monitor are set
            // up, so none of them need cleanup.
            return;
        }

        /*
         * Create message controller reponsible for database access
         */
        MessageController controller = new MessageController();

        // The flag is kept so that the finally block removes the passport only when this call set
        // one.
        boolean dsrPassportSet = restoreDSRPassport(msg);

        try {
        	
            // Starting the monitor inside the try means the finally block stops it on every path,
            // including the early return for expired messages.
            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }

            /*
             * Check if message is still valid, i.e. not expired
             */
            if (!msg.isValid()) {
                MessageExpiredException mee = new MessageExpiredException("Message " + msg.getMessageKey() + "is no longer valid.");

                Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "REQUEST_SYNC_ERROR_RETURN", new Object[] { mee });
                Request.respond(messageKey, mee);

                // This return still runs the finally block, but the message status is left
                // unchanged rather than set to FAILED.
                return;
            }

            // A failed lookup lands in the catch below like any other error, so the message is
            // failed without retry.
            EventHandler handler = MessagingSystem.lookup(msg.getProfile());

            // The time is stamped before the DELIVERING update so that status records when
            // delivery began; it is stamped again after onDeliver returns.
            msg.setTransDelivTime(System.currentTimeMillis());

            updateStatusToDelivering(
                controller,
                msg.getMessageKey(),
                msg.getTransDelivTime(),
                msg.getMessageStatus());

            ServicesImpl requestServices = new ServicesImpl(controller, connectionName);
            restorePrincipal(msg);
            // No transaction is begun in this method; the handler gets services built on the same
            // controller used for the status updates.
            handler.onDeliver(requestServices, msg.getTransportableMessage(), msg.getTransDelivTime(), msg.getTimesFailed() );

            msg.setTransDelivTime(System.currentTimeMillis());

            Audit.addAuditLogEntry(
                auditMsgKey,
                AuditLogStatus.SUCCESS,
                "REQUEST_DELIVER_SUCCESS",
                new Object[] { connectionName });

            updateStatusToDelivered(
                controller,
                msg.getMessageKey(),
                new Long(System.currentTimeMillis()),
                msg.getMessageStatus());

        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);

            msg.setTransDelivTime( System.currentTimeMillis());

            Audit.addAuditLogEntry( auditMsgKey, AuditLogStatus.ERROR, "REQUEST_DELIVER_ERROR_FAILED", new Object[] { connectionName, ex });

            // The fail count is fixed at 1 because synchronous messages are not retried, so
            // getTimesFailed is not incremented here.
            updateStatusToFailed( 
                controller, 
                msg.getMessageKey(), 
                1,
                msg.getTransDelivTime(),
                ex, 
                msg.getMessageStatus());

            /*
             * Notify administrator about FAILED synchronous inbound message
             */
            TRACE.errorT(SIGNATURE, "Set message {0} to status FAILED.", new Object[] {msg.getMessageKey()});

            /*
             * Inform synchronous caller about the problem
             */
            DeliveryException de;

            // An existing DeliveryException is reused so its error code reaches the caller; any
            // other exception is wrapped with only its message text carried over.
            if (ex instanceof DeliveryException) {
                de = (DeliveryException) ex;
            } else {
                de = new DeliveryException(ex.getMessage());
            }

            // Only UNRECOVERABLE_ERROR is rewritten; any other code, such as RECOVERABLE_ERROR,
            // reaches the caller unchanged.
            if (de.getErrorCode() != null && de.getErrorCode().equals("UNRECOVERABLE_ERROR")) {
                de.setErrorCode("INBOUND_DELIVERY_ERROR");
            }

            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "REQUEST_SYNC_ERROR_RETURN", new Object[] { ex });

            Request.respond(messageKey, de);
            if (msg.isPersistent()) {
                Audit.flushAuditLogEntries(auditMsgKey);
            }

        } finally {

            // This flush covers the success path and the expired-message return, which have no
            // flush of their own.
            if (msg.isPersistent()) {
                Audit.flushAuditLogEntries(auditMsgKey);
            }

            if (dsrPassportSet) {
                removeDSRPassport();
            }
            if (jmon.isMessagingSystemEnabled() && jmon.getMonitor() != null) {
                jmon.stopRequestMonitor();
            }
        }

        TRACE.exiting(SIGNATURE);
    } // onMessage ()

} // class RequestConsumer
