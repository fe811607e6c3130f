/*
 * Asynchronous worker that forwards its event to the other cluster nodes. Once the inherited
 * startWork() schedules it, the pooled thread's run() reaches work(), which passes the event to
 * the resource's clusterSendAsync; no result goes back to the sender.
 */
package com.sap.aii.af.service.event.impl.worker.async;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.impl.J2EEResource;

public class AsyncClusterSenderWorker extends AbstractAsyncWorker {

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/worker/async/AsyncClusterSenderWorker.java#1 $";
	private final static Trace TRACE = new Trace(VERSION_ID);
	
	public AsyncClusterSenderWorker(J2EEResource resource, Event event) {

		super(resource, event);

		final String SIGNATURE = "AsyncClusterSenderWorker(J2EEResource resource, Event event)";
		TRACE.entering(SIGNATURE, new Object[] {resource, event});

		TRACE.exiting(SIGNATURE);

	}

	public void work() {

		final String SIGNATURE = "work()";
		TRACE.entering(SIGNATURE);

		// Nothing in this class catches an exception from this call, so it leaves run() on the
		// pool thread.
		this.resource.clusterSendAsync(this.event);

		TRACE.exiting(SIGNATURE);

	}

}
