package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;

/**
 * A task class for reorganisation of the license data.<br>
 * Calls the 'reorgLicenseDataEntries' method in the license service.
 */
public class LicenseDataReorgSchedulerTask implements Task {

	private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseDataReorgSchedulerTask.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Calls the LicenseService to initiate the license data reorganisation process.
	 */
	public void invoke() throws InterruptedException, TaskException {
		final String SIGNATURE = "LicenseReorgDataSchedulerTask: invoke()";
		
		// This call is outside the try, so any exception it raises propagates to the scheduler.
		LicenseAggregationManager licMan = LicenseAggregationManager.getInstance();
    	try {
			licMan.reorgLicenseDataEntries();
		} catch (LicenseException e) {
			// A LicenseException ends here. invoke returns normally after tracing, so the
			// scheduler treats the run as complete.
			TRACE.errorT(SIGNATURE,"The license data reorganisation could " +
			    		"not be called correctly." + e.getMessage(),e);
			TaskException ex = new TaskException("LicenseReorgDataSchedulerTask: invoke(). The license data " +
					"reorganisation could not be called correctly.");
			TRACE.throwing(SIGNATURE, ex);
		}
	}

	/**
	 * Nothing.
	 */
	public void onInterrupt() {
		// currently just a task; no service
	}

	/**
	 * Nothing.
	 */
	public void onTerminate() {
		// currently just a task; no service
	}

	/**
	 * Returns the identifier.
	 * @return The identifier.
	 */
	public String toString() {
		return "LicenseDataReorgSchedulerTask";
	}

}
