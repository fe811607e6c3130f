/*
 * Serves job management requests by calling a remote job bean: each list-returning operation looks
 * up the bean home under EJBRef through JNDI, creates a bean instance, performs its change, then
 * rereads all jobs and converts them through getJobList into a sorted model list carrying an
 * operation result. Caught failures are logged and turned into isSuccess "false" with the
 * exception message as text instead of propagating. createJob and editJob both schedule the job
 * first and then replace its rules and parameters through processJobRules and
 * processJobParameters. Job logs and supported parameter descriptions come from the same bean,
 * with parameter names localized through a resource bundle, while getAFJobs reads scheduler
 * statuses from SchedulerManager instead. executeJob hands the run to a background work item and
 * does not wait for the job.
 */
package com.sap.aii.mdt.itsam.mbeans;

import com.sap.aii.af.lib.scheduler.JobBrokerFullStatus;
import com.sap.aii.af.lib.scheduler.JobStatus;
import com.sap.aii.af.service.scheduler.SchedulerManager;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAFSchedulerJob;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAFSchedulerJobList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJob;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobLog;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobLogEntry;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobOperationResult;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobParameter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobParameterDescription;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobRule;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.job.Job;
import com.sap.engine.interfaces.messaging.api.job.JobException;
import com.sap.engine.interfaces.messaging.api.job.JobLogEntry;
import com.sap.engine.interfaces.messaging.api.job.JobParameter;
import com.sap.engine.interfaces.messaging.api.job.JobParameterDescription;
import com.sap.engine.interfaces.messaging.api.job.JobRule;
import com.sap.engine.interfaces.messaging.api.job.JobType;
import com.sap.engine.messaging.app.JobHI;
import com.sap.engine.messaging.app.JobRI;
import com.sap.engine.messaging.runtime.MSWork;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This class is a helper to execute method calls onto the Archiving EJB Bean
 * 
 */
public class MessageArchivingUtil {
	/* EJB reference */
	public static final String EJBRef = "messaging.system.JobBean";

	/* Trace & Error logging */
	private static final transient Location log = Location.getLocation(MessageArchivingUtil.class.getName());

	// key for message when broken uri exist
	private static final String JOB_ERROR_DEL_BRKURI = "JOB_ERROR_DEL_BRKURI";

	/**
	 * Operation text returned by editJob instead of the exception message when a JobException's
	 * message equals BROKEN_URI_EXISTS; JOB_ERROR_DEL_BRKURI plays the same role for deleteJob.
	 */
	private static final String JOB_ERROR_EDIT_BRKURI = "JOB_ERROR_EDIT_BRKURI";

	// key, which tells us that broken uri exists
	private static final String BROKEN_URI_EXISTS = "BROKEN_URI_EXISTS";

	// compositeAdapterJob comparator
	private static JobComparator comparator = new JobComparator();

	/**
	 * default constructor
	 */
	public MessageArchivingUtil() {
		// The class keeps no per-instance state; every bean operation below does its own JNDI
		// lookup and bean creation.
		super();
	}

