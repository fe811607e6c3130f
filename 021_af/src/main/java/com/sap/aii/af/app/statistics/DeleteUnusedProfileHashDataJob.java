package com.sap.aii.af.app.statistics;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.ProfileHashCache;
import com.sap.scheduler.runtime.JobContext;
import com.sap.scheduler.runtime.mdb.MDBJobImplementation;

import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RunAs;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;

/**
 * This class implements the job provider that is invoked by the scheduler framework. It uses the
 * DataAccess.deleteUnusedProfileHashData() method for deleting all entries from the
 * PROFILE_HASH_DATA table immediately which are not in use (referenced) by the message profiles
 * table.
 * 
 */
@MessageDriven(activationConfig = { @ActivationConfigProperty(propertyName = "messageSelector", propertyValue = "JobDefinition='DeleteUnusedProfileHashDataJob'")
		, @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue")})
@DeclareRoles({ "admin" })
@RunAs("admin")
public class DeleteUnusedProfileHashDataJob extends MDBJobImplementation {

	@SuppressWarnings("serial")
	private static final long serialVersionUID = -2650643261730683408L;

	public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/statistics/DeleteUnusedProfileHashDataJob.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	public void onJob(JobContext jobContext) throws Exception {

		// This trace signature names SuspendResumeAAEJob, so entering and exiting traces from this
		// job carry that name.
		final String SIGNATURE = "SuspendResumeAAEJob.onJob(JobContext)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { jobContext });

		Logger log = jobContext.getLogger(); //use root logger of framework

		log.info("Starting DeleteUnusedProfileHashDataJob..."); //$NON-NLS-1$

		try {
			// invoke service
			DataAccess dataAccess = DataAccess.getDataAccess();
			// Deletion happens in the database first; the returned set lists the hashes removed
			// there and may be null, treated as nothing deleted.
			Set<String> unusedHashes = dataAccess.deleteUnusedProfileHashData();
			if(unusedHashes != null) {
				//delete the hashes from local cache
				ProfileHashCache profileHashCache = ProfileHashCache.getInstance();
				// Each removed hash is evicted from the local cache so it no longer serves entries
				// the table has dropped.
				for(String hash : unusedHashes) {
					profileHashCache.removeEntry(hash);
				}
			}
			// A null set is logged as zero deleted entries.
			log.info("Found and deleted " + (unusedHashes != null ? unusedHashes.size() : 0) //$NON-NLS-1$
					+ " unused hash entries."); //$NON-NLS-1$

			// everything OK
			jobContext.setReturnCode((short) 0);
			log.info("Job execution completed"); //$NON-NLS-1$
		} catch (Exception e) {
			// Failures are logged and the job is marked failed, but the exception is not rethrown,
			// so onJob returns normally.
			String errorText = "Error while executing the DeleteUnusedProfileHashDataJob. Details: " + e.toString(); //$NON-NLS-1$
			TRACE.traceThrowable(500, errorText, e);
			log.severe(errorText);

			// Return code -1 marks failure for the scheduler; 0 is set only after deletion and
			// cache eviction both complete.
			jobContext.setReturnCode((short) -1);
			jobContext.jobFailed();	
		}

		TRACE.exiting(SIGNATURE);
	}

}
