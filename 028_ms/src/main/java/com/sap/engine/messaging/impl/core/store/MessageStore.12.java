package com.sap.engine.messaging.impl.core.store;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeature;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.BlackList;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorKeyData;
import com.sap.engine.messaging.impl.util.MSConstants;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.impl.util.tx.TxOperation;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogManager;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds messages in memory beside the database: persistent messages in messageCache,
 * non-persistent (sync) messages in strongMessageMap. The inner TxOperation classes change these
 * maps only when a transaction commits.
 */
public class MessageStore {

  private static final Trace TRACE = new Trace("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");

  /**
   * Cache of persistent messages.
   */
  private Map messageCache;

  /**
   * Memory store of non-persistent (sync) messages.
   */
  private Map strongMessageMap;

  /**
   * Keys of sync messages in final state, to be removed later.
   */
  private LinkedList finalSyncMessageList = null;

  /**
   * When true, a sync message reaching a final state has its body cleared but stays in
   * strongMessageMap until the remover thread takes its key.
   */
  private boolean removeBody = true;

  private boolean statusLog = false;

  /**
   * Closes DB connection and statement.
   * 
   * @param dbCon
   *          the connection
   * @param sql
   *          the statement
   */
  private void finalizeDB(Connection dbCon, Statement sql) {
    // Closes the statement before its connection. Each close has its own try, so a failure on the
    // statement cannot skip closing the connection. Exceptions are traced, never rethrown, and
    // null arguments are skipped.
    final String SIGNATURE = "finalizeDB(Connection, Statement)";
    TRACE.entering(SIGNATURE, new Object[] {dbCon, sql});
    try {
      if (sql != null) {
        sql.close();
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }

    try {
      if (dbCon != null) {
        dbCon.close();
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }
  }


  /**
   * Updates the in-memory state of a message when the transaction commits.
   */
  public class UpdateStatusOperation implements TxOperation {

    private MessageKey messageKey;

    private MessageStatusTuple status;

    private Integer timesFailed;

    private Timestamp transDelivTime;

    private Timestamp scheduleTime;

    private Exception ex;

    /**
     * Null timesFailed, transDelivTime, scheduleTime or ex leaves that field unchanged in memory.
     * status must be non-null, because commit and rollback read its new status without a check.
     */
    public UpdateStatusOperation(MessageKey key, MessageStatusTuple status,
        Integer timesFailed, Timestamp transDelivTime, Timestamp scheduleTime,
        Exception ex) {
      final String SIGNATURE = "MessageStore.UpdateStatusOperation(MessageKey, MessageStatusTuple, Integer, Timestamp, Timestamp, Exception)";
      TRACE.entering(SIGNATURE, new Object[] {key, status, timesFailed,
          transDelivTime, scheduleTime, ex});
      this.messageKey = key;
      this.status = status;
      this.timesFailed = timesFailed;
      this.transDelivTime = transDelivTime;
      this.scheduleTime = scheduleTime;
      this.ex = ex;
      TRACE.exiting(SIGNATURE);
    }

    /**
     * @param txSyncCallback
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#commit(boolean)
     */
    public void commit(boolean txSyncCallback) {
      final String SIGNATURE = "MessageStore$UpdateStatusOperation.commit(boolean)";
      TRACE.entering(SIGNATURE, new Object[] {new Boolean(txSyncCallback)});
      // Set when the message has left memory here, which suppresses the field updates after this
      // branch.
      boolean removedFromCache = false;
      QueueMessage queueMessage = (QueueMessage) messageCache.get(messageKey);
      if (queueMessage != null) {
        // A persistent message reaching NON_DELIVERED, DELIVERED, FAILED or WAITING is evicted
        // from the cache and not updated. Any other status keeps the entry, which is updated
        // further down.
        if ((status.getNewStatus() == MessageStatus.NON_DELIVERED)
            || (status.getNewStatus() == MessageStatus.DELIVERED)
            || (status.getNewStatus() == MessageStatus.FAILED)
            || (status.getNewStatus() == MessageStatus.WAITING)) {
          final String FINALIZED_MESSAGE =
              "Removing final message {0} from memory cache...";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, FINALIZED_MESSAGE, new Object[] {queueMessage.getMessageKey()});
          messageCache.remove(this.messageKey);
          removedFromCache = true;
          final String REMOVED_MESSAGE =
              "Successfully removed message from memory cache.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVED_MESSAGE);
        }
      } else {
        // strongMessageMap is checked only when the key is not cached. Only DELIVERED or FAILED
        // count as final for sync messages; other statuses just update the entry in place.
        queueMessage = (QueueMessage) strongMessageMap.get(messageKey);

        if ((queueMessage != null)
            && ((status.getNewStatus() == MessageStatus.DELIVERED) || (status
            .getNewStatus() == MessageStatus.FAILED))) {
          final String TRANSFER_TO_MEM =
              "Sync message {0} is going into final state {1}.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, TRANSFER_TO_MEM, new Object[] {messageKey, status.toString()});

          try {
            // Either way the message stays in strongMessageMap, so removedFromCache stays false
            // and its status is still updated below.
            if (!removeBody) {
              final String IGNORING_MESSAGE =
                  "MS is configured to keep the message body in memory for sync messages in final state.";
              ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, IGNORING_MESSAGE);
            } else {
              final String REMOVING_MESSAGE =
                  "MS is configured to remove the message body from memory for sync messages in final state.";
              ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVING_MESSAGE);
              //Remove message body to save memory.
              queueMessage.getTransportableMessage().clearBytes();
              final String REMOVED_MESSAGE =
                  "Removed message body from strong map.";
              ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVED_MESSAGE);
            }
            final String MESSAGE_KEY = "Storing message key for sync message remover thread: {0}.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, MESSAGE_KEY, new Object[] {messageKey});
            //Store the key so the whole message can be removed later.
            synchronized (finalSyncMessageList) {
              finalSyncMessageList.add(messageKey);
            }
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            final String REMOVED_COMPLETE_MESSAGE =
                "Could not remove the message body, removed complete message from memory instead. Reason: ";
            
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT("optimum delete auditlog syncMessage map strongMessageMap--->"+strongMessageMap.get(messageKey), " auditlogMessageMap--->"+AuditLogManager.getInstance().getSyncMessageMap().get(messageKey));
            strongMessageMap.remove(messageKey);
            AuditLogManager.getInstance().getSyncMessageMap().remove(messageKey);
            removedFromCache = true;
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, REMOVED_COMPLETE_MESSAGE + e.getMessage());
          }
        }
      }

      // Fields are updated only on a message still held in memory. A message absent from both maps
      // is ignored.
      if ((queueMessage != null) && (removedFromCache == false)) {
        final String FOUND_MESSAGE =
            "Retrieved message {0} from memory, updating its state.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, FOUND_MESSAGE, new Object[] {queueMessage.getMessageKey()});
        if (status != null) {
          queueMessage.setMessageStatus(status.getNewStatus());
          final String NEW_STATUS =
              "Set message {0} to status {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, NEW_STATUS, new Object[] {queueMessage.getMessageKey(), status});
        }
        if (timesFailed != null) {
          queueMessage.setTimesFailed(timesFailed);
          final String TIMES_FAILED =
              "Set times failed for message {0} to {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, TIMES_FAILED, new Object[] {queueMessage.getMessageKey(), timesFailed});
        }
        if (transDelivTime != null) {
          // Timestamps are stored as epoch milliseconds.
          queueMessage.setTransDelivTime(transDelivTime.getTime());
          final String TRANSDELIV_TIME =
              "Set transDeliver time for message {0} to {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, TRANSDELIV_TIME, new Object[] {queueMessage.getMessageKey(), transDelivTime});
        }
        if (scheduleTime != null) {
          queueMessage.setScheduleTime(scheduleTime.getTime());
          final String SCHEDULE_TIME =
              "Set schedule time for message {0} to {1} in memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SCHEDULE_TIME, new Object[] {queueMessage.getMessageKey(), scheduleTime});
        }

        if (ex != null) {
          //if an exception is passed, we have to consider it
          if (ex instanceof MessagingException) {
            MessagingException mex = (MessagingException) ex;
            String errorCategory = mex.getErrorCategory();
            String errorCode = mex.getErrorCode();
            queueMessage.setErrorCategory(errorCategory);
            queueMessage.setErrorCode(errorCode);
            final String ERROR_CAT_CODE =
                "Set errorCategory/Code for message {0} to {1}/{2} in memory.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, ERROR_CAT_CODE, new Object[] {queueMessage.getMessageKey(), errorCategory, errorCode});
          } else {
            queueMessage.setErrorCategory("XI_J2EE_MESSAGING_SYSTEM");
            queueMessage.setErrorCode("GENERAL_ERROR");
            final String ERROR_CAT_CODE =
                "Set errorCategory/Code for message {0} to {1}/{2} in memory.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, ERROR_CAT_CODE, new Object[] {queueMessage.getMessageKey(), "XI_J2EE_MESSAGING_SYSTEM", "GENERAL_ERROR"});
          }
        } else {
          //if no exception is passed, it may depend on the new status
          if (status.getNewStatus() == MessageStatus.DELIVERED) {
            // Error info is cleared only for DELIVERED without an exception. Any other status
            // keeps the previous category and code.
            queueMessage.setErrorCategory(null);
            queueMessage.setErrorCode(null);
            final String CLEARED_ERROR_CAT_CODE =
                "Cleared errorCategory/Code in memory.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, CLEARED_ERROR_CAT_CODE);
          }
        }

        final String SUCCESS_MESSAGE =
            "Successfully updated state for message {0} in memory.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SUCCESS_MESSAGE, new Object[] {queueMessage.getMessageKey()});
      }
    }

    /**
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#rollback()
     */
    public void rollback() {
      final String SIGNATURE = "rollback()";
      TRACE.entering(SIGNATURE);
      // Nothing is done unless statusLog is enabled, and it defaults to false. A failing
      // StatusCollector update is swallowed so the rollback itself still completes.
      if (statusLog) {
        try {
          StatusCollector.getInstance().update(
              messageKey,
              status.getOldStatus(),
              status.getNewStatus());
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          final String UPDATE_EXCEPTION =
              "MS message matrix status update raised an exception. This is ignored since a rollback is processed anyway.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, UPDATE_EXCEPTION);
        }
        // Include the message of the passed exception, if any.
        String exceptionMessage = null;
        if (ex != null) {
          exceptionMessage = ex.getMessage();
        }
        // When ex is null, the trace text reads "caused by exception 'null'".
        StatusCollector.getInstance().traceStatus(messageKey, status.getOldStatus(), status.getNewStatus(),
            "Rollback UpdateStatusOperation, caused by exception '" + exceptionMessage + "'.");
        final String UPDATING_MESSAGE =
            "Rolling back status from "
                + status.getOldStatus()
                + " to "
                + status.getNewStatus()
                + ".";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, UPDATING_MESSAGE);
      }
      TRACE.exiting(SIGNATURE);
    }

  }


  /**
   * Puts a message into the message store's memory when the transaction commits.
   */
  public class PutMessageInStoreOperation implements TxOperation {

    private MessageKey msgKey;

    private QueueMessage queueMessage;

    private StatusCollectorKeyData sckd = null;

    private boolean isSyncResp = false;


    /**
     * value is stored as isSyncResp. Non-persistent messages are always kept for commit. A
     * persistent message with DISABLE_CACHING set leaves queueMessage null, so commit stores
     * nothing in memory.
     */
    public PutMessageInStoreOperation(QueueMessage qMsg, boolean value) {
      final String SIGNATURE = "MessageStore$PutMessageInStoreOperation(QueueMessage, boolean)";
      TRACE.entering(SIGNATURE, new Object[] {qMsg, new Boolean(value)});

      msgKey = qMsg.getMessageKey();
      isSyncResp = value;

      // Collector data is captured only if performance measurement is enabled when the operation
      // is built. Otherwise sckd stays null and commit skips the collector update.
      if (PerformanceAPI.enabled()) {
        sckd =
            new StatusCollectorKeyData(msgKey, new StatusCollectorDataImpl(
                qMsg,
                null,
                false));
      }

      if (!qMsg.isPersistent()) {
        queueMessage = qMsg;
      } else {
        TransportableMessage tMsg = qMsg.getTransportableMessage();
        if ((tMsg != null)
            && (tMsg.getMessageProcessingFeatures() != null)
            && (tMsg.getMessageProcessingFeatures().isFeatureSet(
                MessageProcessingFeature.DISABLE_CACHING))) {
          final String RELEASE_FROM_MEM =
              "MessageProcessingFeature DISABLE_CACHING set for async message. Releasing QueueMessage from Memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, RELEASE_FROM_MEM);
        } else {
          queueMessage = qMsg;
        }
      }
      TRACE.exiting(SIGNATURE);
    }


    /**
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#commit(boolean)
     */
    public void commit(boolean txSyncCallback) {
      final String SIGNATURE = "MessageStore$PutMessageInStoreOperation.commit(boolean)";
      TRACE.entering(SIGNATURE, new Object[] {new Boolean(txSyncCallback)});

      // queueMessage is null only for a persistent message with DISABLE_CACHING set.
      if (queueMessage == null) {
        final String RELEASED_MESSAGE =
            "MessageProcessingFeature DISABLE_CACHING was set. QueueMessage already released from Memory.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, RELEASED_MESSAGE);
      } else {
        Object[] args = new Object[] {queueMessage.getTransportableMessage()};
        final String PUTTING_MESSAGE =
            "Putting {0} message into the message store''s memory.";
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, PUTTING_MESSAGE, args);
        if (queueMessage.isPersistent()) {
          final String SOFT_REFERENCE_STUB =
              "Message {0} is persistent, putting message in memory cache.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SOFT_REFERENCE_STUB);
          messageCache.put(queueMessage.getMessageKey(), queueMessage);
          final String SOFT_REFERENCE_STORED =
              "Successfully stored message {0} in the message store''s cache.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, SOFT_REFERENCE_STORED, new Object[] {queueMessage.getMessageKey()});
        } else {
          final String HARD_REFERENCE_STUB =
              "Message {0} is not persistent, putting message in memory store.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, HARD_REFERENCE_STUB, new Object[] {queueMessage.getMessageKey()});
          // Non-persistent messages are also registered in the audit log's sync map. Any removal
          // must drop the key from both maps, as the failure path in UpdateStatusOperation.commit
          // does.
          strongMessageMap.put(queueMessage.getMessageKey(), queueMessage);

          AuditLogManager.getInstance().getSyncMessageMap().put(queueMessage.getMessageKey(), queueMessage);
          
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT("putting auditlog syncMessage map strongMessageMap--->"+strongMessageMap.get(queueMessage.getMessageKey()), " auditlogMessageMap--->"+AuditLogManager.getInstance().getSyncMessageMap().get(queueMessage.getMessageKey()));
          
          final String HARD_REFERENCE_STORED =
              "Successfully stored message {0} in the message store's memory.";
          ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, HARD_REFERENCE_STORED);
        }
      }
      
      // Runs whether or not the message was put into memory.
      AuditLogManager.getInstance().msgExistsForAuditEntry(new AuditMessageKey(msgKey));
 
      Long servletMicros = (Long)MSConstants.THREAD_LOCAL_PERFORMANCE_START_TIME.get();
      // Measurement starts only when the thread local already holds a start time.
      if (servletMicros != null) {
        PerformanceAPI.startPerformanceMeasurement(msgKey);
        
        // In case of Best effort, set the ThreadLocal MessageKey for the
        // sync stop measurement.
        if(queueMessage != null && ((Message)queueMessage.getTransportableMessage()).getDeliverySemantics()
                                    == DeliverySemantics.BestEffort) {
          MSConstants.THREAD_LOCAL_PERFORMANCE_SYNC_STOP_KEY.set(msgKey);
        }
        //add first measuring point for message processing start
        PerformanceAPI.addPerformanceMeasuringPoint(msgKey, "Message_Processing_Start", servletMicros);
      }
      
      // The collector update is skipped for sync responses. It also needs every routing field
      // (action, both parties and services, delivery semantics) to be non-null.
      if ( !isSyncResp ) {
          if(sckd != null) {
              StatusCollectorDataImpl scd = sckd.getStatusCollectorData();
              if (    scd != null
                      && scd.getAction() != null
                      && scd.getSenderParty() != null
                      && scd.getSenderService() != null
                      && scd.getReceiverParty() != null
                      && scd.getReceiverService() != null
                      && scd.getDeliverySemantics() != null) {

                  PerformanceAPI.updateCollectorData(msgKey, scd);
              }
          }
      }
      
      TRACE.exiting(SIGNATURE);
    }


    /**
     * @see com.sap.engine.messaging.impl.util.tx.TxOperation#rollback()
     */
    public void rollback() {
      final String SIGNATURE = "rollback()";
      TRACE.entering(SIGNATURE);
      TRACE.exiting(SIGNATURE);
    }
  }

  
  /**
   * Only stored and returned here.
   */
  private boolean useBlob = false;
  
  /**
   * @return whether a blob is used
   */
  public boolean useBlob() {
    return useBlob;
  }
  
  /**
   * @param b whether a blob is used
   */
  public void setUseBlob(boolean b) {
    useBlob = b;
  }
  
  /**
   * Removes the blacklist entries for which no message exists anymore.
   * Get all blacklisted message keys and check whether a message for
   * the key exists, otherwise remove the entry from the blacklist.
   * 
   * @return int number of removed blacklist entries. 
   */
  public int removeOutdatedBlackListEntries() throws MessagingException  {
    final String SIGNATURE = "removeOutdatedBlackListEntries()";
    TRACE.entering(SIGNATURE);

    // Keys are collected first and removed in one call afterwards, so the blacklist is not
    // modified while it is iterated.
    Iterator blacklistedMsgsIterator = BlackList.getAll().iterator();
    
    List blacklistedMsgsToBeRemoved = new ArrayList();
    
    while(blacklistedMsgsIterator.hasNext()) {
      MessageKey msgKey = (MessageKey) blacklistedMsgsIterator.next();
      QueueMessage qm = getQueueMessage(msgKey);
      // An entry is outdated when getQueueMessage yields null for its key.
      if (qm == null) {        
        blacklistedMsgsToBeRemoved.add(msgKey);
      }
    }
    
    BlackList.remove(blacklistedMsgsToBeRemoved);
    
    // The count is the number of keys passed to BlackList.remove. An empty blacklist gives 0.
    int delCount = blacklistedMsgsToBeRemoved.size();
    
    final String OUTDATED_ENTRIES_REMOVED = "Removed {0} outdated blacklist entries.";
    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE,
        OUTDATED_ENTRIES_REMOVED, new Object[] {new Integer(delCount)});
    TRACE.exiting(SIGNATURE, new Integer(delCount));
    return delCount;
  }

}
