/*
 * Runs one periodic delete job: after checking that the job is active and of delete type, it takes
 * a cluster-wide lock and, unless the lock call reports the lock was already set, removes expired
 * messages, outdated black list entries and old received audit log rows. The outcome goes into the
 * job object (status, error text, counts), which is then written to the database. Keys of deleted
 * messages are then handed to TREX, and the lock is released last.
 */
package com.sap.engine.messaging.impl.core.archiving.executor;

import com.sap.engine.messaging.impl.core.archiving.ArchivingJob;
import com.sap.engine.interfaces.messaging.api.job.JobType;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.migration.MigrationController;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.ClusterException;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.trex.TrexManager;

import java.util.Date;
import java.util.LinkedList;

/**
 * This class is used to execute given Jobs of type 'Delete'.
 */
public class DeleteExecutor {

	//////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	//////////////////////////////////////////////////////////////////////////////
	
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/executor/DeleteExecutor.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	
	//////////////////////////////////////////////////////////////////////////////
	// INSTANCE FIELDS
	//////////////////////////////////////////////////////////////////////////////
	
	private ArchivingJob archJob = null;

	
	//////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	//////////////////////////////////////////////////////////////////////////////
	
	public DeleteExecutor(ArchivingJob job) {
		
		final String SIGNATURE = "DeleteExecutor(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {job});
		
		// execute() dereferences this job before any try block, so it must be non-null.
		this.archJob = job;
		
		TRACE.exiting(SIGNATURE);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * This should be called when all necessary steps to remove message from the
	 * system are to be executed.
	 */
	public void execute() {
		
		final String SIGNATURE = "execute()";
		TRACE.entering(SIGNATURE);
		
		String jobType = this.archJob.getJobType().getName();
		
		// If job is inactive, don't execute
		if(!this.archJob.isActive()) {
			TRACE.debugT(SIGNATURE, "Not executing inactive {0} job: {1}.", new Object[] {jobType, this.archJob.getJobName()});
			TRACE.exiting(SIGNATURE);
			return;
		}
		
		// A wrong type returns before any lock or database write, so the job's stored status stays
		// unchanged.
		if(this.archJob.getJobType() != JobType.DELETE) {
			TRACE.errorT(SIGNATURE, "Wrong job type for DeleteExecutor. JobName: {0} JobType: {1}", new Object[]{this.archJob.getJobName(), jobType});
			TRACE.exiting(SIGNATURE);
			return;
		}
		
		TRACE.debugT(SIGNATURE, "Executing active {0} job: {1}.", new Object[] {jobType, this.archJob.getJobName()});
		
		// Fixed name shared by every node, so concurrent delete runs across the cluster contend
		// for one lock.
		String lockId = "DEL_JOB_EXE";
		ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
		LinkedList deletedKeys = null;
		
		// locked is set only after blockAndSetLock returns, so finally releases only a lock
		// actually obtained; if that call throws, wasLocked stays false and finally still records
		// a run with count 0.
		boolean locked = false;
		boolean wasLocked = false;
		try {
			TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[] {lockId});
			wasLocked = clusterContoller.blockAndSetLock(lockId);
			TRACE.debugT(SIGNATURE, "Got lock. WasLocked: {0}", new Object[]{new Boolean(wasLocked)});
			locked = true;
			
			// Only deal actively with jobs which were not processed for messages of this 
			// type on a different cluster node.
			if(!wasLocked) {
				long jobStartTime = System.currentTimeMillis();
				
				// Set before the work, so a failing run still records its start time and execution
				// count.
				this.archJob.setLastRun(new Date(jobStartTime));
				this.archJob.incExecutionCount();
				
				// Trigger the migration of the AuditLog rows before cleaning up messages.
				MigrationController.migrateAuditLogToPostSP14();
				
				// Delete all messages from the database whose persist duration expired
				MessageStore messageStore = MessageStore.getInstance();
				try {
					// A partial delete still yields the keys that were removed, so finally can
					// count them and pass them to TREX; the rethrow then marks the job as failed.
					deletedKeys = messageStore.removePersistDurationExpiredMessages();
				} catch (MessageStore.PartialDeleteException pdex) {
					deletedKeys = pdex.getDeletedKeys();
					throw pdex;
				}
				
				// Remove outdated black list entries 
				messageStore.removeOutdatedBlackListEntries();
				
				// Remove received audit log entries from the DB, which
				// are older than [current_time - runInterval]
				Date olderThan = new Date(System.currentTimeMillis()-this.archJob.getRunInterval());
				// With a run interval of 3600000 ms, entries older than one hour before now are
				// removed.
				messageStore.removeRecAuditLogEntriesFromDB(olderThan);
				
				// Reached only if all three cleanup steps completed without throwing.
				this.archJob.setStatus("S");
				this.archJob.setErrorText(null);
			}
			else {
				TRACE.debugT(SIGNATURE, "This {0} job was already processed by a different cluster node. Skipping execution.", new Object[] {jobType});
			}
		} catch (Exception ex) {
			
			TRACE.catching(SIGNATURE, ex);
			
			String error;
			// A ClusterException is reported as a lock failure; any other exception is reported as
			// a failed message removal.
			if(ex instanceof ClusterException) {
				error = "Executing "+jobType+"Job ("+this.archJob.getJobName()+") failed, because cluster wide lock could not be set. Reason: "+ex;
			}
			else {
				error = "DeleteJob ("+this.archJob.getJobName()+") failed to remove async messages from the database. Reason: "+ex;
			}
			
			TRACE.errorT(SIGNATURE, error);
			this.archJob.setStatus("E");
			this.archJob.setErrorText(error);
			
			// Besides the job's own status, the failure is also published to the status collector
			// with the causing exception.
			StatusCollector.getInstance().update(
				this.getClass().getName(),
				"MS.JOB.DELETE",
				"DeleteJob ("+this.archJob.getJobName()+") failed.", 
				2, null, ex);
		}
		finally {
			// Skipped only when another node already held the lock; a successful run, a failed run
			// and a failed lock attempt all write their results.
			if(!wasLocked) {
				// Writes the job status first to the database
				int deletedCount = (deletedKeys != null) ? deletedKeys.size() : 0;
				// For example, 3 deleted keys with a previous total of 10 give a last count of 3
				// and a total of 13.
				this.archJob.setLastProcessedCount(deletedCount);
				long totalProcessedCount = this.archJob.getTotalProcessedCount();
				this.archJob.setTotalProcessedCount(totalProcessedCount + deletedCount);
							
				try {
					// A failed status write is only traced, so the TREX handover and lock release
					// still run.
					MessagingSystem.getArchivingJobController().updateInDB(this.archJob, true);
				}
				catch(Exception aex) {
					TRACE.catching(SIGNATURE, aex);
					TRACE.errorT(SIGNATURE, "Could not update "+jobType+" job status.");
				}
				
				// If we have deleted messages, we try to update the attributes in TREX afterwards. 
				 if(deletedCount > 0) {
					 try {
						 TrexManager manager = TrexManager.getInstance();
						 manager.registerForDelete(deletedKeys);
					 } catch (Exception ex) {
						 TRACE.catching(SIGNATURE, ex);
						 String error = "Could not handover the list of deleted message keys to TREX for attribute update. "
							 +"Reason: "+ ex.getMessage();
						 TRACE.errorT(SIGNATURE, error);
					 }
				 }
			}
			if(locked) {
				TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] {lockId});
				try {
					// Wrapped in its own try so a release failure is traced instead of escaping
					// from finally.
					clusterContoller.releaseLock(lockId);
					TRACE.debugT(SIGNATURE, "Lock released.");
				}
				catch(Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.errorT(SIGNATURE, "Releasing the lock failed. Reason: {0}", new Object[] {ex.toString()});
				}
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}	
}
