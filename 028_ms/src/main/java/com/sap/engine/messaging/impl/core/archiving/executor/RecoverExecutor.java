package com.sap.engine.messaging.impl.core.archiving.executor;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJob;
import com.sap.engine.interfaces.messaging.api.job.JobType;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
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

/**
 * This class is used to execute message recovery. It can be triggered by a job,
 * or explicitly by calling recoverFromDBLoss() or restartHoldMessages() methods.
 */
public class RecoverExecutor {
	
	//////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	//////////////////////////////////////////////////////////////////////////////
	
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/executor/RecoverExecutor.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Lock name object to control concurrent execution of RecoverJob jobs.
	 */
	private static final String RECOVER_JOB_EXE_LOCK_NAME = "RECOVER_JOB_EXE";

	
	
	//////////////////////////////////////////////////////////////////////////////
	// INSTANCE FIELDS
	//////////////////////////////////////////////////////////////////////////////
	
	private ArchivingJob job = null;
	
	
	//////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	//////////////////////////////////////////////////////////////////////////////
	
	public RecoverExecutor(ArchivingJob job) {
		
		final String SIGNATURE = "RecoverExecutor(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {job});
		
		this.job = job;
		
		TRACE.exiting(SIGNATURE);
	}	
	
	
	//////////////////////////////////////////////////////////////////////////////
	// PUBLIC INSTANCE METHODS
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * This method executes the job.
	 */
	public void execute() {
		
		final String SIGNATURE = "execute()";
		TRACE.entering(SIGNATURE);
		
		String jobType = this.job.getJobType().getName();
		
		// If job is inactive, don't execute
		if(!this.job.isActive()) {
			TRACE.debugT(SIGNATURE, "Not executing inactive {0} job: {1}.", new Object[] {jobType, this.job.getJobName()});
			TRACE.exiting(SIGNATURE);
			return;
		}
		
		if(this.job.getJobType() != JobType.RECOVER) {
			TRACE.errorT(SIGNATURE, "Wrong job type for RecoverExecutor. JobName: {0} JobType: {1}", new Object[]{this.job.getJobName(), jobType});
			TRACE.exiting(SIGNATURE);
			return;
		}
		
		TRACE.debugT(SIGNATURE, "Executing active {0} job: {1}.", new Object[] {jobType, this.job.getJobName()});
		
		// recoverForFailover uses the same lock name, so a recover job and a failover recovery
		// never run at the same time.
		String lockId = RECOVER_JOB_EXE_LOCK_NAME;
		ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
		int processedCount = 0;
		
		boolean locked = false;
		boolean wasLocked = false;
		try {
			TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[] {lockId});
			wasLocked = clusterContoller.blockAndSetLock(lockId);
			TRACE.debugT(SIGNATURE, "Got lock. WasLocked: {0}", new Object[] {new Boolean(wasLocked)});
			// locked is set only after the lock call returns, so the finally block releases only a
			// lock this call obtained.
			locked = true;
			
			// Only deal actively with jobs which were not processed for messages of this 
			// type on a different cluster node.
			if(!wasLocked) {
				long jobStartTime = System.currentTimeMillis();
				
				// Mark this job as running
				this.job.setLastRun(new Date(jobStartTime));
				// Last run and execution count are set before any work, so a failed run still
				// records that it was attempted.
				this.job.incExecutionCount();
				
				// Reload messages from the database
				processedCount = RecoverExecutor.recoverFromDBLoss(this.job.getJobName());
				
				// Propagate the recovery to all other cluster nodes
				int distCount = clusterContoller.recoverFromDBLoss(this.job.getJobName());
				// The local count is added first. If the cluster call throws, processedCount keeps
				// the local count, and the finally block persists it.
				processedCount = processedCount + distCount;
				TRACE.debugT(SIGNATURE, "Reloaded {0} messages into the queues in the whole cluster.",
						new Object[] {new Integer(processedCount)});
				
				// Restart the first messages in HOLD, whose predecessor message is processed.
				distCount = RecoverExecutor.restartHoldMessages(this.job.getJobName());
				// The restart count is added only if restartHoldMessages returns normally. If it
				// fails partway, messages already restarted are not counted.
				processedCount = processedCount + distCount;
				
				this.job.setStatus("S");
				this.job.setErrorText(null);
			}
			else {
				TRACE.debugT(SIGNATURE, "This {0} job was already processed by a different cluster node. Skipping execution.",
						new Object[] {jobType});
			}
		} catch (Exception ex) {
			
			TRACE.catching(SIGNATURE, ex);
			
			String error;
			if(ex instanceof ClusterException) {
				error = "Executing "+jobType+"Job ("+this.job.getJobName()+") failed, because of cluster communication failure. Reason: "+ex;
			}
			else {
				error = "Failed to execute RecoverJob ("+this.job.getJobName()+"). Reason: "+ex;
			}
			
			
			TRACE.errorT(SIGNATURE, error);
			this.job.setStatus("E");
			this.job.setErrorText(error);
			
			StatusCollector.getInstance().update(
				this.getClass().getName(),
				"MS.JOB.RECOVER",
				"RecoverJob ("+this.job.getJobName()+") failed.", 
				2, null, ex);
		}
		finally {
			// If blockAndSetLock throws, wasLocked stays false, so the error status is still
			// written with the counts gathered so far.
			if(!wasLocked) {
				// Writes the job status first to the database
				this.job.setLastProcessedCount(processedCount);
				long totalProcessedCount = this.job.getTotalProcessedCount();
				this.job.setTotalProcessedCount(totalProcessedCount + processedCount);
							
				try {
					MessagingSystem.getArchivingJobController().updateInDB(this.job, true);
				}
				catch(Exception aex) {
					TRACE.catching(SIGNATURE, aex);
					TRACE.errorT(SIGNATURE, "Could not update "+jobType+" job status.");
				}
			}
			if(locked) {
				// Release the lock independent of when it was set
				TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] {lockId});
				try {
					clusterContoller.releaseLock(lockId);
					TRACE.debugT(SIGNATURE, "Lock released.");
				}
				catch(Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.warningT(SIGNATURE, "Releasing the lock failed. Reason: {0}", new Object[] {ex.toString()});
				}
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// PUBLIC STATIC METHODS
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * This method recovers the sequencer, reinitializes the scheduler and triggers
	 * the recovery of all asynchronous queues on this cluster node.
	 * 
	 * @param jobName
	 * 			The name of the current recovery job.
	 * 
	 * @return
	 * 			The number of affected messages.
	 * 
	 * @throws Exception
	 * 			If this method caused another exception.
	 */
	public static int recoverFromDBLoss(String jobName) throws Exception  {
		
		final String SIGNATURE = "recoverFromDBLoss(String)";
		TRACE.entering(SIGNATURE, new Object[] {jobName});
		
		int recoveredCount = 0;
		
		// Recover the sequencer first
		int queueCount = 0;
		MessageSequencer.getInstance().recoverFromDBLoss();
		
		// One timestamp is shared by the scheduler and every queue, so they all recover against
		// the same reference time.
		long currentTimeMillis = System.currentTimeMillis();
		
		// Recover the scheduler from the database
		recoveredCount = recoveredCount + MessageScheduler.getInstance().reinitialize(currentTimeMillis);
		
		// Recover the queues from the database and trigger them afterwards
		Queue queues[] = QueueManager.getInstance().getAllQueues();
		// Only asynchronous queues are recovered and counted in queueCount. With no queues, only
		// the scheduler count is returned.
		for(int i=0; i<queues.length; i++) {
			Queue queue = queues[i];
			
			if(queue.isAsync()) {
				TRACE.debugT(SIGNATURE, "Triggering recovery for asynchronous queue: {0}", new Object[] {queue.getQueueName()});
				recoveredCount = recoveredCount + queue.recoverFromDBLoss(jobName, currentTimeMillis);
				queueCount++;
			}
			else {
				TRACE.debugT(SIGNATURE, "Skipping synchronous queue: {0}", new Object[] {queue.getQueueName()});
			}
			
		}
		
		TRACE.debugT(SIGNATURE, "Reloaded {0} messages into {1} queues and the scheduler on this cluster node.",
				new Object[] {new Integer(recoveredCount),new Integer(queueCount)});
		
		TRACE.exiting(SIGNATURE, new Integer(recoveredCount));
		return recoveredCount;
	}
	
	
	/**
	 * This method restarts messages in HOLD for all protocols.
	 * @param jobName
	 * 			The name of the current recovery job.
	 * 
	 * @return
	 * 			The number of messages, which are restarted again.
	 * 
	 * @throws Exception
	 * 			If this method failed.
	 */
	public static int restartHoldMessages(String jobName) throws Exception {
		
		final String SIGNATURE = "restartHoldMessages(String)";
		TRACE.entering(SIGNATURE, new Object[] {jobName});
		
		// A null protocol applies no protocol filter, so HOLD messages of every protocol are
		// restarted.
		int processedCount = restartHoldMessages(jobName, null);
		
		TRACE.exiting(SIGNATURE, new Integer(processedCount));
		return processedCount;
	}
	
