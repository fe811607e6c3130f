package com.sap.engine.messaging.impl.core.service;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.exception.MessageExpiredException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.util.Hashtable;

/** 
 * Implements the {@link Command}-interface. Blocks the calling
 * thread until the answer is returned.
 *
 */
public class Request extends AbstractSyncCommand implements Command {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/service/Request.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Maps the MessageKey of a request to the Request blocked on its response. An entry exists
	 * only while execute is queuing or waiting. Access is guarded by the table's own monitor.
	 */
	private static Hashtable blockTable = new Hashtable();

	/**
	 * Creates a request command. Calls the super constructor.
	 *
	 * @param controller the controller
	 * @param message the transportable message
	 * @param connectionName the connection name
	 * @throws DeliveryException validate message fails
	 * @see AbstractCommand#AbstractCommand(MessageController, TransportableMessage,
	 *     String)
	 */
	public Request(
		MessageController controller,
		TransportableMessage message,
		String connectionName)
		throws DeliveryException {
		super(controller, message, connectionName);
		final String SIGNATURE =
			"Request(MessageController, TransportableMessage, String)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { controller, message, connectionName });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Executes the request. Stores message and adds it to queue.
	 *
	 * @throws DeliveryException the message could not be added to the queue
	 * @see Command#execute()
	 */
	public void execute() throws DeliveryException {
		// Stores and queues the request, then blocks until a response or exception is delivered,
		// or until validUntil passes. Failures other than DeliveryException are wrapped with code
		// REQUEST_COMMAND_ERROR.
		final String SIGNATURE = "execute()";
		TRACE.entering(SIGNATURE);

		QueueMessage queueMessage;
		MessageKey msgKey = transportableMessage.getMessageKey();
		AuditMessageKey auditMsgKey = new AuditMessageKey(msgKey);
		
		try {
			if (transportableMessage.getTimeReceived() <= 0) {
				transportableMessage.setTimeReceived(
					System.currentTimeMillis());
			}
			queueMessage =
				new QueueMessage(
					transportableMessage,
					MessageType.REQUEST,
					connectionName);

			// add message to store
			MessageStore.getInstance();
			controller.putMessageInStore(queueMessage);

			// wait until a return message has arrived or validUntil is reached
			long timeout = 0;
			long validUntil = transportableMessage.getValidUntil();
			// validUntil is mandatory. A value of 0 or less fails with UNKNOWN_VALIDITY. With
			// validUntil 30000 ms ahead, the wait lasts up to 30000 ms. If validUntil is already
			// past, timeout is zero or negative.
			if (validUntil > 0) {
				timeout = validUntil - System.currentTimeMillis();
			} else {
				DeliveryException de =
					new DeliveryException(
						transportableMessage,
						"Valid until not set.");
				de.setErrorCode("UNKNOWN_VALIDITY");
				TRACE.throwing(SIGNATURE, de);
				throw de;
			}

			// This monitor is held from before queuing until wait releases it. A respond that
			// arrives at once therefore blocks on it, and its notify cannot come before the wait
			// starts.
			synchronized (this) {
				synchronized (blockTable) {

					StatusCollectorDataImpl data =
						new StatusCollectorDataImpl(
							queueMessage,
							MessageStatus.TO_BE_DELIVERED,
							false);
					data.setOldStatus(null);
					controller.putMessageInQueue(
						msgKey,
						queueMessage.getConnectionName(),
						queueMessage.getMessageType(),
						data,
						data.getReceiverData());

					Audit.addAuditLogEntry(auditMsgKey, AuditLogStatus.SUCCESS, "QUEUE_PUT_SUCCESS");
					TRACE.infoT(SIGNATURE, "Call Command: message sent.");

					// Registered while both monitors are held, so isMessageBlocked reports true
					// only once the message is queued.
					blockTable.put(msgKey, this);
				}
				if (timeout > 0) {
					TRACE.infoT(SIGNATURE,
						"Waiting up to {0} ms for a response to message {1}.",
						new Object[] {
							new Long(timeout),
							queueMessage.getMessageKey()});
					try {
						// Waits until a response or exception is delivered or the timeout passes.
						awaitAnswer(timeout);
					} catch (InterruptedException e) {
						TRACE.debugT(SIGNATURE,
							"Request thread was woken up for message {0}.",
							new Object[] { msgKey });
					}
				} else {
					TRACE.warningT(SIGNATURE,
						"Request {0} is no longer valid, looking for an immediate response.",
						new Object[] { msgKey });
				}

				// After removal, respond finds no waiter and only traces a warning.
				blockTable.remove(msgKey);
			}

			// fail, if the validity period of the message has passed
			if (System.currentTimeMillis() > validUntil) {
				MessageExpiredException me =
					new MessageExpiredException(
						"Message "
							+ transportableMessage.getMessageKey()
							+ " expired");
				TRACE.throwing(SIGNATURE, me);
				throw me;
			}
		} catch (DeliveryException e) {
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
				"Could not queue request for message {0} due to {1}",
				new Object[] { transportableMessage.getMessageKey(), e });
			DeliveryException d =
				new DeliveryException(transportableMessage, e);
			d.setErrorCode("REQUEST_COMMAND_ERROR");
			TRACE.throwing(SIGNATURE, d);
			throw d;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Checks, if request thread of given message is still blocked.
	 *
	 * @param messageKey MessageKey of the message
	 * @return true, if the request is still waiting, false else
	 */
	public static boolean isMessageBlocked(MessageKey messageKey) {
		final String SIGNATURE = "isMessageBlocked(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });
		boolean blocked = false;
		synchronized (blockTable) {
			// True only between registration and removal in execute.
			blocked = blockTable.containsKey(messageKey);
		}
		TRACE.exiting(SIGNATURE, blocked ? Boolean.TRUE : Boolean.FALSE);
		return blocked;
	}

	/**
	 * Sends the response message. Notifies the blocking Request instance. If there
	 * is no blocking request, a warning is traced.
	 *
	 * @param message the received message
	 */
	public static void respond(TransportableMessage message)
		throws DeliveryException {
		final String SIGNATURE = "respond(TransportableMessage)";
		TRACE.entering(SIGNATURE, new Object[] { message });
		try {
			// The response's refToMessageId names the waiting request, keyed with direction
			// INBOUND.
			MessageKey refToMsgKey =
				new MessageKey(
					message.getRefToMessageId(),
					MessageDirection.INBOUND);
			Request blockingRequest = null;
			synchronized (blockTable) {
				blockingRequest =
					(Request) blockTable.get(refToMsgKey);
			}

			if (blockingRequest != null) {
				// The response is set and notified under the request's monitor, which the waiting
				// thread gives up only inside wait.
				synchronized (blockingRequest) {
					blockingRequest.setResponse(message);
					blockingRequest.notify();
				}
			} else {
				// no request is waiting for this response any more
				TRACE.warningT(SIGNATURE,
					"Request for msgKey {0} did already expire.",
					new Object[] { refToMsgKey });
			}
		} catch (Exception e) {
			// Any exception is traced and not propagated to the caller.
			TRACE.catching(SIGNATURE, e);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * To be called when a DeliveryException occurs during the processing of the message.
	 *
	 * @param messageKey The MessageKey of the request message to be finalized.
	 * @param exception The DeliveryException, which occurred during the processing
	 * of the request message.
	 */
	public static void respond(
		MessageKey messageKey,
		DeliveryException exception) {
		final String SIGNATURE =
			"respond(MessageKey, DeliveryException)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey, exception });
		try {
			// Delivers a processing exception instead of a response. The key is the request's own
			// MessageKey.
			Request blockingRequest = null;
			synchronized (blockTable) {
				blockingRequest =
					(Request) blockTable.get(messageKey);
			}

			if (blockingRequest != null) {
				synchronized (blockingRequest) {
					blockingRequest.setException(exception);
					blockingRequest.notify();
				}
			} else {
				// no request is waiting for this message any more
				TRACE.warningT(SIGNATURE,
					"Request for msgKey {0} did already expire.",
					new Object[] { messageKey });
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
		}
		TRACE.exiting(SIGNATURE);
	}
}
