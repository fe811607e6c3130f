/*
 * Asynchronous worker that hands an event to one registered callback on a pooled thread. The
 * constructor keeps the callback container and the remote flag. startWork() picks the thread kind
 * from the container's system-level setting and schedules this object, and the thread's run() then
 * calls work(), which invokes the callback's asynchronous receive method. Callback failures are
 * only traced and never reach the sender.
 */
package com.sap.aii.af.service.event.impl.worker.async;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.impl.CallbackContainer;
import com.sap.aii.af.service.event.impl.J2EEResource;

public class AsyncLocalWorker extends AbstractAsyncWorker {

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/worker/async/AsyncLocalWorker.java#1 $";

	private final static Trace TRACE = new Trace(VERSION_ID);

	protected CallbackContainer callbackContainer;
	
	/**
	 * Forwarded unchanged as the second argument of eventReceivedAsync.
	 */
	private boolean remoteEvent = false;

	public AsyncLocalWorker(J2EEResource resource,
			CallbackContainer callbackContainer, Event event, boolean remoteEvent) {
				
		super(resource, event);

		final String SIGNATURE = "AsyncLocalWorker(J2EEResource resource, CallbackContainer callbackContainer, Event event, boolean remoteEvent)";
		TRACE.entering(SIGNATURE, new Object[] {resource, callbackContainer, event, new Boolean(remoteEvent)});

		this.callbackContainer = callbackContainer;
		this.remoteEvent = remoteEvent;

		TRACE.exiting(SIGNATURE);

	}

	public void work() {

		final String SIGNATURE = "work()";
		TRACE.entering(SIGNATURE);

		try {
			this.callbackContainer.getCallback().eventReceivedAsync(this.event, this.remoteEvent);
		} catch (Exception e) {

			// Caught and only traced, so a failing callback does not end the pool thread with an
			// exception; Errors are not caught here.
			TRACE.catching(SIGNATURE, e);
			TRACE.warningT(SIGNATURE, "EventCallback threw a Exception during event notification - ignoring this...");

		}

		TRACE.exiting(SIGNATURE);

	}

	// Overwritten to differentiate between system level and normal runnables
	public void startWork() {

		final String SIGNATURE = "startWork()";
		TRACE.entering(SIGNATURE);

		// if system level, start runnable as sl else start in common pool
		this.resource.startRunnable(this, this.callbackContainer.isSystemLevelThread());

		TRACE.exiting(SIGNATURE);

	}

}
