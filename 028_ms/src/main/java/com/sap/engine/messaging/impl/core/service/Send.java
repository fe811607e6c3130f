/*
 * Routes an outgoing message one of three ways, keyed on its reference message id. If a Request
 * thread is blocked on that id as an inbound key, the message is stored as a RESPONSE and that
 * thread is woken. If a Call thread is blocked on it as an outbound key, the message is stored as
 * a RETURN and the caller is woken. Otherwise it is stored and queued as a SEND. For EOIO
 * messages, that last path first takes a cluster lock per serialization context. The lock is
 * released in the finally block when no transaction is active; otherwise the message controller
 * releases it.
 */
package com.sap.engine.messaging.impl.core.service;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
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
 * Send message for asynchronous and synchronous messages.
 * 
 */
public class Send extends AbstractCommand implements Command {

    /**
     * Version info for this class
     */
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/service/Send.java#1 $";
    
    /**
     * The trace
     */
    private static final Trace TRACE = new Trace(Send.VERSION_ID);
    

    /**
     * Constructor method
     * 
     * @param   controller           the message controller
     * @param   transportableMessage the transportable message to be sent
     * @param   connectionName       the logical connection name
     * @throws  DeliveryException    if the send command cannot be initialized
     */
    public Send(
        MessageController        controller, 
        TransportableMessage     transportableMessage,
        String                   connectionName) 
        throws 
            DeliveryException {
    	
        // The superclass keeps the controller, message and connection name in the fields that
        // execute reads; this constructor adds nothing but tracing.
        super(controller, transportableMessage, connectionName);
        final String SIGNATURE = "Send(MessageController, TransportableMessage, String)";
        
        TRACE.entering(SIGNATURE, new Object[] { controller, transportableMessage, connectionName });
        
            
        TRACE.exiting(SIGNATURE);

    }

    /**
     * Executes the send command.
     * 
     * @throws DeliveryException Occurs in case of a send failure
     */
    public void execute()
    	throws
    		DeliveryException {
    	
        final String SIGNATURE = "execute()";
        
        TRACE.entering(SIGNATURE);

        // The message must also implement Message; this cast runs before the try, so a
        // ClassCastException escapes unwrapped rather than as a DeliveryException.
        MessageKey msgKey = ((Message) transportableMessage).getMessageKey();
        AuditMessageKey auditMsgKey = new AuditMessageKey(msgKey);
        
        // The -1 value stays until the SEND path reads the real status, so on the response and
        // return paths the finally block never sees an active transaction.
        int txStatus = -1;
        boolean locked = false;
        String lockName = null;

        try {
            
            // A send time is required because the reply expiry calculations below are offsets from
            // it; a value of zero or below is replaced by the current time.
            if (((Message) transportableMessage).getTimeSent() <= 0) {
                transportableMessage.setTimeSent(System.currentTimeMillis());
            }

            /////////////////////////////////////////////////////////
            // Request-response
        	/////////////////////////////////////////////////////////

        	QueueMessage queueMessage = null;
            
            // The inbound direction matches the key under which a blocked Request waits; the
            // outbound key built further down matches a blocked Call.
            MessageKey refToMsgKey = new MessageKey(
            	((Message) transportableMessage).getRefToMessageId(), MessageDirection.INBOUND);
            
            TRACE.debugT(SIGNATURE, "RefToMessageId for message {0} set in send: {1}, determining if message is a response...", 
            	new Object[] { msgKey, refToMsgKey });
    		
        	// Sync. send with 'response' direction        	
            if ((refToMsgKey != null) && Request.isMessageBlocked(refToMsgKey)) {						
            	
    			TRACE.debugT(SIGNATURE, "Message {0} is a synchronous response to message {1}", new Object[] { 
    					((Message) transportableMessage).getMessageId(), ((Message) transportableMessage).getRefToMessageId() });

				// Default used when the blocked request is no longer in the store: the reply then
				// expires at the moment it is handled.
				long validUntil = System.currentTimeMillis();
				
                TransportableMessage blockedMsg = MessageStore.getInstance().getMessage(refToMsgKey);
                
                if (blockedMsg != null) {
                	
                	// The reply inherits the request's remaining lifetime: a request received at
                	// 1000 with validUntil 61000 has a 60000 ms window, so a reply sent at 5000
                	// gets validUntil 65000.
                	validUntil = ((Message) transportableMessage).getTimeSent() + 
                			(blockedMsg.getValidUntil() - ((Message) blockedMsg).getTimeReceived());
                	
                	TRACE.debugT(SIGNATURE, "ValidUntil timestamp for reply message was calculated from blocked request message.");
                }

                transportableMessage.setValidUntil(validUntil);
                
                queueMessage = new QueueMessage(this.transportableMessage, MessageType.RESPONSE, connectionName);
				
				// The response is put in the store before the waiting thread is woken.
				controller.putMessageInStore(queueMessage, true);
				
				// wake up the thread waiting for the response
                TRACE.debugT(SIGNATURE, "Reply message: waking up response thread.");
				        			
				Request.respond ((TransportableMessage) this.transportableMessage.clone());
				
                Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "RESPONSE_SUCCESS", 
						new Object[] { refToMsgKey });
                
            	// The reply is marked DELIVERED at once, since handing it to the waiting thread
            	// completes its delivery; it never enters a queue.
            	MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.DELIVERED, null);
           		controller.updateMessageStatus(msgKey, mst, null, new Timestamp(System.currentTimeMillis()), null);
            }
			
