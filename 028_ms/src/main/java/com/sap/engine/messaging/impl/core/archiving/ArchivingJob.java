package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.job.JobType;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Represents an Archiving job ("scheduled" job via polling) in the Message Management.
 * 
 *  
 */
public class ArchivingJob implements com.sap.engine.interfaces.messaging.api.job.Job, Comparable, Serializable {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchivingJob.java#1 $";

	// Get reference to trace..........................
	private final static Trace TRACE = new Trace(VERSION_ID);

	// Status of a job:
	public static final String STATUS_ERROR = "E";
	public static final String STATUS_WARNING = "W";
	public static final String STATUS_SUCCESS = "S";

	/**
	 * Cache for hashCode(). Zero means "not computed yet". jobId has no setter, so the cached
	 * value cannot go stale.
	 */
	private int hashCode = 0;

	/**
	 * Values for modeFlag. Constructors that do not take a mode leave it at 0, which is MODE_NONE.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_ARCHIVE_EDITED = 1;

	// Attributes of a job:
	private String jobId;
	private String jobName;
	private JobType jobType;
	private Date startDate;
	private long runInterval;
	private long totalProcessedCount;
	private long lastProcessedCount;	
	private Date nextRun;
	private Date lastRun;
	private String status;
	private String errorText;
	private int executionCount;
	private boolean active; // Is this job currently active?
	private Date changeDate;
	private String changeUser;	
	private int modeFlag;
	private Date endDate;
	private long executionTime;

	/**
	 * Creates an archiving job. Is called if you already have a valid job ID, but want to specify all parameters.
	 * This call can be used to recreate ("persist by value") an archiving job.
	 * 
	 * @param jobId Internal ID of the job (not manually assignable).
	 * @param jobName User-defined unique name of the job.
	 * @param jobType Archive, Delete, Restart, etc.
	 * @param startDate Date and time on which the job should first be run.
	 * @param runInterval Interval of time (in milliseconds) between runs of a job.
	 * @param nextRun Next time at which this job should be executed.
	 * @param lastRun Last time at which this job has been executed.
	 * @param status Status of the last job execution - can be E (error), W (warning), or S (success).
	 * @param errorText Text describing the last error or warning (optional parameter - can be null if status is success)
	 * @param totalProcessedCount Total number of messages processed by this job.
	 * @param lastProcessedCount Total number of messages processed for the last execution of this job.
	 * @param executionCount Total number of runs this job has been executed.
	 * @param active True, if the job is currently marked as active, false otherwise.
	 * @param changeDate Change date of the job.
	 * @param changeUser Change user of the job.
	 * @param modeFlag Job specific mode flag.
	 */
	public ArchivingJob(String jobId, String jobName, JobType jobType, Date startDate, long runInterval, Date nextRun, Date lastRun, String status, String errorText, long totalProcessedCount, long lastProcessedCount, int executionCount, boolean active, Date changeDate, String changeUser, int modeFlag) {
		// The given nextRun is kept only if it is after both the start date and the current time.
		// Otherwise calculateNextRunDate at the end of the constructor replaces it.
		final String SIGNATURE = "ArchivingJob(String, String, JobType, Date, Date, long, Date, Date, String, String, long, long, int, boolean, Date, String, int)";
		TRACE.entering(
			SIGNATURE,
			new Object[] {
				jobId,
				jobName,
				jobType,
				startDate,
				new Long(runInterval),
				nextRun,
				lastRun,
				status,
				new Long(totalProcessedCount),
				new Long(lastProcessedCount),
				new Integer(executionCount),
				new Boolean(active),
				changeDate,
				changeUser,
				new Integer(modeFlag)});
		// Set the attributes from the constructor call, except the next run date:
		this.jobId = jobId;
		this.jobName = jobName;
		this.jobType = jobType;
		// Defaulting here keeps startDate non-null, which calculateNextRunDate relies on whenever
		// runInterval is not 0.
		if (startDate == null) {
			startDate = new Date(); // Default is the current date and time
		}
		this.startDate = startDate;
		this.runInterval = runInterval;
		this.nextRun = nextRun;
		this.lastRun = lastRun;
		this.status = status;
		setErrorText(errorText); // Trims the error text and makes sure it's not longer than 1000 characters
		this.totalProcessedCount = totalProcessedCount;
		this.lastProcessedCount = lastProcessedCount;
		this.executionCount = executionCount;
		this.active = active;
		this.changeDate = changeDate;
		this.changeUser = changeUser;
		this.modeFlag = modeFlag;
		// Calculates the first next run date:
		calculateNextRunDate();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Before using this constructor, consider to call the other one with more parameters,
	 * which may better suit your needs.
	 * 
	 * Creates a new Archiving job. A random job id is assigned to the job.
	 * 
	 * @param jobName User-defined unique name of the job.
	 * @param jobType Archive, Delete, Restart, etc.
	 * @param startDate Date and time on which the job should first be run. Can be null (current date and time is assumed).
	 * @param runInterval Interval of time (in milliseconds) between runs of a job.
	 */
	public ArchivingJob(String jobName, JobType jobType, Date startDate, long runInterval) {
		final String SIGNATURE = "ArchivingJob(String, JobType, Date, long)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { jobName, jobType, startDate, new Long(runInterval)});
		// Each call gets a fresh GUID. Two jobs created with the same name are therefore not
		// equal, because equals compares IDs.
		IGUID guid = GUIDFactory.getInstance().createGUID();
		this.jobId = guid.toString();
		this.jobName = jobName;
		this.jobType = jobType;
		if (startDate == null) {
			startDate = new Date(); // Default is the current date and time
		}
		this.startDate = startDate;
		this.runInterval = runInterval;
		// Other attributes are set to default or dummy values:
		this.lastRun = null;
		this.status = null;
		this.executionCount = 0;
		this.active = true; // By default, the job is active
		this.changeDate = new Date(); // By default, the change date is now
		this.changeUser = ""; // By default, the change user is empty
		// Calculates the first next run date:
		calculateNextRunDate();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * 
	 * Creates a new archiving job.
	 * A random job id is assigned to the job.
	 * 
	 * @param jobName User-defined unique name of the job.
	 * @param jobType Archive, Delete, Restart, etc.
	 * @param startDate Date and time on which the job should first be run. Can be null (current date and time is assumed).
	 * @param runInterval Interval of time (in milliseconds) between runs of a job.
	 * @param active True, if the job is initially active, false otherwise.
	 * @param changeDate Change date of the job.
	 * @param changeUser Change user of the job.
	 */
	public ArchivingJob(String jobName, JobType jobType, Date startDate, long runInterval, boolean active, Date changeDate, String changeUser) {
		final String SIGNATURE = "ArchivingJob(String, JobType, Date, long, boolean, Date, String)";
		TRACE.entering(
			SIGNATURE,
			new Object[] { jobName, jobType, startDate, new Long(runInterval), new Boolean(active), changeDate, changeUser});
		IGUID guid = GUIDFactory.getInstance().createGUID();
		this.jobId = guid.toString();
		this.jobName = jobName;
		this.jobType = jobType;
		if (startDate == null) {
			startDate = new Date(); // Default is the current date and time
		}
		this.startDate = startDate;
		this.runInterval = runInterval;
		// Other attributes are set to default or dummy values:
		this.lastRun = null;
		this.status = null;
		this.executionCount = 0;
		this.active = active;
		this.changeDate = changeDate;
		this.changeUser = changeUser;
		// Calculates the first next run date:
		calculateNextRunDate();
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Compares the job name to the given object (case insensitively)
	 */

	public int compareTo(Object o) {
		// Orders by upper-cased job name, while equals uses the job ID. Two different jobs with
		// the same name therefore compare as 0. A null argument sorts the other object after this
		// one. A non-ArchivingJob argument throws ClassCastException.
		if (o == null) return -1;
		ArchivingJob job = (ArchivingJob) o;
		return getJobName().toUpperCase().compareTo(job.getJobName().toUpperCase());
	}

	/**
	 * Compares to jobs based on their job ID
	 */
	public boolean equals(Object o) {
		// Identity is the job ID alone, so two jobs with the same ID are equal whatever their
		// other attributes are.
		if (o == this) return true;
		if (!(o instanceof ArchivingJob)) return false;
		ArchivingJob aj = (ArchivingJob) o;
		return aj.getJobId().equals(jobId);
	}

	/**
	 * Returns the hashCode of the job ID
	 */
	public int hashCode() {
		// If the ID's hash really is 0, it is simply recomputed on every call.
		if (hashCode == 0) {
			hashCode = jobId.hashCode();
		}
		return hashCode;
	}
	
	/**
	 * Calculates the date for the next Archiving job.
	 * At runtime, this is usually only done for a job that finished its first execution, since
	 * a new job will have a next run date that is after its start date.
	 * 
	 */
	public void calculateNextRunDate() {
		calculateNextRunDate(false);
	}
	

	/**
	 * Calculates the date for the next Archiving job.
	 * At runtime, this is usually only done for a job that finished its first execution, since
	 * a new job will have a next run date that is after its start date.
	 * 
	 * @param force set to true if you want to force calculating a new next run date, even though one is already set. Use with care!
	 */
	public void calculateNextRunDate(boolean force) {
		final String SIGNATURE = "calculateNextRunDate(boolean)";
		TRACE.entering(SIGNATURE, new Object[]{new Boolean(force)});
		// Get current date and time
		long current = System.currentTimeMillis();
		// If the interval is 0, there won't be any further runs:
		if (runInterval == 0) {
			TRACE.warningT(SIGNATURE, "Cannot calculate next run date, because the runInterval is 0.");
			nextRun = null;
		}
		// If the start date is in the future, set the next run date to the start date
		else if (current < startDate.getTime()) {
			nextRun = new Date(startDate.getTime());
			TRACE.debugT(SIGNATURE, "Next run date for archiving job {0} set to start date: {1}", new Object[] { jobName, nextRun.toString() + " (" + nextRun.getTime() + ")" });
		// Only set the next run date if no date is set yet or the set date is before the start date or the set date lies in the past (should not happen normally)
		} else if (force || (nextRun == null) || ((nextRun.getTime() <= startDate.getTime()) || nextRun.getTime() <= current)) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(startDate);
			// Split the interval into days, hours and minutes; seconds are ignored:
			final long millisecondsPerDay = 24 * 60 * 60 * 1000; 
			int days = (int)(runInterval / millisecondsPerDay);
			long rest = runInterval % millisecondsPerDay;
			int hours = (int)(rest / (60 * 60 * 1000));
			rest = rest % (60 * 60 * 1000);
			int mins = (int)(rest / (60 * 1000));
			// An interval below one minute is applied in milliseconds, since the loop below would not advance:
			if (days == 0 && hours == 0 && mins == 0 && runInterval > 0) {
				long steps = (current - calendar.getTime().getTime() + runInterval - 1) / runInterval;
				calendar.setTime(new Date(calendar.getTime().getTime() + steps * runInterval));
			}
			// Starting from start date, add the interval until a date after the current date and time is found:
			while (calendar.getTime().getTime() < current) {
				calendar.add(GregorianCalendar.MINUTE, mins);
				calendar.add(GregorianCalendar.HOUR, hours);
				calendar.add(GregorianCalendar.DAY_OF_YEAR, days);
			}
			nextRun = calendar.getTime();
			TRACE.debugT(SIGNATURE, "Calculated new next run date for archiving job {0}: {1}", new Object[] { jobName, nextRun.toString() + " (" + nextRun.getTime() + ")" });
		// The next run date is already set:
		} else {
			TRACE.debugT(SIGNATURE, "Next run date for archiving job {0} is already set: {1}", new Object[] { jobName, nextRun.toString() + " (" + nextRun.getTime() + ")" });
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the ID of this Archiving job.
	 * 
	 */
	public String getJobId() {
		return jobId;
	}


	/**
	 * Sets the name of this Archiving job.
	 * 
	 * @param jobName
	 */
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * Returns the name of this Archiving job.
	 * 
	 */
	public String getJobName() {
		return jobName;
	}

	/**
	 * Set the start date of the job.
	 * 
	 * @param startDate start date
	 */
	public void setStartDate(Date startDate) {
		// Does not recalculate nextRun. Call calculateNextRunDate afterwards if the schedule
		// should follow the new start date. A null value here makes that calculation fail unless
		// the interval is 0.
		this.startDate = startDate;
	}

	/**
	 * Get the date and time when the job is first run.
	 * 
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Set the interval after that the job gets executed.
	 * 
	 * @param interval in milliseconds
	 */
	public void setRunInterval(long interval) {
		// Does not recalculate nextRun either. The new interval only takes effect on the next
		// calculateNextRunDate call.
		this.runInterval = interval;
	}

	/**
	 * Get the interval after that job gets executed (in milliseconds).
	 * 
	 */
	public long getRunInterval() {
		return runInterval;
	}

	/**
	 * Set the next time at which the job should be executed.
	 * 
	 * @param nextRun
	 */
	public void setNextRun(Date nextRun) {
		this.nextRun = nextRun;
	}

	/**
	 * Get the date when the job should be run next time.
	 * 
	 */
	public Date getNextRun() {
		return nextRun;
	}

	/**
	 * Last time the job was executed.
	 * 
	 * @param lastRun
	 */
	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	/**
	 * Returns the last time the job was executed.
	 * 
	 */
	public Date getLastRun() {
		return lastRun;
	}

	/**
	 * Status of the job after the last execution.
	 * 
	 * @param status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the status of the last execution of this job.
	 * 
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Returns an error text. Can be null.
	 * 
	 */
	public String getErrorText() {
		return errorText;
	}

	/**
	 * Sets the error text of the last error that occurred during the last job execution.
	 * The string will be trimmed and made sure that it's not longer than 1000 characters!
	 * 
	 * @param errorText error text to set. Can be null - in that case the job has no error text at all (NOT a default text).
	 */
	public void setErrorText(String errorText) {
		final String SIGNATURE = "setErrorText(String)";
		TRACE.entering(SIGNATURE, new Object[] { errorText });
		// Null is kept as null. Otherwise the text is cut to its first 1000 characters and then
		// trimmed, so the stored text can be shorter than 1000. Example: 1200 characters are cut
		// to 1000, and trailing blanks are then removed. Text that is empty after trimming becomes
		// "unknown".
		if (errorText == null) {
			this.errorText = null;
		} else {
			if (errorText.length() > 1000) {
				TRACE.warningT(SIGNATURE, "Trimming errorText to 1000 characters.");
				this.errorText = errorText.substring(0, 1000).trim();
			} else {
				this.errorText = errorText.trim();
			}
			if (this.errorText.length() == 0) {
				TRACE.warningT(SIGNATURE, "Error text is not allowed to be an empty String. Setting to 'unknown'.");
				this.errorText = "unknown";
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the job type - Archive, Delete, Restart, etc.
	 * 
	 */
	public JobType getJobType() {
		return jobType;
	}

	/**
	 * The total number of processed messages for the last job execution.
	 * 
	 */
	public long getLastProcessedCount() {
		return lastProcessedCount;
	}

	/**
	 * The total number of processed messages of this job (since its start).
	 * 
	 */
	public long getTotalProcessedCount() {
		return totalProcessedCount;
	}

	/**
	 * Sets the total number of processed messages for the last job execution.
	 * 
	 */
	public void setLastProcessedCount(long count) {
		this.lastProcessedCount = count;
	}

	/**
	 * Sets the total number of processed messages of this job (since its start).
	 * 
	 */
	public void setTotalProcessedCount(long count) {
		this.totalProcessedCount = count;
	}

	/**
	 * @return Returns the active state.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active The active state to set.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return Change date
	 */
	public Date getChangeDate() {
		return changeDate;
	}

	/**
	 * @param date The change date to set.
	 */
	public void setChangeDate(Date date) {
		this.changeDate = date;
	}

	/**
	 * @return The change user.
	 */
	public String getChangeUser() {
		return changeUser;
	}

	/**
	 * @param changeUser The change user to set.
	 */
	public void setChangeUser(String changeUser) {
		this.changeUser = changeUser;
	}
	
	/**
	 * @return The number of times this job was executed.
	 */
	public int getExecutionCount() {
		return executionCount;
	}
	
	/**
	 * Sets the total number of executions of this job.
	 * @param count
	 */
	public void setExecutionCount(int count) {
		this.executionCount = count;
	}
	
	/**
	 * @return When the last run of this job ended, or null if it has not run in this engine.
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @return How long the last run of this job took, in milliseconds.
	 */
	public long getExecutionTime() {
		return executionTime;
	}

	/**
	 * Records the end and the duration of a run of this job.
	 */
	public void setLastRunEnd(Date endDate, long executionTime) {
		this.endDate = endDate;
		this.executionTime = executionTime;
	}

	/**
	 * Increments the total number of executions of this job by 1.
	 */
	public void incExecutionCount() {
		this.executionCount++;
	}

	/**
	 * Is it allowed to create archiving rules for this job?
	 * 
	 * @return true if yes, false otherwise.
	 */
	public boolean rulesAllowed() {
		final String SIGNATURE = "rulesAllowed()";
		TRACE.entering(SIGNATURE);
		boolean rulesAllowed = false;
		// A job without a type never allows rules. Otherwise the job type decides.
		if (jobType == null) {
			TRACE.warningT(SIGNATURE, "JobType is null. No rules allowed.");
			rulesAllowed = false;
		} else {
			rulesAllowed = jobType.rulesAllowed();
		}
		TRACE.exiting(SIGNATURE, new Boolean(rulesAllowed));
		return rulesAllowed;
	}

	/**
	 * @return the modeFlag
	 */
	public int getModeFlag() {
		return modeFlag;
	}		
	
	/**
	 * @param modeFlag the modeFlag to set
	 */
	public void setModeFlag(int modeFlag) {
		this.modeFlag = modeFlag;
	}

}
