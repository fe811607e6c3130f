/*
 * Delivers one event asynchronously to a single registered callback. startWork hands this worker
 * to the J2EEResource, and the inherited run() then calls work(), which passes the event and the
 * remote flag to the callback's async receive method. Any exception from the callback is traced as
 * a warning and swallowed, so it never reaches whoever called startWork.
 */
package com.sap.aii.af.service.event.impl.worker.async;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.impl.CallbackContainer;
import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.trace.Trace;

/**
 * this class is responsible to send an event within a thread to a given callback
 */
public class AsyncLocalWorker extends AbstractAsyncWorker {

	/** Version of this class in the repository. */
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/worker/async/AsyncLocalWorker.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	protected CallbackContainer callbackContainer;
	/**
	 * Passed unchanged to the callback as its second argument; the worker itself never reads it.
	 */
	private boolean remoteEvent =false;

	/**
	 * Constructor for AsyncLocalWorker.
	 * @param resource
	 * @param callbackContainer
	 * @param event
	 * @param remoteEvent
	 */
	public AsyncLocalWorker(
		J2EEResource resource,
		CallbackContainer callbackContainer,
		Event event, boolean remoteEvent) {
		super(resource, event);

		final String SIGNATURE =
			"AsyncLocalWorker(J2EEResource resource, CallbackContainer callbackContainer, Event event, boolean remoteEvent)";

		TRACE.entering(
			SIGNATURE,
			new Object[] { resource, callbackContainer, event, new Boolean(remoteEvent) });

		this.callbackContainer = callbackContainer;
		this.remoteEvent=remoteEvent;
		TRACE.exiting(SIGNATURE);
	}

	public void work() {
		final String SIGNATURE = "work()";

		TRACE.entering(SIGNATURE);

		try {
			callbackContainer.getCallback().eventReceivedAsync(event, remoteEvent);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.warningT(
				SIGNATURE,
				"EventCallback threw a Exception during event notification - ignoring this...");
			} 

		TRACE.exiting(SIGNATURE);
	}
	
	public void startWork() {
	    final String SIGNATURE = "startWork()";

	    TRACE.entering(SIGNATURE);
	    // Unlike the base class, which always passes false, this takes the thread kind from the
	    // callback container, so each callback's own system-level setting decides how its delivery
	    // thread is started.
	    resource.startRunnable(this, callbackContainer.isSystemLevelThread());
	    TRACE.exiting(SIGNATURE);
	}

}
