/*
 * Runs the scheduler as an adapter framework service. startService registers this object as the
 * shared static scheduler, builds a job broker from stored configuration, and starts it.
 * stopService clears that registration, stops the broker and resets the ready flag. getPool and
 * getBroker both return the broker, which stays null if it could not be created.
 */
package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.JobBroker;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.ThreadDispatcher;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.engine.frame.ApplicationServiceContext;

/**
 * Scheduler Service
 */
public class SchedulerImpl extends Scheduler implements AdapterFrameworkService
{
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/SchedulerImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

	private boolean ready;			// Ready flag
	private JobBroker broker;		// Job broker
	
	// Start SchedulerImpl
	public void startService(ApplicationServiceContext serviceContext) throws Exception
	{
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[] { serviceContext });

		// Locking on the class guards the static scheduler field that every instance shares. The
		// field is set before init, so a second start fails even when broker creation failed.
		synchronized (getClass()) {
			if (scheduler != null) {
				throw new IllegalStateException("SchedulerImpl already started");
			}
			scheduler = this;
			// init catches broker construction errors and leaves broker null; start then does
			// nothing and getPool returns null.
			init(serviceContext);
			start();
		}
        TRACE.exiting(SIGNATURE);
	}
	
	// Stop SchedulerImpl
	public void stopService() throws RuntimeException
	{
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);

		synchronized (getClass()) {
			if (scheduler == null) {
				throw new IllegalStateException("No SchedulerImpl instance running");
			}
			// Clearing the field first lets a later startService call succeed even if stop or
			// destroy throws.
			scheduler = null;
			stop();
			destroy();
		}
        TRACE.exiting(SIGNATURE);
	}
	
	// Return service name
	public String getServiceName()
	{
		return "Scheduler";
	}
	
	// Init Scheduler
	private synchronized void init(ApplicationServiceContext serviceContext)
	{
        final String SIGNATURE = "init(ApplicationServiceContext)";

        // Check if already initialized
		if (ready) {
            TRACE.debugT(SIGNATURE, "Scheduler is already initialized");
			return;
		}

        // Get stored properties
        ConfigurationManager props = ConfigurationManager.getInstance();

        // Get xsize property
		int xsize = props.getPropertyAsInt("scheduler.xsize", -1);

        // Get relocmode property
		int relocmode = props.getPropertyAsInt("scheduler.relocMode", 0);
        
        // Create thread pool
		ThreadDispatcher dispatcher = AFThreadDispatcher.getInstance(serviceContext);
        
        // Create job broker
		try {
			// A negative relocMode picks the self-managed broker; the default 0 and positive
			// values pick the managed one. For example, -1 gives SelfManagedJobBroker, and 0 gives
			// ManagedJobBroker. The xsize default of -1 is passed on unchanged.
			if(relocmode < 0) {
				broker = new SelfManagedJobBroker(xsize, dispatcher, serviceContext);
			} else {
				broker = new ManagedJobBroker(xsize, dispatcher, serviceContext);
			}
		} catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Failed to instantiate JobBroker due to " + e);
            broker = null;
		}

        // Check broker
        if (broker != null) {
			TRACE.debugT(SIGNATURE, "Scheduler is initialized with xsize " + xsize);
			// ready becomes true only when a broker exists, so a repeated init returns early.
			ready = true;
        } else {
			TRACE.errorT(SIGNATURE, "Scheduler is not initialized");
        }
	}
	
	// Start job broker
	private void start()
	{
        final String SIGNATURE = "start()";

		if (broker != null) {
			broker.start();
		}
	}

	// Stop job broker
	private void stop()
	{
        final String SIGNATURE = "stop()";

		if (broker != null) {
			broker.stop();
		}
	}
	
	// Destroy globals
	private void destroy()
	{
        final String SIGNATURE = "destroy()";

		// ready is true only after a broker was built, so broker is non-null here.
		if (ready) {
			ready = false;
			if (broker.isRunning()) {
				stop();
			}
			TRACE.debugT(SIGNATURE, "Scheduler is destroyed");
		} else {
			TRACE.debugT(SIGNATURE, "Scheduler is already destroyed");
		}
	}
	
	// Get job broker
	public JobBroker getBroker()
	{
		return broker;
	}
	
    // Get job pool
    public JobPool getPool()
    {
        // The broker itself serves as the job pool.
        return broker;
    }
}
