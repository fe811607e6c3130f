/*
 * Base for workers that deliver an event on the caller's thread and return the answers.
 * startWork() calls the subclass's work() and returns its array unchanged, so any EventException
 * from work() reaches the caller directly. SyncClusterSenderWorker overrides startWork() so that
 * it can fan out to several nodes before or instead of calling work().
 */
package com.sap.aii.af.service.event.impl.worker.sync;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.impl.J2EEResource;

public abstract class AbstractSyncWorker implements SyncWorker {

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/worker/sync/AbstractSyncWorker.java#1 $";
	private final static Trace TRACE = new Trace(VERSION_ID);

	// let the event and the resource be known to the subclasses
	protected Event event;
	protected J2EEResource resource;

	public AbstractSyncWorker(J2EEResource resource, Event event) {

		final String SIGNATURE = "AbstractSyncWorker(J2EEResource resource, Event event)";
		TRACE.entering(SIGNATURE, new Object[] {resource, event});

		this.event = event;
		this.resource = resource;

		TRACE.exiting(SIGNATURE);
	}

	public abstract Event[] work() throws EventException;

	public Event[] startWork() throws EventException {

		final String SIGNATURE = "startWork()";
		TRACE.entering(SIGNATURE);

		// There is no thread hand-off here, unlike the asynchronous base.
		Event[] result = work();

		TRACE.exiting(SIGNATURE, result);

		return result;
	}
}
