package com.sap.engine.messaging.runtime;

import com.sap.engine.messaging.impl.core.archiving.executor.RecoverExecutor;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * Title: ReassignMessagesWork Description: <br>
 * Waits for the configured time, then gets the set of living nodes and
 * tries to reassign the messages that belong to the dead nodes.
 */
public class ReassignMessagesWork extends AbstractMSWork {
  public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/ReassignMessagesWork.java#1 $"; //$NON-NLS-1$

  private final static Trace TRACE = new Trace(VERSION_ID);
  /**
   * Holds minutes until the constructor converts it to milliseconds. It is static, so every
   * instance shares it.
   */
  private static long WAIT_TIME = 30;

  public ReassignMessagesWork() {
    final String SIGNATURE = "ReassignMessagesWork()";
    TRACE.entering(SIGNATURE);
    workName = "ReassignMessagesWork";

    // The property is given in minutes; the default of 30 becomes 30 × 60 × 1000 = 1,800,000 ms.
    WAIT_TIME = ConfigHandler.getPropertyAsLong("reassignCheck.waitTime",
        30);
    TRACE.debugT(SIGNATURE, "Reassign wait time (property ): {0} minutes",
        new Object[] { new Long(WAIT_TIME) });
    // minutes to milliseconds
    WAIT_TIME = WAIT_TIME * 60 * 1000;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Nothing to release.
   */
  public void release() {
    final String SIGNATURE = "release()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  public void run() {
    final String SIGNATURE = "run()";
    TRACE.entering(SIGNATURE);

    boolean locked = false;
    Resources resources = MessagingSystem.getResources();
    ClusterController clusterController = resources.getClusterController();

    try {
      TRACE.debugT(SIGNATURE, "Waiting {0} milliseconds to inspect for messages for other nodes...", 
                   new Object[]{new Long(WAIT_TIME)});
      // Waits before taking the lock, giving other nodes time before lost nodes are judged.
      Thread.sleep(WAIT_TIME);

      // Get the lock for which all other nodes in the cluster should wait
      clusterController.blockAndSetLock(MessagingSystem.LOCK_KEY_REASSIGN_LOST_NODES);
      // Set only after blockAndSetLock returns, so the finally block releases only a lock that was
      // actually taken.
      locked = true;

      // Re assign the messages
      // Get a list of the living nodes
      String[] livingNodeIds = clusterController.getLivingNodes();
      MessageStore messageStore = MessageStore.getInstance();
      boolean messagesReassigned = messageStore.reassignLostFailoverMessages(livingNodeIds);

      // Do the recovery if there are any messages reassigned to your node.
      if (messagesReassigned) {
          // Local recovery runs only when the store reports that messages were reassigned.
          RecoverExecutor.recoverForFailover(true);
      }
    } catch (Exception e) {
      // Any failure is only traced; the lock is still released below.
      TRACE.catching(SIGNATURE, e);
    } finally {
      // Release the lock if acquired
      if (locked) {
    	TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[]{MessagingSystem.LOCK_KEY_REASSIGN_LOST_NODES});
        // A failed release is only traced, so run still ends normally.
        try {
          clusterController.releaseLock(MessagingSystem.LOCK_KEY_REASSIGN_LOST_NODES);
          TRACE.debugT(SIGNATURE, "Lock released.");
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.warningT(SIGNATURE, "Releasing the lock failed. Reason: {0}", new Object[]{e.toString()});
        }
      }
    }

    TRACE.exiting(SIGNATURE);
  }

}