	/**
	 * This method restarts messages in HOLD. Each message is restarted on the local
	 * node, or on the cluster node it is bound to.
	 * @param jobName
	 * 			The name of the current recovery job.
	 * @param protocol
	 * 			The protocol to filter for or null.
	 * 
	 * @return
	 * 			The number of messages, which are restarted again.
	 * 
	 * @throws Exception
	 * 			If this method failed.
	 */
	public static int restartHoldMessages(String jobName, String protocol) throws Exception {
		
		final String SIGNATURE = "restartHoldMessages(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {jobName, protocol});

		int processedCount = 0;
		int localNodeId = MessagingSystem.getNodeId();
		
		MessageStore messageStore = MessageStore.getInstance();
		MessageRetryInfo retryInfos[] = messageStore.getMessageRetryInfoForHoldRecovery(protocol);
		for(int i=0; i<retryInfos.length; i++) {
			MessageRetryInfo retryInfo = retryInfos[i];
			MessageKey msgKey = retryInfo.getMessageKey();
			MessageType msgType = retryInfo.getMessageType();
			int nodeId = retryInfo.getNodeId();
			
			TRACE.debugT(SIGNATURE, "Message restart for message {0} in HOLD triggered by recover job: {1}",
					new Object[] {msgKey, jobName});
			
			// Log job triggered redelivery in associated audit log
			AuditMessageKey auditKey = new AuditMessageKey(msgKey);
			// The audit entry is written and flushed before the restart attempt, so it stays in
			// the log even when the restart fails.
			Audit.addAuditLogEntry(
				auditKey, 
				AuditLogStatus.SUCCESS, 
				"MS_RECOVER_JOB_HOLD", 
				new Object[] {jobName});
			Audit.flushAuditLogEntries(auditKey);
			
			// Only perform remote operation, if the message is actually bound to a different cluster node.
			if(localNodeId == nodeId){
				try {
					// Message types other than SEND and RECEIVE are neither resent nor
					// redelivered, yet still reach the counter below.
					if(msgType == MessageType.SEND) {
						messageStore.resendMessage(msgKey);
					}
					else if(msgType == MessageType.RECEIVE) {
						messageStore.redeliverMessage(msgKey);
					}
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					String error = "Failed to restart message "+msgKey+" locally. Reason: "+ex.getMessage();
					// The first failure ends the loop; later messages are not restarted and no
					// count is returned. Only the message text of the cause is kept.
					throw new Exception(error);
				}
			}
			else {
				try {
					if(msgType == MessageType.SEND) {
						MessagingSystem.getResources().getClusterController().resendMessage(nodeId, msgKey);
					}
					else if(msgType == MessageType.RECEIVE) {
						MessagingSystem.getResources().getClusterController().redeliverMessage(nodeId, msgKey);
					}
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					String error = "Failed to restart message "+msgKey+" remotely on cluster node "+nodeId+". Reason: "+ex.getMessage();
					// A remote failure also ends the loop; messages already restarted stay
					// restarted but are not reported to the caller.
					throw new Exception(error);
				}
				
			}
			// Counted only when no exception was thrown for this message.
			processedCount = processedCount + 1;
		}
		
		TRACE.debugT(SIGNATURE, "Retried {0} first messages in HOLD, with processed predecessor message.",
				new Object[] {new Integer(processedCount)});
		
		TRACE.exiting(SIGNATURE, new Integer(processedCount));
		return processedCount;
	}
	
	
	/**
	 * This method executes the recovery for a failover. If triggerCluster is set,
	 * all cluster nodes are reinitialized, otherwise only the local node is 
	 * reinitialized.
	 */
	public static void recoverForFailover(boolean triggerCluster) {
		
		final String SIGNATURE = "recoverForFailover(boolean)";
		TRACE.entering(SIGNATURE, new Object[] {new Boolean(triggerCluster)});
		
		// This name identifies the run in traces and in the audit entry written for each restarted
		// HOLD message.
		String jobName = "System Job (Failover Recovery)";
		
		TRACE.debugT(SIGNATURE, "Executing {0}", new Object[] {jobName});
		
		String lockId = RECOVER_JOB_EXE_LOCK_NAME;
		ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
		int processedCount = 0;
		
		boolean locked = false;
		try {
			TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[] {lockId});
			boolean wasLocked = clusterContoller.blockAndSetLock(lockId);
			TRACE.debugT(SIGNATURE, "Got lock. WasLocked: {0}", new Object[] {new Boolean(wasLocked)});
			// Unlike execute(), the result of blockAndSetLock is ignored. The recovery runs even
			// if another node already held the lock.
			locked = true;
			
			// Reload messages from the database
			processedCount = RecoverExecutor.recoverFromDBLoss(jobName);
			
			// Only propagate, if propagation is desired
			if(triggerCluster) {
				
				// Propagate the recovery to all other cluster nodes
				int distributedCount = clusterContoller.recoverFromDBLoss(jobName);
				processedCount += distributedCount;
				TRACE.debugT(SIGNATURE, "Reloaded {0} messages into the queues in the whole cluster.",
						new Object[] {new Integer(processedCount)});
				
			}
			else {
				TRACE.debugT(SIGNATURE, "Reloaded {0} messages into the queues on the local node.",
						new Object[] {new Integer(processedCount)});
			}
			
			// Restart the first messages in HOLD, whose predecessor message is processed.
			int redeliveredCount = RecoverExecutor.restartHoldMessages(jobName);
			// The HOLD restart runs even when triggerCluster is false. Messages bound to other
			// nodes are still restarted there through the cluster controller.
			processedCount += redeliveredCount;
			
			TRACE.debugT(SIGNATURE, "Recovered {0} messages in failover recovery.",
					new Object[] {new Integer(processedCount)});
			
		} catch (Exception ex) {
			
			TRACE.catching(SIGNATURE, ex);
			
			String error;
			if(ex instanceof ClusterException) {
				error = "Executing "+jobName+" failed, because of cluster communication failure. "
					+"Reason: "+ex.getMessage();
			}
			else {
				error = "Failed to execute restart job. "
					+"Reason: "+ex.getMessage();
			}
			
			
			// Failures are only traced here. No job status or status collector entry is written,
			// and nothing is thrown to the caller.
			TRACE.errorT(SIGNATURE, error);
		}
		finally {
			
			// Release only a lock this call obtained; a release failure is traced as a warning and
			// does not escape.
			if(locked) {
				// Release the lock independent of when it was set
				TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] {lockId});
				try {
					clusterContoller.releaseLock(lockId);
					TRACE.debugT(SIGNATURE, "Lock released.");
				}
				catch(Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.warningT(SIGNATURE, "Releasing the lock failed. Reason: {0}", new Object[] {ex.toString()});
				}
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}
}
