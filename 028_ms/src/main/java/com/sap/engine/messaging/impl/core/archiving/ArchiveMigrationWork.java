package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * This work item migrates the existing messages from the old to the new archive index and
 * afterwards releases the cluster-wide archive migration lock.
 */
public class ArchiveMigrationWork extends AbstractMSWork {

  public static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchiveMigrationWork.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Constructor.
   */
  public ArchiveMigrationWork() {
    final String SIGNATURE = "ArchiveMigrationWorker()";
    TRACE.entering(SIGNATURE);
    this.workName = "ArchiveMigrationWorker";
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Releases the work item.
   */
  public void release() {

    final String SIGNATURE = "release()";
    TRACE.entering(SIGNATURE);

    // intentionally NOOP

    TRACE.exiting(SIGNATURE);
  }


  /**
   * The run method of the migration worker. Sets the archive migration flag, executes the archive
   * migration and finally releases the cluster-wide archive migration lock.
   */
  public void run() {
    final String SIGNATURE = "run()";
    TRACE.entering(SIGNATURE);
    TRACE.infoT(SIGNATURE, "ArchiveMigrationWork started.");

    String lockId = "ArchiveMigrationLock";
    try {
      // set archive migration flag
      MigrationController.setArchiveMigrationFlag(true);

      // migrate old ArchiveIndex to new ArchiveIndex
      int migratedTotal = 0;
      final long totalStart = System.currentTimeMillis();
      migratedTotal = ArchiveMigration.execute();
      final long totalDuration = System.currentTimeMillis() - totalStart;
      TRACE.infoT(SIGNATURE, "Archive migration finished in {0} millis.", new Object[] { new Long(
          totalDuration) });
      TRACE.infoT(SIGNATURE, "Messages migrated: {0}", new Object[] { new Integer(migratedTotal) });

    } catch (Exception ex) {
      TRACE.catchingFatal(SIGNATURE, ex);
      TRACE.fatalT(SIGNATURE,
          "The ArchiveMigrationWork failed. Reason: " + ex);
    } finally {
      // release cluster-wide lock
      try {
        ClusterController clusterContoller =
            MessagingSystem.getResources().getClusterController();
        TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] { lockId });
        clusterContoller.releaseLock(lockId);
        TRACE.debugT(SIGNATURE, "Lock released.");
      } catch (Exception ex) {
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, "Releasing the lock {0} failed. Reason: {1}", new Object[] {
            lockId, ex });
      }
    }
    TRACE.exiting(SIGNATURE);
  }
}
