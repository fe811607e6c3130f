/*
 * Runs one restart job. When the job is active and of the restart type, it takes a cluster-wide
 * lock and loads retry info for every non-delivered message matching the job's rule WHERE clause.
 * It writes an audit entry for each message, then restarts it through the local message store or
 * through the cluster controller on the node that owns it. The first failing message ends the loop
 * and marks the job with an error. Once the lock step is reached, counters, status and error text
 * are written back unless blockAndSetLock reported the lock as already held, and a lock that was
 * obtained is released.
 */
package com.sap.engine.messaging.impl.core.archiving.executor;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.archiving.ArchRuleWhereClause;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJob;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.interfaces.messaging.api.job.JobType;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.store.MessageRetryInfo;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.ClusterException;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.trace.Trace;

import java.util.Date;

public class RestartExecutor 
{
  public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/executor/RestartExecutor.java#1 $";
  private final static com.sap.aii.af.service.trace.Trace TRACE = new com.sap.aii.af.service.trace.Trace(VERSION_ID);

  /**
   * Fixed name, so every RestartExecutor in the cluster competes for this same lock, whichever job
   * it runs.
   */
  private final static String RESTART_JOB_EXE_LOCK_NAME  = "RESTART_JOB_EXE";

  /**
   * Job being run; execute changes its status, counters and last-run time, and the finally block
   * persists them.
   */
  private ArchivingJob job = null;

  /**
   * Constructor
   */
  public RestartExecutor( ArchivingJob newJob )
  {
    final String SIGNATURE = "RestartExecutor(ArchivingJob)";
    TRACE.entering( SIGNATURE, new Object [] {newJob} );

    job = newJob;

    TRACE.exiting( SIGNATURE );
  }

