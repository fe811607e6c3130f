package com.sap.engine.messaging.impl.core.queue.consumer;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.core.sequencer.SequenceKeyImpl;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.migration.MigrationController;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Set;

/**
 * Base for asynchronous queue consumers; subclasses supply processMessage and the retry handling,
 * and this class supplies rescheduling, EOIO cluster locking and the EOIO delivery loop.
 */
public abstract class AsyncConsumer  extends QueueConsumer {
    public static final String VERSION_ID ="$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/consumer/AsyncConsumer.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * MessageSequencer used for retrieving of and EOIO message from database in order to invoke on message.
     */
    protected MessageSequencer sequencer;
    
    /**
     * Instance of the Message Store. 
     */
    protected MessageStore store;
    
    /**
     * Instance of the Queue Manager. 
     */
    protected QueueManager queueManager;
    
    
    protected AsyncConsumer(Queue queue) {
	    super(queue);
	    final String SIGNATURE = "AsyncConsumer(Queue)";
        TRACE.entering(SIGNATURE, new Object[]{queue});
        this.sequencer = MessageSequencer.getInstance();
        this.store = MessageStore.getInstance();
        this.queueManager = QueueManager.getInstance();
        TRACE.exiting(SIGNATURE);
	}
    
    
    /**
     * This abstract method is responsible to implement the concrete
     * message processing means by the corresponding QueueConsumer type.
     * 
     * @param queueMessage
     * @param controller
     * @throws MessagingException
     */
    protected abstract void processMessage (QueueMessage queueMessage, MessageController controller)
            throws MessagingException;
    
    /**
     * This abstract method is responsible to provide means to handle 
     * retries logic by the corresponding instance of a QueueConsumer type.
     * 
     * @param me
     * @param queueMessage
     */
    protected abstract void handleRetriesOnException(MessagingException me, QueueMessage queueMessage, MessageController controller);
    
