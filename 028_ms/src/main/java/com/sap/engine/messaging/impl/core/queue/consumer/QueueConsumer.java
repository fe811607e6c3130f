/*
 * Abstract base for queue runners: the constructor copies the queue's connection name, queue name
 * and message type and gets the connection factory, and subclasses implement onMessage to process
 * each QueueMessage. The protected helpers move a message to DELIVERING, DELIVERED, FAILED,
 * HOLDING or NON_DELIVERED through a MessageController, pairing the new status with the caller's
 * old status and tracing, not rethrowing, any DeliveryException. Other helpers add payload sizes
 * to throughput statistics, restore the propagated principal and DSR passport on the current
 * thread, remove that passport, and check whether a message is already FAILED. The helpers assign
 * no fields, so they only read the state set at construction.
 */
package com.sap.engine.messaging.impl.core.queue.consumer;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.messaging.impl.ConnectionFactoryImpl;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.impl.util.performance.ThroughputStatistics;
import com.sap.engine.messaging.runtime.MSSecurityContext;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.sql.Timestamp;
import java.util.Iterator;

/**
 * This abstract class is superclass for all queue runners
 * It provides base functionality: updating of message status
 *
 */
public abstract class QueueConsumer {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/consumer/QueueConsumer.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  protected ConnectionFactoryImpl factory;
  protected Queue queue;
  protected String connectionName;
  protected String queueName;
  /**
   * Message type read once from the queue; updateThroughputStatistics picks its counter from it,
   * and a type other than SEND, RECEIVE, CALL or REQUEST increments no counter.
   */
  protected MessageType type;

  /**
   * Saves queue in instance
   */
  protected QueueConsumer(Queue queue) {
    final String SIGNATURE = "QueueConsumer(Queue)";
    TRACE.entering(SIGNATURE, new Object[] { queue });

    // Every field is filled from the queue here and never reassigned by this class, so a null
    // queue fails with a NullPointerException at the next line.
    this.queue = queue;
    connectionName = queue.getConnectionName();
    type = queue.getType();
    queueName = queue.getQueueName();
    factory = ConnectionFactoryImpl.getInstance();

    TRACE.exiting(SIGNATURE);
  }

  /**
   * This method processes message
   */
  public abstract void onMessage(QueueMessage queueMessage,
    boolean talkToSender);

