/*
 * Decides whether an archive migration may run and starts it, with cluster-wide locks as the only
 * shared state. getArchiveMigrationStatus probes the lock ArchiveMigrationLock, then the stored
 * ArchiveMigrationFlag and the presence of an index, and returns a code from 0 to 3.
 * startArchiveMigration first takes the execution lock of every archive job to show that none is
 * running. It then takes the migration lock and hands an ArchiveMigrationWork to the messaging
 * resources. The job locks are always released afterwards; the migration lock is released only
 * when the start did not succeed.
 */
package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.job.JobType;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.flags.FlagController;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.ClusterException;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Migration controller
 * 
 */
public class MigrationController {

	/** Version ID */
	private static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/MigrationController.java#1 $";

	/** Trace ID */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Constructor
	 */
	private MigrationController() {
		final String SIGNATURE = "MigrationController()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Only the presence of a value counts. A stored "false", as setArchiveMigrationFlag(false)
	 * writes it, still makes this method return true.
	 */
	private static boolean hasArchiveMigrationFlag()
		throws MessagingException {
		final String SIGNATURE = "hasArchiveMigrationFlag()";
		TRACE.entering(SIGNATURE);
		boolean hasFlag;

		hasFlag = (FlagController.getFlagValue("ArchiveMigrationFlag") != null);
		TRACE.exiting(SIGNATURE, new Boolean(hasFlag));

		return hasFlag;
	}

	/**
	 * Set the migration flag
	 */
	protected static void setArchiveMigrationFlag(boolean flag)
		throws MessagingException {
		final String SIGNATURE = "setArchiveMigrationFlag()";
		TRACE.entering(SIGNATURE);

		// The boolean is stored as the text "true" or "false" under the name ArchiveMigrationFlag.
		FlagController.storeFlagValue(
			"ArchiveMigrationFlag",
			flag + "");

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return int
	 * @throws MessagingException
	 */
	public static int getArchiveMigrationStatus() throws MessagingException {
		final String SIGNATURE = "getArchiveMigrationStatus()";
		TRACE.entering(SIGNATURE);

		// The start value -1 is never returned. The lock probe sets 0; otherwise the flag and
		// index checks below set 1, 2 or 3.
		int status = -1;
		// get lock:
		ClusterController clusterContoller =
			MessagingSystem.getResources().getClusterController();
		String lockId = "ArchiveMigrationLock";
		((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE,
			"Trying to get lock for: {0}",
			new Object[] { lockId });
		// A false result is read as the lock being taken here, so no migration holds it and it is
		// released at once. A true result is read as a running migration and gives status 0, which
		// skips the flag and index checks.
		final boolean expired =
			clusterContoller.blockAndSetLock(
				lockId,
				1);
		if (!expired) {
			// lock acquired => no migration is running, release lock and continue
			clusterContoller.releaseLock(lockId);
		} else {
			// migration in-progress
			status = 0;
		}

		if (status != 0) {
			/*
			 * evaluate status
			 */
			if (!hasArchiveMigrationFlag()) {
				/*
				 * no migration flag found => dont continue
				 */
				status = 1;
			} else {
				// With the flag present, status 3 means the index index_xi_af_msg exists and 2
				// means it does not. Without the flag the result is 1, whatever the index.
				if (ArchiveMigration.indexExists(
					"index_xi_af_msg")) {
					status = 3;
				} else {
					status = 2;
				}
			}
		}
		TRACE.exiting(SIGNATURE, new Integer(status));
		return status;
	}

	/**
	 * @return boolean
	 * @throws MessagingException
	 */
	public static boolean startArchiveMigration() throws MessagingException {
		final String SIGNATURE = "startArchiveMigration()";
		TRACE.entering(SIGNATURE);

		boolean started = false;
		boolean locked = false;
		// get lock:
		ClusterController clusterContoller =
			MessagingSystem.getResources().getClusterController();
		String lockId = "ArchiveMigrationLock";

		/*
		 * Check for running archiving jobs
		 */
		ArchivingJobController archjobController =
			MessagingSystem.getArchivingJobController();

		// The execution lock ARCH_JOB_EXE_<job id> of every ARCHIVE job is taken and remembered in
		// lockedList. If one cannot be taken, that job counts as running and the start is refused
		// with a MessagingException. Jobs of other types are not checked.
		LinkedList archjobList = archjobController.getAllJobs();
		Iterator iter;
		ArrayList lockedList = new ArrayList();
		try {

			iter = archjobList.iterator();

			while (iter.hasNext()) {

				final ArchivingJob currentJob =
					(ArchivingJob) iter.next();
				if (currentJob.getJobType().equals(JobType.ARCHIVE)) {
					final String archJobLockId =
						"ARCH_JOB_EXE_"
							+ currentJob.getJobId();

					boolean expired =
						clusterContoller.blockAndSetLock(
							archJobLockId,
							10);

					if (expired) {
						/*
						 * Job is currently running => Exit
						 */
						throw new MessagingException("Archive job "
							+ currentJob.getJobName()
							+ "-"
							+ currentJob.getJobId()
							+ " is running");
					} else {
						lockedList.add(archJobLockId);
					}
				}
			}

			((com.sap.aii.af.service.trace.Trace) TRACE).debugT(
				SIGNATURE,
				"Trying to get lock for: {0}",
				new Object[] { lockId });
			// When the migration lock is already held, the method returns false without throwing.
			// The finally block still releases the job locks collected above.
			final boolean expired =
				clusterContoller.blockAndSetLock(
					lockId,
					1);
			if (expired) {
				// already locked => migration is already running, issue message and return
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(
					SIGNATURE,
					"The archive migration is already running.");
				TRACE.exiting(SIGNATURE, new Boolean(started));
				return started;
			}
			((com.sap.aii.af.service.trace.Trace) TRACE).debugT(
				SIGNATURE,
				"Got lock.");
			locked = true;

			ArchiveMigrationWork migrationWork =
				new ArchiveMigrationWork();

			// Once startWork returns, started becomes true and the finally block leaves
			// ArchiveMigrationLock held. Only a failure between taking the lock and this point
			// releases it there.
			MessagingSystem.getResources().startWork(migrationWork, true);

			started = true;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			final String error;
			// Every failure, including the running-job refusal above, is rewrapped in a
			// MessagingException that keeps the cause. Its text tells lock failures
			// (ClusterException) apart from all others.
			if (e instanceof ClusterException) {
				error =
					"Could not start archive migration. Cluster wide lock could not be acquired. Reason: "
						+ e;
			} else {
				error = "The archive migration failed. Reason: " + e;
			}
			TRACE.errorT(SIGNATURE, error);
			final MessagingException mex =
				new MessagingException(error, e);
			throw mex;
		} finally {
			if (locked && !started) {
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(
					SIGNATURE,
					"Releasing lock for: {0}",
					new Object[] { lockId });
				clusterContoller.releaseLock(lockId);
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(
					SIGNATURE,
					"Lock released.");
			}
			iter = lockedList.iterator();
			while (iter.hasNext()) {
				final String lockedArchJobId = (String) iter.next();
				clusterContoller.releaseLock(lockedArchJobId);
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(started));
		return started;
	}
}