    /**
     * Handle (re)scheduling of the failed message.
     * 
     * @param queueMessage message for which there was an exception
     * @param controller controller for access to message persistence store
     */
    protected void rescheduleMessage(MessageController controller, QueueMessage queueMessage, Exception mse) {
        final String SIGNATURE = "rescheduleMessage(MessageController, QueueMessage, Exception)";
        TRACE.entering(SIGNATURE, new Object[]{queueMessage, controller, mse});
        
        // The new time is stored on the in-memory message first, so the controller call and both
        // audit entries use the same value. For example, a retry interval of 60000 ms schedules
        // the message one minute from now.
        queueMessage.setScheduleTime(System.currentTimeMillis() + queueMessage.getRetryInterval());

        AuditMessageKey auditMsgKey = new AuditMessageKey(queueMessage.getMessageKey());

        try {
            // pass in all the values from the (changed) in-memory queue message so we don't
            // have to reread them from the persistence store or assume defaults
            controller.scheduleMessage(
                    queueMessage.getMessageKey(),
                    queueMessage.getScheduleTime(),
                    queueMessage.getConnectionName(),
                    queueMessage.getMessageType(),
                    queueMessage.getMessageStatus(),
                    queueMessage.getTransDelivTime(),
                    queueMessage.getTimesFailed(),
                    new ReceiverData(queueMessage));
            Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS,
                    "RECEIVE_DELIVER_SCHEDULE_SUCCESS", 
                    new Object[] { new Date(queueMessage.getScheduleTime())});
        }
        catch (MessagingException me) {
            TRACE.catching(SIGNATURE, me);
            TRACE.errorT(SIGNATURE, "Failed to schedule sending of message {0} at {1} due to {2}.", 
                    new Object[] { queueMessage.getMessageKey(), new Date(queueMessage.getScheduleTime()), me.getMessage()});
            Audit.addAuditLogEntry(
                    auditMsgKey, AuditLogStatus.ERROR, "RECEIVE_DELIVER_SCHEDULE_ERROR", 
                    new Object[] { new Date(queueMessage.getScheduleTime()), me});
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
	 * Lock the current Serialization Context of the
	 * Message so the current QueueConsumer could get the
	 * EOIO Processing monopole. After this invocation we will be
	 * possibly blocked until all other QueueConsumers on other cluster
	 * nodes would not be processing EOIO Messages of the same Serialization 
	 * Context. 
	 * 
	 * This implementation uses the cluster lock of the cluster controller.
	 * 
	 * @param   QueueMessage queueMessage Current Queue Message. 
	 * @result  String mdSerializationContext, which is the one needed
	 *          to be locked at all by the cluster locker.
	 * @throws  MessagingException if monopol Locking cannot be aquired.
	 */
	protected String lockEOIOContext (QueueMessage queueMessage) 
            throws MessagingException {
		
		final String SIGNATURE = "lockEOIOContext(QueueMessage)";
  
		TRACE.entering(SIGNATURE, new Object[]{queueMessage});
		String serializationCtx = null;
		
		// Non-EOIO messages take no lock and get null back, which unlockEOIOContext treats as
		// nothing to release.
		if (queueMessage.isEOIO()) {
		    TransportableMessage tmsg = queueMessage.getTransportableMessage();
			// The lock name is "EOIO_MD_" plus the serialization context, so context "ABC" locks
			// "EOIO_MD_ABC". The cast requires the transportable message to be a Message;
			// otherwise a ClassCastException is thrown.
			serializationCtx = new StringBuffer().append("EOIO_MD_").
			        append(((Message) tmsg).getSerializationContext()).toString();
			
			TRACE.debugT(SIGNATURE, 
			        "Getting cluster lock for EOIO processing of message {0}: {1}",
			        new Object[] {queueMessage.getMessageKey(), serializationCtx});
			
			// Blocks until no other cluster node holds the lock for this context.
			MessagingSystem.getResources().getClusterController().blockAndSetLock(
					serializationCtx);
			TRACE.debugT(SIGNATURE, "Got cluster lock."); 
		}
		TRACE.exiting(SIGNATURE, serializationCtx);
		return serializationCtx;
	}
	
	
	/**
	 * Releases a lock taken by lockEOIOContext; pass exactly the string it returned.
	 */
	protected void unlockEOIOContext (String serializationCtx) 
            throws MessagingException {
	    
	    final String SIGNATURE = "unlockEOIOContext(String)";
	    	    
	    TRACE.entering(SIGNATURE, new Object[]{serializationCtx});
	    if (serializationCtx == null) {
	        TRACE.debugT(SIGNATURE, "The lock was not acquired. No need to release.");
	    }
	    else {
	        TRACE.debugT(SIGNATURE, "Trying to release cluster lock for: {0}", 
	                new Object[] {serializationCtx});
	        MessagingSystem.getResources().getClusterController().releaseLock(serializationCtx);
	        TRACE.debugT(SIGNATURE, "Cluster lock released.");
	    }	    
	    TRACE.exiting(SIGNATURE);
	}
	
	
	protected void checkForRunningSCMigration() throws MessagingException {
	    final String SIGNATURE = "checkForRunningSCMigration()";
	    
	    TRACE.entering(SIGNATURE);
	    
	    // Aborts EOIO processing with a MessagingException for as long as the migration runs.
	    if (MigrationController.isSCMigrationRunning()) {
            final String warning = "EOIO message processing is disabled during serialization context migration.";
            TRACE.warningT(SIGNATURE, warning);
            throw new MessagingException(warning);
        }
	    
	    TRACE.exiting(SIGNATURE);
	}
    
    /**
     * Loops as long as there are messages with the same EOIO inner key which are
     * ready for delivery. Afterwards the sequencers on the other cluster nodes are
     * triggered for the sequence.
     *  
     * @param queueMessage the message which has been sent by the MessageSender 
     * @param controller the message store controller in case of retry scheduling.
     */
    @SuppressWarnings("unchecked")
    protected void processEOIOLoop (QueueMessage queueMessage, MessageController controller) {

        final String SIGNATURE = "processEOIOLoop(QueueMessage, MessageController)";
        TRACE.entering(SIGNATURE, new Object [] {queueMessage, controller});
        
        Set inProcessingKeysSet = null;
        MessageKey messageKey = null;

        try {
            inProcessingKeysSet = queue.getInProcessingKeysSet();
            SequenceKey nextSeqKey = null;

            // Remove next from the sequencer
            synchronized (inProcessingKeysSet) {
                // The sequence key is read before removeNext so that putBackIntoSequencer can
                // return the entry under the same key. Doing both inside the lock on the
                // in-processing set means other threads locking that set never see the key removed
                // from the sequencer but not yet marked as in processing.
                nextSeqKey = sequencer.getNextSequenceKey(queueMessage);
                messageKey = sequencer.removeNext(queueMessage);
                if (messageKey != null) {
                    inProcessingKeysSet.add(messageKey);
                }
            }

            // Runs until the sequencer has no further key or the store returns no message. If the
            // store read throws, the loop breaks and queueMessage keeps the last message that was
            // processed.
            do {
                if (messageKey != null) {
                    try {
                        queueMessage = store.getQueueMessage(messageKey);
                    } catch (MessagingException mex) {
                        TRACE.catching(SIGNATURE, mex);
                        String error = new StringBuffer(
                                "Could not get next EOIO QueueMessage from MessageStore. Reason: ").
                                append(mex.toString()).
                                append(" Putting message back into sequencer for manual retry.").
                                toString();
                        TRACE.errorT(SIGNATURE, error);
                        putBackIntoSequencer(inProcessingKeysSet, nextSeqKey, messageKey);
                        break;
                    }

                    if (queueMessage != null) {
                         queueMessage.checkIfStillGood();
                         processMessage(queueMessage, controller);
                         
                         synchronized (inProcessingKeysSet) {
                             
                             // Dropping the finished key and taking the next one happen in one
                             // synchronized block, so the sequence is never seen with neither key
                             // present.
                             inProcessingKeysSet.remove(messageKey);
                             nextSeqKey = sequencer.getNextSequenceKey(queueMessage);
                             messageKey = sequencer.removeNext(queueMessage);
                             if (messageKey != null) {
                                 inProcessingKeysSet.add(messageKey);
                             }
                         }
                    } else {
                        TRACE.fatalT(SIGNATURE, "Next QueueMessage could not be retrieved from DB in EOIO loop.");
                        putBackIntoSequencer(inProcessingKeysSet, nextSeqKey, messageKey);
                    }
                }

            } while (messageKey != null && queueMessage != null);

            // Other cluster nodes are triggered only after the local loop has drained. A trigger
            // failure is traced and audited, and the audit log is flushed at once, but it is not
            // rethrown.
            if (queueMessage != null) {

                // Prepare & send Event for other cluster nodes.
                try {
                    SequenceKey sequenceKey = new SequenceKeyImpl(queueMessage);
                    MessagingSystem.getResources().getClusterController().triggerSequencers(sequenceKey);
                } catch (Exception ex) {
                    TRACE.catchingFatal(SIGNATURE, ex);

                    TRACE.fatalT(SIGNATURE, "Failed to trigger the MessageSequencers for all available cluster nodes. Reason: {0}", new Object[] { ex });
                    
                    AuditMessageKey auditMsgKey = new AuditMessageKey(queueMessage.getMessageKey());
                    Audit.addAuditLogEntry(
                            auditMsgKey, 
                            AuditLogStatus.ERROR, "MS_SEQ_REMOTE_TRIGGER_ERROR",
                            new Object[] { ex } );
                    Audit.flushAuditLogEntries(auditMsgKey);
                }
            } else {
                TRACE.fatalT(SIGNATURE, "Cannot trigger EOIO processing on different cluster nodes, because next message is not available from DB.");
            }
        } catch (MessagingException mex) {
            TRACE.catching(SIGNATURE, mex);
            handleRetriesOnException(mex, queueMessage, controller);
        } finally {
            // On any exit, the key still marked as in processing is removed. When the loop drained
            // normally, messageKey is null and nothing is removed.
            if (messageKey != null) {
                synchronized (inProcessingKeysSet) {
                    inProcessingKeysSet.remove(messageKey);
                }
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
    
    /**
     * This method will put this entry back into the sequence. Caution - this method
     * is private and for problems only. Otherwise the semantics of the message 
     * processing would change and EOIO would be "lost".  
     * 
     * @param processingKeySet the keyset which must be in sync with sequencer
     * @param seqKey Retrieved sequence key 
     * @param msgKey key of the message to put back
     */
    @SuppressWarnings("unchecked")
    private void putBackIntoSequencer(Set processingKeySet, SequenceKey seqKey, MessageKey msgKey) {
        
        final String SIGNATURE = "putBackIntoSequencer(Set, SequenceKey, MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] {processingKeySet, seqKey, msgKey});

        // A null key leaves the sequencer untouched. The put-back and the removal from the set
        // share the same lock as the loop.
        if (msgKey != null) {
            synchronized (processingKeySet) {
                sequencer.putBack(seqKey, msgKey); // This takes care of Sequencer
                TRACE.debugT(SIGNATURE, "Sequence entry put back into Sequencer.");
                
                // Remove the message key from the in-processing set
                processingKeySet.remove(msgKey);
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    protected void stopPerformanceMeasurement(MessageKey messageKey) {
        final String SIGNATURE = "stopPerformanceMeasurement(MessageKey)";
        
        TRACE.entering(SIGNATURE, new Object[] {messageKey});
        PerformanceAPI.stopPerformanceMeasurement(messageKey);
        TRACE.exiting(SIGNATURE);
    }
    
    protected void updatePerformanceMeasurementRetryInfo(MessageKey msgKey, Integer timesFailed, Long transDelivTime){
        
        final String SIGNATURE = "updatePerformanceMeasurementRetryInfo(MessageKey msgKey, Integer timesFailed, Timestamp transDelivTime)";
        
        TRACE.entering(SIGNATURE, new Object[] {msgKey, timesFailed, transDelivTime});
        // Nothing is updated when both values are null. The delivery time in milliseconds is
        // turned into a Timestamp, so 0 becomes the epoch.
        if (timesFailed != null || transDelivTime != null) {
	        PerformanceAPI.updateRetryInfo(msgKey, timesFailed,
	                transDelivTime != null ? new Timestamp(transDelivTime.longValue()) : null);
        }
        TRACE.exiting(SIGNATURE);
    }
}
