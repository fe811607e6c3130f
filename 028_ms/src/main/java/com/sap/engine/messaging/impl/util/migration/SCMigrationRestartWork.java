/*
 * Work unit that asks the message store for EOIO messages left undelivered and for messages held
 * for recovery, then triggers a retry for each one. A message owned by this node is resent or
 * redelivered through the local store, and one owned by another node goes through the cluster
 * controller to that node. run times the whole pass and traces the count, and any failure ends the
 * pass and is traced as fatal rather than passed on to the caller.
 */
package com.sap.engine.messaging.impl.util.migration;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.store.MessageRetryInfo;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

//----------------------------------------------------------------------------------------------------------------------

/**
 * This class implements the work that triggers the retry of EOIO messages
 * after the serialization context migration.
 */
//----------------------------------------------------------------------------------------------------------------------

public class SCMigrationRestartWork
extends AbstractMSWork
{
  //--------------------------------------------------------------------------------------------------------------------

  public static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/migration/SCMigrationRestartWork.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  //--------------------------------------------------------------------------------------------------------------------

  /**
   *  Default constructor.
   */
  public SCMigrationRestartWork()
  {
    final String SIGNATURE = "SCMigrationRestartWork()";
    TRACE.entering(SIGNATURE);
    // workName is inherited from AbstractMSWork and names this work.
    workName = "SCMigrationRestartWork";
    TRACE.exiting(SIGNATURE);
  }

  //--------------------------------------------------------------------------------------------------------------------

  /**
   *  Nothing to release.
   */
  public void release()
  {
    final String SIGNATURE = "release()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  //--------------------------------------------------------------------------------------------------------------------

  /**
   *  Triggers the retry and traces the number of messages and the duration.
   */
  public void run()
  {
    final String SIGNATURE = "run()";
    TRACE.entering(SIGNATURE);
    TRACE.infoT(SIGNATURE, "SCMigrationRestartWorker started.");

    try
    {
      long startTime = System.currentTimeMillis();

      // The count covers both batches of messages, the undelivered ones and the held ones.
      int count = retryNonDeliveredEOIOMessages();

      // Wall-clock milliseconds; for example, a start at 1000 and an end at 1250 give 250.
      long duration = (System.currentTimeMillis() - startTime);
      TRACE.infoT(SIGNATURE, "{0} NLVD EOIO messages have been triggered for retry in {1} millis.",
        new Object[] { new Integer(count), new Long(duration) });
    }
    catch (Exception ex)
    {
      // The exception is not rethrown, so the count trace is skipped and any messages already
      // triggered stay triggered.
      TRACE.catchingFatal(SIGNATURE, ex);
      TRACE.fatalT(SIGNATURE, "The SCMigrationRestartWorker failed. Reason: " + ex);
    }

    TRACE.exiting(SIGNATURE);
  }

  //--------------------------------------------------------------------------------------------------------------------

  /**
   * Retries the EOIO messages with status NLVD and the messages held for recovery.
   *
   * @return   The number of messages triggered for retry.
   */
  private int retryNonDeliveredEOIOMessages()
  throws MessagingException
  {
    final String SIGNATURE = "retryNonDeliveredEOIOMessages()";
    TRACE.entering(SIGNATURE);
    int count = 0;
    MessageRetryInfo[] retryInfos;

    int localNodeId = MessagingSystem.getNodeId();
    MessageStore store = MessageStore.getInstance();

    // The undelivered batch runs first; if it throws, the hold-recovery batch is never fetched.
    retryInfos = store.getEOIOMessageRetryInfoForNDLV();
    count += retryMessages(retryInfos);

    retryInfos = store.getMessageRetryInfoForHoldRecovery();
    // Each batch returns how many of its entries were triggered, so the sum is the total.
    count += retryMessages(retryInfos);

    TRACE.exiting(SIGNATURE, new Integer(count));
    return count;
  }

  //--------------------------------------------------------------------------------------------------------------------

  /**
   * A simple helper method for implementing the retryNonDeliveredEOIOMessages method.
   *
   * @param  retryInfos  A non-null array containing retry information (key, type, node id) on the respective messages
   * @return             The number of messages triggered for retry.
   */
  private int retryMessages(MessageRetryInfo[] retryInfos)
  throws MessagingException
  {
    final String SIGNATURE = "retryMessages(MessageRetryInfo[])";
    TRACE.entering(SIGNATURE, retryInfos);
    int i = 0;
    int count = 0;
    MessageKey msgKey;
    MessageType msgType;
    int nodeId;

    // Compared with each message's owner node to choose between local and cluster-wide retry.
    int localNodeId = MessagingSystem.getNodeId();
    MessageStore store = MessageStore.getInstance();

    // The index advances only after a successful trigger, and a failure throws out of the loop, so
    // the loop cannot spin on one entry.
    while (i < retryInfos.length)
    {
      MessageRetryInfo mri = retryInfos[i];
      msgKey = mri.getMessageKey();
      msgType = mri.getMessageType();
      nodeId = mri.getNodeId();

      TRACE.debugT(SIGNATURE, "Triggering retry of EOIO message after serialization context migration.");

      // The audit entry is written and flushed before the retry is attempted, so a message whose
      // retry fails still carries it.
      AuditMessageKey aKey = new AuditMessageKey(msgKey);
      Audit.addAuditLogEntry(aKey, AuditLogStatus.SUCCESS, "MS_EOIO_SC_MIG_NDLV");
      Audit.flushAuditLogEntries(aKey);

      try
      {
        // Only the owning node may act on a message through its own store; other owners are
        // reached by passing their node id to the cluster controller.
        if (localNodeId == nodeId)
        {
          if (msgType == MessageType.SEND)
          {
            store.resendMessage(msgKey);
          }
          else if (msgType == MessageType.RECEIVE)
          {
            store.redeliverMessage(msgKey);
          }
        }
        else
        {
          if (msgType == MessageType.SEND)
          {
            MessagingSystem.getResources().getClusterController().resendMessage(nodeId, msgKey);
          }
          else if (msgType == MessageType.RECEIVE)
          {
            MessagingSystem.getResources().getClusterController().redeliverMessage(nodeId, msgKey);
          }
        }

        // A message type other than SEND or RECEIVE triggers nothing, but it is still counted.
        count += 1;
        i += 1;
      }
      catch (Exception ex)
      {
        TRACE.catching(SIGNATURE, ex);
        String local = (localNodeId == nodeId) ? " (local)" : "";
        String msg = "Failed to restart message " + msgKey + " on node " + nodeId + local + ". Reason: "
          + ex.getMessage();
        // Only the text of the cause is kept, so its stack trace appears only in the trace written
        // above. With matching node ids 3 and 3, the message reads "... on node 3 (local). Reason:
        // ...".
        throw new MessagingException(msg);
      }
    }

    TRACE.exiting(SIGNATURE, new Integer(count));
    return count;
  }

  //--------------------------------------------------------------------------------------------------------------------
}