  /**
   * Restarts all non-delivered messages selected by the job's rules.
   */
  public void execute()
  {
    final String SIGNATURE = "execute()";
    TRACE.entering( SIGNATURE );
    String jobType = job.getJobType().getName();

    // Inactive jobs and jobs of the wrong type return before any lock or database update, so their
    // status and counters are left untouched.
    if( !job.isActive() )
    {
      TRACE.debugT( SIGNATURE, "Not executing inactive {0} job: {1}.", new Object [] {jobType, job.getJobName()} );
      TRACE.exiting( SIGNATURE );
      return;
    }

    if( job.getJobType() != JobType.RESTART )
    {
      TRACE.errorT( SIGNATURE, "Wrong job type for RestartExecutor. JobName: {0} JobType: {1}",
                    new Object [] {job.getJobName(), jobType} );
      TRACE.exiting( SIGNATURE );
      return;
    }

    TRACE.debugT( SIGNATURE, "Executing active {0} job: {1}.", new Object [] {jobType, job.getJobName()} );

    String lockId = RESTART_JOB_EXE_LOCK_NAME;
    ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
    int processedCount = 0;
    // locked is set only after blockAndSetLock returns without throwing, so finally releases only
    // a lock actually obtained; if the lock call throws, wasLocked stays false and finally still
    // persists the error status with a count of 0.
    boolean locked = false;
    boolean wasLocked = false;

    try
    {
      TRACE.debugT( SIGNATURE, "Trying to get lock for: {0}", new Object [] {lockId} );
      // A true result means the lock was already set, and the job is skipped as already processed
      // by another node.
      wasLocked = clusterContoller.blockAndSetLock( lockId );
      TRACE.debugT( SIGNATURE, "Got lock. WasLocked: {0}", new Object [] {new Boolean( wasLocked )} );
      locked = true;

      if( !wasLocked )
      {
        /*
         * Perform the job
         */
        long jobStartTime = System.currentTimeMillis();
        // Last run and execution count are set before any message work, so a run that fails part
        // way is still recorded.
        job.setLastRun( new Date( jobStartTime ) );
        job.incExecutionCount();

        int localNodeId   = MessagingSystem.getNodeId();
        MessageStore messageStore = MessageStore.getInstance();
        ArchivingJobController archJobController = MessagingSystem.getArchivingJobController();
        // May be null when no rules are configured; it is passed as it is to the message store
        // query.
        ArchRuleWhereClause whereClause = archJobController.getRulesWhereSQLForJob( job.getJobId() );

        if( whereClause != null )
          TRACE.debugT( SIGNATURE, "WhereClause for this job: {0}", new Object [] {whereClause.getSQL()} );
        else
          TRACE.debugT( SIGNATURE, "No rules are configured for this job." );

        MessageRetryInfo[] retryInfos = messageStore.getMessageRetryInfoForStatus( MessageStatus.NON_DELIVERED, whereClause );
        // processedCount grows only after a restart call returns, so on failure it holds the
        // number finished before it; with 5 retry infos and a failure on the third, it ends at 2
        // and the job gets status "E".
        for( int i = 0; i < retryInfos.length; i++ )
        {
          MessageRetryInfo retryInfo = retryInfos[i];
          MessageKey msgKey = retryInfo.getMessageKey();
          MessageType msgType = retryInfo.getMessageType();
          int nodeId = retryInfo.getNodeId();

          TRACE.debugT( SIGNATURE, "Message restart for message {0} triggered by restart job: {1}", new Object [] {msgKey, job.getJobName()} );
          AuditMessageKey auditKey = new AuditMessageKey( msgKey );
          // Written and flushed before the restart attempt, so the entry exists even when the
          // restart then fails.
          Audit.addAuditLogEntry( auditKey, AuditLogStatus.SUCCESS, "MS_RESTART_JOB", new Object [] {job.getJobName()} );
          Audit.flushAuditLogEntries( auditKey );

          // The node recorded in the retry info decides the path: the local message store for this
          // node, the cluster controller with that node id otherwise.
          if( localNodeId == nodeId )
          {
            try
            {
              // A message type other than SEND or RECEIVE triggers no call here but is still
              // audited and counted.
              if( msgType == MessageType.SEND )
                messageStore.resendMessage( msgKey );
              else if( msgType == MessageType.RECEIVE )
                messageStore.redeliverMessage( msgKey );
            }
            catch( Exception ex )
            {
              TRACE.catching( SIGNATURE, ex );
              String error = new StringBuffer()
                                 .append( "Failed to restart message " )
                                 .append( msgKey )
                                 .append( " locally. " )
                                 .append( "Reason: " )
                                 .append( ex.getMessage() )
                                 .toString();
              // The wrapped exception leaves the loop and reaches the outer catch; the original
              // cause survives only in the message text and the trace.
              throw new Exception( error );
            }
          }
          else
          {
            try
            {
              if( msgType == MessageType.SEND )
                MessagingSystem.getResources()
                               .getClusterController()
                               .resendMessage( nodeId, msgKey );
              else if( msgType == MessageType.RECEIVE )
                MessagingSystem.getResources()
                               .getClusterController()
                               .redeliverMessage( nodeId, msgKey );
            }
            catch( Exception ex )
            {
              TRACE.catching( SIGNATURE, ex );
              String error = new StringBuffer()
                                 .append( "Failed to restart message " )
                                 .append( msgKey )
                                 .append( " remotely " )
                                 .append( "on cluster node " )
                                 .append( nodeId )
                                 .append( ". Reason: " )
                                 .append( ex.getMessage() )
                                 .toString();

              throw new Exception( error );
            }
          }

          processedCount++;
        }

        // Reached only after every retry info was handled; clears any error text left by an
        // earlier failed run.
        job.setStatus( "S" );
        job.setErrorText( null );
      }
      else
      {
        TRACE.debugT( SIGNATURE, "This {0} job was already processed by a different cluster node. Skipping execution.", new Object [] {jobType} );
      }
    }
    catch( Exception ex )
    {
      TRACE.catching( SIGNATURE, ex );
      String error = null;

      // Per-message failures arrive wrapped in a plain Exception, so this branch is taken only for
      // a ClusterException thrown outside the per-message try blocks.
      if( ex instanceof ClusterException )
        error = new StringBuffer()
                           .append( "Executing " )
                           .append( jobType )
                           .append( "Job( " )
                           .append( job.getJobName() )
                           .append( ") failed, because cluster communication failure. Reason: " )
                           .append( ex )
                           .toString();
      else
        error = new StringBuffer()
                           .append( "Failed to execute RestartJob (" )
                           .append( job.getJobName() )
                           .append( ").  Reason: " )
                           .append( ex )
                           .toString();

      TRACE.errorT( SIGNATURE, error );
      job.setStatus( "E" );
      job.setErrorText( error );
      StatusCollector.getInstance().update( getClass().getName(),
                                            "MS.JOB.RESTART",
                                            new StringBuffer()
                                                    .append( "RestartJob (" )
                                                    .append( job.getJobName() )
                                                    .append( ") failed." )
                                                    .toString(),
                                            2,
                                            null,
                                            ex );

    }
    finally
    {
      // Counters are added to the stored total, for example 10 before plus 2 now gives 12; a
      // failing updateInDB is only traced, so it neither replaces the job's error nor stops the
      // lock release.
      if( !wasLocked )
      {
        job.setLastProcessedCount( processedCount );
        long totalProcessedCount = job.getTotalProcessedCount();
        job.setTotalProcessedCount( totalProcessedCount + processedCount );

        try
        {
          MessagingSystem.getArchivingJobController().updateInDB( job, true );
        }
        catch( Exception aex)
        {
          TRACE.catching( SIGNATURE, aex );
          TRACE.errorT( SIGNATURE, "Could not update " + jobType + " job status." );
        }
      }

      // Runs after the database update, so the job state is persisted while the lock is still
      // held.
      if( locked )
      {
        TRACE.debugT( SIGNATURE, "Releasing lock for: {0}", new Object [] {lockId} );

        try
        {
          clusterContoller.releaseLock( lockId );
          TRACE.debugT( SIGNATURE, "Lock released." );
        }
        catch( Exception ex )
        {
          TRACE.catching( SIGNATURE, ex );
          TRACE.warningT( SIGNATURE, "Releasing the lock failed. Reason: {0}", new Object [] {ex.toString()} );
        }
      }
    }

    TRACE.exiting( SIGNATURE );
  }
}
