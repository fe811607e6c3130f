/*
 * Delivers one event synchronously to a single callback and returns its reply. The inherited
 * startWork calls work() on the caller's thread, which passes the event and the remote flag to the
 * callback's sync receive method. The single reply is wrapped in a one-element array to fit the
 * Event[] result that all sync workers share. Any exception from the callback is wrapped in an
 * EventException and thrown to the caller.
 */
package com.sap.aii.af.service.event.impl.worker.sync;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.impl.CallbackContainer;
import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.trace.Trace;

/**
 * this class is responsible to send an event synchronously to a given callback
 */
public class SyncLocalWorker extends AbstractSyncWorker {

	/** Version of this class in the repository. */
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/worker/sync/SyncLocalWorker.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	protected CallbackContainer callbackContainer;
	private boolean remoteEvent =false;

	/**
	 * Constructor for SyncLocalWorker.
	 * @param resource
	 * @param callbackContainer
	 * @param event
	 * @param remoteEvent
	 */
	public SyncLocalWorker(
		J2EEResource resource,
		CallbackContainer callbackContainer,
		Event event, boolean remoteEvent) {
		super(resource, event);

		final String SIGNATURE =
			"SyncLocalWorker(J2EEResource resource, CallbackContainer callbackContainer, Event event, boolean remoteEvent)";

		TRACE.entering(
			SIGNATURE,
			new Object[] { resource, callbackContainer, event, new Boolean(remoteEvent) });

		this.callbackContainer = callbackContainer;
		this.remoteEvent=remoteEvent;
		TRACE.exiting(SIGNATURE);
	}

	public Event[] work() throws EventException {
		final String SIGNATURE = "work()";

		TRACE.entering(SIGNATURE);
		Event result;

		try {
			result = callbackContainer.getCallback().eventReceivedSync(event, remoteEvent);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			EventException ee =
			  new EventException("Event delivery failed", e);
			  TRACE.throwing(SIGNATURE, ee);			
				throw ee;
			} 

		// A null reply is not filtered out. For example, the sample Consumer's eventReceivedSync
		// returns null, so delivery there yields an array holding one null.
		Event[] er = { result };
		TRACE.exiting(SIGNATURE, er);
		return er;	
	}
}
