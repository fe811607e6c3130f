package com.sap.engine.messaging.impl.core.store;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.util.lock.LockController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Admin actions on stored messages (resend, redeliver) and reassignment of messages left on server
 * nodes that are no longer running.
 */
public class MessageStore {

  private static final Trace TRACE = new Trace("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");

  private boolean statusLog = false;

  /**
   * Puts a stored message back into its queue as TO_BE_DELIVERED. A DELIVERED message is accepted
   * only when forceDelivered is true. Any failure after the state check surfaces as a
   * MessagingException with error code ADMIN_ACTION_FAILED.
   */
  public void resendMessage(MessageKey messageKey, boolean forceDelivered)
  throws MessagingException {
    final String SIGNATURE = "resendMessage(MessageKey, boolean)";
    TRACE.entering(SIGNATURE, new Object[]{messageKey, new Boolean(forceDelivered)});

    AdminActionInfo adminActionInfo = getAdminActionInfo(messageKey);
    // Audit entries for this key are flushed in the finally block only for asynchronous messages.
    boolean persist = adminActionInfo.isAsyncMessage();

    MessageStatus messageStatus = adminActionInfo.getMessageStatus();
    AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);

    // The state check runs before the try block, so a rejected message takes no lock, writes no
    // error audit entry and triggers no flush.
    if (messageStatus == MessageStatus.DELIVERING || (messageStatus == MessageStatus.DELIVERED && !forceDelivered) || messageStatus == MessageStatus.FAILED) {
      String error = "Message " + messageKey + " is in currently in state " + messageStatus.toString() + ". "
      + "Cannot be retried through admin action because of wrong state.";
      TRACE.warningT(SIGNATURE, error);
      MessagingException msgEx = new MessagingException(error);
      msgEx.setErrorCode("ADMIN_ACTION_FAILED");
      throw msgEx;
    }
    else {
      TRACE.infoT(SIGNATURE,
      "Trying to resend message {0} in state {1} through admin action.",
      new Object[]{messageKey, messageStatus.toString()});
      Audit.addAuditLogEntry(auditMsgKey, 
          AuditLogStatus.SUCCESS, "ACTION_MESSAGE_RESEND_TRYING");
    }