	/**
	 * Method to retrieve the list of all archiving jobs QTZ Jobs ... retrieve
	 * operation is to fill in the ModelJob object with the job values from the
	 * archiving Job object
	 * 
	 */
	public SAP_ITSAMXIAdapterJobList retrieveAllJobs(String localeString) {

		// The method signature is captured once so the matching entering and exiting trace calls
		// name the same method; the same pattern opens each method here that traces.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		// A null or blank locale string falls back to the JVM default locale; here the locale only
		// reaches getJobList, where it localizes parameter names.
		Locale locale = getLocale(localeString);

		// Created up front so that even when the lookup fails the caller receives a list object,
		// with no jobs, that carries the failure result.
		SAP_ITSAMXIAdapterJobList modelJobList = new SAP_ITSAMXIAdapterJobList();
		SAP_ITSAMXIAdapterJobOperationResult opResult = new SAP_ITSAMXIAdapterJobOperationResult();
		boolean success = false;
		String operationMsg = "";

		try {
			/* Read all the jobs from the archiving bean about all jobs */
			JobRI archivingBean = null;

			// No context or bean is cached in fields: each call builds a new InitialContext,
			// narrows the home found under EJBRef to JobHI and creates a fresh bean instance.
			InitialContext ic = new InitialContext(); // Get an initial context
			// for JNDI lookups
			Object objRef = ic.lookup(MessageArchivingUtil.EJBRef); // Lookup
			// home
			// interface
			JobHI jobHome = (JobHI) PortableRemoteObject.narrow(objRef, JobHI.class);
			archivingBean = jobHome.create();

			LinkedList<Job> list = archivingBean.getAllJobs();
			// getJobList sets the adapter job array only when at least one job was converted,
			// which is why the message below checks it for null.
			modelJobList = getJobList(list, archivingBean, locale);

			success = true;
			// For example three converted jobs yield "3 Jobs Successfully retrieved", while an
			// empty or null job list yields "No jobs found"; both count as success.
			operationMsg = modelJobList.getAdapterJobs() != null ? modelJobList.getAdapterJobs().length
					+ " Jobs Successfully retrieved" : "No jobs found";
		} catch (NamingException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not retrieve ArchivingBean from JNDI. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (RemoteException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Remote exception occured while trying to retrieve ArchivingBean Instance. Reason: "
					+ operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (CreateException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		}

		Boolean successFlag = Boolean.valueOf(success);
		// The flag is passed as the string "true" or "false" because the operation result stores
		// it as text.
		opResult.setIsSuccess(successFlag.toString());
		opResult.setOperationText(operationMsg);
		modelJobList.setOperationResult(opResult);

		log.exiting(SIGNATURE);

		return modelJobList;

	}

	/**
	 * Method to create the Jobs in the archiving Service Bean
	 * 
	 */
	public SAP_ITSAMXIAdapterJobList createJob(SAP_ITSAMXIAdapterJob adapterJob, String localeString) {

		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		Locale locale = getLocale(localeString);

		SAP_ITSAMXIAdapterJobList modelJobList = new SAP_ITSAMXIAdapterJobList();
		SAP_ITSAMXIAdapterJobOperationResult opResult = new SAP_ITSAMXIAdapterJobOperationResult();
		boolean success = false;
		String operationMsg = "";

		try {
			/* Look up the archiving bean */
			JobRI archivingBean = null;

			InitialContext ic = new InitialContext(); // Get an initial context
			// for JNDI lookups
			Object objRef = ic.lookup(MessageArchivingUtil.EJBRef); // Lookup
			// home
			// interface
			JobHI jobHome = (JobHI) PortableRemoteObject.narrow(objRef, JobHI.class);
			archivingBean = jobHome.create();

			/* Create a job from the input model job */
			JobType xiJobType = convertToJobType(adapterJob.getJobType());

			// Null or unrecognised type strings became DELETE in convertToJobType above; the
			// active string goes through toBoolean, so only "true" in any letter case activates
			// the job.
			Job xiJob = archivingBean.createJob(adapterJob.getJobName(), xiJobType, adapterJob.getStartDate(),
					adapterJob.getRunInterval(), toBoolean(adapterJob.getActive()), adapterJob.getChangeDate(),
					adapterJob.getChangeUser());

			// The job is scheduled first; rules and parameters are then attached under the id of
			// the created job, and parameters are matched against the type actually stored on it.
			archivingBean.addAndSchedule(xiJob);

			processJobRules(adapterJob, xiJob.getJobId(), archivingBean);

			processJobParameters(adapterJob, xiJob.getJobId(), xiJob.getJobType(), archivingBean);

			operationMsg = "Job " + adapterJob.getJobName() + " Successfully created";

			/* Read all the jobs from the archiving bean about all jobs */
			LinkedList<Job> list = archivingBean.getAllJobs();
			// On any caught failure this reread is skipped, so the returned list holds no jobs,
			// only the failure result.
			modelJobList = getJobList(list, archivingBean, locale);

			success = true;
		} catch (NamingException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not retrieve ArchivingBean from JNDI. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (RemoteException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Remote exception occured while trying to retrieve ArchivingBean Instance. Reason: "
					+ operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (CreateException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (JobException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Job. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		}

		opResult.setIsSuccess(toStrFromboolean(success));
		opResult.setOperationText(operationMsg);
		modelJobList.setOperationResult(opResult);

		log.exiting(SIGNATURE);

		return modelJobList;
	}

	/**
	 * Method to update Archiving Jobs
	 * 
	 */

	public SAP_ITSAMXIAdapterJobList editJob(SAP_ITSAMXIAdapterJob adapterJob, String localeString) {

		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);
		// initializing variables

		Locale locale = getLocale(localeString);

		SAP_ITSAMXIAdapterJobList modelJobList = new SAP_ITSAMXIAdapterJobList();
		SAP_ITSAMXIAdapterJobOperationResult opResult = new SAP_ITSAMXIAdapterJobOperationResult();
		boolean success = false;
		String operationMsg = "";

		try {
			/* Look up the archiving bean */
			JobRI archivingBean = null;

			InitialContext ic = new InitialContext(); // Get an initial context
			// for JNDI lookups
			Object objRef = ic.lookup(MessageArchivingUtil.EJBRef); // Lookup
			// home
			// interface
			JobHI jobHome = (JobHI) PortableRemoteObject.narrow(objRef, JobHI.class);
			archivingBean = jobHome.create();

			// get current job and make changes to it on the basis of model
			// adapterJob object
			Job xiJobToModify = archivingBean.getJob(adapterJob.getJobId());

			// Converting Model Job Type to XI Job Type
			convertToJobType(adapterJob.getJobType());

			// This inner try keeps a JobException from skipping the reread of all jobs below, so
			// the caller still gets the current job list along with the failure.
			try {
				xiJobToModify.setJobName(adapterJob.getJobName());
				xiJobToModify.setStartDate(adapterJob.getStartDate());
				xiJobToModify.setRunInterval(adapterJob.getRunInterval());

				// the next run date follows the 'active' value
				boolean currentActive = toBoolean(adapterJob.getActive());
				xiJobToModify.setActive(currentActive);
				// An inactive job has its next run cleared; an active one has its next run date
				// recalculated through calculateNextRunDate(true) after the new start date and
				// interval were set above.
				if (!currentActive) {
					xiJobToModify.setNextRun(null);
				} else {
					xiJobToModify.calculateNextRunDate(true);
				}

				xiJobToModify.setChangeDate(adapterJob.getChangeDate());
				xiJobToModify.setChangeUser(adapterJob.getChangeUser());
				// Modified jobs go back through the same addAndSchedule call used for new ones
				// before their rules and parameters are replaced.
				archivingBean.addAndSchedule(xiJobToModify);

				String jobId = xiJobToModify.getJobId();

				processJobRules(adapterJob, jobId, archivingBean);

				processJobParameters(adapterJob, jobId, xiJobToModify.getJobType(), archivingBean);

				operationMsg = "Job " + adapterJob.getJobName() + " Successfully modified";
				success = true;

			} catch (JobException e) {
				success = false;
				operationMsg = e.getMessage();

				// logging the message
				String errorMessage = "";
				// The log text names the job when an instance was loaded and states a null
				// instance otherwise.
				if (xiJobToModify != null) {
					String jobName = xiJobToModify.getJobName();
					errorMessage = "JobException occure when operaton is applied over job with name '" + jobName + "'";
				} else {
					errorMessage = "JobException occure when operaton is applied over job which instance is null.";
				}
				log.traceThrowableT(Severity.ERROR, errorMessage, e);

				// checking whether job was not modified because broken uri
				// exists
				if (e.getMessage().equals(BROKEN_URI_EXISTS)) {
					// A JobException whose message equals BROKEN_URI_EXISTS is reported as the key
					// JOB_ERROR_EDIT_BRKURI rather than as raw text.
					operationMsg = JOB_ERROR_EDIT_BRKURI;
				}
			}
			// Get all the Job details
			LinkedList<Job> list = archivingBean.getAllJobs();
			// Generate the ModelJob array based on the list of Jobs
			modelJobList = getJobList(list, archivingBean, locale);
		} catch (NamingException e) {
			// These outer catches cover lookup, bean creation and remote failures, including one
			// from reading all jobs, and then return a list with no jobs.
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (RemoteException e) {

			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (CreateException e) {

			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		}

		opResult.setIsSuccess(toStrFromboolean(success));
		opResult.setOperationText(operationMsg);
		modelJobList.setOperationResult(opResult);

		log.exiting(SIGNATURE);

		return modelJobList;
	}

	/**
	 * Replaces a job's rules: every rule stored for jobId is removed, then one rule is created
	 * from each submitted rule definition. A null rule array in the model still clears the stored
	 * rules, and the submitted rule ids are not used, only their definitions. adapterJob must not
	 * be null.
	 */
	private void processJobRules(SAP_ITSAMXIAdapterJob adapterJob, String jobId, JobRI archivingBean)
			throws RemoteException, JobException {

		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		// clean up old rules first...
		LinkedList allRules = new LinkedList();
		// Removal is skipped when there is no bean or job id; the stored rules come back as a raw
		// LinkedList and are cast per element to JobRule.
		if (archivingBean != null && jobId != null) {
			JobRule currentRule = null;
			allRules = (LinkedList) archivingBean.getAllRules(jobId);
			for (int currentRuleNumber = 0; currentRuleNumber < allRules.size(); currentRuleNumber++) {
				currentRule = (JobRule) allRules.get(currentRuleNumber);
				archivingBean.removeRule(currentRule.getRuleId());
			}
		}

		if (archivingBean != null && adapterJob.getJobRules() != null) {
			// Add rules
			int jobRulesSize = adapterJob.getJobRules().length;
			// For example two submitted rules produce two createRule and addRule pairs, in array
			// order.
			for (int i = 0; i < jobRulesSize; i++) {
				JobRule jobRule = archivingBean.createRule(jobId, adapterJob.getJobRules()[i].getRuleDefinition());
				archivingBean.addRule(jobRule);
			}
		}

		log.exiting(SIGNATURE);
	}

	/**
	 * Replaces a job's parameters only when the model carries a parameter array; a null array
	 * leaves stored parameters as they are, unlike processJobRules, which clears rules. It first
	 * maps each supported parameter name of jobType to its description and removes any stored
	 * value for it, then creates each submitted parameter from the description found under its
	 * name.
	 */
	private void processJobParameters(SAP_ITSAMXIAdapterJob adapterJob, String jobId, JobType jobType,
			JobRI archivingBean) throws JobException {

		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		// Delete old job parameters
		SAP_ITSAMXIAdapterJobParameter[] parameters = adapterJob.getJobParameters();
		if (parameters != null) {

			HashMap<String, JobParameterDescription> parameterDescriptionMap = new HashMap<String, JobParameterDescription>();
			JobParameter jobParameter = null;
			LinkedList<JobParameterDescription> jobParameterDescriptions = archivingBean
					.getSupportedJobParameter(jobType);
			// One pass both fills the name map and removes the value currently stored for each
			// supported parameter, so an empty array in the model clears the stored values of
			// every supported parameter.
			for (int i = 0; i < jobParameterDescriptions.size(); i++) {
				parameterDescriptionMap.put(jobParameterDescriptions.get(i).getParameterName(), jobParameterDescriptions
						.get(i));
				jobParameter = archivingBean.getJobParameter(jobId, jobParameterDescriptions.get(i));
				if (jobParameter != null) {
					archivingBean.removeParameter(jobParameter);
				}
			}

			// Add parameters
			for (int i = 0; i < parameters.length; i++) {
				// The submitted description is used only for its name; the description passed to
				// the bean, with its type, is the map entry for that name.
				jobParameter = archivingBean.createJobParameter(jobId, parameterDescriptionMap.get(parameters[i]
						.getParameterDescr().getParameterName()), parameters[i].getParameterValue());
				archivingBean.addParameter(jobParameter);
			}
		}
		log.exiting(SIGNATURE);
	}

	/**
	 * Method to delete Archiving Jobs
	 * 
	 */
	public SAP_ITSAMXIAdapterJobList deleteJob(SAP_ITSAMXIAdapterJob adapterJob, String localeString) {

		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		Locale locale = getLocale(localeString);

		SAP_ITSAMXIAdapterJobList modelJobList = new SAP_ITSAMXIAdapterJobList();
		SAP_ITSAMXIAdapterJobOperationResult opResult = new SAP_ITSAMXIAdapterJobOperationResult();
		boolean success = false;
		String operationMsg = "";

		try {
			/* Look up the archiving bean */
			JobRI archivingBean = null;

			InitialContext ic = new InitialContext(); // Get an initial context
			// for JNDI lookups
			Object objRef = ic.lookup(MessageArchivingUtil.EJBRef); // Lookup
			// home
			// interface
			JobHI jobHome = (JobHI) PortableRemoteObject.narrow(objRef, JobHI.class);
			archivingBean = jobHome.create();

			/* Delete the job from the input model job */
			Job xiJob = archivingBean.getJob(adapterJob.getJobId());

			// As in editJob, a JobException is caught here so the job list is still reread and
			// returned after a failed delete.
			try {
				archivingBean.removeAndUnschedule(xiJob);
				operationMsg = "Job " + adapterJob.getJobName() + "is deleted";
				success = true;
			} catch (JobException aex) {
				success = false;
				operationMsg = aex.getMessage();

				StringBuffer error = new StringBuffer();
				error.append("Could not delete ");

				if (adapterJob != null) {
					error.append("Job with name '").append(adapterJob.getJobName()).append("'");
				} else {
					error.append("Job with id '").append(xiJob).append("'");
				}

				log.traceThrowableT(Severity.ERROR, error.toString(), aex);
				// The raw message BROKEN_URI_EXISTS is replaced by the key JOB_ERROR_DEL_BRKURI in
				// the operation text.
				if (aex.getMessage().equals(BROKEN_URI_EXISTS)) {
					operationMsg = JOB_ERROR_DEL_BRKURI;
				}

			}

			LinkedList<Job> list = archivingBean.getAllJobs();
			modelJobList = getJobList(list, archivingBean, locale);
		} catch (NamingException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not retrieve Archiving Bean Instance from JNDI. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (RemoteException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Remote EJB Exception Occured. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (CreateException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		}
		opResult.setIsSuccess(toStrFromboolean(success));
		opResult.setOperationText(operationMsg);
		modelJobList.setOperationResult(opResult);

		log.exiting(SIGNATURE);

		return modelJobList;
	}

	/**
	 * Method to retriveve executaion logs for archiving job
	 * 
	 * @param jobId -
	 *            id of the job
	 * @param olderThanDate -
	 *            job need to be older than this date
	 * @param maxResults -
	 *            maximum number of log entries
	 */
	public SAP_ITSAMXIAdapterJobLog retireveJobLogs(String jobId, Date olderThanDate, int maxResults,
			String localeString) {
		// Reads log entries for one job through the bean, bounded by olderThanDate and maxResults,
		// and localizes task, subtask and result text with the requested locale. Unlike the list
		// operations it rereads nothing and returns a log object.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		// checking parameters
		// if olderThanDate is null current date will be used
		Timestamp olderThan = null;
		// A missing date means the current time is used as the bound; the timestamp is converted
		// back to milliseconds for getJobLog.
		if (olderThanDate == null) {
			olderThan = new Timestamp(System.currentTimeMillis());
		} else {
			olderThan = new Timestamp(olderThanDate.getTime());
		}

		// determining locale
		Locale locale = null;
		// Same rule as getLocale: a null or blank string selects the default locale, otherwise the
		// whole string becomes the language code.
		if (localeString != null && !localeString.trim().equals("")) {
			locale = new Locale(localeString);
		} else {
			locale = Locale.getDefault();
		}

		// Define result object
		SAP_ITSAMXIAdapterJobLog result = new SAP_ITSAMXIAdapterJobLog();
		SAP_ITSAMXIAdapterJobOperationResult opResult = new SAP_ITSAMXIAdapterJobOperationResult();
		// The result object is attached before the call so it reaches the caller with the job id
		// and operation result even when the lookup fails.
		result.setOperationResult(opResult);
		result.setJobId(jobId);

		// Initialize log flag
		boolean success = false;
		String operationMsg = "Retrieving job logs for job ID " + jobId;

		try {
			InitialContext ic = new InitialContext(); // Get an initial context
			// for JNDI lookups
			Object objRef = ic.lookup(MessageArchivingUtil.EJBRef); // Lookup
			// home
			// interface
			JobHI jobHome = (JobHI) PortableRemoteObject.narrow(objRef, JobHI.class);
			JobRI jobBean = jobHome.create();

			// get the list of job log entries
			List<JobLogEntry> jobLog = jobBean.getJobLog(jobId, olderThan.getTime(), maxResults);

			// A null log leaves the entries unset; otherwise the array has one slot per entry,
			// filled in list order.
			if (jobLog != null) {
				SAP_ITSAMXIAdapterJobLogEntry logEntries[] = new SAP_ITSAMXIAdapterJobLogEntry[jobLog.size()];

				int i = 0;
				for (JobLogEntry jobLogEntry : jobLog) {
					// localize task and subtask by passing corresponding locale
					// to get the localized text value
					String task = jobLogEntry.getTask(locale);
					String subTask = jobLogEntry.getSubTask(locale);
					String resultText = jobLogEntry.getResult(locale);

					// Timestamps may be stored as null.
					Long startTime = jobLogEntry.getStartTime();
					Long endTime = jobLogEntry.getEndTime();

					// Missing start or end times become 0 so the entry constructor always gets a
					// value; for example a null end time is passed as 0.
					if (startTime == null) {
						startTime = 0l;
					}
					if (endTime == null) {
						endTime = 0l;
					}

					logEntries[i++] = new SAP_ITSAMXIAdapterJobLogEntry(jobLogEntry.getJobId(), jobLogEntry.getJobRun(),
							jobLogEntry.getNode(), task, subTask, startTime, endTime, resultText);
				}

				result.setLogEntries(logEntries);
			}

			success = true;
			operationMsg = "Successfully retrieved job logs.";
		} catch (NamingException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not retrieve Archiving Instance from JNDI " + "Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (RemoteException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Remote EJB Exception Occured " + "Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (CreateException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (Exception e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Exception while retrieving logs for the job. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		}

		opResult.setIsSuccess(Boolean.toString(success));
		opResult.setOperationText(operationMsg);
		log.exiting(SIGNATURE);

		return result;
	}

	/**
	 * Method to execute existing job
	 * 
	 */
	public SAP_ITSAMXIAdapterJobList executeJob(String jobID, String localeString) {

		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		Locale locale = getLocale(localeString);

		SAP_ITSAMXIAdapterJobList modelJobList = new SAP_ITSAMXIAdapterJobList();
		SAP_ITSAMXIAdapterJobOperationResult opResult = new SAP_ITSAMXIAdapterJobOperationResult();
		boolean success = false;
		String operationMsg = "";

		try {
			/* Look up the archiving bean */
			JobRI archivingBean = null;

			InitialContext ic = new InitialContext(); // Get an initial context
			// for JNDI lookups
			Object objRef = ic.lookup(MessageArchivingUtil.EJBRef); // Lookup
			// home
			// interface
			JobHI jobHome = (JobHI) PortableRemoteObject.narrow(objRef, JobHI.class);
			archivingBean = jobHome.create();
			// The job runs in a background work item, so the name lookup and job list below are
			// read right after submission and may show state from before the run. Submission
			// failures are only logged, so this call still reports success.
			executeJobInNewThread(jobID, archivingBean);
			String JobName = archivingBean.getJob(jobID).getJobName();
			operationMsg = "Job " + JobName + "executed";

			LinkedList<Job> list = archivingBean.getAllJobs();
			modelJobList = getJobList(list, archivingBean, locale);
			success = true;
		} catch (NamingException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not retrieve Archiving Instance from JNDI " + "Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (RemoteException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Remote EJB Exception Occured " + "Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		} catch (CreateException e) {
			success = false;
			operationMsg = e.getMessage();
			String error = "Could not create Archiving Bean Instance. Reason: " + operationMsg;
			log.traceThrowableT(Severity.ERROR, error, e);
		}

		opResult.setIsSuccess(toStrFromboolean(success));
		opResult.setOperationText(operationMsg);

		modelJobList.setOperationResult(opResult);

		log.exiting(SIGNATURE);

		return modelJobList;
	}

	/**
	 * This method converts an archiving <code>Job</code> to the appropriate
	 * model object.
	 */
	public static SAP_ITSAMXIAdapterJob convertToAdapterModelJob(Job XIJob) {
		// Copies the job's fields into a new model job. Each date is copied into a new Date when
		// present and stays null otherwise; the active flag becomes "true" or "false" and the type
		// its toString text. Rules and parameters are not set here; getJobList adds them.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		SAP_ITSAMXIAdapterJob modelJob = new SAP_ITSAMXIAdapterJob();

		modelJob.setActive(toStrFromboolean(XIJob.isActive()));

		Date changeDate = null;
		changeDate = XIJob.getChangeDate() != null ? new Date(XIJob.getChangeDate().getTime()) : null;
		modelJob.setChangeDate(changeDate);

		modelJob.setChangeUser(XIJob.getChangeUser());
		modelJob.setErrorText(XIJob.getErrorText());

		modelJob.setExecutionCount(XIJob.getExecutionCount());

		modelJob.setJobId(XIJob.getJobId());
		modelJob.setJobName(XIJob.getJobName());

		modelJob.setJobType(XIJob.getJobType().toString());
		modelJob.setLastProcessedCount(XIJob.getLastProcessedCount());

		Date lastRun = null;
		lastRun = XIJob.getLastRun() != null ? new Date(XIJob.getLastRun().getTime()) : null;
		modelJob.setLastRun(lastRun);

		Date nextRun = null;
		nextRun = XIJob.getNextRun() != null ? new Date(XIJob.getNextRun().getTime()) : null;
		modelJob.setNextRun(nextRun);

		modelJob.setRunInterval(XIJob.getRunInterval());

		Date startDate = null;
		startDate = XIJob.getStartDate() != null ? new Date(XIJob.getStartDate().getTime()) : null;
		modelJob.setStartDate(startDate);

		modelJob.setStatus(XIJob.getStatus());
		modelJob.setTotalProcessedCount(XIJob.getTotalProcessedCount());

		Date endDate = null;
		endDate = XIJob.getEndDate() != null ? new Date(XIJob.getEndDate().getTime()) : null;
		modelJob.setEndDate(endDate);

		modelJob.setExecutionTime(XIJob.getExecutionTime());

		log.exiting(SIGNATURE);

		return modelJob;
	}

	/**
	 * Builds a model job from one scheduler job status and the broker that reported it. Active is
	 * the inverse of isTerminated and status is "Terminated" or "Active" to match. A job with a
	 * name is typed "Labeled", one without "Guest"; the displayed job name comes from the task
	 * info and the cluster node from the broker name.
	 */
	public static SAP_ITSAMXIAFSchedulerJob convertToAFSchedulerModelJob(JobStatus job, JobBrokerFullStatus brokerStatus) {
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		SAP_ITSAMXIAFSchedulerJob modelJob = new SAP_ITSAMXIAFSchedulerJob();
		modelJob.setActive(toStrFromboolean(job.isTerminated() == true ? false : true));
		modelJob.setStatus(job.isTerminated() == true ? "Terminated" : "Active");
		modelJob.setErrorText(job.getErrorInfo());
		modelJob.setNextRun(new Date(job.getNextExecution()));
		modelJob.setLastRun(new Date(job.getLastExecution()));
		modelJob.setExecutionCount(job.getRecurrences());
		modelJob.setScheduleInfo(job.getReadableSchedule());

		if (job.getName() != null) {
			modelJob.setJobType("Labeled");
		} else {
			modelJob.setJobType("Guest");
		}

		modelJob.setJobName(job.getTaskInfo());
		modelJob.setClusterNode(brokerStatus.getName());
		log.exiting(SIGNATURE);

		return modelJob;
	}

	/**
	 * Private method to generate the <code>ModelJobList</code> object based on
	 * the LinkedList of Archiving <code>Job</code> objects
	 * 
	 * @param list
	 * @param archivingBean
	 * @param locale
	 */
	private SAP_ITSAMXIAdapterJobList getJobList(LinkedList<Job> list, JobRI archivingBean, Locale locale) {
		// Converts each job into a model job and attaches its rules and parameters, then sorts
		// with the shared comparator. A JobException while reading one job's rules or parameters
		// is logged and that job stays in the list without them; a RemoteException ends the loop
		// and keeps the jobs converted so far. When nothing was converted, including for a null
		// input, the adapter job array stays unset.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		Job adapterXIJob = null;
		SAP_ITSAMXIAdapterJobList modelJobList = new SAP_ITSAMXIAdapterJobList();

		LinkedList<SAP_ITSAMXIAdapterJob> adapterModelJobList = new LinkedList<SAP_ITSAMXIAdapterJob>();
		if (list != null) {
			try {
				/* Convert the list of jobs to the Array of modelJobs list */
				Iterator<Job> iter = list.iterator();
				while (iter.hasNext()) {
					adapterXIJob = iter.next();
					/* Convert each job to the ModelJob */
					SAP_ITSAMXIAdapterJob nextJob = convertToAdapterModelJob(adapterXIJob);

					// The job is added before its rules and parameters are read so a failure there
					// does not drop it.
					adapterModelJobList.add(nextJob);

					try {
						// get the list of rules & fill modelObject
						LinkedList<JobRule> rulesList = archivingBean.getAllRules(adapterXIJob.getJobId());
						SAP_ITSAMXIAdapterJobRule[] jobRules = getRules(rulesList);
						nextJob.setJobRules(jobRules);

						// get the list of job parameters and fill model object
						LinkedList<JobParameter> parametersList = archivingBean.getAllJobParameter(adapterXIJob
								.getJobId());

						// The locale only affects the localized parameter names.
						SAP_ITSAMXIAdapterJobParameter[] jobParameters = getParameters(parametersList, locale);
						nextJob.setJobParameters(jobParameters);
					} catch (JobException e) {
						String error = "Could not create Archiving Job. Reason: " + e.getMessage();
						log.traceThrowableT(Severity.ERROR, error, e);
					}

				}

			} catch (RemoteException e) {
				String error = "Remote Exception occured while connecting to Archiving Bean. Reason: " + e.getMessage();
				log.traceThrowableT(Severity.ERROR, error, e);
			}
			if (adapterModelJobList.size() > 0) {
				// Sorting uses the comparator held in the static field, shared by all instances.
				Collections.sort(adapterModelJobList, comparator);
				modelJobList.setAdapterJobs(adapterModelJobList.toArray(new SAP_ITSAMXIAdapterJob[adapterModelJobList
						.size()]));
			}
		}

		log.exiting(SIGNATURE);

		return modelJobList;
	}

	/**
	 * Method to generate the XI <code>JobType</code> object based on the string
	 * of job type
	 * 
	 * @param modelJobType
	 */
	public static JobType convertToJobType(String modelJobType) {
		// Resolves a type string with JobType.valueOf; a null string, or one valueOf rejects with
		// IllegalArgumentException, leaves the default DELETE, the latter with an error log. For
		// example "DELETE" maps to DELETE, and an unrecognised name also ends as DELETE.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		// if modelJobType is unknown by default DELETE type will be used
		JobType xiJobType = JobType.DELETE;
		if (modelJobType != null) {
			try {
				xiJobType = JobType.valueOf(modelJobType);
				log.debugT(" Job type is " + xiJobType);
			} catch (IllegalArgumentException iae) {
				log.errorT(" Unknown model job type : " + modelJobType);
			}
		}

		log.exiting(SIGNATURE);

		return xiJobType;

	}

	/**
	 * Method to convert the LinkedList of JobRule objects to Array of
	 * <code>ModelJobRules</code>
	 * 
	 * @param rulesList
	 */

	private SAP_ITSAMXIAdapterJobRule[] getRules(LinkedList<JobRule> rulesList) {
		// Returns null for a null list and otherwise an array of the same size in iteration order,
		// so an empty list gives an empty array. Each entry carries the rule's definition and id.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		JobRule jobRule = null;
		if (rulesList != null) {
			SAP_ITSAMXIAdapterJobRule[] modelJobRules = new SAP_ITSAMXIAdapterJobRule[rulesList.size()];
			int index = 0;
			Iterator<JobRule> iter = rulesList.iterator();
			while (iter.hasNext()) {
				jobRule = iter.next();
				modelJobRules[index] = new SAP_ITSAMXIAdapterJobRule();
				modelJobRules[index].setRuleDefinition(jobRule.getRuleDefinition());
				modelJobRules[index].setRuleID(jobRule.getRuleId());
				index++;
			}

			log.exiting(SIGNATURE);

			return modelJobRules;
		}
		log.exiting(SIGNATURE);

		return null;

	}

	/**
	 * Method to convert the Linked list of <code>JobParameter</code> objects
	 * to array of <code>SAP_ITSAMXIAdapterJobParameter</code> objects
	 * 
	 * @param parametersList
	 * @param locale
	 */
	private SAP_ITSAMXIAdapterJobParameter[] getParameters(LinkedList<JobParameter> parametersList, Locale locale) {

		// Converts stored parameters into model parameters with names localized from the parameter
		// resource bundle. A null or empty list returns null, unlike getRules, which returns an
		// empty array for an empty list. The bundle is loaded first, so a missing bundle throws
		// MissingResourceException from this method regardless of the list.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		ResourceBundle rbArch = ResourceBundle.getBundle("com.sap.aii.mdt.security.archiving.rb_JobParameter", locale);

		SAP_ITSAMXIAdapterJobParameter[] modelJobParameters = null;

		SAP_ITSAMXIAdapterJobParameterDescription jobParameterDescription = null;
		JobParameter jobParameter = null;
		if (parametersList != null && parametersList.size() > 0) {
			modelJobParameters = new SAP_ITSAMXIAdapterJobParameter[parametersList.size()];
			for (int i = 0; i < modelJobParameters.length; i++) {
				jobParameter = parametersList.get(i);
				modelJobParameters[i] = new SAP_ITSAMXIAdapterJobParameter();

				jobParameterDescription = new SAP_ITSAMXIAdapterJobParameterDescription();
				jobParameterDescription.setParameterName(jobParameter.getParameterDescription().getParameterName());
				// getText falls back to the raw parameter name when the bundle has no entry for
				// it.
				jobParameterDescription.setParameterLocalizedName(getText(jobParameter.getParameterName(), rbArch));
				jobParameterDescription.setParameterType(jobParameter.getParameterDescription().getParameterType()
						.name());
				modelJobParameters[i].setParameterDescr(jobParameterDescription);
				modelJobParameters[i].setParameterValue(jobParameter.getParameterValue());
			}
		}

		log.exiting(SIGNATURE);

		return modelJobParameters;
	}

	/**
	 * Method to convert the string object to boolean
	 * 
	 * @param str -
	 *            the String that is Boolean
	 */
	public static boolean toBoolean(String str) {
		// Boolean parsing treats only "true", ignoring case, as true: "TRUE" gives true, while
		// null, "yes" or "1" give false.
		return new Boolean(str).booleanValue();
	}

	/**
	 * Method to get the string object from the boolean
	 * 
	 * @param flag -
	 *            <code>boolean</code>
	 * @return - String value the of the <code>boolean</code>.
	 * 
	 */

	public static String toStrFromboolean(boolean flag) {
		// Yields "true" or "false", the text form used for active flags and success results.
		return new Boolean(flag).toString();
	}

	/**
	 * Private method to get the internationalized text associated with the
	 * parameter key
	 * 
	 * @param key -
	 *            key text for the internationalized message
	 * @param rbArch -
	 *            the ResourceBundle object
	 */
	private static String getText(String key, ResourceBundle rbArch) {

		// Returns the bundle text for key, or the key itself when the lookup throws, for example
		// on a missing key; the failure is traced at error severity.
		String text = key;

		try {
			text = rbArch.getString(key);
		} catch (Exception ex) {

			/*
			 * Trace this error message to SAP System Administrator who should
			 * be able to fix this issue!
			 */
			log.traceThrowableT(Severity.ERROR, "getText(String): Exception "
					+ "while getting localized text for ressource bundle " + "key: " + key, ex);
		}

		return text;
	}

	/**
	 * The whole string is used as the language code, so no country part is split off; null or
	 * blank strings give the JVM default locale.
	 */
	private static Locale getLocale(String localeString) {
		Locale locale = null;

		if (localeString != null && !localeString.trim().equals("")) {
			locale = new Locale(localeString);
		} else {
			locale = Locale.getDefault();
		}
		
		return locale;
	}

	/**
	 * Method to retrieve the list of job parameters supported by a job.
	 */
	public SAP_ITSAMXIAdapterJobParameterDescription[] retrieveSupportedJobParameter(String jobType, String localeString) {
		// Finds the job type whose toString equals jobType exactly and describes its supported
		// parameters with localized names. No matching type, or a type with no descriptions,
		// returns null. Any exception after the bundle is loaded is logged and the method returns
		// whatever result holds at that point.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		Locale locale = getLocale(localeString);

		ResourceBundle rbArch = ResourceBundle.getBundle("com.sap.aii.mdt.security.archiving.rb_JobParameter", locale);
		
		SAP_ITSAMXIAdapterJobParameterDescription[] result = null;
		LinkedList<JobParameterDescription> jobParameterDescriptions = null;
		JobParameterDescription nextJobParameterDescription = null;
		
		try {
			JobRI archivingBean = null;

			InitialContext ic = new InitialContext(); // Get an initial context
			// for JNDI lookups
			Object objRef = ic.lookup(MessageArchivingUtil.EJBRef); // Lookup
			// home
			// interface
			JobHI jobHome = (JobHI) PortableRemoteObject.narrow(objRef, JobHI.class);
			archivingBean = jobHome.create();
			
			// The match is by toString text, unlike convertToJobType, which uses valueOf and falls
			// back to DELETE.
			JobType[] jobTypes = JobType.getJobTypes();
			for (int i = 0; i < jobTypes.length; i++) {
				if (jobTypes[i].toString().equals(jobType)) {
					jobParameterDescriptions = archivingBean.getSupportedJobParameter(jobTypes[i]);
					if (jobParameterDescriptions != null && jobParameterDescriptions.size() > 0) {
						result = new SAP_ITSAMXIAdapterJobParameterDescription[jobParameterDescriptions.size()];
						for (int j = 0; j < jobParameterDescriptions.size(); j++) {
							result[j] = new SAP_ITSAMXIAdapterJobParameterDescription();
							
							nextJobParameterDescription = jobParameterDescriptions.get(j);
							result[j].setParameterName(nextJobParameterDescription.getParameterName());
							result[j].setParameterType(nextJobParameterDescription.getParameterType().name());
							final String localizedParamName = getText(nextJobParameterDescription.getParameterName(), rbArch);
							result[j].setParameterLocalizedName(localizedParamName);
						}						
					}
					// The loop stops at the first matching type.
					break;
				}
			}
		} catch (Exception e) {
			String error = "Error during trying to get all supportedd job parameters. Reason: " + e.getMessage();
			log.traceThrowableT(Severity.ERROR, "retrieve SupportedJobParameter ", e);
		}
		
		log.exiting(SIGNATURE);
		
		return result;
	}
	
	/**
	 * Method to get <code>AFSchedulerJobs</code>
	 */
	public SAP_ITSAMXIAFSchedulerJobList getAFJobs() {

		// Collects every job from every broker status that SchedulerManager reports, pairing each
		// job with its broker. An operation result is set only when an exception occurs; a
		// successful call leaves it unset. A null broker array leaves the job array unset.
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		SAP_ITSAMXIAFSchedulerJobList jobList = new SAP_ITSAMXIAFSchedulerJobList();
		LinkedList<SAP_ITSAMXIAFSchedulerJob> schedulerModelJobList = new LinkedList<SAP_ITSAMXIAFSchedulerJob>();

		try {
			JobStatus[] jobs = null;
			JobBrokerFullStatus[] brokerStatuses = null;

			final SchedulerManager manager = SchedulerManager.getInstance();
			brokerStatuses = manager.getSchedulerFullStatusAll();

			if (brokerStatuses != null) {
				for (int i = 0; i < brokerStatuses.length; i++) {
					jobs = brokerStatuses[i].getJobStatus();

					if (jobs != null) {
						for (int j = 0; j < jobs.length; j++) {
							schedulerModelJobList.add(convertToAFSchedulerModelJob(jobs[j], brokerStatuses[i]));
						}
					}
				}
				// The array is set whenever broker statuses were returned, so brokers without jobs
				// yield an empty array rather than none.
				jobList
						.setAFSchedulerJobs(schedulerModelJobList
								.toArray(new SAP_ITSAMXIAFSchedulerJob[schedulerModelJobList.size()]));
			}
		} catch (Exception e) {
			final String error = "Exception occured while getting AF jobs. Reason: " + e.getMessage();
			log.traceThrowableT(Severity.ERROR, error, e);
			SAP_ITSAMXIAdapterJobOperationResult opResult = new SAP_ITSAMXIAdapterJobOperationResult();
			opResult.setIsSuccess("false");
			opResult.setOperationText(e.getMessage());
			jobList.setOperationResult(opResult);
		}

		log.exiting(SIGNATURE);

		return jobList;
	}
	
	/**
	 * Submits a work item that runs the job through the bean on another thread; a null job id does
	 * nothing. The work item renames its thread after the job id, reports the same text as its
	 * work name and logs a RemoteException from the run instead of throwing it.
	 */
	private void executeJobInNewThread(final String jobId, final JobRI archivingBean) {
		final String SIGNATURE = LogUtil.currentMethod();
		log.entering(SIGNATURE);

		
		if (jobId != null) {
			log.debugT("Starting background job [ " + jobId + "] asynchronous.");
			final MSWork asyncBackgroundJobExecuter = new MSWork() {
				public void run() {
					// calling the archivingService.executeJob asynchronously.
					try {
						 // renaming thread
						try {
							// A failed rename is only logged, so the job still runs.
							Thread.currentThread().setName("BackgroundJobExecutor_" + jobId);
						} catch (final Exception e) {
							log.traceThrowableT(Severity.ERROR, "Cannot rename Thread.", e);
						}
						archivingBean.executeJob(jobId);
					} catch (RemoteException re) {
						String error = "An error occured while executing the job with id: " + jobId;
						log.traceThrowableT(Severity.ERROR, error, re);
					}
				}

				public void release() {
				}

				public String getWorkName() {
					return "BackgroundJobExecutor_" + jobId;
				}
			};
			

			try {
				// A MessagingException from submission is logged here and not passed on, so
				// executeJob cannot tell that the job never started.
				MessagingSystem.getResources().startWork(asyncBackgroundJobExecuter, true);
			} catch (MessagingException me) {
				String error = "An error occured while executing the job with id: " + jobId;
				log.traceThrowableT(Severity.ERROR, error, me);
			}
		}

		log.exiting(SIGNATURE);
	}
}
