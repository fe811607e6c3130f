/*
 * Delivers a synchronous outbound (call) queue message to the event handler registered for its
 * profile, and answers the waiting caller with an error whenever the message cannot be
 * transmitted. onMessage first rejects messages already marked FAILED. It then checks validity and
 * persist-until expiry, marks the message delivering, calls the handler's onTransmit, and marks it
 * delivered. Any exception thrown along the way is turned into a DeliveryException and passed to
 * Call.respond. Audit flushing, DSR passport removal and JARM monitor shutdown all happen in one
 * finally block.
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
import com.sap.engine.messaging.impl.core.service.Call;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.jarm.JarmMonitor;

public class CallConsumer  extends QueueConsumer {
    
    public static final String  VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/consumer/CallConsumer.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    public CallConsumer(Queue queue) {
        super(queue);
	    final String SIGNATURE = "CallConsumer(Queue)";
        TRACE.entering(SIGNATURE, new Object[]{queue}); 
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Invoked by the RA when a Call (sync out) QueueMessage
     * (or Message) is available.
     *
     * @param queueMessage the received QueueMessage
     */
    public void onMessage(QueueMessage queueMessage, boolean isAdminAction) {
        
        final String SIGNATURE = "onMessage(QueueMessage, boolean)";
        TRACE.entering(SIGNATURE, new Object[] {queueMessage, new Boolean(isAdminAction)});
        
        // This runs before the FAILED check below, so messages that are later rejected also pass
        // through it.
        updateThroughputStatistics(queueMessage);
        // JARM
        JarmMonitor jmon = new JarmMonitor();
        // The monitor is set up only when messaging system monitoring is enabled, and the same
        // flag guards starting and stopping it later.
        if (jmon.isMessagingSystemEnabled()) {
           jmon.initialize(
              "CallConsumer.onMessage()",
              "XI:MessagingSystemUser",
              "XI:MessagingSystem:");
        }
        MessageKey messageKey = queueMessage.getMessageKey();
        
        // audit
        AuditMessageKey auditMsgKey = new AuditMessageKey(queueMessage.getMessageKey());
        Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "CALL_QUEUE_GET_SUCCESS");

        // A message that failed while waiting in the queue is not transmitted, but the caller
        // still gets a DeliveryException with error code CALL_CONSUMER_ERROR. This return comes
        // before the try block, so the finally cleanup does not run and the audit log is flushed
        // here instead.
        if (queueMessage.getMessageStatus() == MessageStatus.FAILED) {
            TRACE.warningT(SIGNATURE, "Message {0} has been failed, will not be processed by {1}",
                    new Object[] { queueMessage.getMessageKey(), queueName });
            TRACE.debugT(SIGNATURE, "Returning sync error for failed sync outbound message.");
            
            DeliveryException de = new DeliveryException(messageKey, "Synchronous outbound message has been failed while in queue.");
            de.setErrorCode("CALL_CONSUMER_ERROR");           
            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "CALL_SYNC_ERROR_RETURN", new Object[] {de});
            Call.respond(messageKey, de);

            // Audit package logging
            if (queueMessage.isPersistent()) {
                Audit.flushAuditLogEntries(auditMsgKey);
            }
            return;
        }
        
        MessageController controller = new MessageController();

        // The flag records whether a passport was restored, so that finally removes it only in
        // that case.
        final boolean dsrPassportSet = restoreDSRPassport(queueMessage);
        
        try {

            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }
            if (queueMessage.isValid()) {
            
                // An expired persist-until time sends a MessageExpiredException to the caller.
                // Returning from here still runs the finally block.
                if (queueMessage.persistExpired()) {

                    MessageExpiredException mee = new MessageExpiredException(
                            queueMessage.getMessageKey(), "Could not transmit message: Persist until expired.");

                    Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, 
                            "CALL_SYNC_ERROR_RETURN", new Object[] { mee });
                    Call.respond(messageKey, mee);
                    return;
                } else {
                    // The in-memory delivery time is stamped before the status moves to
                    // delivering, and stamped again after onTransmit returns.
                    queueMessage.setTransDelivTime(System.currentTimeMillis());
                    updateStatusToDelivering(controller, messageKey, queueMessage.getTransDelivTime(), queueMessage.getMessageStatus());
                    
                    // The handler is looked up by the message profile, and ServicesImpl hands it
                    // this call's controller and the consumer's connection name.
                    EventHandler handler = MessagingSystem.lookup(queueMessage.getProfile());

                    ServicesImpl callServices = new ServicesImpl(controller, connectionName);
                    restorePrincipal(queueMessage);
                    handler.onTransmit(
                            callServices, 
                            queueMessage.getTransportableMessage());
                    queueMessage.setTransDelivTime(System.currentTimeMillis());
                    Audit.addAuditLogEntry(
                            auditMsgKey, AuditLogStatus.SUCCESS, 
                            "CALL_TRANSMIT_SUCCESS",
                            new Object[] { connectionName, 
                                queueMessage.getTransportableMessage().getEndpoint().getAddress()});
                    // The delivered status is written only when isAlreadyFailed returns false for
                    // the message.
                    if(!isAlreadyFailed(queueMessage)){
                    updateStatusToDelivered(controller, messageKey, new Long(System.currentTimeMillis()), 
                            queueMessage.getMessageStatus());
                    }   
                }                
            } else {

                // An invalid message is answered with a MessageExpiredException built from its
                // key, just as an expired one is.
                MessageExpiredException mee = new MessageExpiredException(
                        messageKey, "Message " + messageKey + " is no longer valid.");

                Audit.addAuditLogEntry(auditMsgKey,
                                            AuditLogStatus.ERROR, 
                                            "CALL_SYNC_ERROR_RETURN",
                                            new Object[] {mee});
                Call.respond(messageKey, mee);
                return;
            }
                

        } 
        catch (Exception ex) {

            TRACE.catching(SIGNATURE, ex);
            queueMessage.setTransDelivTime(System.currentTimeMillis());
            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "CALL_SYNC_ERROR_RETURN", new Object[] { ex });
            
            // An existing DeliveryException is reused as is. Any other exception is wrapped using
            // only its message text, and in both cases the error code is set to
            // CALL_CONSUMER_ERROR.
            DeliveryException de = (ex instanceof DeliveryException) ? 
                    (DeliveryException)ex : new DeliveryException(ex.getMessage());
            de.setErrorCode("CALL_CONSUMER_ERROR");
            Call.respond(messageKey, de);
        }
        finally {
            // Audit package logging
            if (queueMessage.isPersistent()) {
                Audit.flushAuditLogEntries(auditMsgKey);
            }
            if (dsrPassportSet) {
                removeDSRPassport();
            }
            // Stopping also checks getMonitor for null, not just the enabled flag.
            if (jmon.isMessagingSystemEnabled() && (jmon.getMonitor() != null)) {
                jmon.stopRequestMonitor();
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }
}
