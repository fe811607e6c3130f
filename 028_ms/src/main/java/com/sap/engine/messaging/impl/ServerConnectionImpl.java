package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.consumer.ReceiveConsumer;
import com.sap.engine.messaging.impl.core.queue.consumer.RequestConsumer;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.runtime.MSSecurityContext;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.CertificateCredential;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential;
import com.sap.engine.interfaces.messaging.spi.transport.ServerConnection;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

/**
 * Default implementation of the server connection. It owns a receive queue
 * and a request queue together with their consumers.
 */
public class ServerConnectionImpl implements ServerConnection {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/ServerConnectionImpl.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private QueueManager queueManager = QueueManager.getInstance();

	protected String connectionName;

	protected ConnectionFactoryImpl factory;

	protected boolean isStarted = false;

	private ReceiveConsumer receiveConsumer;

	private RequestConsumer requestConsumer;

	private Queue receiveQueue;

	private Queue requestQueue;

	/**
	 * default constructor for this implementation
	 */
	public ServerConnectionImpl(String connectionName, ConnectionFactoryImpl factory, long timeStamp) throws MessagingException {
		// Nothing is opened here beyond the queues; consumers are attached only when start() runs.
		final String SIGNATURE = "ServerConnectionImpl(String, ConnectionFactoryImpl, long)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName, factory, new Long(timeStamp) });

		this.connectionName = connectionName;
		this.factory = factory;

		// Create two queues for message consumption
		this.receiveQueue = queueManager.createQueue(connectionName, MessageType.RECEIVE, timeStamp);
		this.requestQueue = queueManager.createQueue(connectionName, MessageType.REQUEST, timeStamp);

		// create one consumer per queue
		receiveConsumer = new ReceiveConsumer(receiveQueue);
		requestConsumer = new RequestConsumer(requestQueue);

		// Schedule the pending entries of both queues
		MessageScheduler scheduler = MessageScheduler.getInstance();
		scheduler.scheduleEntriesForQueue(connectionName + MessageType.RECEIVE);
		scheduler.scheduleEntriesForQueue(connectionName + MessageType.REQUEST);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Handover a new message to the framework for 1-way processing without
	 * propagating the principal.
	 * 
	 * @throws MessagingException
	 */
	public void receive(String profile, TransportPackage transportPackage, Endpoint callbackEndpoint, Credential replyCredential) throws MessagingException {
		final String SIGNATURE = "receive(String, TransportPackage, Endpoint, Credential)";
		TRACE.entering(SIGNATURE, new Object[] { profile, transportPackage, callbackEndpoint, replyCredential });
		receive(profile, transportPackage, callbackEndpoint, replyCredential, false);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Handover a new message to the framework for 1-way processing.
	 * 
	 * @throws MessagingException
	 */
	public void receive(String profile, TransportPackage transportPackage, Endpoint callbackEndpoint, Credential replyCredential, boolean propagatePrincipal) throws MessagingException {
		final String SIGNATURE = "receive(String, TransportPackage, Endpoint, Credential, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { profile, transportPackage, callbackEndpoint, replyCredential, propagatePrincipal ? Boolean.TRUE : Boolean.FALSE });

		TransportableMessage inMessage = null;

		try {
			// A null callback endpoint fails here, before the handler lookup, so no message is
			// created.
			Audit.addAuditLogEntry(AuditLogStatus.SUCCESS, "RECEIVE", new Object[] { profile, callbackEndpoint.getAddress() });
			EventHandler receiveHandler = MessagingSystem.lookup(profile);
			inMessage = receiveHandler.onCreateMessage(transportPackage, callbackEndpoint, replyCredential);
			// The principal is attached before onReceive so the handler already sees it.
			if (propagatePrincipal) {
				MSSecurityContext securityContext = MessagingSystem.getResources().getSecurityContext();
				securityContext.propagatePrincipal(inMessage);
			}

			MessageController controller = new MessageController();
			receiveHandler.onReceive(new ServicesImpl(controller, this.connectionName), inMessage);
		} finally {
			// This runs on success and on failure, but only if message creation itself succeeded.
			if (null != inMessage) {
				if (inMessage.getPersistUntil() > 0) {
					// The message is to be persisted until a specific time,
					// so the audit log entries are flushed for it after
					// processing ends.
					AuditMessageKey auditMsgKey = new AuditMessageKey(((Message) inMessage).getMessageKey());
					Audit.flushAuditLogEntries(auditMsgKey);
				}
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Handover a new message to the framework for processing of a reply
	 * message without propagating the principal.
	 * 
	 * @throws MessagingException
	 */
	public TransportPackage request(String profile, TransportPackage transportPackage, Endpoint callbackEndpoint, Credential replyCredential) throws MessagingException {
		final String SIGNATURE = "request(String, TransportPackage, Endpoint, Credential)";
		TRACE.entering(SIGNATURE, new Object[] { profile, transportPackage, callbackEndpoint, replyCredential });
		TransportPackage replyPkg = request(profile, transportPackage, callbackEndpoint, replyCredential, false);
		TRACE.exiting(SIGNATURE, replyPkg);
		return replyPkg;
	}

	/**
	 * Handover a new message to the framework for processing of a reply
	 * message and return the reply as transport package.
	 * 
	 * @throws MessagingException
	 */
	public TransportPackage request(String profile, TransportPackage transportPackage, Endpoint callbackEndpoint, Credential replyCredential, boolean propagatePrincipal) throws MessagingException {
		final String SIGNATURE = "request(String, TransportPackage, Endpoint, Credential, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { profile, transportPackage, callbackEndpoint, replyCredential, propagatePrincipal ? Boolean.TRUE : Boolean.FALSE });
		TransportableMessage inMessage = null;
		TransportableMessage outMessage = null;
		TransportPackage replyPkg = null;
		try {
			// AuditLog:
			String credentialType = "unknown";
			String credentialName = "unknown";
			if (null != replyCredential) {
				if (replyCredential instanceof PasswordCredential) {
					credentialType = "User";
				} else if (replyCredential instanceof CertificateCredential) {
					credentialType = "Certificate";
				} else {
					credentialType = replyCredential.getType();
				}
				credentialName = replyCredential.getName();
			}
			Audit.addAuditLogEntry(AuditLogStatus.SUCCESS, "REQUEST", new Object[] { profile, callbackEndpoint.getAddress(), credentialType, credentialName });

			EventHandler receiveHandler = MessagingSystem.lookup(profile);
			
			// This stays null unless onCreateMessage threw. It is passed on to the error handler
			// and rethrown as the default outcome.
			MessagingException origCreateMessageExcp = null ;
			
			try {
				inMessage = receiveHandler.onCreateMessage(transportPackage, callbackEndpoint, replyCredential);
			}
			catch ( MessagingException ex ) {
				TRACE.catching( SIGNATURE, ex );
				origCreateMessageExcp = ex;
				TRACE.errorT(SIGNATURE, "Inbound message creation failed for protocol handler {0}. Reason: {1}",
						new Object[] { profile, ex.getMessage() });
			}

			// A missing inbound message is never processed by onRequest. Only the handler's error
			// reply can answer the call.
			if (null == inMessage) {
				// If inbound message creation failed we will try to create an error message instead
				// to have protocol specific error handling.
				TRACE.debugT( SIGNATURE, "Trying to create a protocol handler specific response error message." );
				try {
					// The error reply skips principal propagation and request processing. Because
					// the inbound message is still null, the finally block flushes no audit
					// entries.
					outMessage = receiveHandler.onCreateMessageError( transportPackage, callbackEndpoint, replyCredential, origCreateMessageExcp );
				}
				catch ( java.lang.Exception ex ) {
					TRACE.catching( SIGNATURE, ex );
					String error = "Inbound message creation failed for protocol handler " + profile
						+ ". Reason: " + origCreateMessageExcp.getMessage()
						+ "; " + "Creating a protocol handler specific response error message also "
                        + "failed. Reason: " + ex.getMessage() ;
				
					// Both failure reasons go into the text, and only the second exception is kept
					// as the cause.
					MessagingException mex = new MessagingException( error, ex );
					TRACE.throwing( SIGNATURE, mex );
					throw mex;
				}

				// A null result means the handler has no protocol-specific error reply, so the
				// caller gets the original creation exception.
				if ( null == outMessage ) {
					// onCreateMessageError did not return a response error message which indicates that there is no
					// protocol-handler specific error handling required. In this case we will rethrow the original
					// MessagingException
					TRACE.warningT( SIGNATURE, "Protocol handler specific response error message creation was called "
							+ "without error, but did not return any message. Rethrowing original inbound message "
					        + "creation exception for" + "default behaviour." );
					TRACE.throwing( SIGNATURE, origCreateMessageExcp );
					throw origCreateMessageExcp;
				}
			}
			else {

				if (propagatePrincipal) {
					MSSecurityContext securityContext = MessagingSystem.getResources().getSecurityContext();
					securityContext.propagatePrincipal(inMessage);
				}

				MessageController controller = new MessageController();
				try {
					outMessage = receiveHandler.onRequest(new ServicesImpl(controller, this.connectionName), inMessage);
				} catch (DeliveryException de) {
					throw de;
				}
			}

			// A null reply from the handler yields a null package rather than an empty one.
			replyPkg = (null == outMessage) ? null : new TransportPackage(outMessage.getTransportHeaders(), outMessage.getTransportBody());
		} finally {
			// This is the same flush rule as in receive: it applies only to a created message with
			// a positive persist-until time.
			if (null != inMessage) {
				if (inMessage.getPersistUntil() > 0) {
					// The message is to be persisted until a specific time,
					// so the audit log entries are flushed for it after
					// processing ends.
					AuditMessageKey auditMsgKey = new AuditMessageKey(((Message) inMessage).getMessageKey());
					Audit.flushAuditLogEntries(auditMsgKey);
				}
			}
		}

		TRACE.exiting(SIGNATURE, replyPkg);
		return replyPkg;
	}

	/**
	 * Logs if the connection is already started, else triggers the start on the
	 * queue/consumer instances
	 */
	public void start() throws MessagingException {
		final String SIGNATURE = "start()";
		TRACE.entering(SIGNATURE);

		// Start consumers for receive and request processing
		if (receiveQueue.isStarted()) {
			TRACE.warningT(SIGNATURE, "Queue {0} already started, ignoring start request.", new Object[] { receiveQueue.getQueueName() });
		} else {
			receiveQueue.start(receiveConsumer);
		}

		if (requestQueue.isStarted()) {
			TRACE.warningT(SIGNATURE, "Queue {0} already started, ignoring start request.", new Object[] { requestQueue.getQueueName() });
		} else {
			requestQueue.start(requestConsumer);
		}

		// This is set even when both queues were already running. close() does not reset it.
		isStarted = true;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Return true if the consumers are started
	 */
	public boolean isStarted() {
		final String SIGNATURE = "isStarted()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isStarted));
		return isStarted;
	}

	/**
	 * Release the receive and request queues of this connection.
	 */
	public void close() {
		final String SIGNATURE = "close()";
		TRACE.entering(SIGNATURE);
		// After this, start() and close() dereference null queues, so a closed connection cannot
		// be restarted or closed again.
		receiveQueue.release();
		requestQueue.release();
		receiveQueue = null;
		requestQueue = null;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Return the connectionName of the server connection
	 */
	public String getName() {
		final String SIGNATURE = "getServerConnectionName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.connectionName);
		return this.connectionName;
	}

}
