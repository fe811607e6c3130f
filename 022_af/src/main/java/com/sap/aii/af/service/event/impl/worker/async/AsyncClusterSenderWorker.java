package com.sap.aii.af.service.event.impl.worker.async;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.trace.Trace;

/**
 * Class implements an async worker that sends an event
 * within the cluster.
 * 
 */
public class AsyncClusterSenderWorker extends AbstractAsyncWorker {

	  /** Version of this class in the repository. */
	  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/worker/async/AsyncClusterSenderWorker.java#1 $";

	  private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Constructor for AsyncClusterSenderWorker.
	 * @param resource
	 * @param event
	 */
	public AsyncClusterSenderWorker(J2EEResource resource, Event event) {
		// The superclass stores resource and event before this constructor traces, so both fields
		// are already set when work() later runs.
		super(resource, event);
	    final String SIGNATURE =
	      "AsyncClusterSenderWorker(J2EEResource resource, Event event)";

	    TRACE.entering(SIGNATURE, new Object[] { resource, event });
	    
	    TRACE.exiting(SIGNATURE);
	}

	/**
	 * sends the event within the cluster
	 */
	public void work() {
	    final String SIGNATURE = "work()";

	    TRACE.entering(SIGNATURE);
	    // Fire and forget: no answers are collected, unlike SyncClusterSenderWorker, and any
	    // exception from clusterSendAsync is not caught here.
	    resource.clusterSendAsync(event);
	    TRACE.exiting(SIGNATURE);
	}

}
