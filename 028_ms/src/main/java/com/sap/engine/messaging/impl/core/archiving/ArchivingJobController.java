/*
 * Keeps the messaging system's archive, delete and recover jobs both in memory and in table
 * XI_AF_ARCH_JOB, orders them by next run date, and fires them from a timer thread; it also reads
 * archived messages back from the archive store. The constructor makes sure three default jobs
 * exist, loads every stored job, writes each back and schedules it, then asks the timer to work
 * out its first wake-up. The map jobs and the sorted group list scheduledJobs are shared between
 * the synchronized controller methods and the inner JobTimer. When a job falls due, JobTimer
 * starts one JobExecutor per due job and moves each job on to its next date. Changes made through
 * addAndSchedule and removeAndUnschedule go to the database and then to the cluster controller;
 * events from other nodes arrive through the clusterEvent methods, which change memory only. Rules
 * stored in XI_AF_ARCH_RULE are OR-joined into SQL fragments that either select or exclude
 * messages for archive jobs.
 */
package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.job.JobType;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.archiving.executor.ArchiveExecutor;
import com.sap.engine.messaging.impl.util.flags.FlagController;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.ChunkedByteArrayOutputStream;
import com.sap.archtech.archconn.ArchCommand;
import com.sap.archtech.archconn.ArchResponse;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.ResourceData;
import com.sap.archtech.archconn.values.SelectClause;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class ArchivingJobController {
	
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchivingJobController.java#1 $"; 
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Fixed job ids let the checkAndCreateDefault methods find a stored default job by primary
	 * key, so a default that is already in the table is not inserted again.
	 */
	private static final String DEFAULT_DELETE_JOB_GUID = "79dfdab0-d8ee-11d9-cfcc-000bcdc2f6c2";

	private static final String DEFAULT_RECOVER_JOB_GUID = "5d247700-3f2d-11da-b2a3-000bcdc2f6c2";

	private static final String DEFAULT_ARCHIVE_JOB_GUID = "d3041b50-a639-11db-c6e8-000d606e75f3";
	
	/**
	 * Start dates of the default delete, recover and archive jobs in epoch milliseconds;
	 * consecutive values differ by 3,600,000 ms, so the three defaults are staggered by that
	 * amount.
	 */
	private static final long DEFAULT_DELETE_JOB_START = 946681200000L;
	private static final long DEFAULT_RECOVER_JOB_START = 946684800000L;
	private static final long DEFAULT_ARCHIVE_JOB_START = 946688400000L;
	/**
	 * Run interval in minutes: 24 * 60 = 1440. The default-job creators multiply it by 60 * 1000,
	 * which gives 86,400,000 ms.
	 */
	private static final long DEFAULT_JOB_RUNINTERVAL = 24 * 60;
	
	public static String[] fields = { "TO_PARTY_NAME", "FROM_PARTY_NAME",
		"TO_SERVICE_NAME", "FROM_SERVICE_NAME", "ACTION_NAME", "ACTION_TYPE",
		"CONN_NAME", "DELIVERY_SEMANTICS", "MSG_PROFILE", "TRANSPORT",
		"CONVERSATION_ID" };

	public static String[] operations = { "EQUALS", "CONTAINS" };
	
	/**
	 * writeToDB(ArchivingJob) binds these placeholders by position, so its sixteen binds must
	 * follow exactly this column order.
	 */
	private static final String INSERT_JOB_SQL =
		"INSERT INTO XI_AF_ARCH_JOB " +
		"(JOB_ID, JOB_NAME, JOB_TYPE, START_DATE, RUN_INTERVAL, NEXT_RUN," +
		"LAST_RUN, STATUS, ERROR_TXT, LAST_CNT, TOTAL_CNT, EXECUTION_CNT, " +
		"ACTIVE, CHANGE_DATE, CHANGE_USER, MODE_FLAG) VALUES (?, ?, ?, ?, ?," +
		" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * JOB_ID is the last placeholder, after the fourteen SET values, and updateInDB binds it last.
	 */
	private static final String UPDATE_JOB_SQL =
		"UPDATE XI_AF_ARCH_JOB SET JOB_NAME=?, START_DATE=?, RUN_INTERVAL=?," +
		" NEXT_RUN=?, LAST_RUN=?, STATUS=?, ERROR_TXT=?, LAST_CNT=?, " +
		"TOTAL_CNT=?, EXECUTION_CNT=?, ACTIVE=?, CHANGE_DATE=?, CHANGE_USER=?, " +
		"MODE_FLAG=? WHERE JOB_ID=?";
	
	private static final String DELETE_JOB_SQL =
		"DELETE FROM XI_AF_ARCH_JOB WHERE JOB_ID=?";
	
	private static final String SELECT_JOBS_SQL =
		"SELECT * FROM XI_AF_ARCH_JOB";
	
	private static final String SELECT_JOB_SQL =
		"SELECT JOB_ID FROM XI_AF_ARCH_JOB WHERE JOB_ID = ?";
	
	private static final String SELECT_RULES_SQL =
		"SELECT * FROM XI_AF_ARCH_RULE WHERE JOB_ID = ?";
	
	private static final String SELECT_RULE_SQL =
		"SELECT * FROM XI_AF_ARCH_RULE WHERE RULE_ID = ?";
	
	private static final String DELETE_RULE_SQL =
		"DELETE FROM XI_AF_ARCH_RULE WHERE RULE_ID=?";
	
	private static final String INSERT_RULE_SQL =
		"INSERT INTO XI_AF_ARCH_RULE " +
		"(RULE_ID, JOB_ID, RULE_DEF) VALUES (?, ?, ?)";
	
	/**
	 * The alias RULE_COUNT is the column name getArchRuleCount uses to read the count back.
	 */
	private static final String COUNT_RULES_SQL =
		"SELECT COUNT(*) AS RULE_COUNT FROM XI_AF_ARCH_RULE WHERE JOB_ID = ?";
	
	/**
	 * Maps job id to ArchivingJob for every known job, whether or not it has a next run date.
	 * scheduleJob and unscheduleJob look up the instance held in scheduledJobs through this map.
	 */
	private Hashtable jobs;
	
	/**
	 * Groups sorted by ascending next run time; each group is a LinkedList of the jobs that share
	 * one next run time. The timer sleeps until the first group's time. Jobs without a next run
	 * date are never added.
	 */
	private LinkedList scheduledJobs;
	
	private JobTimer jobTimer;
	
	/**
	 * The default jobs are written to the database first, so readAllJobsFromDB loads them together
	 * with all other jobs. A failure in any step is traced and construction continues, so a
	 * controller is still built when the database or the work manager fails; in that case jobs may
	 * hold fewer entries than the table.
	 */
	public ArchivingJobController() {
		String SIGNATURE = "ArchivingJobController()";
		TRACE.entering(SIGNATURE);

		// there shall always be a default delete, recover and version archive job configured
		checkAndCreateDefaultDeleteJob();
		checkAndCreateDefaultRecoverJob();
		checkAndCreateDefaultVersionArchiveJob();
		
		// create the timer thread but do not start it at this point
		this.jobTimer = new JobTimer();
		
		// start the timer thread
		try {
			// If the timer thread has not recorded itself by the time rescheduleJobTimer runs
			// below, reschedule only sets its flag, and run applies that flag when it starts.
			MessagingSystem.getResources().startWork(jobTimer);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Could not start " +
					"ArchivingJobTimer thread.");
		}
		
		// create internal data containers
		this.jobs = new Hashtable();
		this.scheduledJobs = new LinkedList();
		
		// read existing ArchivingJobs from the DB and schedule them
		try {
			readAllJobsFromDB();
			Iterator iter = jobs.values().iterator();
			while (iter.hasNext()) {
				ArchivingJob currentJob = (ArchivingJob) iter.next();
				// Each loaded job is written back with its current values before it is scheduled.
				// An exception from either call stops the loop, which leaves the remaining jobs
				// unscheduled.
				updateInDB(currentJob);
				scheduleJob(currentJob);
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Could not read " +
					"ArchivingJobs from DB.");
		}

		// reschedule the job timer
		try {
			// Makes the timer compute its block time from the schedule that was just filled.
			rescheduleJobTimer();
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Could not reschedule " +
					"JobTimer Thread.");
		}
		
		TRACE.exiting(SIGNATURE);
	} // end of constructor
	
	/**
	 * Stops only the timer thread; job executors that have already started are not touched here.
	 */
	public void shutdown() {
		String SIGNATURE = "release()";
		TRACE.entering(SIGNATURE);
		TRACE.debugT(SIGNATURE, "Releasing the JobTimer Thread for shutdown.");
		this.jobTimer.release();
		TRACE.exiting(SIGNATURE);
	} // end of shutdown()

	/**
	 * Returns a new list, so sorting it leaves the map unchanged, but the ArchivingJob objects in
	 * it are the shared instances.
	 */
	public LinkedList getAllJobs() {
		String SIGNATURE = "getAllJobs()";
		TRACE.entering(SIGNATURE);
		LinkedList allJobs = new LinkedList();
		Iterator iter = jobs.values().iterator();
		while (iter.hasNext()) {
			ArchivingJob currentJob = (ArchivingJob) iter.next();
			allJobs.add(currentJob);
		}
		// sorted by the natural ordering (Comparable) of the ArchivingJob class
		Collections.sort(allJobs);
		TRACE.exiting(SIGNATURE);
		return allJobs;
	}
	
	/**
	 * Not synchronized; reads the Hashtable directly and returns null for an unknown id.
	 */
	public ArchivingJob getJob(String guid) {
		String SIGNATURE = "getJob(String)";
		TRACE.entering(SIGNATURE, new Object[] {guid});
		ArchivingJob job = (ArchivingJob) jobs.get(guid);
		TRACE.exiting(SIGNATURE, job);
		return job;
	}

	/**
	 * For mode flag 1, the job's stored rules are removed first, because writeToDB(ArchivingRule)
	 * refuses rules for such jobs. The job is then persisted with update-or-insert, and it is
	 * scheduled and put into memory only when a row was written. The cluster controller is told
	 * about the job whenever the method gets that far, even if no row was written.
	 */
	public synchronized void addAndSchedule(ArchivingJob archJob) throws ArchivingException {
		String SIGNATURE = "addAndSchedule(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
		
		/*
		 * If a job has the modeFlag=1 ("archive edited messages only"), the associated rules are deleted.
		 */
		if (archJob.getModeFlag() == 1 ) {
			deleteRulesForJob(archJob);
		}
		
		boolean success = updateOrWriteToDB(archJob);
		if (success) {
			// scheduleJob must run before jobs.put. It finds the previously stored instance
			// through getJob so it can drop it from scheduledJobs; after the put it would find the
			// new instance instead and leave the old one scheduled.
			boolean atFront = scheduleJob(archJob);
			// Only a change at the head of the schedule can move the timer's next wake-up, so the
			// timer is interrupted only in that case.
			if (atFront) {
				rescheduleJobTimer();
			}
			jobs.put(archJob.getJobId(), archJob);
			TRACE.debugT(SIGNATURE, "ArchivingJob {0} " +
					"(re)added to DB and memory.",
					new Object[] {archJob.getJobName()});
		}
		
		ClusterController clusterCtrl = 
			MessagingSystem.getResources().getClusterController();
		clusterCtrl.addAndScheduleArchivingJob(archJob);
		
		TRACE.exiting(SIGNATURE);
	} // end of addAndSchedule(ArchivingJob)

	/**
	 * Applies a job change reported by another cluster node to memory only, with no database write
	 * and no further broadcast. It keeps the same schedule-then-put order as addAndSchedule for
	 * the same reason.
	 */
	public synchronized void clusterEventAddAndSchedule(ArchivingJob archJob)
			throws ArchivingException {
		String SIGNATURE = "clusterEventAddAndSchedule(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
			
		boolean atFront = scheduleJob(archJob);
		TRACE.debugT(SIGNATURE, "Rescheduled archiving job.");
		if (atFront) {
			rescheduleJobTimer();
			TRACE.debugT(SIGNATURE, "Rescheduled job timer.");
		}
		
		jobs.put(archJob.getJobId(), archJob);
		TRACE.debugT(SIGNATURE, "Archiving job put in memory.");
		
		TRACE.exiting(SIGNATURE);
	} // end of clusterEventAddAndSchedule(ArchivingJob)

	/**
	 * The database row and its rules are deleted first. If deleteFromDB throws, for example
	 * because a broken archive URI exists, memory and the cluster are left unchanged.
	 */
	public synchronized void removeAndUnschedule(ArchivingJob archJob) throws ArchivingException {
		String SIGNATURE = "removeAndUnschedule(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
		deleteFromDB(archJob);
		// An id that is not in memory has still had its row deleted above and is still reported to
		// the cluster below. unscheduleJob runs before jobs.remove because it finds the scheduled
		// instance through getJob.
		if (jobs.containsKey(archJob.getJobId())) {
			boolean fromFront = unscheduleJob(archJob);
			if (fromFront) {
				rescheduleJobTimer();
			}
			jobs.remove(archJob.getJobId());
			TRACE.debugT(SIGNATURE, "ArchivingJob {0} removed " +
					"from DB and memory.",
					new Object[] {archJob.getJobName()});
		}
		ClusterController clusterCtrl = 
			MessagingSystem.getResources().getClusterController();
		clusterCtrl.removeAndUnscheduleArchivingJob(archJob);
		TRACE.exiting(SIGNATURE);
	} // end of removeAndUnschedule(ArchivingJob)
	
	/**
	 * Memory-only counterpart of removeAndUnschedule for events from other nodes; an id that is
	 * not in memory is ignored.
	 */
	public synchronized void clusterEventRemoveAndUnschedule(
			ArchivingJob archJob) throws ArchivingException {
		String SIGNATURE = "clusterEventRemoveAndUnschedule(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
		if (jobs.containsKey(archJob.getJobId())) {
			boolean fromFront = unscheduleJob(archJob);
			TRACE.debugT(SIGNATURE, "Unscheduled archiving job.");
			if (fromFront) {
				rescheduleJobTimer();
				TRACE.debugT(SIGNATURE, "Rescheduled job timer.");
			}
			jobs.remove(archJob.getJobId());
			TRACE.debugT(SIGNATURE, "ArchivingJob {0} removed " +
					"from memory.",
					new Object[] {archJob.getJobName()});
		}
		TRACE.exiting(SIGNATURE);
	} // end of clusterEventRemoveAndUnschedule(ArchivingJob)
	
	/**
	 * Only sets the timer's flag and interrupts its sleep; the new block time is computed on the
	 * timer thread.
	 */
	private synchronized void rescheduleJobTimer() {
		String SIGNATURE = "reschedule()";
		TRACE.entering(SIGNATURE);
		TRACE.debugT(SIGNATURE, "Rescheduling the JobTimer Thread.");
		this.jobTimer.reschedule();
		TRACE.exiting(SIGNATURE);
	} // end of rescheduleJobTimer()
	
	/**
	 * Returns true when the head group of scheduledJobs changed: either the old instance's group
	 * at index 0 became empty, or the job was placed at index 0. Example with groups due at 100
	 * and 300: a job due at 200 becomes a new group at index 1 and the result is false. A job due
	 * at 50 becomes a new first group, and a job due at 100 joins the first group; both return
	 * true.
	 */
	private synchronized boolean scheduleJob(ArchivingJob job) {
		String SIGNATURE = "scheduleJob(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {job});

		// first check whether the current ArchivingJob has already been scheduled
		// because a reference to it is already in the list of scheduled jobs --> replace it
		boolean atFront = false;
		// The stored instance is looked up by id, because callers may pass a new object for a job
		// that is already scheduled. LinkedList.contains and remove compare with equals.
		ArchivingJob oldJob = getJob(job.getJobId());
		if (oldJob != null) {
			for (int i=0;i<scheduledJobs.size();i++) {
				LinkedList curEntries = (LinkedList) scheduledJobs.get(i);
				if (curEntries.contains(oldJob)) {
					// remove the old object reference (will be "put" to the new instance at the end of the group)
					curEntries.remove(oldJob);
					TRACE.debugT(SIGNATURE, "Already " +
							"scheduled job removed for rescheduling.",
							new Object[] {oldJob.getJobName()});
					// if no more ArchivingJob object references are scheduled with the same next run date, remove the group
					if (curEntries.size() == 0) {
						scheduledJobs.remove(curEntries);
						// also keep track of whether this was the first job to be scheduled (from front of the list)
						if (i == 0) {
							atFront = true;
						}
					}
				}
			}
		}
		
		// now schedule the new ArchivingJob object
		// jobs without a next run date are not scheduled
		Date nextRun = job.getNextRun();
		// A job without a next run date stays in jobs but out of scheduledJobs, so the timer never
		// fires it. A removal from the head above still counts for the return value.
		if (nextRun == null) {
			TRACE.debugT(SIGNATURE, "Skipping archiving job " +
					"{0} because NextRun Date is not set (out of time " +
					"frame).", new Object[] {job.getJobName()});
			return atFront;
		}
		
		if (scheduledJobs.size() != 0) {
			int i;
			// Walks to the first group whose time is equal to or later than the job's. A group's
			// time is read from its first job, since all members share it.
			for (i=0;i<scheduledJobs.size();i++) {
				LinkedList curEntries = (LinkedList) scheduledJobs.get(i);
				ArchivingJob curArchJob = (ArchivingJob) curEntries.get(0);
				if (nextRun.getTime() == curArchJob.getNextRun().getTime()) {
					curEntries.add(job);
					break;
				}
				else if (nextRun.getTime() < curArchJob.getNextRun().getTime()) {
					LinkedList entries = new LinkedList();
					entries.add(job);
					scheduledJobs.add(i, entries);
					break;
				}
			}
			// The loop ran past the end, so the job is later than every group and is appended as a
			// new last group.
			if (i == scheduledJobs.size()) {
				LinkedList entries = new LinkedList();
				entries.add(job);
				scheduledJobs.add(entries);
			}
			// i is 0 both when the job joined the first group and when it became a new first
			// group.
			if (i == 0) {
				atFront = true;
			}
		}
		else {
			LinkedList entries = new LinkedList();
			entries.add(job);
			scheduledJobs.add(entries);
			atFront = true;
		}
		TRACE.exiting(SIGNATURE, new Boolean(atFront));
		return atFront;
	} // end of scheduleJob(ArchivingJob)

	/**
	 * Removes the stored instance from its group and drops the group if it becomes empty. Returns
	 * true only when that emptied group was at index 0, which means the timer's next wake-up may
	 * have changed. The search stops at the first group that holds the job. A job unknown to jobs
	 * returns false without any change.
	 */
	private synchronized boolean unscheduleJob(ArchivingJob job) {
		String SIGNATURE = "unscheduleJob(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {job});
		boolean fromFront = false;
		ArchivingJob oldJob = getJob(job.getJobId());
		if (scheduledJobs.size() != 0 && oldJob != null)
		for (int i=0;i<scheduledJobs.size();i++) {
			LinkedList curEntries = (LinkedList) scheduledJobs.get(i);
			if (curEntries.contains(oldJob)) {
				curEntries.remove(oldJob);
				if (curEntries.size() == 0) {
					scheduledJobs.remove(i);
					if (i == 0) {
						fromFront = true;	
					}
				}
				break;
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(fromFront));
		return fromFront;
	} // end of unscheduleJob(ArchivingJob)

	/**
	 * Tries an UPDATE first and falls back to INSERT when no row matched, so one call serves both
	 * new and changed jobs. A failing UPDATE throws instead of falling back.
	 */
	private boolean updateOrWriteToDB(ArchivingJob archJob)
			throws ArchivingException {
		String SIGNATURE = "writeToDB(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
		boolean success = updateInDB(archJob);
		if (!success) {
			success = writeToDB(archJob);
		}
		TRACE.exiting(SIGNATURE, new Boolean(success));
		return success;
	} // end of updateOrWriteToDB(ArchivingJob)

	/**
	 * Each optional value is bound as a typed SQL NULL when its getter returns null. START_DATE
	 * has no such branch, so the job must have a start date. Returns true when the insert reports
	 * at least one row.
	 */
	private boolean writeToDB(ArchivingJob archJob) throws ArchivingException {
		String SIGNATURE = "writeToDB(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
		boolean success = false;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(INSERT_JOB_SQL);
			
			// stmtPos advances after every bind, so adding or removing a column means adding or
			// removing exactly one bind at the matching place.
			int stmtPos = 1;
			prst.setString(stmtPos++, archJob.getJobId());
			prst.setString(stmtPos++, archJob.getJobName());
			prst.setString(stmtPos++, archJob.getJobType().toString());
			prst.setTimestamp(stmtPos++, new Timestamp(
					archJob.getStartDate().getTime()));
			prst.setLong(stmtPos++, archJob.getRunInterval());
			if (archJob.getNextRun() == null) {
				prst.setNull(stmtPos++, Types.TIMESTAMP);
			}
			else {
				prst.setTimestamp(stmtPos++, new Timestamp(
						archJob.getNextRun().getTime()));
			}
			if (archJob.getLastRun() == null) {
				prst.setNull(stmtPos++, Types.TIMESTAMP);
			}
			else {
				prst.setTimestamp(stmtPos++, new Timestamp(
						archJob.getLastRun().getTime()));
			}
			if (archJob.getStatus() == null) {
				prst.setNull(stmtPos++, Types.VARCHAR);
			}
			else {
				prst.setString(stmtPos++, archJob.getStatus());
			}
			if (archJob.getErrorText() == null) {
				prst.setNull(stmtPos++, Types.VARCHAR);
			}
			else {
				prst.setString(stmtPos++, archJob.getErrorText());
			}
			prst.setLong(stmtPos++, archJob.getLastProcessedCount());
			prst.setLong(stmtPos++, archJob.getTotalProcessedCount());
			prst.setInt(stmtPos++, archJob.getExecutionCount());
			prst.setInt(stmtPos++, archJob.isActive() ? 1 : 0);
			if (archJob.getChangeDate() == null) {
				prst.setNull(stmtPos++, Types.TIMESTAMP);
			}
			else {
				prst.setTimestamp(stmtPos++, new Timestamp(
						archJob.getChangeDate().getTime()));
			}
			prst.setString(stmtPos++, archJob.getChangeUser());
			prst.setInt(stmtPos++, archJob.getModeFlag());

            int count = prst.executeUpdate();
            success = (count > 0);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to add an " +
					"ArchivingJob entry to table XI_AF_ARCH_JOB, due to: " +
					"{0}.", new Object[] {ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			// Close errors are only traced, so they never replace the result or an exception
			// thrown by the try block.
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(success));
		return success;
	} // end of writeToDB(ArchivingJob)

	/**
	 * Internal shortcut that never broadcasts to the cluster.
	 */
	protected boolean updateInDB(ArchivingJob archJob) throws ArchivingException {
		return updateInDB(archJob, false);
	}

	/**
	 * Returns false when no row has the job's id; updateOrWriteToDB uses that result to decide on
	 * an insert. With clusterBroadcast set, the job is sent to all nodes after the update even
	 * when no row matched. A failed broadcast is wrapped as ArchivingException, although the
	 * update statement has already run.
	 */
	public boolean updateInDB(ArchivingJob archJob, boolean clusterBroadcast) throws ArchivingException {
		String SIGNATURE = "updateInDB(ArchivingJob, boolean)";
		TRACE.entering(SIGNATURE, new Object[] {archJob,new Boolean(clusterBroadcast)});
		boolean updated = false;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(UPDATE_JOB_SQL);
			
			int stmtPos = 1;
			prst.setString(stmtPos++, archJob.getJobName());
			prst.setTimestamp(stmtPos++, new Timestamp(
					archJob.getStartDate().getTime()));
			prst.setLong(stmtPos++, archJob.getRunInterval());
			if (archJob.getNextRun() == null) {
				prst.setNull(stmtPos++, Types.TIMESTAMP);
			}
			else {
				prst.setTimestamp(stmtPos++, new Timestamp(
						archJob.getNextRun().getTime()));
			}
			if (archJob.getLastRun() == null) {
				prst.setNull(stmtPos++, Types.TIMESTAMP);
			}
			else {
				prst.setTimestamp(stmtPos++, new Timestamp(
						archJob.getLastRun().getTime()));
			}
			if (archJob.getStatus() == null) {
				prst.setNull(stmtPos++, Types.VARCHAR);
			}
			else {
				prst.setString(stmtPos++, archJob.getStatus());
			}
			if (archJob.getErrorText() == null) {
				prst.setNull(stmtPos++, Types.VARCHAR);
			}
			else {
				// Error text longer than 1000 characters is cut to its first 1000, so a
				// 1500-character text is stored as characters 0 to 999. The insert path in
				// writeToDB binds the text uncut.
				prst.setString(stmtPos++,
					(archJob.getErrorText().length() > 1000 
						? archJob.getErrorText().substring(0,1000) 
						: archJob.getErrorText()) );
			}
			prst.setLong(stmtPos++, archJob.getLastProcessedCount());
			prst.setLong(stmtPos++, archJob.getTotalProcessedCount());
			prst.setInt(stmtPos++, archJob.getExecutionCount());
			prst.setInt(stmtPos++, archJob.isActive() ? 1 : 0);
			if (archJob.getChangeDate() == null) {
				prst.setNull(stmtPos++, Types.TIMESTAMP);
			}
			else {
				prst.setTimestamp(stmtPos++, new Timestamp(
						archJob.getChangeDate().getTime()));
			}
			prst.setString(stmtPos++, archJob.getChangeUser());
			prst.setInt(stmtPos++, archJob.getModeFlag());
			prst.setString(stmtPos++, archJob.getJobId());

            int count = prst.executeUpdate();
            updated = (count > 0);
            
            if (clusterBroadcast) {
                TRACE.debugT(SIGNATURE, "Broadcastig archiving job status" +
        				" update to all available cluster nodes.");
				ClusterController clusterCtrl = 
					MessagingSystem.getResources().getClusterController();
				clusterCtrl.updateArchivingJobStatus(archJob);
            }
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to update an " +
					"ArchivingJob entry in table XI_AF_ARCH_JOB, due to: " +
					"{0}.", new Object[] {ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(updated));
		return updated;
	} // end of updateInDB(ArchivingJob, boolean)

	/**
	 * For ARCHIVE jobs, deletion is refused with an ArchivingException whose message is
	 * BROKEN_URI_EXISTS when ArchiveExecutor reports a broken URI; a failed check also throws.
	 * Other job types skip the check. Rules are deleted before the job row, each on its own
	 * connection, so a failure partway leaves the job row in place with fewer rules.
	 */
	private boolean deleteFromDB(ArchivingJob archJob)
			throws ArchivingException {
		String SIGNATURE = "deleteFromDB(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
		if (archJob == null) {
			TRACE.debugT(SIGNATURE, "The given archJob is null. " +
					"Nothing to delete.");
			TRACE.exiting(SIGNATURE, new Boolean(false));
			return false;
		}
		String jobId = archJob.getJobId();
		
		String brokenURI = null;
		if ( archJob.getJobType() == JobType.ARCHIVE ) {
			try {
				brokenURI = ArchiveExecutor.getBrokenJobURI(jobId);
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Cound not check for broken URI. Reason: " + ex.getMessage();
				TRACE.errorT(SIGNATURE, error);
				ArchivingException aex = new ArchivingException(error, ex);
				throw aex;
			}
		}
		if ( brokenURI != null ) {
			String error = "BROKEN_URI_EXISTS";
			TRACE.warningT(SIGNATURE, error);
			ArchivingException aex = new ArchivingException(error);
			throw aex;
		}

		deleteRulesForJob(archJob);
		
		boolean deleted = false;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(DELETE_JOB_SQL);
			prst.setString(1, archJob.getJobId());
            int count = prst.executeUpdate();
            deleted = (count > 0);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to delete an " +
					"ArchivingJob entry from table XI_AF_ARCH_JOB, due to: " +
					"{0}.", new Object[] {ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(deleted));
		return deleted;
	} // end of deleteFromDB(ArchivingJob)

	/**
	 * Reads the job's rules and deletes them one at a time by rule id; nothing happens when the
	 * job has none.
	 */
	private void deleteRulesForJob(ArchivingJob archJob) throws ArchivingException {
		String SIGNATURE = "deleteRulesForJob(ArchivingJob)";
		TRACE.entering(SIGNATURE, new Object[] {archJob});
		LinkedList rules = readAllRulesForJob(archJob.getJobId());
		if (rules.size() > 0) {
			TRACE.debugT(SIGNATURE, "Deleting {0} rules " +
					"assigned to this job.", new Object[] {new Integer(rules.size())});
			for (int i=0;i<rules.size();i++) {
				ArchivingRule rule = (ArchivingRule) rules.get(i);
				deleteRule(rule.getRuleId());
			}
		}
		TRACE.exiting(SIGNATURE);
	} // end of deleteRulesForJob(ArchivingJob)

	/**
	 * Puts every row of XI_AF_ARCH_JOB into jobs, replacing entries that have the same id.
	 * scheduledJobs is not touched, so the caller must schedule the loaded jobs. A failure on any
	 * row aborts the read, and rows already put into jobs stay there.
	 */
	private void readAllJobsFromDB() throws ArchivingException {
		String SIGNATURE = "readAllJobsFromDB()";
		TRACE.entering(SIGNATURE);
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(SELECT_JOBS_SQL);
			ResultSet rs = prst.executeQuery();
			while (rs.next()) {
				String jobId = rs.getString("JOB_ID");
				String jobName = rs.getString("JOB_NAME");
				JobType jobType =
					JobType.valueOf(rs.getString("JOB_TYPE")); 
				Date startDate = rs.getTimestamp("START_DATE");
				long runInterval  = rs.getLong("RUN_INTERVAL");
				Date nextRun = rs.getTimestamp("NEXT_RUN");
				Date lastRun = rs.getTimestamp("LAST_RUN");
				String status = rs.getString("STATUS");
				String errorText = rs.getString("ERROR_TXT");
				long lastCount = rs.getLong("LAST_CNT");
				long totalCount = rs.getLong("TOTAL_CNT");
				int executionCount = rs.getInt("EXECUTION_CNT");
				// see javadoc of ResultSet#getxxx method for understanding why we have to
				// check for "wasNull" in case of the "ACTIVE" column (since missing means "true")
				boolean active = (rs.getInt("ACTIVE") == 0 ? false : true);
				if (rs.wasNull()) {
					active = true;
				}
				Date changeDate = rs.getTimestamp("CHANGE_DATE");
				String changeUser = rs.getString("CHANGE_USER");
				// A NULL MODE_FLAG reads as 0, by the same getInt rule described above for ACTIVE.
				int mode = rs.getInt("MODE_FLAG");

				// The constructor takes totalCount before lastCount, the reverse of the column
				// order used in the SQL statements.
				ArchivingJob job = new ArchivingJob(jobId, jobName, jobType,
						startDate, runInterval, nextRun, lastRun, status,
						errorText, totalCount, lastCount, executionCount,
						active, changeDate, changeUser, mode);
				
				jobs.put(job.getJobId(), job);
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to read all ArchivingJob" +
					" entries from table XI_AF_ARCH_JOB, due to: {0}.",
					new Object[] {ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE);
	} // end of readAllJobsFromDB()

	/**
	 * Counts the rules of one job; a null id is bound as SQL NULL. The start value -1 is never
	 * returned, since any failure throws instead.
	 */
	private int getArchRuleCount(String jobId) throws ArchivingException {
		String SIGNATURE = "getArchRuleCount(String)";
		TRACE.entering(SIGNATURE, new Object[] {jobId});
		int ruleCount = -1;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(COUNT_RULES_SQL);
			if (jobId == null) {
				prst.setNull(1, Types.VARCHAR);	
			}
			else {
				prst.setString(1, jobId);
			}
			ResultSet rs = prst.executeQuery();
			// COUNT(*) always yields exactly one row, so the result of next is not checked.
			rs.next();
			ruleCount = rs.getInt("RULE_COUNT");
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to read the number of" +
					" available ArchivingRule entries from table" +
					" XI_AF_ARCH_RULE, due to: {0}.", new Object[] {ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, new Integer(ruleCount));
		return ruleCount;
	} // end of getArchRuleCount(String)

	// checks whether an active archive job without any rule is scheduled
	public synchronized boolean archiveAllIsConfigured() throws ArchivingException {
		// Only jobs in scheduledJobs are examined, so a job without a next run date never counts.
		// A job qualifies when it is of type ARCHIVE, active, has a mode flag other than 1 and has
		// zero rules. One COUNT query runs per examined job until the first match, all under the
		// controller lock.
		String SIGNATURE = "archiveAllIsConfigured()";
		TRACE.entering(SIGNATURE);
		boolean archiveAll = false;
		for (int i=0;i<scheduledJobs.size();i++) {
			LinkedList curEntries = (LinkedList) scheduledJobs.get(i);
			for (int j=0; j<curEntries.size(); j++) {
				ArchivingJob curArchJob = (ArchivingJob) curEntries.get(j);
				// first check whether the current job has any rule defined
				String jobId = curArchJob.getJobId();
				int ruleCount = getArchRuleCount(jobId);
				// a job with rules cannot be an "archive all" job
				if ( curArchJob.getJobType() == JobType.ARCHIVE
						&& ruleCount == 0 && curArchJob.isActive() && curArchJob.getModeFlag() != 1 ) {
					archiveAll = true;
					break;
				}
			}
			if (archiveAll) {
				break;
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(archiveAll));
		return archiveAll;
	} // end of archiveAllIsConfigured()

	/**
	 * Collects the rules of every active ARCHIVE job in the schedule, joins them with OR and
	 * negates the whole. With rule definitions A and B the text is " AND NOT (  ( A ) OR ( B ) )".
	 * Returns null when there is no such rule, so callers must handle a missing clause. Rule
	 * definitions are pasted into the SQL as stored, and each job costs one rule query.
	 */
	public synchronized ArchRuleWhereClause getAllRulesWhereSQL() throws ArchivingException {
		String SIGNATURE = "getAllRulesWhereSQL()";
		TRACE.entering(SIGNATURE);
		ArchRuleWhereClause whereClause = null;
		
		String ruleClause = "";
		boolean first = true;
		for (int i=0;i<scheduledJobs.size();i++) {
			LinkedList curEntries = (LinkedList) scheduledJobs.get(i);
			for (int j=0; j<curEntries.size(); j++) {
				ArchivingJob curArchJob = (ArchivingJob) curEntries.get(j);
				// job type must be ARCHIVE and, of course, the job must be active
				if ( curArchJob.isActive() ) {
					if ( curArchJob.getJobType() == JobType.ARCHIVE ) {
						String jobId = curArchJob.getJobId();
						LinkedList rules = readAllRulesForJob(jobId);
						for (int k=0; k<rules.size(); k++) {
							if (first) {
								first = false;
							}
							else {
								ruleClause += " OR";
							}
							ArchivingRule rule = (ArchivingRule) rules.get(k);
							ruleClause += " ( " + rule.getRuleDefinition() + " )";
						}
					}
					else {
						TRACE.debugT(SIGNATURE, "Ignoring rules for job tpye "+
								curArchJob.getJobType().getName()+": "+curArchJob.getJobName());
					}
				}
				else {
					TRACE.debugT(SIGNATURE, "Ignoring rules for inactive job: "+
						curArchJob.getJobName());
				}
			}
		}
		if (ruleClause.length() > 0) {
			whereClause = new ArchRuleWhereClause(
					" AND NOT ( " + ruleClause + " )");
		}
		TRACE.exiting(SIGNATURE, whereClause);
		return whereClause;
	} // end of getAllRulesWhereSQL()
	
	/**
	 * Same OR-join over one job's rules, without the NOT and without checking whether the job is
	 * active or scheduled. Rules A and B give " AND (  ( A ) OR ( B ) )"; no rules give null.
	 */
	public synchronized ArchRuleWhereClause getRulesWhereSQLForJob(String jobId)
									throws ArchivingException {
		String SIGNATURE = "getRulesWhereSQLForJob(String)";
		TRACE.entering(SIGNATURE, new Object[] {jobId});
		ArchRuleWhereClause whereClause = null;
		
		String ruleClause = "";
		boolean first = true;
		LinkedList rules = readAllRulesForJob(jobId);
		for (int i=0; i<rules.size(); i++) {
			if (first) {
				first = false;
			}
			else {
				ruleClause += " OR";
			}
			ArchivingRule rule = (ArchivingRule) rules.get(i);
			ruleClause += " ( " + rule.getRuleDefinition() + " )";
		}
		if (ruleClause.length() > 0) {
			whereClause = new ArchRuleWhereClause(
					" AND ( " + ruleClause + " )");
		}
		TRACE.exiting(SIGNATURE, whereClause);
		return whereClause;
	} // end of getRulesWhereSQLForJob(String)
	
	/**
	 * Binds the clause's parameters as strings at consecutive positions starting at pos, so with
	 * pos 3 and two parameters they go to positions 3 and 4. The caller passes the first
	 * placeholder index after its own parameters. A null clause binds nothing.
	 */
	public void fillPreparedStatement(PreparedStatement stmt, int pos,
			ArchRuleWhereClause clause) throws Exception {
		String SIGNATURE =
			"fillPreparedStatement(PreparedStatement, int, ArchRuleWhere" +
			"Clause)";
		TRACE.entering(SIGNATURE,
				new Object[] {stmt, new Integer(pos), clause});
		if (clause == null) {
			return;
		}
		LinkedList params = clause.getParams();
		for (int i=0;i<params.size();i++) {
			String param = (String) params.get(i);
			stmt.setString(pos++, param);
		}
		TRACE.exiting(SIGNATURE);
	} // end of fillPreparedStatement(PreparedStatement, int, ArchRuleWhereClause)

	/**
	 * Runs one query per call on its own connection and returns an empty list when the job has no
	 * rules. Each rule is built with the jobId argument rather than the column value.
	 */
	public LinkedList readAllRulesForJob(String jobId)
			throws ArchivingException {
		String SIGNATURE = "readAllRulesForJob(String)";
		TRACE.entering(SIGNATURE, new Object[] {jobId});
		LinkedList rules = new LinkedList();
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(SELECT_RULES_SQL);
			prst.setString(1, jobId);
			ResultSet rs = prst.executeQuery();
			while (rs.next()) {
				String ruleId = rs.getString("RULE_ID");
				String ruleDefinition = rs.getString("RULE_DEF");
				ArchivingRule rule =
					new ArchivingRule(ruleId, jobId, ruleDefinition);
				rules.add(rule);
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to read all ArchivingRule" +
					" entries from table XI_AF_ARCH_RULE, due to: {0}.",
					new Object[] {ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, rules);
		return rules;
	} // end of readAllRulesForJob(String)

	/**
	 * Returns null when no row has the id; only the first row is read.
	 */
	public ArchivingRule readRule(String ruleId) throws ArchivingException {
		String SIGNATURE = "readRule(String)";
		TRACE.entering(SIGNATURE, new Object[] {ruleId});
		ArchivingRule rule = null;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(SELECT_RULE_SQL);
			prst.setString(1, ruleId);
			ResultSet rs = prst.executeQuery();
			if (rs.next()) {
				String jobId = rs.getString("JOB_ID");
				String ruleDefinition = rs.getString("RULE_DEF");
				rule = new ArchivingRule(ruleId, jobId, ruleDefinition);
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to read ArchivingRule" +
					" with id {0} from table XI_AF_ARCH_RULE, due to: {1}.",
					new Object[] {ruleId, ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, rule);
		return rule;
	} // end of readRule(String)

	/**
	 * Returns false when no row matched the id.
	 */
	public boolean deleteRule(String ruleId) throws ArchivingException {
		String SIGNATURE = "deleteRule(String)";
		TRACE.entering(SIGNATURE, new Object[] {ruleId});
		boolean deleted = false;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(DELETE_RULE_SQL);
			prst.setString(1, ruleId);
			int rows = prst.executeUpdate();
            deleted = (rows > 0);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to delete ArchivingRule" +
					" with id {0} from table XI_AF_ARCH_RULE, due to: {1}.",
					new Object[] {ruleId, ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(deleted));
		return deleted;
	} // end of deleteRule(String)

	/**
	 * Rejects a rule whose job is known and has mode flag 1. A rule whose job id is not in jobs is
	 * still inserted. A null definition is stored as SQL NULL of type LONGVARCHAR.
	 */
	public boolean writeToDB(ArchivingRule archRule) throws ArchivingException {
		String SIGNATURE = "writeToDB(ArchivingRule)";
		TRACE.entering(SIGNATURE, new Object[] {archRule});

		// in case the job which shall hold the rule ist configured with 'modeFlag=1' then
		// we must not allow adding rules !!!
		ArchivingJob job = this.getJob(archRule.getJobId());
        if ( job != null && job.getModeFlag() == 1 ) {
			String error = "Rules are not allowed for jobs with set 'archive edited messages only' flag.";
			TRACE.errorT(SIGNATURE, error);
			throw new ArchivingException(error);
        }

		boolean success = false;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		try {
			prst = connection.prepareStatement(INSERT_RULE_SQL);
			prst.setString(1, archRule.getRuleId());
			prst.setString(2, archRule.getJobId());
			String ruleDef = archRule.getRuleDefinition();
			if (ruleDef == null) {
				prst.setNull(3, Types.LONGVARCHAR);
			}
			else {
				prst.setString(3, ruleDef);
			}

            int count = prst.executeUpdate();
            success = (count > 0);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to add an " +
					"ArchivingRule entry to table XI_AF_ARCH_RULE, due to: " +
					"{0}.", new Object[] {ex.getMessage()});
			throw new ArchivingException(ex);
		} finally {
			try {
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(success));
		return success;
	} // end of writeToDB(ArchivingRule)

	/**
	 * Work item that sleeps until the earliest scheduled next run, starts the due jobs and moves
	 * them on to their next dates. Other threads steer it through reschedule and release, which
	 * set a flag and interrupt the sleep. The flags and currentThread are guarded by the timer's
	 * own monitor, while the schedule is changed through the controller's synchronized methods.
	 */
	public class JobTimer extends AbstractMSWork {

		/**
		 * Set when run starts; until then, release and reschedule have no thread to interrupt.
		 */
		private Thread currentThread;
		
		/**
		 * Milliseconds for the next Thread.sleep; Long.MAX_VALUE means wait until interrupted.
		 */
		private long blockTime;
		
		/**
		 * Once set, the run loop ends after the current pass.
		 */
		private boolean release;

		/**
		 * Asks the thread to recompute blockTime when its sleep is interrupted.
		 */
		private boolean reschedule;
		
		public JobTimer() {
			String SIGNATURE = "JobTimer()";
			TRACE.entering(SIGNATURE);
			this.release = false;
			this.reschedule = false;
			this.workName = "ArchivingJobTimer";
			setInfiniteBlockTime();
	        TRACE.exiting(SIGNATURE);
		} // end of constructor
		
		private synchronized void setInfiniteBlockTime() {
			String SIGNATURE = "setInfiniteBlockTime()";
			TRACE.entering(SIGNATURE);
			this.blockTime = Long.MAX_VALUE;
			TRACE.exiting(SIGNATURE);
		} // end of setInfiniteBlockTime()
		
		/**
		 * Before run has started, only a trace is written and the flag stays false, so a timer
		 * started later runs normally.
		 */
		public synchronized void release() {
			String SIGNATURE = "release()";
			TRACE.entering(SIGNATURE);
			if (currentThread == null) {
				TRACE.debugT(SIGNATURE, "JobTimer Thread can not be " +
						"interrupted for release. Not yet started.");
			}
			else {
				this.release = true;
				this.currentThread.interrupt();
			}
	        TRACE.exiting(SIGNATURE);
		} // end of release()
		
		/**
		 * The flag is set even when the thread is not running yet, so run recomputes the block
		 * time as its first step.
		 */
		public synchronized void reschedule() {
			String SIGNATURE = "reschedule()";
			TRACE.entering(SIGNATURE);
			this.reschedule = true;
			if (currentThread == null) {
				TRACE.debugT(SIGNATURE, "JobTimer Thread can not be " +
						"interrupted for reschedule. Not yet started.");
			}
			else {
				this.currentThread.interrupt();
			}
	        TRACE.exiting(SIGNATURE);
		} // end of reschedule()
		
	    /**
	     * Records its thread and takes any pending reschedule under the timer's lock, then loops
	     * until release is set. Each pass sleeps blockTime, starts one JobExecutor per job in the
	     * first group, moves those jobs to their next run date and computes the next block time.
	     */
	    public void run() {
	        String SIGNATURE = "run()";
	        TRACE.entering(SIGNATURE);

	        boolean pending;
	        synchronized (this) {
	        	this.currentThread = Thread.currentThread();
	        	pending = reschedule;
	        	reschedule = false;
	        }
	        // A reschedule requested before the thread started is applied here, computing the
	        // first block time from the schedule.
	        if (pending) {
	        	rescheduleBlockTime();
	        }
	        
	        while (!release) {
	        	try {
	        		TRACE.infoT(SIGNATURE, "JobTimer Thread is blocking for " +
						"{0} millis", new Object[] {
						blockTime == Long.MAX_VALUE ? "infinit" : 
									new Long(blockTime).toString() });
					// An interrupt from reschedule or release ends this sleep early and goes to
					// the InterruptedException handler, which skips the firing below.
					Thread.sleep(blockTime);

				    // After a full sleep the first group is due. Executors are started as separate
				    // work items, so this loop does not wait for them. If one fails to start, the
				    // failure is traced and the remaining jobs are still started.
				    if (scheduledJobs.size() > 0) {
				    	LinkedList entries = (LinkedList) scheduledJobs.get(0);
				    	for (int i=0; i<entries.size(); i++) {
					    	ArchivingJob curJob = (ArchivingJob) entries.get(i);
					    	JobExecutor jobExecutor = new JobExecutor(curJob);
					    	try {
								MessagingSystem.getResources().startWork(jobExecutor);
							} catch (Exception ex) {
								TRACE.catching(SIGNATURE, ex);
								TRACE.errorT(SIGNATURE, "Could not start " +
										"ArchivingJobExecutor thread.");
							}
				    	}
				    	TRACE.debugT(SIGNATURE, "--------------------------");
				    }

					// release the scheduled jobs after processing...
				    if (scheduledJobs.size() > 0) {
				    	LinkedList entries = (LinkedList) scheduledJobs.get(0);
				    	for (int i=0; i<entries.size(); i++) {
					    	ArchivingJob curJob = (ArchivingJob) entries.get(i);
					    	// in order to be able to be recognized by the scheduler,
					    	// remove the job before calculating the next run and 
					    	// set the next run time
					    	unscheduleJob(curJob);
					    	curJob.calculateNextRunDate();
					    	// write the job to DB and schedule it
						    updateInDB(curJob);
						    scheduleJob(curJob);
				    	}
				    }

				    // now calculate the next wake up time for the timer thread
				    rescheduleBlockTime();
	        	}
	        	catch (InterruptedException e) {
	        		// has been interrupted by rescheduleJobTimer
	        		if (!release && reschedule) {
	        			// A reschedule request recomputes the block time from the current
	        			// schedule, and the next loop pass sleeps with it.
	        			TRACE.infoT(SIGNATURE, "JobTimer Thread {0} was " +
							"interrupted to reschedule the next run.", 
							new Object[] {currentThread});
			        	rescheduleBlockTime();
			        	reschedule = false;
	        		}
	        		else if (release) {
	        			// On release the loop condition fails and run returns.
	        			TRACE.infoT(SIGNATURE, "JobTimer Thread {0} was " +
							"interrupted for shutdown.", 
							new Object[] {currentThread});
	        		}
	        		else {
	        			TRACE.infoT(SIGNATURE, "JobTimer Thread {0} was " +
							"interrupted for unknown reason.",
							new Object[] {currentThread});
	        		}
	        	}
	            catch (Exception t) {
	            	// Any other failure is traced, followed by a one-second pause; blockTime keeps
	            	// its previous value for the next sleep.
	            	TRACE.catching(SIGNATURE, t);
	            	// wait //
	    			try {
	    				Thread.sleep(1000);
	    			}
	    			catch (InterruptedException e) {
	    				TRACE.catching(SIGNATURE, e);
	    			}	
	            }
	        }
	        
	        TRACE.exiting(SIGNATURE);
	    } // end of run()
	    
		/**
		 * Runs under the controller's lock so the schedule cannot change while its head is
		 * inspected. Overdue head jobs are not executed here. Each one is unscheduled, given its
		 * next run date, persisted (errors are only traced) and scheduled again, and the loop
		 * repeats until the head lies in the future or the schedule is empty. Example: a head due
		 * 5,000 ms from now gives blockTime 5000.
		 */
		private void rescheduleBlockTime() {
			String SIGNATURE = "rescheduleBlockTime()";
			synchronized (ArchivingJobController.this) {
			TRACE.entering(SIGNATURE);
			if (scheduledJobs.size() != 0) {
				boolean scheduledNext = false;
				while (!scheduledNext) {
					// give a check that there is no other mission to come...
					if (scheduledJobs.size() == 0) {
						// Reached when moving overdue jobs forward left nothing scheduled, for
						// example because each got no next run date.
						setInfiniteBlockTime();
						scheduledNext = true;
						TRACE.debugT(SIGNATURE, "No further " +
								"archiving jobs are scheduled" +
								"to run. Block time set to infinite " +
								"waiting time: {0}", 
								new Object[] {new Long(blockTime)});
					}
					// ok, get the first entry in the list which has the most 
					// imminent next run date
					else {
						LinkedList entries = (LinkedList) scheduledJobs.get(0);
						// All members of the head group share one time, so the first member stands
						// for the group.
						ArchivingJob nextJob = (ArchivingJob) entries.get(0);
						long calcBlockTime = nextJob.getNextRun().getTime() - 
											System.currentTimeMillis();
						// you can never be sure, thus we have to check again
						if (calcBlockTime <= 0) {
							// A non-positive value means the head is due now or already past.
							// Thread.sleep rejects negative values, so such jobs are moved forward
							// before any block time is set.
							TRACE.debugT(SIGNATURE, "Current job " +
									"{0} was scheduled to run in the past " +
									"[{1} ({2})]. Rescheduling job.",
									new Object[] {nextJob.getJobName(),
										nextJob.getNextRun().toString(), 
										new Long(nextJob.getNextRun().getTime())});
					    	unscheduleJob(nextJob);
					    	nextJob.calculateNextRunDate();
						    try {
								updateInDB(nextJob);
							} catch (Exception ex) {
								TRACE.catching(SIGNATURE, ex);
								TRACE.errorT(SIGNATURE, "Could not " +
										"update job {0} with new next run date.",
										new Object[] {nextJob.getJobName()});
							}
						    scheduleJob(nextJob);
						    // loop continues
						}
						// everything is ok, we can reassign the blocking time
						else {
							this.blockTime = calcBlockTime;
							scheduledNext = true;
							TRACE.debugT(SIGNATURE, "Next run " +
									"scheduled for job {0} at: {1}",
									new Object[] {nextJob.getJobName(),
										nextJob.getNextRun().toString() + " (" + 
										nextJob.getNextRun().getTime() + ")" });
						}
					}
				}
			}
			else {
				blockTime = Long.MAX_VALUE - System.currentTimeMillis();
				TRACE.debugT(SIGNATURE, "No more archiving jobs " +
						"scheduled. Block time" + "set to infinite waiting " +
						"time: {0}", new Object[] {new Long(blockTime) });
			}
			}
			TRACE.exiting(SIGNATURE);
		} // end of rescheduleBlockTime()
		
	} // end of class JobTimer

	/**
	 * Returns null when the resources cannot supply a connection. Callers then fail at
	 * prepareStatement inside their try blocks and report an ArchivingException, or a plain
	 * Exception in jobExists.
	 */
	public static Connection getConnection() {
		String SIGNATURE = "getConnection()";
		Connection connection = null;
		// call the getDBConnection method of the MessagingSystem
		try {
			connection = MessagingSystem.getResources().getDBConnection();
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.debugT(SIGNATURE, "Could not get DBConnection from " +
				"Resources.");
		}
		return connection;
	} // end of method getConnection
	 	
	/**
	 * Returns a two-element array: the MessageBeans for hit positions from startRow inclusive to
	 * endRow exclusive, and the total number of hits. Example: 45 hits with startRow 20 and endRow
	 * 30 fetch hits 20 to 29, giving 10 beans and a count of 45. The SELECT is capped at 10000
	 * hits, and each hit in the page costs one GET. When the filter yields no clause, nothing is
	 * queried and the result is an empty list with count 0.
	 */
	public Object[] getMessageBeans(int startRow, int endRow, MessageBeanFilter filter) throws Exception {
		String SIGNATURE = "getDatabaseMessageBeans(int, int, MessageBeanFilter)";
		TRACE.entering(SIGNATURE, new Object[] {new Integer(startRow), new Integer(endRow), filter});
		int archivedMessagesCount = 0;
		LinkedList archiveMessages = new LinkedList();

		// open an "unqualified" archiving session
		ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
		ArchSession archSession = null;
		URI resulturi = null;
		// The session is opened with a fixed user and archive set name before the try, so a
		// failure here leaves nothing to close; once opened, it is closed in every case.
		archSession = archSessionFactory.getSession("archuser", "xi_af_msg");
		try {
		TRACE.debugT(SIGNATURE, "Unqualified archiving session created, " +
				"working on archset home {0}.", new Object[] {archSession.getArchsethome()});

		ArchCommand selectCommand = archSession.createCommand("SELECT");
		selectCommand.addParam(archSession.getArchsethome("xi_af_msg"));
		selectCommand.addParam("recursive", "Y");
		selectCommand.addParam("maxhits", "10000");
		SelectClause selClause = createDASSelectClause(filter);
		if (selClause == null) {
			TRACE.debugT(SIGNATURE, "Could not create select clause for archiving " +
					"command because of insufficient filter criteria.");
		}
		else {
			selectCommand.addParam(selClause);
			selectCommand.execute();
			ArchResponse resp = selectCommand.getResponse();
			int stcode = resp.getStatusCode();
			// A SELECT status other than 200 throws before any message is read.
			if (stcode != 200) {
				String error = "XML DAS SELECT command failed with error code: "+
									resp.getStatusCode()+" error text: "+resp.getErrorMessage();
				TRACE.errorT(SIGNATURE, error);
				throw new Exception(error);
			}
			// A null result list leaves the count at 0 and the bean list empty.
			ArrayList resultList = resp.getResourceData();
			if (resultList != null) {
				archivedMessagesCount = resultList.size();
				for (int i = 0; i < resultList.size(); i++) {
					resulturi = ((ResourceData) resultList.get(i)).getUri();
					TRACE.debugT(SIGNATURE, "Found archived resource with uri {0}.", new Object[] {resulturi});
					// Only hits inside the page window are fetched; hits before and after it are
					// counted but not read.
					if(i >= startRow && i < endRow) {
						ArchCommand getCommand = archSession.createCommand("GET");
						getCommand.addParam(resulturi);
						getCommand.addParam("checksum", "Y");
						getCommand.addParam("mode", "DELIVER");
						getCommand.addParam("check_level", "NO");
						getCommand.execute();
						// analyse the response code
						stcode = 488;
						resp = getCommand.getResponse();
						if (resp != null) {
							stcode = resp.getStatusCode();
						}
						// A failed GET aborts the whole page, and beans already built are
						// discarded.
						if (stcode != 200) {
							String error = "XML DAS GET command failed with error code: "+
									stcode+" error text: "+(resp != null ? resp.getErrorMessage() : null);
							TRACE.errorT(SIGNATURE, error);
							throw new Exception(error);
						}
						// ok, get the archived message XML from the http response body
						ChunkedByteArrayOutputStream cbaos = new ChunkedByteArrayOutputStream();
						cbaos.write(resp.getBody());
						String archivedMsgXML = cbaos.toString("UTF-8");
						cbaos.close();
						ArchivingMessage archMessage = new ArchivingMessage(archivedMsgXML);
						MessageBean msgBean = archMessage.getMessageBean();
						archiveMessages.add(msgBean);
						TRACE.debugT(SIGNATURE, "Constructed message bean {0} for message {1}.", 
										new Object[] {msgBean, msgBean.getMessageKey()});
					}
				}
			}
			TRACE.debugT(SIGNATURE, "Retrieved {0} messages from the database for monitoring. " +
					"Returning {1} MessageBean objects.",
					new Object[] {new Integer(archivedMessagesCount), new Integer(archiveMessages.size())});
		}
		} finally {
		// close the archiving session 
		archSession.close();
		}
		// create result
		Object[] result = new Object[] {
			archiveMessages, new Integer(archivedMessagesCount) };
		TRACE.exiting(SIGNATURE, result);
		return result;
	}	
	
	/**
	 * Builds an AND-joined condition string with one ? per criterion, plus a parallel parameter
	 * list bound later by 1-based position, so both must grow together. A value containing '*' is
	 * compared with LIKE, and each '*' becomes '%': a message id abc* adds "MSG_ID LIKE ?" with
	 * parameter abc%. Returns null for a null filter, or when no criterion applies, such as
	 * direction 8 with all other fields empty.
	 */
	private SelectClause createDASSelectClause(MessageBeanFilter filter) {
    	String SIGNATURE = "createSelectClause(MessageBeanFilter)";
    	TRACE.entering(SIGNATURE, new Object[] { filter });
    	String selClauseStr = "";
    	LinkedList clauseParams = new LinkedList();
    	SelectClause selectClause = null;
    	String migrated = null;

		try
		{
			// A present migration flag switches to the other index and enables the date
			// conditions. A failed read leaves the flag null, which behaves as not migrated.
			migrated = FlagController.getFlagValue("ArchiveMigratedFlag");
		}
		catch (Exception ex)
		{
			TRACE.warningT(SIGNATURE, "Unable to get the migration flag " + 
				"ArchiveMigratedFlag");
		}
    	
    	if (filter == null) {
    		TRACE.debugT(SIGNATURE, "Filter object is null. Cannot " +
    				"create select clause.");
    		return null;
    	}
    	
    	// 1. messageId
    	String fvMessageId = filter.getMessageId();
    	if (fvMessageId != null && fvMessageId.length() > 0) {
    		if (selClauseStr.length() > 0) {
    			selClauseStr += " AND ";
    		}
    		selClauseStr += "MSG_ID"+checkForWildCard(fvMessageId);
    		clauseParams.add(replaceWildCard(fvMessageId));
    	}
    	
    	// 2. Direction
    	int fvDirection = filter.getDirection();
    	// Direction codes 1 and 3 add INBOUND, codes 4 and 6 add OUTBOUND, 8 adds nothing, and any
    	// other code adds a condition with the parameter x.
    	switch (fvDirection) {
    		case 8 : // both directions -> no clause needed
    		break;
    		case 1 :
    		case 3 :
    		if (selClauseStr.length() > 0) {
    			selClauseStr += " AND ";
    		}
    		selClauseStr += "DIRECTION = ?";
    		clauseParams.add("INBOUND");
    		break;
    		case 4 :
    		case 6 :
    		if (selClauseStr.length() > 0) {
    			selClauseStr += " AND ";
    		}
    		selClauseStr += "DIRECTION = ?";
    		clauseParams.add("OUTBOUND");
    		break;
    		default :
    		if (selClauseStr.length() > 0) {
    			selClauseStr += " AND ";
    		}
    		selClauseStr += "DIRECTION = ?";
    		clauseParams.add("x");
    	}
    	
    	// filter attributes
    	// 3. toParty
    	Party fvMessageTP = filter.getToParty();
    	if (fvMessageTP != null) {
    		String partyName = fvMessageTP.getName();
    		if (partyName != null && partyName.length() > 0) {
        		if (selClauseStr.length() > 0) {
        			selClauseStr += " AND ";
        		}
        		selClauseStr += "TO_PARTY_NAME"+checkForWildCard(partyName);
        		clauseParams.add(replaceWildCard(partyName));
    		}
    	}

    	// 4. fromParty
    	Party fvMessageFP = filter.getFromParty();
    	if (fvMessageFP != null) {
    		String partyName = fvMessageFP.getName();
    		if (partyName != null && partyName.length() > 0) {
        		if (selClauseStr.length() > 0) {
        			selClauseStr += " AND ";
        		}
        		selClauseStr += "FROM_PARTY_NAME"+checkForWildCard(partyName);
        		clauseParams.add(replaceWildCard(partyName));
    		}
    	}

    	// 5. toService
    	Service fvMessageTS = filter.getToService();
    	if (fvMessageTS != null) {
    		String serviceName = fvMessageTS.getName();
    		if (serviceName != null && serviceName.length() > 0) {
        		if (selClauseStr.length() > 0) {
        			selClauseStr += " AND ";
        		}
        		selClauseStr += "TO_SERVICE_NAME"+checkForWildCard(serviceName);
        		clauseParams.add(replaceWildCard(serviceName));
    		}
    	}

    	// 6. fromService
    	Service fvMessageFS = filter.getFromService();
    	if (fvMessageFS != null) {
    		String serviceName = fvMessageFS.getName();
    		if (serviceName != null && serviceName.length() > 0) {
        		if (selClauseStr.length() > 0) {
        			selClauseStr += " AND ";
        		}
        		selClauseStr += "FROM_SERVICE_NAME"+checkForWildCard(serviceName);
        		clauseParams.add(replaceWildCard(serviceName));
    		}
    	}

    	// 7.1 actionName
    	Action fvMessageAction = filter.getAction();
    	if (fvMessageAction != null) {
    		String actionName = fvMessageAction.getName();
    		if (actionName != null && actionName.length() > 0) {
        		if (selClauseStr.length() > 0) {
        			selClauseStr += " AND ";
        		}
        		selClauseStr += "ACTION_NAME"+checkForWildCard(actionName);
        		clauseParams.add(replaceWildCard(actionName));
    		}
    	}

    	// 7.2 actionType
    	if (fvMessageAction != null) {
    		String actionType = fvMessageAction.getType();
    		if (actionType != null && actionType.length() > 0) {
        		if (selClauseStr.length() > 0) {
        			selClauseStr += " AND ";
        		}
        		selClauseStr += "ACTION_TYPE"+checkForWildCard(actionType);
        		clauseParams.add(replaceWildCard(actionType));
    		}
    	}

    	// 8.1 startTS (the time field SENT_RECV_TIME is only evaluated when the migration flag is set)
    	if (migrated != null)
    	{
	    	// The filter dates are turned into Timestamps so the binding loop below passes them
	    	// through setTimestamp.
	    	if (filter.getStartDate() != null) {
	    		Timestamp fvStartTS = new Timestamp(filter.getStartDate().getTime());
	    		if (selClauseStr.length() > 0) {
	    			selClauseStr += " AND ";
	    		}
	    		selClauseStr += "SENT_RECV_TIME >= ? ";
	    		clauseParams.add(fvStartTS);
	    	}
    	}

    	// 8.2 endTS (the time field SENT_RECV_TIME is only evaluated when the migration flag is set)
    	if (migrated != null)
    	{
	    	if (filter.getEndDate() != null) {
	    		Timestamp fvEndTS = new Timestamp(filter.getEndDate().getTime());
	    		if (selClauseStr.length() > 0) {
	    			selClauseStr += " AND ";
	    		}
	    		selClauseStr += "SENT_RECV_TIME <= ? ";
	    		clauseParams.add(fvEndTS);
	    	}
    	}

    	if (selClauseStr.length() > 0) {
    		// determine index name to use
    		String indexName = "index_xi_af_msg";
    		if(migrated != null)
    			indexName = "index_bc_msg";
    		// create select clause
    		selectClause = new SelectClause(indexName, selClauseStr, null);
    		// Each parameter is bound by its runtime type at position i+1, matching the order in
    		// which its ? was appended.
    		for (int i = 0; i < clauseParams.size(); i++) {
    			Object param = clauseParams.get(i); 
    			if(param instanceof String) {
    				selectClause.setString(i+1, (String)param);
    			}
    			else if(param instanceof Double) {
    				selectClause.setDouble(i+1, ((Double)param).doubleValue());
    			}
    			else if(param instanceof Integer) {
    				selectClause.setInt(i+1, ((Integer)param).intValue());
    			}
    			else if(param instanceof Short) {
    				selectClause.setShort(i+1, ((Short)param).shortValue());
    			}
    			else if(param instanceof Long) {
    				selectClause.setLong(i+1, ((Long)param).intValue());
    			}
    			else if(param instanceof Float) {
    				selectClause.setFloat(i+1, ((Float)param).floatValue());
    			}
    			else if(param instanceof Timestamp) {
    				selectClause.setTimestamp(i+1, (Timestamp)param);
    			}
        	}
    	}

    	TRACE.exiting(SIGNATURE, selectClause);
    	return selectClause;
    } // end of createSelectClause(MessageBeanFilter)
	
	/**
	 * Looks up one message in the archive by id and direction and returns its XML decoded as
	 * UTF-8, or null when the select finds nothing. The id is compared with LIKE after each '*'
	 * becomes '%', and the direction is bound through its toString value.
	 */
	private String getArchivedMessageXML(MessageKey msgKey) throws Exception {
		String SIGNATURE = "getArchivedMessageXML(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { msgKey });
		String archivedMsgXML = null;

		// open an "unqualified" archiving session
		ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
		ArchSession archSession = null;
		URI resulturi = null;
		archSession = archSessionFactory.getSession("archuser", "xi_af_msg");
		try {
		TRACE.debugT(SIGNATURE, "Unqualified archiving session created, " +
				"working on archset home {0}.", new Object[] {archSession.getArchsethome()});

		ArchCommand selectCommand = archSession.createCommand("SELECT");
		selectCommand.addParam(archSession.getArchsethome("xi_af_msg"));
		
		selectCommand.addParam("recursive", "Y");

		// determine index name to use
		String indexName = "index_xi_af_msg";
		String migrated = null;
		try
		{
			migrated = FlagController.getFlagValue("ArchiveMigratedFlag");
		}
		catch (Exception ex)
		{
			TRACE.warningT(SIGNATURE, "Unable to get the migration flag " + 
				"ArchiveMigratedFlag");
		}

		if (migrated != null) 
		{
			indexName = "index_bc_msg";
		}
		
		// The index choice repeats the migration-flag rule of createDASSelectClause, so lookups
		// and listings search the same index.
		SelectClause selClause = new SelectClause(indexName,
				"MSG_ID LIKE ? AND DIRECTION = ?",
				null);

		selClause.setString(1, replaceWildCard(msgKey.getMessageId()));
		selClause.setString(2, msgKey.getDirection().toString());
		selectCommand.addParam(selClause);
		
		selectCommand.execute();
		ArchResponse resp = selectCommand.getResponse();
		int stcode = resp.getStatusCode();
		if (stcode != 200) {
			String error = "XML DAS SELECT command failed with error code: "+
								resp.getStatusCode()+" error text: "+resp.getErrorMessage();
			TRACE.errorT(SIGNATURE, error);
			throw new Exception(error);
		}
		ArrayList resultList = resp.getResourceData();
		// When several resources match, only the one at index 0 is fetched.
		if (resultList != null && resultList.size() > 0) {
			// select found the archived version of the message
			resulturi = ((ResourceData) resultList.get(0)).getUri();
			TRACE.debugT(SIGNATURE, "Found archived resource with uri {0}.", new Object[] {resulturi});

			ArchCommand getCommand = archSession.createCommand("GET");
			getCommand.addParam(resulturi);
			getCommand.addParam("checksum", "Y");
			getCommand.addParam("mode", "DELIVER");
			getCommand.addParam("check_level", "NO");
			getCommand.execute();
			
			// analyse the response code
			stcode = 488;
			resp = getCommand.getResponse();
			if (resp != null) {
				stcode = resp.getStatusCode();
			}
			if (stcode != 200) {
				String error = "XML DAS GET command failed with error code: "+
									stcode+" error text: "+(resp != null ? resp.getErrorMessage() : null);
				TRACE.errorT(SIGNATURE, error);
				throw new Exception(error);
			}
			// ok, get the archived message XML from the http response body
			ChunkedByteArrayOutputStream cbaos = new ChunkedByteArrayOutputStream();
			cbaos.write(resp.getBody());
			archivedMsgXML = cbaos.toString("UTF-8");
			cbaos.close();
		}
		TRACE.debugT(SIGNATURE, "Successfully retrieved archived message XML from XML DAS for key {0}.", new Object[] {msgKey});
		} finally {
		// close the archiving session 
		archSession.close();
		}
		TRACE.exiting(SIGNATURE, archivedMsgXML);
		return archivedMsgXML;
	} // end of getArchivedMessageXML(MessageKey)
	
	/**
	 * Calls blockAndSetLock on the migration lock with argument 1; a true result throws
	 * ArchivingException. Otherwise the lock is released at once, so it is held only for this
	 * check and not during the read. A null key returns null after that check, and so does a
	 * message that is missing from the archive.
	 */
	public ArchivingMessage getArchivingMessage(MessageKey msgKey) throws Exception {
		String SIGNATURE = "getArchivingMessage(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { msgKey });
		
		ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
		boolean expired = clusterContoller.blockAndSetLock("ArchiveMigrationLock", 1);
		if (expired)
		{
			throw new ArchivingException("Archive Migration is running");
		}
		clusterContoller.releaseLock("ArchiveMigrationLock");
		
		ArchivingMessage archMessage = null;
		if(msgKey == null) {
			return null;
		}
		
		String archivedMsgXML = getArchivedMessageXML(msgKey);
		if (archivedMsgXML == null)
		{
			TRACE.debugT(SIGNATURE, "Message for key {0} not available in archive.", new Object[] {msgKey});
		}
		else
		{
			// and parse it into a ArchivingMessage object
			archMessage = new ArchivingMessage(archivedMsgXML);
			TRACE.debugT(SIGNATURE, "Successfully retrieved archived message for key {0}.", new Object[] {msgKey});
		}

		TRACE.exiting(SIGNATURE, archMessage);
		return archMessage;
	} // end of getArchivingMessage(MessageKey)

	/**
	 * Same lock check as getArchivingMessage, but after the null-key test; the archived XML is
	 * then parsed for one version number. Every failure, including the migration check, reaches
	 * the catch and is rethrown as a new ArchivingException carrying the original.
	 */
	public RawVersion getArchivedRawMessageVersion(MessageKey msgKey, int versionNumber)
			throws ArchivingException {
		String SIGNATURE = "getArchivedRawMessageVersion(MessageKey, int)";
		TRACE.entering(SIGNATURE, new Object[] { msgKey,
				new Integer(versionNumber) });
		ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
		RawVersion rawVersion = null;
		if (msgKey == null) {
			return null;
		}

		try {
			// get the archived message from the XI_AF_MSG archive
			boolean expired = clusterContoller.blockAndSetLock("ArchiveMigrationLock", 1);
			if (expired)
			{
				throw new ArchivingException("Archive Migration is running");
			}
			clusterContoller.releaseLock("ArchiveMigrationLock");
					
			String archivedMsgXML = getArchivedMessageXML(msgKey);
			if (archivedMsgXML == null) {
				TRACE.debugT(SIGNATURE, "Message for key {0} not " +
						"available in archive.", new Object[] { msgKey });
			}
			else {
				// now parse the archived message XML using the RawMsgVersionSAXParser
				RawMsgVersionSAXParser rawMsgVersParser = new RawMsgVersionSAXParser(
						archivedMsgXML, versionNumber
						);
				rawVersion = rawMsgVersParser.getRawVersion();
				TRACE.debugT(SIGNATURE, "Successfully retrieved raw " +
						"message version {0} for key {1}.", new Object[] {
						new Integer(versionNumber), msgKey });
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Failed to parse raw message version " +
					versionNumber	+ " for key " + msgKey +
					" from archive. Reason: " + ex;
			TRACE.errorT(SIGNATURE, error);
			throw new ArchivingException(error, ex);
		}
		TRACE.exiting(SIGNATURE, rawVersion);
		return rawVersion;
	} // end of getArchivedRawMessageVersion(MessageKey, int)

	/**
	 * Primary-key lookup in XI_AF_ARCH_JOB. Any failure is rethrown as a plain Exception with the
	 * job id in its message.
	 */
	private boolean jobExists(String jobGUID) throws Exception {
		String SIGNATURE = "jobExists(String)";
		TRACE.entering(SIGNATURE, new Object[] {jobGUID});
		boolean exists = false;
		Connection connection = getConnection();
		PreparedStatement prst = null;
		ResultSet rs = null;
		try {
			prst = connection.prepareStatement(SELECT_JOB_SQL);
			prst.setString(1, jobGUID);
			rs = prst.executeQuery();
			if (rs.next()) {
				TRACE.debugT(SIGNATURE, "Job GUID "+
						jobGUID+" does already exist.");
				exists = true;
			}
			else {
				TRACE.debugT(SIGNATURE, "Job GUID "+
						jobGUID+" does not exist.");
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Failed to check for job "
				+ jobGUID + ". Reason: " + ex;
			TRACE.errorT(SIGNATURE, error);
			throw new Exception(error);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (prst != null) {
					prst.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception sqle) {
				TRACE.catching(SIGNATURE, sqle);
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(exists));
		return exists;
	} // end of jobExists()
	
	/**
	 * Inserts the default delete job unless its fixed id already exists. The interval comes from
	 * the property persistMessageRemover.checkInterval in minutes, with a default of 1440 that is
	 * also kept when the value does not parse. It is converted to milliseconds, so 1440 * 60 *
	 * 1000 = 86,400,000 and a value of 60 gives 3,600,000. The job is active, has mode 0 and no
	 * next run date. It is only written here; readAllJobsFromDB in the constructor loads and
	 * schedules it. Errors are traced and the method returns false.
	 */
	private boolean checkAndCreateDefaultDeleteJob() {
		String SIGNATURE = "checkAndCreateDefaultDeleteJob()";
		TRACE.entering(SIGNATURE);
		boolean created = false;
		try {
			// only create a default delete job, if none does already exist !!!
			if (jobExists(DEFAULT_DELETE_JOB_GUID)) {
				TRACE.debugT(SIGNATURE, "Default delete job does already exist.");
			}
			else {
				TRACE.debugT(SIGNATURE, "Creating default delete job.");
				long checkInterval = DEFAULT_JOB_RUNINTERVAL; 
				try {
					checkInterval = Long.parseLong(
						MessagingSystem.getProperty(
							"persistMessageRemover.checkInterval", 
							new Long(checkInterval).toString()));
					TRACE.debugT(SIGNATURE, "RunInterval for default delete" +
						" job creation"+"parsed from MS properties.");
				}
				catch (Exception ex) {
					TRACE.warningT(SIGNATURE, "Could not parse runInterval " +
						"from MS properties for default delete job creation. Using default.");
				}
				checkInterval = checkInterval * 60 * 1000;
				TRACE.debugT(SIGNATURE, "RunInterval for default delete job: {0}", new Object[] {new Long(checkInterval)});
				ArchivingJob deleteJob  = new ArchivingJob(DEFAULT_DELETE_JOB_GUID, 
														"Default Delete Job", 
														JobType.DELETE, 
														new Date(DEFAULT_DELETE_JOB_START), 
														checkInterval,
														null, 
														null, 
														null, 
														null, 
														0, 
														0, 
														0, 
														true, 
														new Date(), 
														"System", 
														0);
				writeToDB(deleteJob);
				created = true;
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could create the default delete job. " +
					"Reason: "+ex;
			TRACE.errorT(SIGNATURE, error);
		}
		TRACE.exiting(SIGNATURE, new Boolean(created));
		return created;
	} // end of checkAndCreateDefaultDeleteJob()

	/**
	 * Same pattern as the delete job, but with a fixed interval of 86,400,000 ms that is not read
	 * from properties.
	 */
	private boolean checkAndCreateDefaultRecoverJob() {
		String SIGNATURE = "checkAndCreateDefaultRecoverJob()";
		TRACE.entering(SIGNATURE);
		boolean created = false;
		try {
			// only create a default recover job, if none does already exist !!!
			if (jobExists(DEFAULT_RECOVER_JOB_GUID)) {
				TRACE.debugT(SIGNATURE, "Default recover job does already exist.");
			}
			else {
				TRACE.debugT(SIGNATURE, "Creating default recover job.");
				long checkInterval = DEFAULT_JOB_RUNINTERVAL;
				checkInterval = checkInterval * 60 * 1000;
				TRACE.debugT(SIGNATURE, "RunInterval for default recover job: {0}", new Object[] {new Long(checkInterval)});
				ArchivingJob recoverJob  = new ArchivingJob(DEFAULT_RECOVER_JOB_GUID, 
														"Default Recover Job", 
														JobType.RECOVER,
														new Date(DEFAULT_RECOVER_JOB_START), 
														checkInterval,
														null, 
														null, 
														null, 
														null, 
														0, 
														0, 
														0, 
														true, 
														new Date(), 
														"System", 
														0);
				writeToDB(recoverJob);
				created = true;
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not create the default recover job. " +
					"Reason: "+ex;
			TRACE.errorT(SIGNATURE, error);
		}
		TRACE.exiting(SIGNATURE, new Boolean(created));
		return created;
	} // end of checkAndCreateDefaultRecoverJob()

	/**
	 * The default archive job is created inactive and with mode flag 1. writeToDB(ArchivingRule)
	 * therefore refuses rules for it, and archiveAllIsConfigured never counts it.
	 */
	private boolean checkAndCreateDefaultVersionArchiveJob() {
		String SIGNATURE = "checkAndCreateDefaultVersionArchiveJob()";
		TRACE.entering(SIGNATURE);
		boolean created = false;
		try {
			// only create a default archive job, if none does already exist !!!
			if (jobExists(DEFAULT_ARCHIVE_JOB_GUID)) {
				TRACE.debugT(SIGNATURE, "Default archive job does already exist.");
			}
			else {
				TRACE.debugT(SIGNATURE, "Creating default archive job.");
				long checkInterval = DEFAULT_JOB_RUNINTERVAL;
				checkInterval = checkInterval * 60 * 1000;
				TRACE.debugT(SIGNATURE, "RunInterval for default archive job: {0}", new Object[] {new Long(checkInterval)});
				ArchivingJob archiveJob  = new ArchivingJob(DEFAULT_ARCHIVE_JOB_GUID, 
														"Default Version Archive Job", 
														JobType.ARCHIVE,
														new Date(DEFAULT_ARCHIVE_JOB_START), 
														checkInterval,
														null, 
														null, 
														null, 
														null, 
														0, 
														0, 
														0, 
														false, 
														new Date(), 
														"System", 
														1);
				writeToDB(archiveJob);
				created = true;
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not create the default archive job. " +
					"Reason: "+ex;
			TRACE.errorT(SIGNATURE, error);
		}
		TRACE.exiting(SIGNATURE, new Boolean(created));
		return created;
	} // end of checkAndCreateDefaultVersionArchiveJob()
	
	/**
	 * Chooses the comparison text for one criterion: " LIKE ? " when the value contains '*',
	 * otherwise " = ? ". It must be paired with replaceWildCard on the same value.
	 */
	private static String checkForWildCard(String str) 
	{
		String ret = " = ? ";
		if (str.indexOf('*') >= 0) {
			ret = " LIKE ? ";
		}
		return ret;
	}

	/**
	 * Turns every '*' into the SQL wildcard '%', so a*b* becomes a%b%. A null value throws
	 * NullPointerException at indexOf.
	 */
	private static String replaceWildCard(String str) {
		String ret = str;
		if (ret.indexOf('*') >= 0) {
			ret = ret.replace('*', '%');
		}
		return ret;
	}
} // end of class ArchivingJobController
