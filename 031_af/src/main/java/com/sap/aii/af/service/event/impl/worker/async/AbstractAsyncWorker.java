/*
 * Base for workers that run event delivery off the caller's thread. A subclass gets the event and
 * resource given to the constructor and implements work(). startWork() hands this object to the
 * resource's startRunnable, and the thread that picks it up calls run(), which traces and
 * delegates to work(). The caller returns before delivery has finished.
 */
package com.sap.aii.af.service.event.impl.worker.async;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.impl.J2EEResource;

public abstract class AbstractAsyncWorker implements AsyncWorker, Runnable {

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/worker/async/AbstractAsyncWorker.java#1 $";
	
	private final static Trace TRACE = new Trace(VERSION_ID);

	// let the event and the resource be known to the subclasses
	protected Event event;
	protected J2EEResource resource;

	public AbstractAsyncWorker(J2EEResource resource, Event event) {

		final String SIGNATURE = "AbstractAsyncWorker(J2EEResource resource, Event event)";
		TRACE.entering(SIGNATURE, new Object[] {resource, event});

		this.event = event;
		this.resource = resource;

		TRACE.exiting(SIGNATURE);

	}

	public void run() {

		final String SIGNATURE = "run()";
		TRACE.entering(SIGNATURE);

		work();

		TRACE.exiting(SIGNATURE);

	}
	
	public abstract void work();

	public void startWork() {

		final String SIGNATURE = "startWork()";
		TRACE.entering(SIGNATURE);

		// false asks for the non-system-level pool; AsyncLocalWorker overrides this method to
		// choose per callback container.
		this.resource.startRunnable(this, false);

		TRACE.exiting(SIGNATURE);

	}

}