        	// Sync. send with 'return' direction        	
            else {
            	
            	MessageKey loopbackRefToMsgKey = new MessageKey(
                    	((Message) transportableMessage).getRefToMessageId(), MessageDirection.OUTBOUND);
            	
    			if (Call.isMessageBlocked(loopbackRefToMsgKey)) {

        			TRACE.debugT(SIGNATURE, "Message {0} is a synchronous response to message {1}.", new Object[] { 
        					((Message) transportableMessage).getMessageId(), ((Message) transportableMessage).getRefToMessageId() });

    				long validUntil = System.currentTimeMillis(); 

	                // Unlike the response branch, this looks up the queue entry and takes the
	                // transportable message from it.
	                QueueMessage requestMsg = MessageStore.getInstance().getQueueMessage(loopbackRefToMsgKey);

	                if (requestMsg != null) {
	                	TransportableMessage blockedMsg = requestMsg.getTransportableMessage();
	                	long blockedTimeReceived = ((Message) blockedMsg).getTimeReceived();
	                	
	                	// A received time of zero means the request carries no receive timestamp,
	                	// so no relative window can be computed.
	                	if (blockedTimeReceived != 0) {
	                		validUntil = ((Message) transportableMessage).getTimeSent() +
	                			(blockedMsg.getValidUntil() - blockedTimeReceived);
	                		
	                		TRACE.debugT(SIGNATURE, "ValidUntil timestamp for reply message was calculated from blocked request message: {0}.", 
	                				new Object[] { new Long(validUntil) });	                		
	                	}
	                	
	                	else {
	                		// Without a receive time, the request's absolute expiry is copied
	                		// unchanged; for example a request validUntil of 61000 gives the
	                		// return message 61000 whatever its send time.
	                		validUntil = blockedMsg.getValidUntil();
	                		
	                		TRACE.debugT(SIGNATURE, "ValidUntil timestamp for reply message was taken from blocked request message: {0}.", 
	                				new Object[] { new Long(validUntil) });
	                	}	                	
	                }

	                transportableMessage.setValidUntil(validUntil);
					// the return message counts as received at the time it was sent
					transportableMessage.setTimeReceived(((Message) transportableMessage).getTimeSent());
	                queueMessage = new QueueMessage(this.transportableMessage, MessageType.RETURN, connectionName);
					
					controller.putMessageInStore(queueMessage, true);
					
					// wake up the thread waiting for the response
	                TRACE.debugT(SIGNATURE, "Return message: waking up caller thread.");
	        			
					// As in the response branch, the store write comes first and the waiting Call
					// thread is woken afterwards with a clone of the message.
					Call.respond ((TransportableMessage) this.transportableMessage.clone());
	
										
	                Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "RESPONSE_SUCCESS", 
							new Object[] { refToMsgKey });
	                
	            	MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.DELIVERED, null);
	           		controller.updateMessageStatus(msgKey, mst, null, new Timestamp(System.currentTimeMillis()), null);
	            }

	        	// Asynchronous send / sync. send with 'fire and forget' direction  
	            else {
	            	// Neither blocked Request nor blocked Call matched, so the message goes
	            	// through the asynchronous path and must be persisted and queued.
	            	queueMessage = new QueueMessage(this.transportableMessage, MessageType.SEND, connectionName);
	            	
					// check if message is persistent
					if (queueMessage.isPersistent() == false) {
						// Thrown before the transaction status is read and before any lock is
						// taken, so the finally block has nothing to release.
						DeliveryException de = new DeliveryException("Asynchronous sending not possible, because no persist " +
								"duration is configured.");
						de.setErrorCode("MISSING_PERSIST_DURATION");
						
           		        TRACE.throwing(SIGNATURE, de);
           		        throw de;
					}	            	
										
					// Read once here; the finally block reuses this value to decide whether it or
					// the controller releases the EOIO lock.
					txStatus = MessagingSystem.getResources().getTransactionManager().getStatus();
					
					// EOIO handling for non-RequestResponse EOIO
    				if (queueMessage.isEOIO()) {
    					
                        // Within an active transaction the message controller releases the EOIO lock,
    					// otherwise it is released at the end of this method.
    					checkForRunningSCMigration();
    					
    					if (txStatus == Status.STATUS_ACTIVE) {
	    					TRACE.debugT(SIGNATURE, "EOIO and transaction active.");
	    				}
	    				else {
	    					TRACE.debugT(SIGNATURE, "EOIO and no transaction active.");
	    				}
    					
			    		TransportableMessage tmsg = queueMessage.getTransportableMessage();
			    		// The name depends only on the serialization context, so every message of
			    		// the same EOIO sequence contends for one cluster-wide lock.
			    		lockName = new StringBuffer()
			    				.append("EOIO_SNA_")
			    				.append(((Message) tmsg).getSerializationContext())
			    				
			    				.toString();
			    
			    		// Check if we already hold a lock. Eventually throw an error if
						// the new lock is different from the one already obtained...
						String threadEOIOContext = (String) theadLocalEOIOContext.get();
						
						// A non-null thread value is set only when this thread took a lock inside
						// an active transaction, so a second send in the same transaction reuses
						// that lock.
						if (threadEOIOContext != null) {
							if (!threadEOIOContext.equals(lockName)) {
								// different context from previous - not possible
	    						String error = new StringBuffer()
	    								.append("Multiple EOIO contexts cannot be used within one transaction. Previous: ").append(threadEOIOContext)
	    								.append(" Current: ").append(lockName)
	    								.toString();
	    						TRACE.errorT(SIGNATURE, error);
                                Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "MS_EOIO_LOCK_ERROR2", 
                                         new Object[] {threadEOIOContext, lockName});
	    						MessagingException mex = new MessagingException(error);
	    						// This MessagingException is caught by the generic handler below
	    						// and rethrown as a DeliveryException with code
	    						// SEND_COMMAND_ERROR.
	    						throw mex;
							} else {
								// The lock is not taken again here and locked stays false, so this
								// call's finally block will not release a lock it did not acquire.
								TRACE.debugT(SIGNATURE, "EOIO context lock already aquired for this thread. Lockname: ", 
			    						new Object[] { lockName });
							}
						} else {
							TRACE.debugT(SIGNATURE, "Getting EOIO cluster lock for: {0}", new Object[] { lockName });
							// The property is read in minutes and defaults to 5, so the call below
							// waits up to 5 * 60000 = 300000 ms.
							int timeout = ConfigHandler.getPropertyAsInteger("EOIO.lockTimeout", 5);
														
							// The configured timeout is in minutes
							boolean expired = MessagingSystem.getResources().getClusterController().blockAndSetLock(
									lockName, (timeout * 60000));
							
							// A true result means the wait expired without the lock; a preceding
							// message of the sequence still holds it.
							if (expired) {
	    						String error = new StringBuffer()
			    						.append("Could not acquire EOIO sequence ID lock within timeout period of ")
			    						.append(timeout)
			    						.append(" minutes. The Predecessor ")	
			    						.append("message in sequence '").append(((Message) tmsg).getSerializationContext())
			    						.append("' did ")
			    						.append("not release the lock. Detailed reasons for this error and ")
			    						.append("potential solutions are described in SAP Note 881468.")
	    								.toString();
	    						TRACE.errorT(SIGNATURE, error);
                                Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.ERROR, "MS_EOIO_LOCK_ERROR", 
                                         new Object[] { new Long(timeout), 
                                                        ((Message) tmsg).getSerializationContext() });
	    						MessagingException mex = new MessagingException(error);
	    						throw mex;	
							} else {									
								TRACE.debugT(SIGNATURE, "Got EOIO lock.");
								// Marks that this invocation owns the lock, which the finally
								// block needs before releasing it outside a transaction.
								locked = true;
							    if (txStatus == Status.STATUS_ACTIVE) {
							        // Inside an active transaction, the lock name is kept on the
							        // thread and release is handed to the controller, so the lock
							        // outlives this method until the transaction ends.
							        theadLocalEOIOContext.set(lockName);
									controller.registerEOIOLockRelease(msgKey);
								}
							}
						}
    				}
	            	
	    	        try {
			    		// The registration is always undone by the inner finally, even when
			    		// storing or queueing fails.
			    		QueueManager.getInstance().registerForQueueInsert(queueMessage);
	    	            
		    			// Messages needing a sequence number are stored through the store's
		    			// assignSequenceNumber with the controller, rather than through
		    			// putMessageInStore.
		    			if (queueMessage.needsSequenceNumber()) {
		    			    
							MessageStore store = MessageStore.getInstance();
							
		    			    store.assignSequenceNumber(controller, queueMessage);
		    			}
		    			else {
							// Persist MessageStore entry.
		    			    controller.putMessageInStore(queueMessage);
		    			}
		    			
			    	    // Put entry into read queue
	                    StatusCollectorDataImpl data =
	                    		new StatusCollectorDataImpl(queueMessage, MessageStatus.TO_BE_DELIVERED, false);
	                    // The new queue entry is recorded as having no previous status.
	                    data.setOldStatus(null);
            
				    	controller.putMessageInQueue(msgKey, connectionName, queueMessage.getMessageType(), data, data.getReceiverData());
			    	} finally {
			    		QueueManager.getInstance().deregisterFromQueueInsert(queueMessage);
			    	}
                    
					// Reached only after the queue insert succeeded and the registration was
					// removed; any failure above skips this success entry.
					Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "QUEUE_PUT_SUCCESS");
	                TRACE.debugT(SIGNATURE, "Send Command: message sent."); 
	            }
            }
        }
        catch (DeliveryException ex) {
        	// DeliveryExceptions pass through unchanged, keeping error codes such as
        	// MISSING_PERSIST_DURATION.
        	TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        catch (Exception e) {
            
            TRACE.catching(SIGNATURE, e);            
            TRACE.errorT(SIGNATURE, "Could not queue send for message {0} due to {1}", new Object[] { msgKey, e });
            												
            // Any other failure, including the EOIO lock errors, is wrapped with the message and
            // tagged SEND_COMMAND_ERROR.
            DeliveryException de =  new DeliveryException(transportableMessage, e);
            de.setErrorCode("SEND_COMMAND_ERROR");
            
            TRACE.throwing(SIGNATURE, de);
            throw de;
        }
		finally {
			// release lock in case of no transaction
			if ((txStatus != Status.STATUS_ACTIVE) && locked && (lockName != null)) {
                TRACE.debugT(SIGNATURE, "No transaction active.");				
                
                try {
					TRACE.debugT(SIGNATURE, "Releasing EOIO cluster lock for: {0}", new Object[] { lockName });
					MessagingSystem.getResources().getClusterController().releaseLock(lockName);
					
			        TRACE.debugT(SIGNATURE, "EOIO lock released.");
                }
                catch(Exception ex) {
                									
					// A failed release is traced but swallowed, so it does not replace the result
					// or exception of the send itself.
					TRACE.catching(SIGNATURE, ex);
					// Note: This exception is ignored. 
					TRACE.fatalT(SIGNATURE, "Failed to release EOIO cluster lock. Reason: {0}", new Object[] { ex.toString() });
                }
			}
		}

        TRACE.exiting(SIGNATURE);
    }
}
