package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.license.impl.LicenseDataDispatcher;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.engine.frame.ApplicationServiceContext;

/**
 * <p>
 * This Class is used to schedule the Aggregation tasks of the LicenseRuntime
 * and LicenseAggregation tables.
 * </p>
 */
public class LicenseAggregationScheduler implements AdapterFrameworkService {

	/**
	 * Schedules the license aggregation and reorganisation jobs and starts the license data
	 * dispatcher thread.
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW730EXT_05_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseAggregationScheduler.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
    
    // Default time interval to run the tasks of aggregating the notifications in milliseconds.
	private static final long AGGREGATION_TASK_PERIOD = 5 * 60 * 1000L;
	// Time interval to run the data reorganisation task in milliseconds.
	private static final long REORGANISATION_TASK_PERIOD = 60 * 60 * 1000L;
	
	private JobPool jobPool_;
    private Job aggJob_;
    
    /**
     * Constructor.
     */
    public LicenseAggregationScheduler() {
    	
        final String SIGNATURE = "LicenseRuntimeScheduler()";
        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE);
    }

    public String getServiceName() {
        return "License Data Aggregation Scheduler";
    }

    public void startService(ApplicationServiceContext serviceContext)
        throws Exception {
        
        final String SIGNATURE = "LicenseAggregationScheduler: startService( ApplicationServiceContext )";
        TRACE.debugT(SIGNATURE, "Entered with application service context: {0}.", new Object[] { serviceContext });
        
        // Configured in milliseconds, defaulting to five minutes, which is 300,000 ms.
        long timeInterval = 0;
        
        // get a handle for the Configuration Manager.
        ConfigurationManager confMan = ConfigurationManager.getInstance();

        // get the values from the config man.
        timeInterval =
        confMan.getPropertyAsLong(
            "license.aggregation.recurrence.interval",
            AGGREGATION_TASK_PERIOD);
        
        jobPool_ =  Scheduler.getInstance().getPool();
        //For aggregation task
        aggJob_ = new Job( 
        		new LicenseAggregationSchedulerTask(), 
        		new SimpleSchedule(-1, timeInterval, -1L, 0L), 
        		AFThreadDispatcher.getInstance(serviceContext), 
        		"License Aggregation Scheduler");
        // submit the Job
        jobPool_.submit(aggJob_);
        
        //For data reorganisation task
        aggJob_ = new Job( 
        		new LicenseDataReorgSchedulerTask(), 
        		new SimpleSchedule(-1, REORGANISATION_TASK_PERIOD, -1L, 0L), 
        		AFThreadDispatcher.getInstance(serviceContext), 
        		"License Reorganisation Data Scheduler");
        // submit the Job
        jobPool_.submit(aggJob_);
        
        //start the Dispatcher here. 
        LicenseDataDispatcher.getInstance().start();
        
        // The dispatcher is started first and then handed to the thread dispatcher to run.
        AFThreadDispatcher.getInstance(serviceContext).
        	start( LicenseDataDispatcher.getInstance() );

      }

    /**
     * Stops only the dispatcher; the submitted jobs are not terminated here.
     */
    public void stopService() throws RuntimeException {
       LicenseDataDispatcher.getInstance().stop();
    }
}
