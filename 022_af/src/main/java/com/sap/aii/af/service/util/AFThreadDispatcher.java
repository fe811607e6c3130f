package com.sap.aii.af.service.util;

import com.sap.aii.af.service.scheduler.ThreadDispatcher;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;

/**
 * The <code>ThreadDispatcher</code> which invokes the AF thread system
 *
 */
public class AFThreadDispatcher implements ThreadDispatcher {

    private ThreadSystem threadsystem;

    /**
     * Creates an AFThreadDispatcher instance
     *
     * @param aServiceContext parent service's ApplicationServiceContext handle required for accessing Thread System of AF core
     */
    private AFThreadDispatcher(ApplicationServiceContext aServiceContext){

		// Assumes the context passed in is also a ServiceContext; any other type fails here with a
		// ClassCastException.
		this.threadsystem = ((ServiceContext)aServiceContext).getCoreContext().getThreadSystem();

    }

    /**
     * Get a AFThreadDispatcher instance
     *
     * @param aServiceContext parent service's ApplicationServiceContext handle required for accessing Thread System of AF core
     * @return AFThreadDispatcher instance
     */
    public static AFThreadDispatcher getInstance(ApplicationServiceContext aServiceContext){

        // Each call builds a new dispatcher; instances are not cached or shared.
        AFThreadDispatcher afThreadDispatcher = new AFThreadDispatcher(aServiceContext);

        return afThreadDispatcher;
    }

	/**
	 * Starts a thread.
	 * @param run the runnable to execute
	 */
	public void start(Runnable run){

        // Hands the runnable to the engine thread system with the flag set to false rather than
        // creating a java.lang.Thread.
        this.threadsystem.startThread(run, false);
	}

}
