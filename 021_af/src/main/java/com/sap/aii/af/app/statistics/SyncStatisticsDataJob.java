package com.sap.aii.af.app.statistics;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.statistic.Constants;
import com.sap.aii.af.service.statistic.impl.SyncStatisticsDataTask;
import com.sap.scheduler.runtime.JobContext;
import com.sap.scheduler.runtime.JobParameter;
import com.sap.scheduler.runtime.mdb.MDBJobImplementation;

import java.util.logging.Logger;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RunAs;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;

/**
 * This class implements the job provider that is invoked by the scheduler framework. It uses the
 * SyncStatisticsDataTask to sync the statistics data with the distributed cache. The job provides
 * the ability to pass a value for the syncLastNMinutes parameter. If this parameter is
 * passed with a value > 0 then the value determines how many minutes the syncing will go back
 * wrt to the current system time. If the parameter
 * has no value or is not specified then the minute interval is taken from the AF Core Service Parameter.
 * 
 */
@MessageDriven(activationConfig = { @ActivationConfigProperty(propertyName = "messageSelector", propertyValue = "JobDefinition='SyncStatisticsDataJob'")
		, @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue")})
@DeclareRoles({ "admin" })
@RunAs("admin")
public class SyncStatisticsDataJob extends MDBJobImplementation {

	@SuppressWarnings("serial")
	private static final long serialVersionUID = -2650643261730683408L;

	public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/statistics/SyncStatisticsDataJob.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	//the name of the job parameter that is used to determine how many minutes the syncing will go back wrt to the current system time
	private static final String PARAM_SYNC_LAST_N_MINUTES = "syncLastNMinutes";

	@Override
	public void onJob(JobContext jobContext) throws Exception {

		final String SIGNATURE = "SyncStatisticsDataJob.onJob(JobContext)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { jobContext });

		Logger log = jobContext.getLogger(); //use root logger of framework

		log.info("Starting SyncStatisticsDataJob..."); //$NON-NLS-1$
		
		//if the parameter isn't set from the job then get it from the AF Core Service Parameter 
		//(the service parameter is in minutes and is converted to milliseconds here)
		long SYNC_STATISTICS_LAST_MINUTES_AFSERVICE_PARAM = 1000l * 60l * ConfigurationManager.getInstance().getPropertyAsLong(
				Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_SYNC_STATISTICS_LAST_MINUTES, 1440l);
		
		// The value here is already multiplied by 60000, so this floor of 1 only applies when the
		// configured minutes are zero or negative.
		if(SYNC_STATISTICS_LAST_MINUTES_AFSERVICE_PARAM < 1l) {
			SYNC_STATISTICS_LAST_MINUTES_AFSERVICE_PARAM = 1l;
		}
		
		//check scheduler job parameter 
		JobParameter syncLastNMinutesParam = jobContext.getJobParameter(PARAM_SYNC_LAST_N_MINUTES);
		// A missing value or one below 1 falls back to the service parameter; with the default of
		// 1440 minutes that gives 1000 * 60 * 1440 = 86400000.
		Long syncLastNMinutesVal = syncLastNMinutesParam.getLongValue();
		log.info("Parameter syncLastNMinutes is set to " + syncLastNMinutesVal);
		if (syncLastNMinutesVal == null || syncLastNMinutesVal < 1l) {
			// The logged value is the millisecond figure although the message labels it as
			// minutes.
			log.info("Using AF Core Service Parameter " + //
					Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_SYNC_STATISTICS_LAST_MINUTES + " as sync time interval with value " + //
					SYNC_STATISTICS_LAST_MINUTES_AFSERVICE_PARAM + " minutes.");
			syncLastNMinutesVal = SYNC_STATISTICS_LAST_MINUTES_AFSERVICE_PARAM;
		} else {
			// the job parameter is in minutes; the task takes milliseconds, as the fallback above
			syncLastNMinutesVal = 1000l * 60l * syncLastNMinutesVal;
		}

		try {

			// invoke service
			SyncStatisticsDataTask task = new SyncStatisticsDataTask(syncLastNMinutesVal);
			// Any exception from the task sets return code -1, calls jobFailed and is then
			// rethrown to the scheduler.
			task.invoke();

			// everything OK
			jobContext.setReturnCode((short) 0);

		} catch (Exception e) {
			String errorText = "Error while executing the SyncStatisticsDataJob. Details: " + e.toString(); //$NON-NLS-1$
			TRACE.traceThrowable(500, errorText, e);
			log.severe(errorText);

			//mark the job as failed before rethrowing
			jobContext.setReturnCode((short) -1);
			jobContext.jobFailed();
			throw e;
		}
		
		// Reached only when the task succeeds, since the catch block always rethrows.
		log.info("Job execution completed"); //$NON-NLS-1$
		TRACE.exiting(SIGNATURE);
	}
}
