/*
 * Synchronous worker that hands an event to one registered callback on the caller's thread and
 * returns its answer as a one-element array; the inherited startWork() calls work() directly. If
 * the callback throws, the exception becomes an EventException for the caller. With collectErrors
 * set, it instead becomes a DefaultEventFault carrying the exception and this node's name,
 * returned in place of the answer.
 */
package com.sap.aii.af.service.event.impl.worker.sync;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.impl.CallbackContainer;
import com.sap.aii.af.service.event.impl.DefaultEventFault;
import com.sap.aii.af.service.event.impl.J2EEResource;

public class SyncLocalWorker extends AbstractSyncWorker {

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/worker/sync/SyncLocalWorker.java#1 $";
	private final static Trace TRACE = new Trace(VERSION_ID);

	protected CallbackContainer callbackContainer;

	private boolean remoteEvent = false;
	/**
	 * Defaults to false; only the five-argument constructor sets it.
	 */
	private boolean collectErrors = false;

	/** same as {@link #SyncLocalWorker(J2EEResource, CallbackContainer, Event, boolean) }
	 * only difference is that exception will be collected. At the end #work() will have 
	 * Events plus Exceptions as return values 
	 *
	 */
	public SyncLocalWorker(J2EEResource resource,
			CallbackContainer callbackContainer, Event event, boolean remoteEvent,boolean collectError) {
		super(resource, event);              

		final String SIGNATURE = "SyncLocalWorker(J2EEResource resource, CallbackContainer callbackContainer, Event event, boolean remoteEvent)";
		TRACE.entering(SIGNATURE, new Object[] { resource, callbackContainer,
				event, new Boolean(remoteEvent) });

		this.callbackContainer = callbackContainer;
		this.remoteEvent = remoteEvent;
		collectErrors = collectError;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Leaves collectErrors false, so callback failures are thrown.
	 */
	public SyncLocalWorker(J2EEResource resource,
			CallbackContainer callbackContainer, Event event, boolean remoteEvent) {
		super(resource, event);

		final String SIGNATURE = "SyncLocalWorker(J2EEResource resource, CallbackContainer callbackContainer, Event event, boolean remoteEvent)";
		TRACE.entering(SIGNATURE, new Object[] { resource, callbackContainer,
				event, new Boolean(remoteEvent) });

		this.callbackContainer = callbackContainer;
		this.remoteEvent = remoteEvent;

		TRACE.exiting(SIGNATURE);

	}

	public Event[] work() throws EventException {

		final String SIGNATURE = "work()";
		TRACE.entering(SIGNATURE);

		Event result = null;

		try {

			// If the callback returns null, null is passed through as the single array element.
			result = this.callbackContainer.getCallback().eventReceivedSync(
					this.event, this.remoteEvent);

		} catch (Exception e) {

			if(!collectErrors){
				TRACE.catching(SIGNATURE, e);
				EventException ee = new EventException("Event delivery failed", e);
				TRACE.throwing(SIGNATURE, ee);

				throw ee;
			}
			// Fault path: the caller gets a normal one-element result and has to check for
			// DefaultEventFault, as with the cluster worker's collected results.
			DefaultEventFault fault = new DefaultEventFault();
			fault.setFault(e);
			fault.setNodeName(this.resource.getOwnClusterElementName());
			result = fault;
		}

		Event[] er = { result };

		TRACE.exiting(SIGNATURE, er);

		return er;

	}

}
