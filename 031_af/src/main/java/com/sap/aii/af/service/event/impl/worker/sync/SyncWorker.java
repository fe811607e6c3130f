package com.sap.aii.af.service.event.impl.worker.sync;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;

/**
 * Delivers one synchronous event to its receivers and collects their answers.
 */
public interface SyncWorker
{
	/**
	 * The receivers' answers come back as events; delivery failures surface as EventException.
	 */
	public Event[] startWork() throws EventException;
}
