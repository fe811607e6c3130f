package com.sap.aii.af.service.idmap;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.engine.frame.ApplicationServiceContext;

import java.sql.Timestamp;

/**
 * IDMapRemover is a Task class used to remove the expired IDMap maintained by
 * the MessageIDMapper.
 * 
 */
public class IDMapRemover implements AdapterFrameworkService, Task {

	/**
	 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/idmap/IDMapRemover.java#1 $
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/idmap/IDMapRemover.java#1 $";

	/* Trace object used to trace messages from the service. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The interval with default value of 24 hrs.
	 */
	private static final long DEFAULT_INTERVAL = 1440;

	/**
	 * The delay with default value of 60 minutes.
	 */
	private static final long DEFAULT_DELAY = 60;
	
	/**
	 * The bulk limit with default value of 1000.
	 */
	private static final int DEFAULT_BULK_LIMIT = 1000;

	/**
	 * The time Interval between two periodic execution of IDMapRemover is in
	 * milli seconds.
	 */
	private long interval;

	/**
	 * The delay between start of the service and start of IDMapRemover.
	 * Time is in milli seconds.
	 */
	private long delay;

	/**
	 * The limit for number of IDMaps which can be deleted in one call.
	 */
	private int bulkLimit;
	
	/**
	 * Job pool for Scheduler. This gets initialised in startService() method.
	 */
	private JobPool jobPool_;

	/**
	 * The Job which is used to schedule the IDMap removal. Initialized in startService()
	 * method. Terminated in stopService() method.
	 */
	private Job idmapRemoverJob_;

	/*
	 * Set instance variables.
	 */
	private void init(String interval1,String delay1, String bulkLimit1) {
		// The three arguments are raw property strings. Each one is parsed on its own, so one bad
		// value does not affect the others.
		final String SIGNATURE = "init(String,String,String)";
		TRACE.entering(SIGNATURE,new Object[]{interval1,delay1,bulkLimit1});
		
		// The default is assigned before the parse. If the parse fails, the field still holds the
		// default, and the trace message below reports it.
		this.interval = DEFAULT_INTERVAL;
		try {
			this.interval =  Long.parseLong(interval1);			
		} catch (Exception e) {
			TRACE.errorT(SIGNATURE,
				"Invalid value for idmapRemover.checkInterval. Using internal default of " +
				interval + " minutes."+e.getMessage(),e);
		}
		// The conversion applies to both parsed and default values. For example, 1440 minutes
		// becomes 86,400,000 ms. Values above Long.MAX_VALUE / 60000 wrap around silently.
		this.interval *= 60000; // convert minutes to msecs

		this.delay = DEFAULT_DELAY;
		try {
			this.delay = Long.parseLong(delay1);			
		} catch (Exception e) {
			TRACE.errorT(SIGNATURE,
				"Invalid value for idmapRemover.initialDelay. Using internal default of " +
				delay + " minutes."+e.getMessage(),e);
		}
		// The same conversion as the interval: 60 minutes becomes 3,600,000 ms.
		this.delay *= 60000; // convert minutes to msecs
		
		this.bulkLimit = DEFAULT_BULK_LIMIT;
		try {
			// This value stays a count, not a time. Zero or a negative number selects the
			// unbounded removal call in invoke().
			this.bulkLimit = Integer.parseInt(bulkLimit1);
		} catch (Exception e) {
			TRACE.errorT(SIGNATURE,
				"Invalid value for idmapRemover.bulkLimit. Using internal default of " +
				bulkLimit + " . "+e.getMessage(),e);
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Start the service.This gets called by service manager once the service is
	 * initialized. This method uses Adapter Framework Scheduler service to
	 * schedule the tasks for removing the expired IDMaps at regular intervals.
	 * 
	 * Called by ServiceManager.
	 * 
	 * @param context
	 *            Service context.
	 * @throws Exception
	 *             , if the service start fails.
	 */
	public synchronized void startService(ApplicationServiceContext context)
			throws Exception {
		// The empty-string default makes parsing fail for a missing property, so the internal
		// defaults apply. init must run before the Job is built because the schedule reads
		// interval and delay.
		init(ConfigurationManager.getInstance().getPropertyAsString(
				"idmapRemover.checkInterval", ""),ConfigurationManager.getInstance().getPropertyAsString(
						"idmapRemover.initialDelay", ""),ConfigurationManager.getInstance().getPropertyAsString(
								"idmapRemover.bulkLimit", ""));

		// Get Scheduler
		this.jobPool_ = Scheduler.getInstance().getPool();

		// Cleanup Schedule. Repeats at every interval forever.
		this.idmapRemoverJob_ = new Job(this, new SimpleSchedule(
				-1, this.interval,
				-1L, this.delay, 1), null,
				"IDMapRemoverJob");

		// Submit the Job
		this.jobPool_.submit(this.idmapRemoverJob_);
	}

	/**
	 * Callback used to stop the service.
	 * 
	 * Called by ServiceManager.
	 * 
	 * @throws RuntimeException
	 *             , if the service stop fails.
	 */
	public synchronized void stopService() throws RuntimeException {
		release();
	}

	/**
	 * Assign service name.
	 * 
	 * Called by ServiceManager.
	 * 
	 * @return String, service name.
	 */
	public String getServiceName() {
		return "ID Map Remover";
	}

	/*
	 * Release the service. Cancel the scheduler jobs.
	 */
	private void release() {
		final String SIGNATURE = "release()";
		TRACE.entering(SIGNATURE);
		// Guards against stopService() being called before startService() or called twice.
		if (this.idmapRemoverJob_ != null) {
			if (!this.idmapRemoverJob_.isTerminated()) {
				this.idmapRemoverJob_.setTerminated(true, false);
				this.idmapRemoverJob_ = null;
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Scheduler invokes this method after the specified interval of time. This
	 * method called by the Scheduler. So, there may be some delay in the exact
	 * time of calling this method. The expiration time is identified for every
	 * IDMap. Expired IDMaps are retrieved and removed from the database
	 * 
	 * Called by Scheduler.
	 * 
	 * @throws InterruptedException
	 *             if the Job is interrupted.
	 * @throws TaskException
	 *             if the Task is not accomplished due to some known conditions.
	 */
	public void invoke() throws InterruptedException, TaskException {
		final String SIGNATURE = "IDMapRemover:invoke()";
		TRACE.entering(SIGNATURE);
		TRACE.infoT(SIGNATURE,"IDMapRemover task started.");

		try {
			// One timestamp is taken for the whole run. Maps expiring while the removal is in
			// progress wait for the next run.
			Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
			// A positive limit caps how many maps one run deletes. Any other value removes all
			// expired maps in a single call.
			if(this.bulkLimit > 0){
				MessageIDMapper.getInstance().removeExpiredIDMaps(timeStamp, this.bulkLimit);
			}
			else{
				MessageIDMapper.getInstance().removeExpiredIDMaps(timeStamp);
			}
			TRACE.debugT(SIGNATURE,"IDMapRemover task completed");
		} catch (Exception t) {
			TRACE.errorT(SIGNATURE,
					"Exception occured while retrieving system time"+t.getMessage(),t);
			// Failures reach the scheduler as an unchecked exception, not as a TaskException.
			throw new RuntimeException(t);
		}

		TRACE.exiting(SIGNATURE);
	}

	/*
	 * Do nothing.
	 */
	public void onInterrupt() {
	};

	/*
	 * Do nothing.
	 */
	public void onTerminate() {
	};

	/*
	 * Return the name of the Task.
	 */
	public String toString() {
		return "IDMapRemoverTask";
	}
}
