/*
 * Adapts the job API to the archiving classes. Calls that read or change jobs and rules fetch the
 * ArchivingJobController from MessagingSystem, cast API objects to ArchivingJob or ArchivingRule,
 * and rewrap ArchivingException as JobException with its message and cause. executeJob is the
 * exception: it runs a JobExecutor for the id directly. createJob and createRule only build
 * objects, which reach the controller through addAndSchedule or addRule.
 */
package com.sap.engine.messaging.app;

import com.sap.engine.interfaces.messaging.api.job.Job;
import com.sap.engine.interfaces.messaging.api.job.JobException;
import com.sap.engine.interfaces.messaging.api.job.JobLogEntry;
import com.sap.engine.interfaces.messaging.api.job.JobParameter;
import com.sap.engine.interfaces.messaging.api.job.JobParameterDescription;
import com.sap.engine.interfaces.messaging.api.job.JobRule;
import com.sap.engine.interfaces.messaging.api.job.JobType;
import com.sap.engine.messaging.impl.core.archiving.ArchivingException;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJob;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.messaging.impl.core.archiving.ArchivingRule;
import com.sap.engine.messaging.impl.core.archiving.JobExecutor;
import com.sap.engine.messaging.runtime.MessagingSystem;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The job bean of {@link JobRI} (bound as {@code messaging.system.JobBean}): the messaging
 * system's archiving, deletion, restart and recovery jobs and their rules, kept by its
 * {@link ArchivingJobController}. These jobs take no parameters and the controller keeps no log
 * of their runs.
 */
public class JobBean {

	public void ejbCreate() {
	}

	/**
	 * Looked up on each call, so a call made before the messaging system has a controller fails
	 * with a JobException rather than a NullPointerException.
	 */
	private static ArchivingJobController controller() throws JobException {
		ArchivingJobController controller = MessagingSystem.getArchivingJobController();
		if (controller == null) {
			throw new JobException("The messaging system has not started its job controller");
		}
		return controller;
	}

	@SuppressWarnings("unchecked")
	public LinkedList<Job> getAllJobs() throws JobException {
		// The copy into a new LinkedList lets callers change the list without touching what the
		// controller returned; the suppression covers the unchecked conversion of that result.
		return new LinkedList<Job>(controller().getAllJobs());
	}

	public Job getJob(String jobId) throws JobException {
		return controller().getJob(jobId);
	}

	public Job createJob(String name, JobType type, Date startDate, long runInterval, boolean active, Date changeDate,
			String changeUser) {
		// Only builds the job; the controller does not know about it until addAndSchedule is
		// called.
		return new ArchivingJob(name, type, startDate, runInterval, active, changeDate, changeUser);
	}

	public void addAndSchedule(Job job) throws JobException {
		try {
			// A Job that is not an ArchivingJob, for example one not made by createJob, fails at
			// the cast with ClassCastException, which is not wrapped in JobException.
			controller().addAndSchedule((ArchivingJob) job);
		} catch (ArchivingException e) {
			throw new JobException(e.getMessage(), e);
		}
	}

	public void removeAndUnschedule(Job job) throws JobException {
		try {
			controller().removeAndUnschedule((ArchivingJob) job);
		} catch (ArchivingException e) {
			throw new JobException(e.getMessage(), e);
		}
	}

	public void executeJob(String jobId) throws JobException {
		try {
			// Does not go through controller(), so the check for a started controller does not
			// apply here.
			new JobExecutor(jobId).run();
		} catch (ArchivingException e) {
			throw new JobException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public LinkedList<JobRule> getAllRules(String jobId) throws JobException {
		try {
			// Copied like getAllJobs, so the caller gets its own list of the rules stored for the
			// job.
			return new LinkedList<JobRule>(controller().readAllRulesForJob(jobId));
		} catch (ArchivingException e) {
			throw new JobException(e.getMessage(), e);
		}
	}

	public JobRule createRule(String jobId, String ruleDefinition) {
		// Builds the rule object only; addRule is what stores it through the controller.
		return new ArchivingRule(jobId, ruleDefinition);
	}

	public void addRule(JobRule rule) throws JobException {
		try {
			// The cast has the same precondition as in addAndSchedule: the rule must be an
			// ArchivingRule, such as one from createRule.
			controller().writeToDB((ArchivingRule) rule);
		} catch (ArchivingException e) {
			throw new JobException(e.getMessage(), e);
		}
	}

	public void removeRule(String ruleId) throws JobException {
		try {
			controller().deleteRule(ruleId);
		} catch (ArchivingException e) {
			throw new JobException(e.getMessage(), e);
		}
	}

	public LinkedList<JobParameterDescription> getSupportedJobParameter(JobType type) {
		// The read calls answer with an empty list or null instead of throwing, so callers can
		// list parameters without handling an error.
		return new LinkedList<JobParameterDescription>();
	}

	public LinkedList<JobParameter> getAllJobParameter(String jobId) {
		return new LinkedList<JobParameter>();
	}

	public JobParameter getJobParameter(String jobId, JobParameterDescription description) {
		return null;
	}

	public JobParameter createJobParameter(String jobId, JobParameterDescription description, String value)
			throws JobException {
		// The write calls always throw, whatever job or value they are given.
		throw new JobException("The messaging system's jobs take no parameters");
	}

	public void addParameter(JobParameter parameter) throws JobException {
		throw new JobException("The messaging system's jobs take no parameters");
	}

	public void removeParameter(JobParameter parameter) throws JobException {
		throw new JobException("The messaging system's jobs take no parameters");
	}

	public List<JobLogEntry> getJobLog(String jobId, long olderThan, int maxResults) throws JobException {
		// Throws for any arguments, so olderThan and maxResults are never read.
		throw new JobException("The messaging system keeps no log of its job runs");
	}
}
