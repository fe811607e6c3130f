/*
 * Keeps a process-wide registry of message queues, one per pair of connection name and message
 * type, held in a Hashtable keyed by the two joined together. Callers get the single instance
 * through getInstance and create queues with createQueue, which returns any existing queue for the
 * same key. They then look queues up with getQueue, which throws when the key is absent; the
 * register and deregister methods route a QueueMessage's key to its queue this way. Asynchronous
 * delivery errors are routed by message type, either back into the sending application as an
 * exception message or to the event handler of the message's profile. The status and queue
 * snapshots copy the table while holding its lock.
 */
package com.sap.engine.messaging.impl.core.queue;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.QueueUnavailableException;
import com.sap.engine.interfaces.messaging.api.systemstatus.QueueStatus;
import com.sap.engine.messaging.impl.ConnectionFactoryImpl;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.protocol.exception.ExceptionMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class QueueManager {
	
	///////////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES
	
	// logging
	public static final String VERSION_ID = 
	    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/QueueManager.java#1 $"; 
	private static final Trace TRACE = new Trace(VERSION_ID);
  
  //singleton pattern
	private static QueueManager singleton = null;
	
	// The globally defined queues
	protected Hashtable queueTable;
	
	///////////////////////////////////////////////////////////////////////////
	// INSTANCE METHODS

	/**
	 * Constructs the QueueManager object.
	 */
	private QueueManager() {
		final String SIGNATURE = "QueueManager()";
		TRACE.entering(SIGNATURE);

		// The table starts empty and only createQueue adds to it, so getQueue called before any
		// createQueue for that key throws QueueUnavailableException.
		queueTable = new Hashtable();

		TRACE.exiting(SIGNATURE);
	}
  
  /**
   * Lazily creates the instance on first call; class-level synchronization keeps concurrent first
   * calls from building two managers with separate tables.
   */
  public static synchronized QueueManager getInstance(){
    final String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);
    
    if(singleton == null){
      singleton = new QueueManager();
    }
    
    TRACE.exiting(SIGNATURE, singleton);
    return singleton;
  }
  
  public static synchronized void destroy(){
    final String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);
    
    // Only the static reference is dropped; the next getInstance builds a new manager with an
    // empty table, while callers still holding the old instance keep using its queues.
    singleton = null;
    
    TRACE.exiting(SIGNATURE);
  }
	
	public Queue getQueue(String connectionName, MessageType messageType) throws QueueUnavailableException {
		final String SIGNATURE = "getQueue(String, MessageType)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName, messageType });

		// The key is the connection name followed directly by the type's string form, with no
		// separator; for connection C1 and a type whose toString is T the key is C1T. createQueue
		// builds the key the same way, which is what lets lookups find created queues.
		String queueName = connectionName + messageType.toString();
		
		// AF-Trace
		TRACE.debugT(SIGNATURE, "Getting queue " + queueName + " from queue table.");
		
    Queue queue = (Queue) queueTable.get(queueName);
		if (queue == null) {
      // AF-Trace
			TRACE.debugT(SIGNATURE, "Could not get queue: " + queueName);
			// A missing queue is reported by this exception, not by a null return.
			throw new QueueUnavailableException(queueName);
		}

		TRACE.exiting(SIGNATURE, queue);
		return queue;
	}
	
	public void registerForQueueInsert(QueueMessage queueMessage) throws Exception {
		final String SIGNATURE = "registerForQueueInsert(QueueMessage)";
		TRACE.entering(SIGNATURE, new Object[] { queueMessage });
		
		String connectionName = queueMessage.getConnectionName();
		MessageType mType = queueMessage.getMessageType();
		// An unknown queue makes getQueue throw QueueUnavailableException, which propagates to the
		// caller through the throws clause.
		Queue queue = this.getQueue(connectionName, mType);
    if (queue != null) {
      // Only the message key is passed on; deregisterFromQueueInsert reaches the same queue only
      // when given a message with the same connection name and message type.
      queue.registerForQueueInsert(queueMessage.getMessageKey());
    } else {
      String error = "Could not get Queue for connection " + connectionName + " and message type " + mType;
	    TRACE.errorT(SIGNATURE, error);
	    throw new Exception(error);    
    }
    
		TRACE.exiting(SIGNATURE);
	}

	public void deregisterFromQueueInsert(QueueMessage queueMessage) throws Exception {
		final String SIGNATURE = "deregisterFromQueueInsert(QueueMessage)";
		TRACE.entering(SIGNATURE, new Object[] { queueMessage });
		
		String connectionName = queueMessage.getConnectionName();
		MessageType mType = queueMessage.getMessageType();
		Queue queue = this.getQueue(connectionName, mType);
    if (queue != null) {
      queue.deregisterFromQueueInsert(queueMessage.getMessageKey());
    } else {
      String error = "Could not get Queue for connection " + connectionName + " and message type " + mType;
	    TRACE.errorT(SIGNATURE, error);
	    throw new Exception(error);    
    }
    
		TRACE.exiting(SIGNATURE);
	}
  
  /**
   * Synchronized on the manager so the lookup and the put act as one step: two callers creating
   * the same key get the same Queue object, and the later call's timeStamp is not used.
   */
  public synchronized Queue createQueue(String connectionName, MessageType messageType, long timeStamp) {
    final String SIGNATURE = "createQueue(String, MessageType, long)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName, messageType , new Long(timeStamp)});
    
    String queueName = connectionName + messageType.toString();    
    
    // We have to look up the queue in case that there is another one
    Queue queue = (Queue) queueTable.get(queueName);
		if (queue != null) {
			// AF-Trace
			TRACE.debugT(SIGNATURE, "Could not create already existing queue " + queueName + ". Returning existing queue.");
	  } else {
			// AF-Trace
			TRACE.debugT(SIGNATURE, "Creating new queue: " + queueName);
	    // The timeStamp only takes effect here, when the queue is first built.
	    queue = new Queue(connectionName, messageType, timeStamp);
      // AF-Trace
      TRACE.debugT(SIGNATURE, "Created new queue for connection {0} and type {1}.", 
        new Object[]{connectionName, messageType.toString()});
      queueTable.put(queueName, queue);
			// AF-Trace
			TRACE.debugT(SIGNATURE, "Put queue " + queueName + " in queue table.");
    }
    
		TRACE.exiting(SIGNATURE, queue);
    return queue;
  }
  
  /**
   * Send async error to handler.
   * Error contained in DeliveryException is sent into
   * the application for async outbound messages, or to the event handler
   * for inbound messages.
   *
   * @param <em>queueMessage</em> The message.
   * @param <em>excp</em> The exception.
   */
  public void sendAsyncError(Services services, QueueMessage queueMessage, DeliveryException excp) {
    final String SIGNATURE = "sendAsyncError(Services, QueueMessage, DeliveryException)";

    TRACE.entering(SIGNATURE, new Object[] {services, queueMessage, excp});
    queueMessage.getMessageKey();
    // AF-Trace
    TRACE.infoT(SIGNATURE, "Sending error notification for async message {0}.", new Object[]{queueMessage.getMessageKey()});
    
    // Only RECEIVE and SEND are handled; for any other message type no notification is sent and
    // the method just returns.
    if (queueMessage.getMessageType() == MessageType.RECEIVE){
      // for an inbound message, notify the event handler
      this.sendAsyncErrorToWire(services, queueMessage, excp);
    } else if (queueMessage.getMessageType() == MessageType.SEND) {
      // for an outbound message, notify sender application
      this.sendAsyncErrorToApp(services, queueMessage, excp);
    }
		
		TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the async error to the application as an exception message.
   */
  private void sendAsyncErrorToApp(Services services, QueueMessage queueMessage, DeliveryException ex) {
    final String SIGNATURE = "sendAsyncErrorToApp(Services, TransportableMessage, MessagingException)";
    TRACE.entering(SIGNATURE, new Object[] { services, queueMessage, ex });

    AuditMessageKey amk = new AuditMessageKey(queueMessage.getMessageKey());
    
		// For outbound messages, asynchronous error processing is done by sending an
		// exception message back into the application.
		try {
			// The exception message is built from the original message's parties and services,
			// with direction INBOUND and an action named Exception, so that it can be fed back
			// into the application through services.receive.
			ExceptionMessage excpMsg = new ExceptionMessage(
        ex, 
        ((Message) queueMessage.getTransportableMessage()).getToParty(),
				((Message) queueMessage.getTransportableMessage()).getFromParty(),
        ((Message) queueMessage.getTransportableMessage()).getToService(),
				((Message) queueMessage.getTransportableMessage()).getFromService(),
        new Action("Exception", ""),
        MessageDirection.INBOUND);
			
			// timing
			excpMsg.setTimeSent(System.currentTimeMillis());
      // Persistence and validity limits are copied from the original while the sent time is the
      // current clock; the reference id ties the error to the original message id.
      excpMsg.setPersistUntil(queueMessage.getTransportableMessage().getPersistUntil());
      excpMsg.setValidUntil(queueMessage.getTransportableMessage().getValidUntil());
			excpMsg.setRefToMessageId( ((Message) queueMessage.getTransportableMessage()).getMessageId());
      
      // EOIO error messages keep the conversation of the original message
      DeliverySemantics ds = ((Message) queueMessage.getTransportableMessage()).getDeliverySemantics();
      excpMsg.setDeliverySemantics(ds);
      // For any other delivery semantics the conversation id is left unset.
      if (ds == DeliverySemantics.ExactlyOnceInOrder) {
        excpMsg.setConversationId(((Message) queueMessage.getTransportableMessage()).getConversationId());
      }            

      // Every audit entry here is written against the original message's key, so the trying,
      // success and error entries all land on the original message's audit log.
      Audit.addAuditLogEntry(amk, AuditLogStatus.ERROR, "SEND_ASYNC_ERROR_TRYING",
        new Object[]{ex, excpMsg.getMessageKey()}
      );
      
			services.receive(excpMsg);
      Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, "SEND_ASYNC_ERROR_SUCCESS");
			// AF-Trace
			TRACE.debugT(SIGNATURE, "Async error message {0} successfully returned to app: {0}", new Object[]{excpMsg.getMessageKey(),((MessagingException) ex).getMessage()});
		} catch (MessagingException me) {
			// Only MessagingException is caught; the failure is traced and audited, and
			// sendAsyncError's caller is not told about it.
			TRACE.catching(SIGNATURE, me);
			TRACE.errorT(SIGNATURE, "Could not return async error message to app due to {0}.", new Object[]{me.getMessage()});
      Audit.addAuditLogEntry(amk, AuditLogStatus.ERROR, "SEND_ASYNC_ERROR_ERROR",
      new Object[]{ex});
		}
    
		TRACE.exiting(SIGNATURE);
  }

	/**
   * Reports the async error to the event handler registered for the
   * message's profile.
	 */
	private void sendAsyncErrorToWire(Services services, QueueMessage queueMessage, DeliveryException ex) {
		final String SIGNATURE = "sendAsyncErrorToWire(Services, QueueMessage, DeliveryException)";
		TRACE.entering(SIGNATURE, new Object[] { services, queueMessage, ex });
    
    AuditMessageKey amk = new AuditMessageKey(queueMessage.getMessageKey());

		try {
      Audit.addAuditLogEntry(amk, AuditLogStatus.ERROR, "RECEIVE_ASYNC_ERROR_TRYING", new Object[]{ex});
			// notify the event handler of the profile
      ConnectionFactoryImpl.getInstance();
      // The handler is chosen by the message's profile; a failure in the lookup or in onError is
      // caught below as a plain Exception, so it is logged and audited instead of escaping to
      // sendAsyncError.
      EventHandler eventHandler = MessagingSystem.lookup(queueMessage.getProfile());
			eventHandler.onError( services, queueMessage.getTransportableMessage(), ex);
      Audit.addAuditLogEntry(amk, AuditLogStatus.ERROR, "RECEIVE_ASYNC_ERROR_SUCCESS", new Object[]{ex});

			// AF-Trace
			TRACE.debugT(SIGNATURE, "Async error notification successfull for message: {0}", new Object[] { queueMessage.getMessageKey() });
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Could not send async error notification due to {0}", new Object[] { e.getMessage() });
      Audit.addAuditLogEntry(amk, AuditLogStatus.ERROR, "RECEIVE_ASYNC_ERROR_ERROR", new Object[]{e});
		}

    TRACE.exiting(SIGNATURE);
	}
  
  /**
   * Collects the status of all queues.
   */
  public QueueStatus[] getQueueSystemStatus() {
    final String SIGNATURE = "getQueueStatusBean()";
		TRACE.entering(SIGNATURE);
    
    QueueStatus[] queueStatus = new QueueStatus[0];

    // Holding the table's own monitor, which Hashtable's methods also lock, keeps the size and the
    // key enumeration consistent, so the array is filled exactly with no gaps; a concurrent put
    // from createQueue waits until the loop finishes.
    synchronized (queueTable) {
      Enumeration enumQueue = queueTable.keys();
      queueStatus = new QueueStatus[queueTable.size()];
      int nCount = 0;
      while (enumQueue.hasMoreElements()) {
        String queueName = (String) enumQueue.nextElement();
        Queue q = (Queue) queueTable.get(queueName);
        // Each queue supplies its own status bean; the entries follow Hashtable's key order, not
        // creation order.
        queueStatus[nCount] = q.getQueueStatusBean();
        nCount++;
      }
    }
		
		TRACE.exiting(SIGNATURE, queueStatus);
		return queueStatus;
  }

  /**
   * Returns all registered queues.
   */
  public Queue[] getAllQueues() {
    final String SIGNATURE = "getAllQueues()";
		TRACE.entering(SIGNATURE);

  	Queue[] queues = new Queue[0];

    synchronized (queueTable) {
      Iterator iter = queueTable.values().iterator();
      // The array is a snapshot: queues created after the lock is released are not in it, and
      // changing the array does not touch the table.
      queues = new Queue[queueTable.size()];
      int i=0;
      while( iter.hasNext()) {
        Queue queue = (Queue) iter.next();
				queues[i++] = queue;
      }
    }
		
		TRACE.exiting(SIGNATURE, queues);
		return queues;
  }
  
}
