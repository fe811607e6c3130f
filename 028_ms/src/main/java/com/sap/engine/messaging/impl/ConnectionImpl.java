package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.listener.ExceptionListener;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeature;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.SystemMetaData;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.consumer.CallConsumer;
import com.sap.engine.messaging.impl.core.queue.consumer.SendConsumer;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.runtime.MSSecurityContext;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditDirection;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.jarm.JarmMonitor;

import java.sql.Timestamp;

import javax.transaction.InvalidTransactionException;
import javax.transaction.Status;
import javax.transaction.TransactionManager;

/**
 * This class is the implementation of <CODE>Connection</CODE> interface.
 * The application can send a synchronous or asynchronous message using this interface.
 * 
 */

public class ConnectionImpl implements Connection {
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/ConnectionImpl.java#1 $";
	
	/**
	 * The trace instance is identified by VERSION_ID.
	 */
	private static final Trace TRACE = new Trace(ConnectionImpl.VERSION_ID);
	// The Connection Name 
	protected String connectionName;	
	// the connection factory instance being used by this connection.
	protected ConnectionFactoryImpl factory;	
	
	// will be set to true by start() method of connection
	protected boolean isStarted = false;
	
	// The application Message Listener and Exception Listener instances
	protected MessageListener appMessageListener;
	protected ExceptionListener appExceptionListener;
	
	// The Queues	
	private Queue sendQueue;
	private Queue callQueue;
	
	// The Consumers for these Queues
	private SendConsumer sendConsumer;
	private CallConsumer callConsumer;
	
	// The Queue Manager Instance
	private QueueManager queueManager = QueueManager.getInstance();
	
