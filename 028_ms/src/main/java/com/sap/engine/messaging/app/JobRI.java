/*
 * Remote interface of the messaging system's job bean, obtained from JobHI.create, covering jobs,
 * their rules, their parameters and their log. Most calls select the job by its id string. The
 * signatures pair each create method with an add method that takes its result: createJob with
 * addAndSchedule, createRule with addRule, createJobParameter with addParameter. Five of the
 * parameter methods declare only JobException and no RemoteException.
 */
package com.sap.engine.messaging.app;

import com.sap.engine.interfaces.messaging.api.job.Job;
import com.sap.engine.interfaces.messaging.api.job.JobException;
import com.sap.engine.interfaces.messaging.api.job.JobLogEntry;
import com.sap.engine.interfaces.messaging.api.job.JobParameter;
import com.sap.engine.interfaces.messaging.api.job.JobParameterDescription;
import com.sap.engine.interfaces.messaging.api.job.JobRule;
import com.sap.engine.interfaces.messaging.api.job.JobType;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * The messaging system's job bean: the archiving, deletion, restart and recovery jobs with their
 * rules, parameters and logs.
 */
public interface JobRI extends EJBObject {

	LinkedList<Job> getAllJobs() throws RemoteException;

	Job getJob(String jobId) throws RemoteException;

	/**
	 * Returns a Job built from the given values; addAndSchedule, taking that Job, is the separate
	 * call that adds and schedules it.
	 */
	Job createJob(String name, JobType type, Date startDate, long runInterval, boolean active, Date changeDate,
			String changeUser) throws RemoteException, JobException;

	void addAndSchedule(Job job) throws RemoteException, JobException;

	void removeAndUnschedule(Job job) throws RemoteException, JobException;

	void executeJob(String jobId) throws RemoteException;

	LinkedList<JobRule> getAllRules(String jobId) throws RemoteException, JobException;

	JobRule createRule(String jobId, String ruleDefinition) throws RemoteException, JobException;

	void addRule(JobRule rule) throws RemoteException, JobException;

	/**
	 * Rules are removed by id, while parameters are removed by passing the JobParameter object
	 * itself.
	 */
	void removeRule(String ruleId) throws RemoteException, JobException;

	/**
	 * Lists the parameters a job type accepts; createJobParameter and getJobParameter take one of
	 * these descriptions.
	 */
	LinkedList<JobParameterDescription> getSupportedJobParameter(JobType type) throws JobException;

	LinkedList<JobParameter> getAllJobParameter(String jobId) throws RemoteException, JobException;

	JobParameter getJobParameter(String jobId, JobParameterDescription description) throws JobException;

	JobParameter createJobParameter(String jobId, JobParameterDescription description, String value)
			throws JobException;

	void addParameter(JobParameter parameter) throws JobException;

	void removeParameter(JobParameter parameter) throws JobException;

	/** @return the log entries of the job older than the time (milliseconds), at most maxResults */
	List<JobLogEntry> getJobLog(String jobId, long olderThan, int maxResults) throws RemoteException, JobException;
}
