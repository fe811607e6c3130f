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
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.jarm.JarmMonitor;

import java.util.Hashtable;

/**
 * This class stores ME blocking calls which are waiting for the result (if any) of a 
 * synchronous Sender.
 */
public class Call extends AbstractSyncCommand implements Command {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/service/Call.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Table containing all currently blocked calls. 
     */
    private static Hashtable blockTable = new Hashtable();

    //-------------------------------------------------------------------------
    // CONSTRUCTORS

    /**
     * Creates a call command.
     */
    public Call(MessageController controller,
                TransportableMessage message,
                String connectionName)
         throws DeliveryException {
        super(controller, message, connectionName);
        final String SIGNATURE = "Call(MessageController, TransportMessage, String)";
        TRACE.entering(SIGNATURE, new Object[] {
            controller,
            message,
            connectionName
        });
        TRACE.exiting(SIGNATURE);
    }

    //-------------------------------------------------------------------------
    // IMPLEMENTATION OF THE Command INTERFACE

    /**
     * Execute the call.
     *
     * @exception DeliveryException Upon an error during the execution of the call.
     */
    public void execute() throws DeliveryException {
        // Stores and queues the message, registers this call in blockTable, waits until respond()
        // notifies it or the validity runs out, then throws if validUntil has passed. The caller
        // reads the result through getResponse.
        final String SIGNATURE = "execute()";
        TRACE.entering(SIGNATURE);

        // set JARM start request time
        JarmMonitor jmon = new JarmMonitor();
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("Call.execute()",
                            "XI:MessagingSystemUser",
                            "XI:MessagingSystem:");
        }

        MessageKey msgKey =
            ((Message) this.transportableMessage).getMessageKey();
        AuditMessageKey auditMsgKey = new AuditMessageKey(msgKey);

        try {

            // set the sending point of time, if this is not set yet
            if (((Message) transportableMessage).getTimeSent() <= 0) {
                // An existing send time is kept; only a value of zero or less is replaced.
                transportableMessage.setTimeSent(System.currentTimeMillis());
            }

            // get queuemessage from transport message and connection name
            QueueMessage queueMessage =
                new QueueMessage(transportableMessage, MessageType.CALL,
                                 connectionName);

            // This runs before the validity check below, so a message without a validity time is
            // stored but never queued.
            this.controller.putMessageInStore(queueMessage);

            long timeout = 0;

            // determine the timeout for the waiting call thread
            // the validity must be set - otherwise the call command fails
            long validUntil = transportableMessage.getValidUntil();

            // validUntil is absolute epoch milliseconds, because it is compared with
            // System.currentTimeMillis. A value of zero or less fails with UNKNOWN_VALIDITY.
            if (validUntil <= 0) {
                // there should be a validity time
                DeliveryException de =
                    new DeliveryException(this.transportableMessage,
                                          "Valid until not set.");
                ((MessagingException) de).setErrorCode("UNKNOWN_VALIDITY");
                TRACE.throwing(SIGNATURE, de);
                throw de;
            }

            // For example, validUntil 10000 ms after now gives a timeout of 10000. A time already
            // in the past gives zero or less, and then there is no wait.
            timeout = validUntil - System.currentTimeMillis();

            if (jmon.isMessagingSystemEnabled()) {
                jmon.startRequestMonitor();
            }

            // This monitor is held from registration until wait() releases it. A responder that
            // finds the entry blocks on synchronized(blockingCall) until this thread is waiting,
            // so its notify cannot be lost. respond() never holds blockTable and the call's
            // monitor at the same time, so the lock order this-then-blockTable cannot deadlock
            // with it.
            synchronized (this) {
                synchronized (blockTable) {
                    // put message in queue
                    StatusCollectorDataImpl data =
                        new StatusCollectorDataImpl(queueMessage,
                                                    MessageStatus.TO_BE_DELIVERED,
                                                    false);
                    data.setOldStatus(null);
                    controller.putMessageInQueue(msgKey,
                                                 queueMessage.getConnectionName(),
                                                 queueMessage.getMessageType(),
                                                 data,
                                                 data.getReceiverData());

                    // audit log
                    Audit.addAuditLogEntry(auditMsgKey,
                                           AuditLogStatus.SUCCESS,
                                           "QUEUE_PUT_SUCCESS");
                    ((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Call Command: message sent.");

                    // Registered under the blockTable lock, so a fast response has to wait for
                    // that lock before its lookup. By the time the lookup runs, the entry exists.
                    blockTable.put(msgKey, this);
                }

                if (timeout > 0) {
                    ((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Waiting up to {0} ms for a response to message {1}.",
                                         new Object[] { new Long(timeout),
                                                        msgKey
                    });
                    try {
                        // Waits until a response or exception is delivered or the timeout passes.
                        // An InterruptedException is logged and processing goes on as after a
                        // timeout.
                        awaitAnswer(timeout);
                    } catch (Exception e) {
                        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Call thread was woken up for message {0}.",
                                              new Object[] { msgKey });
                    } finally {
                        // insert stop time for JARM
                        if (jmon.isMessagingSystemEnabled() &&
                            (jmon.getMonitor() != null)) {
                            jmon.stopRequestMonitor();
                        }
                    }
                } else {
                    ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Call {0} is no longer valid, looking for immediate response.",
                                            new Object[] { msgKey
                    });
                }

                // The entry is removed while this monitor is still held, so any later respond()
                // finds nothing and only logs a warning.
                blockTable.remove(msgKey);
            }

            // check if expired
            if (System.currentTimeMillis() > validUntil) {
                MessageExpiredException me =
                    new MessageExpiredException(this.transportableMessage,
                                                "Message " + msgKey +
                                                " expired.");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            }

        } catch (DeliveryException e) {
            TRACE.throwing(SIGNATURE, e);
            throw e;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not queue call for message {0} due to {1}",
                          new Object[] { ((Message) this.transportableMessage).getMessageKey(),
                                         e });

            DeliveryException de =
                new DeliveryException(this.transportableMessage, e);
            ((MessagingException) de).setErrorCode("CALL_COMMAND_ERROR");
            TRACE.throwing(SIGNATURE, de);
            throw de;
        }

