package com.sap.aii.adapter.as2.ra.scheduler;

import com.sap.aii.adapter.as2.ra.integration.MessageIDStore;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.service.scheduler.Scheduler;

/**
 * @See Job
 * @See Task
 */
public class MDNCheckTask implements Task {
	/*
	 * The trace module
	 */
	private static final ITrace TRACE = TraceFactory.getTrace(MDNCheckTask.class.getName());

	/**
	 * The default Timeout Interval, after which the MDN Check Task checks if MDN has been
	 * recevived.
	 */

	public static final long TIMEOUT_INTERVAL = 900000;

	/**
	 * Holds the last submitted job so stopMDNCheckTask can terminate it; starting twice overwrites
	 * the reference to the first job.
	 */
	private static Job mdnJob = null;

	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Task#invoke()
	 */
	public void invoke() throws InterruptedException, TaskException {
		String SIGNATURE = "invoke()";
		TRACE.entering(SIGNATURE);
		MessageIDStore.notifyForNotAcknowledgedMessages();
		TRACE.exiting(SIGNATURE);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Task#onInterrupt()
	 */
	public void onInterrupt() {
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Task#onTerminate()
	 */
	public void onTerminate() {
	}

	public static void startMDNCheckTask() {
		String SIGNATURE = "startMDNCheckTask()";
		TRACE.entering(SIGNATURE);
		JobPool jobPool = Scheduler.getInstance().getPool();
		// execution interval is set explicitly to 15 minutes.
		SimpleSchedule schedule = new SimpleSchedule(-1, TIMEOUT_INTERVAL, -1, 0, 2, true);
		mdnJob = new Job(new MDNCheckTask(), schedule, null, "MDNCheckJob");
		jobPool.submit(mdnJob);
		TRACE.exiting(SIGNATURE);
	}

	public static void stopMDNCheckTask() {
		String SIGNATURE = "stopMDNCheckTask()";
		TRACE.entering(SIGNATURE);
		// Calling stop before start does nothing.
		if (mdnJob != null)
			mdnJob.setTerminated(true, true);
		TRACE.exiting(SIGNATURE);

	}
}
