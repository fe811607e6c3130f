/*
 * Unit of work that runs one archiving job by dispatching on its job type to an archive, delete,
 * restart or recover executor. It is built either from a job object or from a job ID looked up
 * through the messaging system's archiving job controller. run skips inactive jobs and times the
 * executor call. It then stores the end time and duration on the job through setLastRunEnd. An
 * unsupported type only logs an error and records nothing.
 */
package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.job.JobType;

import com.sap.engine.messaging.impl.core.archiving.executor.ArchiveExecutor;
import com.sap.engine.messaging.impl.core.archiving.executor.DeleteExecutor;
import com.sap.engine.messaging.impl.core.archiving.executor.RecoverExecutor;
import com.sap.engine.messaging.impl.core.archiving.executor.RestartExecutor;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.aii.af.service.trace.Trace;

/**
 * Executes jobs such as Archive, Delete, Restart and Recover.
 *
 */
public class JobExecutor extends AbstractMSWork {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/JobExecutor.java#1 $";

	// Get reference to trace..........................
	private final static Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Set by either constructor; the ID constructor throws rather than leave it null.
	 */
	private ArchivingJob job = null;

	public JobExecutor(ArchivingJob job) {
		final String SIGNATURE = "JobExecutor(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] { job });
		// Dereferences job, so a null job fails here. Example label: a job named Nightly gives
		// "JobExecutor:Nightly".
		this.workName = "JobExecutor:" + job.getJobName();
		this.job = job;
		TRACE.exiting(SIGNATURE);
	}

	public JobExecutor(String jobId) throws ArchivingException {
		final String SIGNATURE = "JobExecutor(String)";
		TRACE.entering(SIGNATURE, new Object[] { jobId });
		job = MessagingSystem.getArchivingJobController().getJob(jobId);
		// An unknown ID raises ArchivingException, so no executor is created without a job.
		if (job == null) {
			throw new ArchivingException("No Job available for id: " + jobId);
		}
		this.workName = "JobExecutor:" + job.getJobName();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Nothing to release; only traces the call.
	 */
	public void release() {
		final String SIGNATURE = "release()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Run method for the JobExecutor.
	 * Just dispatching to the responsible executor for the job type.
	 */
	public void run() {
		final String SIGNATURE = "run()";
		TRACE.entering(SIGNATURE);
		
		JobType jobType = job.getJobType(); // Archive, Delete, ...
		// The job type must be non-null, since getName is called before any other check.
		String jobTypeName = jobType.getName();
		
		// Activity is checked when the work runs, not when it is built. Calling setActive(false)
		// on the same job object before run therefore still prevents execution.
		if (!job.isActive()) {
			TRACE.debugT(SIGNATURE, "No need to execute inactive {0} job: {1}.", new Object[]{ jobTypeName, job.getJobName() });
			TRACE.exiting(SIGNATURE);
			return;
		}
		
	 	long startMillis = System.currentTimeMillis();
		
		// Job types are matched by reference identity against the JobType constants.
		if (jobType == JobType.ARCHIVE) {
			TRACE.debugT(SIGNATURE, "Triggering execution of {0} job: {1}.", new Object[]{ jobTypeName, job.getJobName() });						
			ArchiveExecutor archiveExecutor = new ArchiveExecutor(job);
			archiveExecutor.execute();			
		} else if (jobType == JobType.DELETE) {
			TRACE.debugT(SIGNATURE, "Triggering execution of {0} job: {1}.", new Object[]{ jobTypeName, job.getJobName() });						
			DeleteExecutor deleteExecutor = new DeleteExecutor(job);
			deleteExecutor.execute();
		} else if (jobType == JobType.RESTART) {
			TRACE.debugT(SIGNATURE, "Triggering execution of {0} job: {1}.", new Object[]{ jobTypeName, job.getJobName() });						
			RestartExecutor restartExecutor = new RestartExecutor(job);
			restartExecutor.execute();
		} else if (jobType == JobType.RECOVER) {
			TRACE.debugT(SIGNATURE, "Triggering execution of {0} job: {1}.", new Object[]{ jobTypeName, job.getJobName() });						
			RecoverExecutor recoverExecutor = new RecoverExecutor(job);
			recoverExecutor.execute();
		} else {
			TRACE.errorT(SIGNATURE, "Execution of job type {0} not supported. Job name: {1}.", new Object[]{ jobTypeName, job.getJobName() });
			// Zeroing startMillis flags the unsupported case. The timing block below is skipped,
			// so the job keeps its previous end date and execution time.
			startMillis = 0;
		}
			
		if (startMillis != 0) {
			long endMillis = System.currentTimeMillis();
			// Example: start 1000 and end 3500 give a runTime of 2500 ms. If execute throws, this
			// block is never reached.
			long runTime = (endMillis - startMillis);
			job.setLastRunEnd(new java.util.Date(endMillis), runTime);
			TRACE.infoT(SIGNATURE, "Execution of {0} job {1} took {2} milliseconds.", new Object[]{ jobTypeName, job.getJobName(), new Long(runTime) });
		}
		TRACE.exiting(SIGNATURE);
	}	
}