        TRACE.exiting(SIGNATURE);
    }

    //-------------------------------------------------------------------------
    // OTHER METHODS

    /**
     * Set exception message to return for a given msg ID.
     *
     * @param messageKey
     * @param exception Delivery exception to return from a blocking call
     */
    public static void respond(MessageKey messageKey,
                               DeliveryException exception) {
        // An unknown key only logs a warning, and every failure is logged and never thrown to the
        // caller.
        final String SIGNATURE =
            "respond(MessageKey, DeliveryException)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey,
                                                 exception });

        try {
            Call blockingCall = null;
            synchronized (blockTable) {
                blockingCall = (Call) blockTable.get(messageKey);
            }

            if (blockingCall != null) {

                // Waits for the monitor the executing thread holds until it enters wait(), so the
                // exception is visible to that thread when it wakes.
                synchronized (blockingCall) {
                    blockingCall.setException(exception);

                    // Only the thread executing this call waits on its monitor, so a single notify
                    // is enough.
                    blockingCall.notify();
                }
            } else {
                ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Call for msgKey {0} did already expire.",
                                        new Object[] { messageKey });
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, "Could not return exception message {0} for message {1} due to {2}",
                          new Object[] { exception, messageKey,
                                         e.getMessage() });
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Determine outbound message corresponding to inbound response message
     * and notify the waiting thread.
     * @param message Inbound TransportableMessage
     */
    public static void respond(TransportableMessage message)
                        throws DeliveryException {
        // Matches the response's refToMessageId as an OUTBOUND key, so only calls registered under
        // an OUTBOUND key are found. Although DeliveryException is declared, every exception is
        // caught and logged here.
        final String SIGNATURE =
            "returnMessage(TransportableMessage)";
        TRACE.entering(SIGNATURE, new Object[] { message });

        try {
            // get the message reference id and construct the message key out of it
            MessageKey refToMsgKey =
                new MessageKey(((Message) message).getRefToMessageId(),
                               MessageDirection.OUTBOUND);

            Call blockingCall = null;
            synchronized (blockTable) {
                blockingCall = (Call) blockTable.get(refToMsgKey);
            }

            if (blockingCall != null) {
                synchronized (blockingCall) {
                    blockingCall.setResponse(message);
                    blockingCall.notify();
                }
            } else {
                ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Call for msgKey {0} did already expire.",
                                        new Object[] { refToMsgKey });
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, "Could not return response message {0} for message {1} due to {2}",
                          new Object[] { ((Message) message).getRefToMessageId(),
                                         ((Message) message).getMessageId(),
                                         e.getMessage() });
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * This method is used to check, if a Call thread waits for 
     * a given message id.
     *
     * @param messageKey The message key to be checked.
     * @return true, if the given message key is blocked by a Call thread otherwise false.
     */
    public static boolean isMessageBlocked(MessageKey messageKey) {
        // True only between registration in execute() and the removal after the wait.
        final String SIGNATURE =
            "isMessageBlocked(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });

        boolean blocked = false;

        synchronized (blockTable) {
            blocked = blockTable.containsKey(messageKey);
        }

        TRACE.exiting(SIGNATURE, (blocked ? Boolean.TRUE : Boolean.FALSE));

        return blocked;
    }
}
