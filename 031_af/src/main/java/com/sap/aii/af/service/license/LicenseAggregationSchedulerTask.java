package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;

/**
 * A task class for generating the daily and monthly values from hourly records
 */
public class LicenseAggregationSchedulerTask implements Task {

	private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseAggregationSchedulerTask.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	
	/**
	 * Aggregates the monthly and daily entries generated out of the hourly records.
	 */
	public void invoke() throws InterruptedException, TaskException {
		final String SIGNATURE = "LicenseAggregationSchedulerTask: invoke()";
		
		// Only LicenseException is caught. It is traced at severity 500 and dropped, so the
		// scheduler sees a normal run. Runtime exceptions from the manager propagate.
		try {
			LicenseAggregationManager licMan = LicenseAggregationManager.getInstance();
			licMan.aggregateAggregation();
		} catch (LicenseException e) {
			// severity 500: error
			TRACE.traceThrowable(500,"Could not aggregate data on DB " +
					"level for period from: " +
					" " + System.currentTimeMillis(), e);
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
		return "LicenseAggregationSchedulerTask";
	}
}