    ScheduleEntry entry = null;
    SequenceKey seqKey = null;
    boolean locked = false;
    try {
      // Every exit from here on goes through the finally block, which releases this lock only if
      // it was actually acquired.
      locked = LockController.acquireLock(LockType.MESSAGE_VERSION, messageKey.toString());
      if (locked) {
        boolean inHold = false;
        if (messageStatus == MessageStatus.WAITING) {
          entry = MessageScheduler.getInstance().unschedule(messageKey);
        }
        else if (messageStatus == MessageStatus.HOLDING) {
          inHold = true;
          seqKey = getSequenceKeyForAdminActionInfo(adminActionInfo);
          // A failed removal nulls seqKey, and the check below reads a null seqKey as the signal
          // to skip the action.
          boolean removedFromSequencer = MessageSequencer.getInstance().remove(seqKey);
          if (!removedFromSequencer ) {
            seqKey = null;
          }
        }
        // The action is dropped without an exception or an error audit entry; only the earlier
        // "trying" entry stays in the audit log.
        if (inHold && seqKey == null) {
          TRACE.warningT(SIGNATURE, "Message status is HOLD in DB, but message could not be removed from the sequencer. Ignoring admin action.");
        }
        else {
          Queue queue = QueueManager.getInstance().getQueue(
          adminActionInfo.getConnectionName(), adminActionInfo.getMessageType());
          MessageController controller = new MessageController();
          if (!queue.isProcessing(messageKey)) {
            // A message already in TO_BE_DELIVERED keeps its status and is only queued again.
            if (messageStatus != MessageStatus.TO_BE_DELIVERED) {
              MessageStatusTuple mst;
              // For NON_DELIVERED both parts of the tuple are TO_BE_DELIVERED; every other state
              // passes the current status as the second part.
              if (messageStatus == MessageStatus.NON_DELIVERED) {
                // The status collector is updated only when statusLog is set.
                if( statusLog ) {
                  StatusCollectorDataImpl data = new StatusCollectorDataImpl(
                  adminActionInfo.getSenderParty(), adminActionInfo.getSenderService(),
                  adminActionInfo.getReceiverParty(), adminActionInfo.getReceiverService(),
                  adminActionInfo.getAction(), MessageStatus.TO_BE_DELIVERED,
                  MessageStatus.NON_DELIVERED, adminActionInfo.getConnectionName(),
                  adminActionInfo.getDeliverySemantics(), adminActionInfo.getMessageType(),adminActionInfo.getTransDelvTime(),adminActionInfo.getSentRecvTime(), true);
                  /* true ==> change to TOBEDELIVERED because of Admin Action */
                  StatusCollector.getInstance().update(messageKey, data, adminActionInfo.getTransDelvTime()); 
                  StatusCollector.getInstance().traceStatus(messageKey, 
                      data.getNewStatus(), data.getOldStatus(),
                      "Admin action from resendMessage");
                }
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, MessageStatus.TO_BE_DELIVERED);
              }
              else {
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, messageStatus);
              }
              controller.updateMessageStatus(messageKey, mst);
            }
            controller.putMessageInQueue(messageKey, 
            adminActionInfo.getConnectionName(), adminActionInfo.getMessageType(), 
            null, adminActionInfo.getReceiverData(), true);
          }
          else {
            String error = "Message " + messageKey + " is currently processed.";
            // A plain Exception is thrown so the shared catch below adds the error audit entry and
            // wraps it with ADMIN_ACTION_FAILED.
            throw new Exception(error);
          }
        }
      }
      else {
        String error = "Message version locked by editor.";
        TRACE.debugT(SIGNATURE, error);
        // Lock contention is reported the same way as a message that is being processed: an error
        // audit entry and ADMIN_ACTION_FAILED.
        throw new Exception(error);
      }
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      Audit.addAuditLogEntry(auditMsgKey, 
          AuditLogStatus.ERROR, "ACTION_MESSAGE_RESEND_ERROR", new Object[]{ex});
      String error = "Could not resend message " + messageKey +
      ", as triggered by admin action. Reason: " + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException me = new MessagingException(error, ex);
      me.setErrorCode("ADMIN_ACTION_FAILED");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    finally {
      if (locked) {
        LockController.releaseLock(LockType.MESSAGE_VERSION, messageKey.toString());
      }
      if (persist) {
        Audit.flushAuditLogEntries(auditMsgKey);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Redelivers a message.
   *
   * @param messageKey the id of the message to be redelivered
   * @throws MessagingException if the redeliver action failed
   */
  public void redeliverMessage(MessageKey messageKey) throws MessagingException {
    // Same flow as resendMessage, except that DELIVERED is always rejected because there is no
    // force option.
    final String SIGNATURE = "redeliverMessage(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{messageKey});

    AdminActionInfo adminActionInfo = getAdminActionInfo(messageKey);
    boolean persist = adminActionInfo.isAsyncMessage();

    MessageStatus messageStatus = adminActionInfo.getMessageStatus();
    AuditMessageKey auditMsgKey = new AuditMessageKey(messageKey);
    
    if (messageStatus == MessageStatus.DELIVERING || messageStatus == MessageStatus.DELIVERED || messageStatus == MessageStatus.FAILED) {
      String error = "Message " + messageKey + " is currently in state " + messageStatus.toString() + ". "
      + "Cannot be retried through admin action because of wrong state.";
      TRACE.warningT(SIGNATURE, error);
      MessagingException msgEx = new MessagingException(error);
      msgEx.setErrorCode("ADMIN_ACTION_FAILED");
      throw msgEx;
    }
    else {
      TRACE.infoT(SIGNATURE,
      "Trying to redeliver message {0} in state {1} through admin action.",
      new Object[]{messageKey, messageStatus.toString()}
      );
      Audit.addAuditLogEntry(auditMsgKey,
          AuditLogStatus.SUCCESS, "ACTION_MESSAGE_REDELIVER_TRYING");
    }

    ScheduleEntry entry = null;
    SequenceKey seqKey = null;
    boolean locked = false;
    try {
      locked = LockController.acquireLock(LockType.MESSAGE_VERSION, messageKey.toString());
      if (locked) {
        boolean inHold = false;
        if (messageStatus == MessageStatus.WAITING) {
          entry = MessageScheduler.getInstance().unschedule(messageKey);
        }
        else if (messageStatus == MessageStatus.HOLDING) {
          inHold = true;
          seqKey = getSequenceKeyForAdminActionInfo(adminActionInfo);
          boolean removedFromSequencer = MessageSequencer.getInstance().remove(seqKey);
          if (!removedFromSequencer ) {
            seqKey = null;
          }
        }
        if (inHold && seqKey == null) {
          TRACE.warningT(SIGNATURE, "Message status is HOLD in DB, but message could not be removed from the sequencer. Ignoring admin action.");
        }
        else {
          Queue queue = QueueManager.getInstance().getQueue(
          adminActionInfo.getConnectionName(), adminActionInfo.getMessageType());
          MessageController controller = new MessageController();
          if (!queue.isProcessing(messageKey)) {
            if (messageStatus != MessageStatus.TO_BE_DELIVERED) {
              MessageStatusTuple mst;
              if (messageStatus == MessageStatus.NON_DELIVERED) {
                if( statusLog ){
                  StatusCollectorDataImpl data = new StatusCollectorDataImpl(
                  adminActionInfo.getSenderParty(), adminActionInfo.getSenderService(),
                  adminActionInfo.getReceiverParty(), adminActionInfo.getReceiverService(),
                  adminActionInfo.getAction(), MessageStatus.TO_BE_DELIVERED,
                  MessageStatus.NON_DELIVERED, adminActionInfo.getConnectionName(),
                  adminActionInfo.getDeliverySemantics(), adminActionInfo.getMessageType(),adminActionInfo.getTransDelvTime(),adminActionInfo.getSentRecvTime(), true);
                  /* true ==> change to TOBEDELIVERED because of Admin Action */
                  StatusCollector.getInstance().update(messageKey, data, adminActionInfo.getTransDelvTime()); 
                  StatusCollector.getInstance().traceStatus(messageKey, 
                      data.getNewStatus(), data.getOldStatus(),
                      "Admin action from redeliverMessage");
                }
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, MessageStatus.TO_BE_DELIVERED);
              }
              else {
                mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, messageStatus);
              }
              controller.updateMessageStatus(messageKey, mst);
            }
            controller.putMessageInQueue(messageKey, 
            adminActionInfo.getConnectionName(), adminActionInfo.getMessageType(), 
            null, adminActionInfo.getReceiverData(), true);
          }
          else {
            String error = "Message " + messageKey + " is currently processed.";
            throw new Exception(error);
          }
        }
      }
      else {
        String error = "Message version locked by editor.";
        TRACE.debugT(SIGNATURE, error);
        throw new Exception(error);
      }
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      Audit.addAuditLogEntry(auditMsgKey, 
          AuditLogStatus.ERROR, "ACTION_MESSAGE_REDELIVER_ERROR", new Object[]{ex});
      String error = "Could not redeliver message " + messageKey +
      ", as triggered by admin action. Reason: " + ex.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException me = new MessagingException(error, ex);
      me.setErrorCode("ADMIN_ACTION_FAILED");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    finally {
      if (locked) {
        LockController.releaseLock(LockType.MESSAGE_VERSION, messageKey.toString());
      }
      if (persist) { 
        Audit.flushAuditLogEntries(auditMsgKey);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Reassigns messages that have been assigned to nodes that are not running anymore to a node within
   * the running nodes set. The messages from the non-running nodes will be distributed equally within
   * the running node set. No attempt to balance the messages between the nodes will be done, e.g. if
   * a node has already 20 messages assigned and another 30 have been added.
   *
   * @param livingNodes the ids of the nodes that are still running
   * @return true, if messages have been reassigned, otherwise false
   */
  public boolean reassignLostFailoverMessages(String[] livingNodes) {
    final String SIGNATURE = "reassignLostFailoverMessages(String[])";
    TRACE.entering(SIGNATURE, new Object[]{livingNodes});

    boolean reassigned = false;

    // Holds node ids as decimal strings so they can be compared with the livingNodes entries.
    ArrayList distinctNodes = new ArrayList();
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String sql;

    try {
      connection = MessagingSystem.getResources().getDBConnection();
      sql = "SELECT DISTINCT NODE FROM XI_AF_MSG";
      TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
      stmt = connection.prepareStatement(sql);
      rs = stmt.executeQuery();
      String nodeId = null;
      while (rs.next()) {
        try {
          // the node number column is an int
          nodeId = String.valueOf(rs.getInt("NODE"));
          distinctNodes.add(nodeId);
        }
        catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, "Could not add node {1} to list of distinct nodes due to {3}", new Object[]{nodeId});
        }
      }

      // A null livingNodes array throws here; the outer catch logs the exception and the method
      // returns false. DISTINCT makes each id appear once, so a single remove takes a living node
      // out completely.
      for (int i = 0; i < livingNodes.length; i++) {
        if (distinctNodes.contains(livingNodes[i])) {
          distinctNodes.remove(livingNodes[i]);
          TRACE.debugT(SIGNATURE, "Server node {0} still alive, ignoring...", new Object[]{livingNodes[i]});
        }
      }

      // If no lost node holds messages, no second query runs and the method returns false.
      if (distinctNodes.size() > 0) {
        // get all messages which are assigned to "lost" nodes
        sql = SQLHelper.SELECT_MSGS_TO_REASSIGN_FROM_NODES;
        for (int i = 1; i < distinctNodes.size(); i++) {
          sql = sql + " OR NODE=?";
        }
        sql = sql + ")";
        stmt = connection.prepareStatement(sql);

        String nodes = "";
        for (int i = 0; i < distinctNodes.size(); i++) {
          String node = (String)distinctNodes.get(i);
          nodes = nodes + (i == 0 ? "" : "; ") + node;
          // JDBC parameters are 1-based, and the id is bound as an int to match the NODE column.
          stmt.setInt(i+1, Integer.parseInt(node));
        }
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
        TRACE.debugT(SIGNATURE, "params: {0}", new Object[]{nodes});
        rs = stmt.executeQuery();

        ArrayList keysToReassign = new ArrayList();
        String messageId = null;
        String directionString = null;
        // A row whose direction cannot be converted is traced and skipped; the remaining rows are
        // still collected.
        while (rs.next()) {
          try {
            messageId = SQLHelper.getResultString(rs, "MSG_ID");
            directionString = SQLHelper.getResultString(rs, "DIRECTION");
            MessageDirection messageDirection = MessageDirection.valueOf(directionString);
            MessageKey key = new MessageKey(messageId, messageDirection);
            keysToReassign.add(key);
          }
          catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not create key for id: {1}, direction: {2}, due to {3}",
            new Object[]{messageId, directionString, e.getMessage()});
          }
        }

        if (keysToReassign.size() > 0) {
          // distribute the keys round-robin over the living nodes
          for (int i = 0; i < livingNodes.length; i++) {
            LinkedList keysForTarget = new LinkedList();
            for (int j = i; j < keysToReassign.size(); j+=livingNodes.length) {
              TRACE.debugT(SIGNATURE,
              "Reassigning message {0} from {1} to node {2}.",
              new Object[]{keysToReassign.get(j), nodeId, livingNodes[i]});
              keysForTarget.add(keysToReassign.get(j));
            }

            boolean success = executeReassignStmt(connection, keysForTarget, livingNodes[i]);
            // The result becomes true once any target succeeds, and later failures do not reset
            // it.
            if (!reassigned) {
              reassigned = success;
            }
          }
        }
        else {
          TRACE.debugT(SIGNATURE, "No messages to reassign.");
        }
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Startup true failover handling failed. Reason: {0}",
      new Object[]{e.toString()});
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, new Boolean(reassigned));
    return reassigned;
  }

}