	/**
	 * Constructor that gets called by the ConnectionFactoryImpl instance when a Connection instance
	 * is requested by the application. Instantiates Queue instances for send and call
	 * messages, and Consumer instances for these queues.
	 * Also schedules the entries of these queues.
	 * @param connectionName The ProfileName for this Connection. Queues are created 
	 * on the basis of the profile name and the Message Type
	 * @param factory The ConnectionFactoryImpl instance that has created this connection.
	 * @param timeStamp the time stamp passed to the queue manager when creating the queues
	 */
	public ConnectionImpl(String connectionName, ConnectionFactoryImpl factory, long timeStamp)
		throws MessagingException {
		final String SIGNATURE = "ConnectionImpl(String, ConnectionFactoryImpl, long)";
		TRACE.entering(SIGNATURE, new Object[] {connectionName, factory, new Long(timeStamp)});
		
		this.connectionName = connectionName;
		this.factory = factory;
		
		// create Queues for this profile		
		sendQueue = queueManager.createQueue(connectionName, MessageType.SEND, timeStamp);		
		callQueue = queueManager.createQueue(connectionName, MessageType.CALL, timeStamp);
		
		// create Consumers for the queues
		sendConsumer = new SendConsumer(sendQueue);
		callConsumer = new CallConsumer(callQueue);
		
		// schedule entries for these queues, after all the queues have been
		// created by the queue manager
		MessageScheduler scheduler = MessageScheduler.getInstance();
		scheduler.scheduleEntriesForQueue(connectionName + MessageType.SEND);		
		scheduler.scheduleEntriesForQueue(connectionName + MessageType.CALL);
			
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * returns this connection's name
	 */
	public String getName() {
		final String SIGNATURE = "getName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, connectionName);
		return connectionName;	
	}

	/**
	 * creates a MessageFactory instance for the given message profile
	 * @param profile the profile for the messages to be created.
	 */
	public MessageFactory createMessageFactory(String profile) throws MessagingException {
		final String SIGNATURE = "createMessageFactory(String)";
		TRACE.entering(SIGNATURE, new Object[] {profile});
		// A new factory is created on every call, and the profile is passed on without any check
		// here.
		MessageFactory mf = new MessageFactoryImpl(factory, profile);
		TRACE.exiting(SIGNATURE, mf);
		return mf;
	}

    /**
     * Method used by the client to send a given Message, subject to the 
     * given messageProcessingFeatures.
     * This method implements <CODE>Connection.send(Message, MessageProcessingFeatures)</CODE>.
     * 
     * @throws DeliveryException In case client calls send even when the connection is not setup
     * or when the msg itself cannot be delivered to its destination
     */
	public void send(Message msg, MessageProcessingFeatures mpfs) throws DeliveryException {
		final String SIGNATURE = "send(Message, MessageProcessingFeatures)";
		TRACE.entering(SIGNATURE, new Object[] {msg, mpfs});
		
		ensureMessageNotNull(msg);
		
        /*JarmMonitor object which keeps track of all the JARM related Monitoring
          calls required for Client Messaging System Runtime
         */
        JarmMonitor jmon = new JarmMonitor();
        
        // Initialize the monitor if MESSAGING_SYSTEM is enabled
        if(jmon.isMessagingSystemEnabled()){
                jmon.initialize("ConnectionImpl.sendAsyncMessage()", "XI:MessagingSystemUser", "XI:MessagingSystem:");
        }
        // The key stays null until the try assigns it, and the finally block checks for that.
        AuditMessageKey auditMsgKey = null;
		try{
			if(jmon.isMessagingSystemEnabled()){
				jmon.startRequestMonitor();
			}
			// The key is assigned inside the try so that both catch blocks and the finally block
			// can use it. If building it fails, it stays null and the finally block skips the
			// flush.
			auditMsgKey = new AuditMessageKey(msg.getMessageId(), AuditDirection.OUTBOUND);
			Audit.addAuditLogEntry(
				auditMsgKey,
				AuditLogStatus.SUCCESS,
				"SEND_TRYING",
				new Object[] {
					connectionName,
					msg.getProfile()});
						
			// check whether connection has been started - if not throw exception.
			if (!isStarted()) {
				// The cast assumes every Message given to this connection is a
				// TransportableMessage. Any other implementation raises ClassCastException, which
				// the generic catch below reports as API_SEND_ERROR.
				DeliveryException de = new DeliveryException(((TransportableMessage) msg).getMessageKey(), "Could not deliver message.  Connection not started.");
				de.setErrorCode("API_SEND_ERROR");
				TRACE.throwing(SIGNATURE, de);
				throw de;
			}
			
			// for EOIO messages, if the conversationId is null, throw exception
			if (msg.getDeliverySemantics() == DeliverySemantics.ExactlyOnceInOrder && msg.getConversationId() == null) { 
				DeliveryException de = new DeliveryException("ConversationID must be set for EOIO messages.");
				de.setErrorCode("API_SEND_ERROR");
				TRACE.throwing(SIGNATURE, de);
				throw de;
			}
			
			String profile = msg.getProfile();
			
			EventHandler handler = MessagingSystem.lookup(profile);		
			
			MessageController controller = new MessageController();
			
			TransportableMessage tmsg = (TransportableMessage) msg;
			
	
			// One timestamp serves as both the send time and the base for validUntil. For example,
			// current 1000 with ttl 500 gives validUntil 1500.
			long current = System.currentTimeMillis();
			tmsg.setTimeSent(current);
			
			// -1 means no time to live. Only a positive value sets validUntil, so a TTL of zero or
			// less leaves the message without an expiry. This includes the -1 that the shorter
			// send overloads pass.
			long ttl = -1L;
			if(mpfs != null && mpfs.isFeatureSet(MessageProcessingFeature.TIME_TO_LIVE)){
				// The first TIME_TO_LIVE parameter must be a Long. Any other type raises
				// ClassCastException, which reaches the caller as a DeliveryException through the
				// generic catch.
				ttl = ((Long)mpfs.getFeatureParams(MessageProcessingFeature.TIME_TO_LIVE)[0]).longValue();
			}
			
			if (ttl > 0) {
				TRACE.debugT(SIGNATURE, "TimeToLive set: {0}", new Object[]{new Long(ttl)});
				tmsg.setValidUntil(ttl+current);
			}
	        
	        boolean propagatePrincipal = false;
	        
	        // Check if Principal Propagation is turned on
			if((mpfs != null) && (mpfs.isFeatureSet(MessageProcessingFeature.PRINCIPAL_PROPAGATION))){
				propagatePrincipal = true;
			}
			// propagate principal if propagate flag is set to true			
			if(propagatePrincipal){
				MSSecurityContext msSecCtx = MessagingSystem.getResources().getSecurityContext();
				msSecCtx.propagatePrincipal(tmsg);
			}
			
			// add message processing features if caching is disabled.
			if(mpfs != null && mpfs.isFeatureSet(MessageProcessingFeature.DISABLE_CACHING)) {
				tmsg.setMessageProcessingFeatures(mpfs);
			}					
			
			handler.onSend(new ServicesImpl(controller, connectionName), tmsg);	
			
			Audit.addAuditLogEntry(
			auditMsgKey,
			AuditLogStatus.SUCCESS,
			"SEND_SUCCESS",
			new Object[] {
				connectionName});
		}catch (DeliveryException e) {			
			TRACE.catching(SIGNATURE, e);
			Audit.addAuditLogEntry(
				auditMsgKey,
				AuditLogStatus.ERROR,
				"SEND_ERROR",
				new Object[] { e });
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			Audit.addAuditLogEntry(
				auditMsgKey,
				AuditLogStatus.ERROR,
				"SEND_ERROR",
				new Object[] { e });
			DeliveryException ee = new DeliveryException(msg, e.getMessage());
			ee.setErrorCode("API_SEND_ERROR");
			TRACE.throwing(SIGNATURE, ee);
			throw ee;
		} finally {
			// Flush audit log
			if(((TransportableMessage) msg).getPersistUntil() > 0 &&
			   auditMsgKey != null) {
				Audit.flushAuditLogEntries(auditMsgKey);            
			}
			// The null check keeps the stop call away from a monitor that was never obtained.
			if(jmon.isMessagingSystemEnabled() && jmon.getMonitor() != null){
	        	// Stop the monitor
	            jmon.stopRequestMonitor();
	        }
		}
		TRACE.exiting(SIGNATURE);
	}
	

	/**
	 * Convenience method that provides the application with the ability to set a TTL explicitly
	 * @param msg the message object to send
     * @param ttl the handler, after this time, would throw an exception and not deliver the 
     * Message
	 * @param propagatePrincipal whether the principal is to be propagated
	 * @throws DeliveryException In case client calls send even when the connection is not setup
	 * or when the msg itself cannot be delivered to its destination
	 */
	public void send(Message msg, long ttl, boolean propagatePrincipal) throws DeliveryException {
		final String SIGNATURE = "send(Message, long, boolean)";
		TRACE.entering(SIGNATURE, new Object[] {msg, new Long(ttl), (propagatePrincipal) ? Boolean.TRUE : Boolean.FALSE});
		// TTL is always set on the features here. Only a positive value takes effect in
		// send(Message, MessageProcessingFeatures).
		MessageProcessingFeatures mpfs = new MessageProcessingFeatures();
		mpfs.setTimeToLive(ttl);
		if(propagatePrincipal){
			mpfs.enablePrincipalPropagation();
		}
		// calling send with MessageProcessingFeatures
		send(msg, mpfs);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Convenience method that provides the application with the ability to set a TTL explicitly
	 * @param msg the message object to send
     * @param ttl the handler, after this time, would throw an exception and not deliver the 
     * Message
	 * @throws DeliveryException In case client calls send even when the connection is not setup
	 * or when the msg itself cannot be delivered to its destination
	 */
	public void send(Message msg, long ttl) throws DeliveryException {
		final String SIGNATURE = "send(Message, long)";
		TRACE.entering(SIGNATURE, new Object[] {msg, new Long(ttl)});
		send(msg, ttl, false);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Convenience method that provides the application with the ability to propagate principal explicitly
	 * @param msg the message object to send
	 * @param propagatePrincipal value to set if principal need to be propagated
	 * @throws DeliveryException In case client calls send even when the connection is not setup
	 * or when the msg itself cannot be delivered to its destination
	 */
	
	public void send(Message msg, boolean propagatePrincipal) throws DeliveryException{
		final String SIGNATURE = "send(Message, boolean)";
		TRACE.entering(SIGNATURE, new Object[] {msg, (propagatePrincipal) ? Boolean.TRUE : Boolean.FALSE});
		// -1 means no time to live.
		send(msg, -1, propagatePrincipal);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Simplest form of send available - send without a timeout and without principal propagation
	 * @param msg the message object to send.
	 * @throws DeliveryException In case client calls send even when the connection is not setup
	 * or when the msg itself cannot be delivered to its destination
	 */
	
	public void send(Message msg) throws DeliveryException{
		final String SIGNATURE = "send(Message)";
		TRACE.entering(SIGNATURE, new Object[] {msg});
		send(msg, -1, false);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Method used by the client to send a given Message and propagate the principal
	 * if propagate flag is set to true.
	 * @param msg the message object to be sent 
	 * @param timeout the handler must complete processing this message in the Time Out window specified
	 * by this value.
	 * @param propagatePrincipal whether the principal is to be propagated 
	 * @throws InvalidTransactionException in case call is invoked in a transactional context, 
	 * @throws DeliveryException in case internal error occurred
	 */
	public Message call(Message msg, long timeout, boolean propagatePrincipal) throws InvalidTransactionException, DeliveryException{
		final String SIGNATURE = "call(Message, long, boolean)";
		TRACE.entering(SIGNATURE, new Object[] {msg, new Long(timeout), (propagatePrincipal) ? Boolean.TRUE : Boolean.FALSE});	
		
		// Features built here never carry TIME_TO_LIVE or DISABLE_CACHING, so they always pass the
		// synchronous feature check.
		MessageProcessingFeatures mpfs = new MessageProcessingFeatures();
		if(propagatePrincipal){
			mpfs.enablePrincipalPropagation();			
		}
		
		return call(msg, timeout, mpfs);
	}

	/**
	 * Convenience method that provides the application with the ability to set a timeout explicitly
	 * @param msg the message object to be sent 
	 * @param timeout the handler must complete processing this message in the Time Out window specified
	 * by this value.
	 * @throws InvalidTransactionException in case call is invoked in a transactional context, 
	 * @throws DeliveryException in case internal error occurred
	 */
	public Message call(Message msg, long timeout) throws InvalidTransactionException, DeliveryException{
		final String SIGNATURE = "call(Message, long)";
		TRACE.entering(SIGNATURE, new Object[] {msg, new Long(timeout)});
		return call(msg, timeout, false);
	}

	/**
	 * Method that actually implements handling call
	 */
	public Message call(Message msg, long timeout, MessageProcessingFeatures mpfs) throws InvalidTransactionException, DeliveryException {
		
		final String SIGNATURE = "call(Message, long, MessageProcessingFeatures)";
		TRACE.entering(SIGNATURE, new Object[] {msg, new Long(timeout), mpfs});	
		
		ensureMessageNotNull(msg);
		
		// reject features that are not supported for synchronous messaging 		
		if(mpfs != null) {		
			MessageProcessingFeature unsupportedFeature = null;
			
			if(mpfs.isFeatureSet(MessageProcessingFeature.TIME_TO_LIVE)) {
				unsupportedFeature = MessageProcessingFeature.TIME_TO_LIVE;
			} else if (mpfs.isFeatureSet(MessageProcessingFeature.DISABLE_CACHING)) {
				unsupportedFeature = MessageProcessingFeature.DISABLE_CACHING;
			}
			
			if(unsupportedFeature != null) {
				throw new DeliveryException("MessageProcessingFeature " + unsupportedFeature + " is not supported for synchronous messaging.");
			}	
		}
        /*JarmMonitor object which keeps track of all the JARM related Monitoring
          calls required for Client Messaging System Runtime
         */
        JarmMonitor jmon = new JarmMonitor();
        
        // Initialize the monitor if MESSAGING_SYSTEM is enabled
        if(jmon.isMessagingSystemEnabled()){
                jmon.initialize("ConnectionImpl.sendSyncMessage()", "XI:MessagingSystemUser", "XI:MessagingSystem:");
        }
        AuditMessageKey auditMsgKey = null;
		try {			
			try {
                if(jmon.isMessagingSystemEnabled()){
                	jmon.startRequestMonitor();
                }
				// The call path builds its audit key from the full message key. Send builds it
				// from the message id with OUTBOUND.
				auditMsgKey = new AuditMessageKey(msg.getMessageKey());
				Audit.addAuditLogEntry(
					auditMsgKey,
					AuditLogStatus.SUCCESS,
					"CALL_TRYING",
					new Object[] {
						connectionName,
						msg.getProfile()});
				
				// Any status other than STATUS_NO_TRANSACTION counts as transactional, including a
				// transaction already marked for rollback. A null transaction manager is treated
				// as no transaction.
				boolean isTransactional = false;
				try{
					TransactionManager txMgr = MessagingSystem.getResources().getTransactionManager();
					if(txMgr != null) {
				        if ((txMgr.getStatus() != Status.STATUS_NO_TRANSACTION)){
				        		isTransactional = true;
				        }
				    }
				}catch(Exception txException) {
					TRACE.catching(SIGNATURE, txException);        
					DeliveryException ee = new DeliveryException(msg, txException);
					ee.setErrorCode("API_CALL_ERROR");
					TRACE.throwing(SIGNATURE, ee);
					throw ee;
				}
			
				// InvalidTransactionException is not a DeliveryException, so the inner and outer
				// catches let it pass: no CALL_ERROR audit entry is written for it, and only the
				// finally block runs.
				if (isTransactional) {
                    InvalidTransactionException ite = new InvalidTransactionException("Cannot invoke call from within a transactional context.");
                    TRACE.throwing(SIGNATURE, ite);
					throw ite;
				}		
			
				// check whether connection has been started - if not throw exception.
				if (!isStarted()) {
                    DeliveryException de = new DeliveryException(((TransportableMessage) msg).getMessageKey(), "Could not deliver message.  Connection not started.");
					de.setErrorCode("API_CALL_ERROR");
					TRACE.throwing(SIGNATURE, de);
					throw de;
				}
			
				if (timeout <= 0) { 
					DeliveryException de = new DeliveryException(msg, "Timeout must be greater than 0.");
					de.setErrorCode("API_CALL_ERROR");
					TRACE.throwing(SIGNATURE, de);
					throw de;
				}
			
				TransportableMessage tmsg = (TransportableMessage) msg;
	
				// validUntil is the send time plus the timeout. For example, current 1000 with
				// timeout 30000 gives 31000. Either setter may reject its value with
				// InvalidParamException, which is reported as API_CALL_ERROR.
				long current;
				try {
					current = System.currentTimeMillis();
					tmsg.setTimeSent(current);
					tmsg.setValidUntil(current + timeout);
				} catch (InvalidParamException paramException) {
					TRACE.catching(SIGNATURE, paramException);        
					DeliveryException ee = new DeliveryException(msg, paramException);
					ee.setErrorCode("API_CALL_ERROR");
					TRACE.throwing(SIGNATURE, ee);
					throw ee;				
				}		

				EventHandler handler = null;
			
				// A failed handler lookup gets its own error code, EVENT_HANDLER_UNAVAILABLE, to
				// distinguish it from other call errors.
				try {
					String profile = msg.getProfile();
					handler = MessagingSystem.lookup(profile);
				}catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);        		
					DeliveryException ee = new DeliveryException(msg, ex);
					ee.setErrorCode("EVENT_HANDLER_UNAVAILABLE");
					TRACE.throwing(SIGNATURE, ee);
					throw ee;				
				}		
			
				MessageController controller = new MessageController();
			
				try {
					boolean propagatePrincipal = false;		        
					// Check if Principal Propagation is turned on
					if((mpfs != null) && (mpfs.isFeatureSet(MessageProcessingFeature.PRINCIPAL_PROPAGATION))){
						propagatePrincipal = true;
					}
					// propagate principal if propagate flag is set to true
					if(propagatePrincipal){
						MSSecurityContext msSecCtx = MessagingSystem.getResources().getSecurityContext();
						msSecCtx.propagatePrincipal(tmsg);
					}
					
					Message rmsg;
					try {
						rmsg = handler.onCall(new ServicesImpl(controller, connectionName), tmsg);
					} catch (DeliveryException de) {
						throw de;
					} catch (MessagingException me) {
						throw new DeliveryException(msg, me);
					}
																				
					Audit.addAuditLogEntry(auditMsgKey,AuditLogStatus.SUCCESS,	"CALL_SUCCESS", new Object[]{connectionName});
					
					// The response is audited under its own INBOUND key, separate from the
					// request's entries.
					MessageKey rmsgKey = new MessageKey(rmsg.getMessageId(), MessageDirection.INBOUND);
					AuditMessageKey rmsgAuditKey = new AuditMessageKey(rmsgKey);	
					Audit.addAuditLogEntry(rmsgAuditKey, AuditLogStatus.SUCCESS, "RETURN_SUCCESS", new Object[] {rmsgKey, rmsg.getProfile()});
					// update status of the response message to DELIVERED.
					Timestamp currentTS = new Timestamp(System.currentTimeMillis());
					MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.DELIVERED, 
																	MessageStatus.DELIVERING);
					
					// do not store response. message is DELIVERED.
					controller.updateMessageStatus(rmsgKey, mst,null, currentTS, null);
				
					// update retry info of the request message.
				    PerformanceAPI.updateRetryInfo(
				        ((Message) tmsg).getMessageKey(), null, currentTS);
				        
            		PerformanceAPI.stopPerformanceMeasurement(((Message) tmsg).getMessageKey());        
	
					TRACE.exiting(SIGNATURE, rmsg);
					return rmsg;	            
				}catch (DeliveryException ex) {
					TRACE.catching(SIGNATURE, ex);
					// update status of message in database to FAILED.
					MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.FAILED, MessageStatus.DELIVERING);
					controller.updateMessageStatus(msg.getMessageKey(), mst, new Integer(1), null, null, ex);

					// no retry entry is added for the blocking call.
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}           			
		    }catch (DeliveryException de) {
				Audit.addAuditLogEntry(
					auditMsgKey,
					AuditLogStatus.ERROR,
					"CALL_ERROR",
					new Object[] { de });
				throw de;
		    }
		} finally {
			// Flush audit log
			if(((TransportableMessage) msg).getPersistUntil() > 0 &&
			   auditMsgKey != null) {
				Audit.flushAuditLogEntries(auditMsgKey);            
			}
			if(jmon.isMessagingSystemEnabled() && jmon.getMonitor() != null){
	        	// Stop the monitor
	            jmon.stopRequestMonitor();
	        }
		}
	}
	
	/**
	 * Gets the SystemMetadata for which the connection is being used. 
	 */
	public SystemMetaData getSystemMetaData() {
		final String SIGNATURE = "getSystemMetadata()";
		TRACE.entering(SIGNATURE);
		// A new metadata object is built on every call from the connection factory.
		SystemMetaData metaData = new SystemMetaDataImpl(factory);
		TRACE.exiting(SIGNATURE, metaData);
		return(metaData);
	}

	/**
	 *  This API is used by the handler to declare successful receipt and processing of a message. 
	*/
	public void applicationAck(MessageKey messageKey) throws MessagingException {
		final String SIGNATURE = "applicationAck(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey});
        
        MessageController controller = new MessageController();
        MessageStore store = MessageStore.getInstance();
		String profile = store.getMessageProfile(messageKey);
        
		// When no profile is stored, the ack is dropped with only a trace warning, and no handler
		// is looked up.
		if (isDataEnrichment(profile)) {
			return;
		}

        EventHandler handler = MessagingSystem.lookup(profile);
        
        // Each ack uses a fresh MessageController wrapped in a ServicesImpl bound to this
        // connection's name.
        Services services = new ServicesImpl(controller, connectionName);

		handler.onApplicationAck(services, messageKey);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 *  This API is used by the handler instance to declare that it could not successfully process a message 
	 * (that had been previously delivered).
	 */
	public void applicationErrorAck(MessageKey messageKey, Exception error) throws MessagingException {
		final String SIGNATURE = "applicationErrorAck(MessageKey, Exception)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey, error});
	
        MessageController controller = new MessageController();
		MessageStore store = MessageStore.getInstance();

		String profile = store.getMessageProfile(messageKey);
        
		if (isDataEnrichment(profile)) {
			return;
		}

		EventHandler handler = MessagingSystem.lookup(profile);
        
        Services services = new ServicesImpl(controller, connectionName);
		
		handler.onApplicationErrorAck(services, messageKey, error);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Notifies the invocation framework that the message has been delivered to the handler but is not
	 * processed in the backend.
     */	
	public void deliveryAck(MessageKey messageKey) throws MessagingException {
		final String SIGNATURE = "deliveryAck(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey});
		
        MessageController controller = new MessageController();
		MessageStore store = MessageStore.getInstance();

		String profile = store.getMessageProfile(messageKey);
        
		if (isDataEnrichment(profile)) {
			return;
		}
        EventHandler handler = MessagingSystem.lookup(profile);
        Services services = new ServicesImpl(controller, connectionName); 
		handler.onDeliveryAck(services, messageKey);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This informs the invocation framework that the delivery of the message was successful but it could
	 * not be processed fully. An exception must be provided giving information about the reason of
	 *  problem. 
	 */
	public void deliveryErrorAck(MessageKey messageKey, Exception error) throws MessagingException {
		final String SIGNATURE = "deliveryErrorAck(MessageKey, Exception)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey, error});
	
        MessageController controller = new MessageController();
		MessageStore store = MessageStore.getInstance();

		String profile = store.getMessageProfile(messageKey);
        
		if (isDataEnrichment(profile)) {
			return;
		}

		EventHandler handler = MessagingSystem.lookup(profile);
        
        Services services = new ServicesImpl(controller, connectionName);
		
		handler.onDeliveryErrorAck(services, messageKey, error);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * API used by the messaging system to notify the Handler 
	 * of acknowledgements that are not supported.
	 * @param messageKey The unique identifier of the message that was sent.
	 * @param acksNotSupported This is an array naming the acknowledgements
	 * that are not supported.
	 * @throws MessagingException
	 */
	public void ackNotSupported(MessageKey messageKey, AckType[] acksNotSupported) throws MessagingException {
		final String SIGNATURE = "ackNotSupported(AckType[])";
		TRACE.entering(SIGNATURE, new Object[]{acksNotSupported});
		
		MessageController controller = new MessageController();
		MessageStore store = MessageStore.getInstance();

		String profile = store.getMessageProfile(messageKey);
        
		if (isDataEnrichment(profile)) {
			return;
		}

		EventHandler handler = MessagingSystem.lookup(profile);
        
		Services services = new ServicesImpl(controller, connectionName);
		
		handler.onAckNotSupported(services, messageKey, acksNotSupported);
		TRACE.exiting(SIGNATURE);
	}

    /**
     * Checks whether the message to acknowledge is unavailable, which is the case for
     * data enrichment calls.
     * @param profile the profile stored for the message, or null if the message is not available
     * @return boolean true if ack handling is to be skipped
     * @throws MessagingException in case handling fails.
     */
	private boolean isDataEnrichment(String profile) throws MessagingException {
		final String SIGNATURE = "isDataEnrichment(String)";
		TRACE.entering(SIGNATURE, new Object[] {profile});
		boolean dataEnrichment = false;
		// no stored profile means the message was not persisted
		if (profile == null) {
			String warning = "The message to acknowledge is not available (this is most likely a data enrichment call). Skipping ack handling.";
			TRACE.warningT(SIGNATURE, warning);
			dataEnrichment = true;                                
		}
		TRACE.exiting(SIGNATURE, new Boolean(dataEnrichment));
		return dataEnrichment;        
	}	
	
	/**
	 * Validates whether the client has sent a non-null messages. 
	 * @param msg
	 * @throws DeliveryException
	 */
	private void ensureMessageNotNull(Message msg) throws DeliveryException {
		final String SIGNATURE = "ensureMessageNotNull(Message)";
		TRACE.entering(SIGNATURE, new Object[] {msg});
		// The null check runs before any audit or monitor work, so a null message fails without an
		// audit entry.
		if (msg == null) {
			DeliveryException me = new DeliveryException("The given Message is null.");
			TRACE.throwing(SIGNATURE, me);
			throw me;			
		}
		TRACE.exiting(SIGNATURE);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.sap.engine.interfaces.messaging.api.Connection#start()
	 */
	public void start() throws MessagingException {
		final String SIGNATURE = "start()";
		TRACE.entering(SIGNATURE);
		// Each queue is started independently. A repeated start only logs a warning for a queue
		// that is already running, and the flag is still set.
		if (!sendQueue.isStarted()) {
			sendQueue.start(sendConsumer);
		}else {
			TRACE.warningT(SIGNATURE, "Queue {0} already started, ignoring start request.", new Object[] {sendQueue.getQueueName()});
		}
		if (!callQueue.isStarted()) {
			callQueue.start(callConsumer);
		}else {
			TRACE.warningT(SIGNATURE, "Queue {0} already started, ignoring start request.", new Object[] {callQueue.getQueueName()});
		}		
		// The flag is set only after both queue starts return. If either start throws, isStarted
		// stays false and send and call keep rejecting messages.
		isStarted = true;
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Connection#isStarted()
	 */	
	public boolean isStarted() {
		final String SIGNATURE = "isStarted()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isStarted));
		return isStarted;
	}
	
	/**
	 * @see com.sap.engine.interfaces.messaging.api.Connection#close()
	 */
	public void close() {
		final String SIGNATURE = "close()";
		TRACE.entering(SIGNATURE);
		// The queues are not released here.
		TRACE.warningT(SIGNATURE, "Connection {0} is not getting closed.", new Object[]{connectionName});
		TRACE.exiting(SIGNATURE);
	}	
}