  /**
   * Sets the message to DELIVERED; a failure is only traced, so the caller cannot tell whether the
   * status really changed.
   */
  protected void updateStatusToDelivered(MessageController controller,
    MessageKey messageKey, Long transDelivTime, MessageStatus oldStatus) {
    final String SIGNATURE =
      "updateStatusToDelivered(MessageController, MessageKey, long, MessageStatus)";
    TRACE.entering(SIGNATURE,
      new Object[] { controller, messageKey, transDelivTime });

    Timestamp transDeliv = null;

    // The delivery time is taken as milliseconds since the epoch, e.g. 1000 becomes a Timestamp
    // one second after it; null leaves the timestamp null for the controller.
    if (transDelivTime != null) {
      transDeliv = new Timestamp(transDelivTime.longValue());
    }

    try {
      // The tuple carries both the target status and the status the caller passed as current, so
      // oldStatus must describe the message before this change.
      MessageStatusTuple mst =
        new MessageStatusTuple(MessageStatus.DELIVERED, oldStatus);
      controller.updateMessageStatus(messageKey, mst, null, transDeliv, null);
    } catch (DeliveryException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Failed to update status of message {0} to DELIVERED due to {1}.",
        new Object[] { messageKey, e });
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Same steps as updateStatusToDelivered, differing only in the target status DELIVERING.
   */
  protected void updateStatusToDelivering(MessageController controller,
    MessageKey messageKey, Long transDelivTime, MessageStatus oldStatus) {
    final String SIGNATURE =
      "updateStatusToDelivering(MessageController, MessageKey, Long, MessageStatus)";
    TRACE.entering(SIGNATURE,
      new Object[] { controller, messageKey, transDelivTime, oldStatus });

    Timestamp transDeliv = null;

    if (transDelivTime != null) {
      transDeliv = new Timestamp(transDelivTime.longValue());
    }

    try {
      MessageStatusTuple mst =
        new MessageStatusTuple(MessageStatus.DELIVERING, oldStatus);
      controller.updateMessageStatus(messageKey, mst, null, transDeliv, null);
    } catch (DeliveryException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Failed to update status of message {0} to DELIVERING due to {1}.",
        new Object[] { messageKey, e });
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Unlike the delivered and delivering helpers, this one also passes the failure count and the
   * causing exception, using the six-argument updateMessageStatus call.
   */
  protected void updateStatusToFailed(MessageController controller,
    MessageKey messageKey, int timesFailed, Long transDelivTime,
    Exception ex, MessageStatus oldStatus) {
    final String SIGNATURE =
      "updateStatusToFailed(MessageController, MessageKey, int, long, Exception, MessageStatus)";
    TRACE.entering(SIGNATURE,
      new Object[] {
        controller, messageKey, new Integer(timesFailed), transDelivTime, ex
      });

    Timestamp transDeliv = null;

    if (transDelivTime != null) {
      transDeliv = new Timestamp(transDelivTime.longValue());
    }

    try {
      MessageStatusTuple mst =
        new MessageStatusTuple(MessageStatus.FAILED, oldStatus);
      // timesFailed is boxed because the controller takes an Integer; the success helpers pass
      // null there instead.
      controller.updateMessageStatus(messageKey, mst,
        new Integer(timesFailed), transDeliv, null, ex);
    } catch (DeliveryException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Failed to update status of message {0} to FAILED due to {1}.",
        new Object[] { messageKey, e });
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sets HOLDING without a retry count or delivery time, so both are passed as null.
   */
  protected void updateStatusToHolding(MessageController controller,
    MessageKey messageKey, MessageStatus oldStatus) {
    final String SIGNATURE =
      "updateStatusToHolding(MessageController, MessageKey, MessageStatus)";
    TRACE.entering(SIGNATURE, new Object[] { controller, messageKey });

    try {
      MessageStatusTuple mst =
        new MessageStatusTuple(MessageStatus.HOLDING, oldStatus);
      controller.updateMessageStatus(messageKey, mst, null, null, null);
    } catch (DeliveryException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Failed to update status of message {0} to WAITING due to {1}.",
        new Object[] { messageKey, e });
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Same steps as updateStatusToFailed, but the final status is NON_DELIVERED; the count, time and
   * exception are passed the same way.
   */
  protected void updateStatusToNonDelivered(MessageController controller,
    MessageKey messageKey, int timesFailed, Long transDelivTime,
    Exception ex, MessageStatus oldStatus) {
    final String SIGNATURE =
      "updateStatusToNonDelivered(MessageController, MessageKey, int, long, Exception, MessageStatus)";
    TRACE.entering(SIGNATURE,
      new Object[] {
        controller, messageKey, new Integer(timesFailed), transDelivTime, ex
      });

    Timestamp transDeliv = null;

    if (transDelivTime != null) {
      transDeliv = new Timestamp(transDelivTime.longValue());
    }

    try {
      MessageStatusTuple mst =
        new MessageStatusTuple(MessageStatus.NON_DELIVERED, oldStatus);
      controller.updateMessageStatus(messageKey, mst,
        new Integer(timesFailed), transDeliv, null, ex);
    } catch (DeliveryException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Failed to update status of message {0} to NON_DELIVERED due to {1}.",
        new Object[] { messageKey, e });
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Adds the message's payload size to the counter for this consumer's type and records it per
   * message key; any exception is traced and swallowed, so statistics never interrupt processing.
   */
  protected void updateThroughputStatistics(QueueMessage queueMessage) {
    final String SIGNATURE = "updateThroughputStatistics(QueueMessage)";
    TRACE.entering(SIGNATURE, new Object[] { queueMessage });

    try {
      TransportableMessage tMsg =
        queueMessage.getTransportableMessage();

      // The transportable message is cast to Message, and messages whose profile equals
      // "Exception" in any letter case are skipped entirely, including the per-message size; a
      // failed cast or null profile lands in the catch below.
      if (((Message) tMsg).getProfile().equalsIgnoreCase("Exception")) {
        TRACE.debugT(
          SIGNATURE,
          "Exception message are not taken into account for the throughput statistics.");
      } else {
        // Sums the main document content and every non-null attachment content; e.g. a 1,000-byte
        // document with attachments of 200 and 300 bytes gives 1,500, while a missing document or
        // content adds zero.
        int bytes = 0;

        if ((((Message) tMsg).getDocument() != null)
              && (((Message) tMsg).getDocument().getContent() != null)) {
          bytes += ((Message) tMsg).getDocument().getContent().length;
        }

        if (((Message) tMsg).countAttachments() > 0) {
          Iterator iter = ((Message) tMsg).getAttachmentIterator();

          while (iter.hasNext()) {
            Payload attachment = (Payload) iter.next();

            if ((attachment != null) && (attachment.getContent() != null)) {
              bytes += attachment.getContent().length;
            }
          }
        }

        // Only one counter is incremented, chosen by the type read at construction.
        if (type == MessageType.SEND) {
          ThroughputStatistics.incSendCount(bytes);
        } else if (type == MessageType.RECEIVE) {
          ThroughputStatistics.incReceiveCount(bytes);
        } else if (type == MessageType.CALL) {
          ThroughputStatistics.incCallCount(bytes);
        } else if (type == MessageType.REQUEST) {
          ThroughputStatistics.incRequestCount(bytes);
        }

        TRACE.debugT(SIGNATURE,
          "Throughput statistics successfully updated.");

        // The per-message size is recorded even when no throughput counter matched the type.
        MessageKey msgKey = queueMessage.getMessageKey();
        PerformanceAPI.updateMessageSize(msgKey, bytes);
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, "Failed to update throughput statistics.");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Unlike the other helpers, this one lets a SecurityException from restoring the principal
   * propagate to the caller.
   */
  protected void restorePrincipal(QueueMessage queueMessage)
    throws com.sap.engine.interfaces.messaging.api.exception.SecurityException {
    final String SIGNATURE = "restorePrincipal(QueueMessage)";
    TRACE.entering(SIGNATURE, new Object[] { queueMessage });

    TransportableMessage tmsg = queueMessage.getTransportableMessage();

    String ppUser = tmsg.getPrincipalPropagationUserName();

    // A null principal propagation user name means nothing is restored; only an info trace is
    // written.
    if (ppUser == null) {
      TRACE.infoT(SIGNATURE, "No principal propagation for message {0}",
        new Object[] { ((Message) tmsg).getMessageKey() });
    } else {
      MSSecurityContext msSecCtx =
        MessagingSystem.getResources()
        .getSecurityContext();

      msSecCtx.restorePrincipal(tmsg);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns true when passport bytes exist and the restore call completes without an exception,
   * and false when there are no bytes or any exception is thrown, which is traced rather than
   * rethrown.
   */
  protected boolean restoreDSRPassport(QueueMessage qMsg) {
    final String SIGNATURE = "restoreDSRPassport(QueueMessage)";
    TRACE.entering(SIGNATURE, new Object[] { qMsg });

    boolean success = false;

    try {
      byte[] dsrPassportBytes = qMsg.getDsrPassportBytes();

      // No passport bytes means no restore, and the method returns false.
      if (dsrPassportBytes == null) {
        TRACE.debugT(SIGNATURE,
          "No DSR passport propagation for message {0}",
          new Object[] { qMsg.getMessageKey() });
      } else {
        // The message key is passed as a string together with the raw bytes; the returned value is
        // replaced by true at the next line, so only an exception from this call yields false.
        success =
          MessagingSystem.getResources().restoreDSRPassport(dsrPassportBytes,
            qMsg.getMessageKey().toString());
        success = true;

        TRACE.debugT(SIGNATURE,
          "DSR passport succefully restored on current thread for message {0}",
          new Object[] { qMsg.getMessageKey() });
      }
    } catch (Exception ex) {
      TRACE.catchingFatal(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE,
        "Failed to restore DSR passport on current thread for message {0}. Reason: {1}",
        new Object[] { qMsg.getMessageKey(), ex });
    }

    TRACE.exiting(SIGNATURE, new Boolean(success));

    return success;
  }

  /**
   * Clears the DSR passport from the current thread; exceptions are traced and swallowed, so the
   * caller gets no sign of failure.
   */
  protected void removeDSRPassport() {
    final String SIGNATURE = "removeDSRPassport()";
    TRACE.entering(SIGNATURE);

    try {
      MessagingSystem.getResources().removeDSRPassport();

      TRACE.debugT(SIGNATURE,
        "DSR passport succefully removed from current thread.");
    } catch (Exception ex) {
      TRACE.catchingFatal(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE,
        "Failed to remove DSR passport from current thread.");
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns true only for a non-null message whose status is FAILED; a null message gives false
   * rather than an exception.
   */
  protected boolean isAlreadyFailed(QueueMessage queueMessage) {
    final String SIGNATURE = "isAlreadyFailed(QueueMessage)";
    TRACE.entering(SIGNATURE, new Object[] { queueMessage });

    boolean isAlreadyFailed = false;

    // Check message status on the front side of the queue.
    // If the status was set to FAILED, then the message was already failed
    // (e.g. because of sync timeout expiry).
    if ((queueMessage != null)
          && (queueMessage.getMessageStatus() == MessageStatus.FAILED)) {
      isAlreadyFailed = true;

      TRACE.debugT(
        SIGNATURE,
        "Message {0} was already failed on the front side of the queue, most likely because of sync timeout expiry.",
        new Object[] { queueMessage.getMessageKey() });
    }

    TRACE.exiting(SIGNATURE, new Boolean(isAlreadyFailed));
    return isAlreadyFailed;
  }
}
