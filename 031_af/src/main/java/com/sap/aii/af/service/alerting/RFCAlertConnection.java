/*
 * Keeps a static list of error events that is shared by every instance of this class. init
 * replaces that list, stops any earlier async senders and, when alerting is active, starts new
 * AsyncAlertSender workers through the messaging system's resources, one per configured consumer
 * thread. send only appends to the list while holding its lock, so callers never wait on delivery.
 * shutdown stops the workers, empties the list and sets it to null, and sends then drop events
 * until init runs again.
 */
package com.sap.aii.af.service.alerting;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.runtime.MessagingSystem;

import java.util.ArrayList;
import java.util.LinkedList;

public class RFCAlertConnection extends AbstractAlertConnection {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/RFCAlertConnection.java#1 $";
	/**
	 * Used for tracing purposes.
	 */
	static final Trace TRACE = new Trace(VERSION_ID);

	protected static LinkedList<ErrorInfo> alertQueue = new LinkedList<ErrorInfo>();
	private static ArrayList<AsyncAlertSender> asyncAlertSenders = null;

    RFCAlertConnection() throws AlertingException {    	    	    	
    }

    /**
     * Initializes the alert queue, stops any running alert sender threads and,
     * if alerting is active, starts new asynchronous alert sender threads.
     */
	@Override
    public void init() throws AlertingException {
		final String SIGNATURE = "init()";
		// The old list is replaced, not drained, so events still waiting in it are not passed to
		// the new workers.
		alertQueue = new LinkedList<ErrorInfo>();
		if (asyncAlertSenders != null) {
			for (AsyncAlertSender asyncAlertSender : asyncAlertSenders) {
				if (asyncAlertSender != null) {
					asyncAlertSender.quit();					
				}
			}
		}
		if (Alert.isActive()) {
			asyncAlertSenders = new ArrayList<AsyncAlertSender>(
					Alert.getMaxAlertConsumerThreads());
			for (int i = 0; i < Alert.getMaxAlertConsumerThreads(); i++) {
				AsyncAlertSender asyncAlertSender = new AsyncAlertSender();
				try {
					MessagingSystem.getResources().startWork(asyncAlertSender, true);
					// A worker is recorded only if startWork succeeded, so the list can end up
					// shorter than getMaxAlertConsumerThreads() and shutdown stops only these.
					asyncAlertSenders.add(asyncAlertSender);
				} catch (MessagingException me) {
					TRACE.catching(SIGNATURE, me);
					TRACE.errorT(SIGNATURE, "Unable to start async alert processor thread. Details: "
							+ me.toString());
				}
			}
		} else {
			// With alerting off, no workers run, but the fresh queue still accepts events from
			// send.
			asyncAlertSenders = null;
		}
	}

    /**
     * The method queues the abnormal events for asynchronous sending.
     */
	@Override
	public void send(ErrorInfo errorInfo) throws AlertingException {	
		final String SIGNATURE = "send(ErrorInfo)";
		TRACE.entering(SIGNATURE);
		if (alertQueue != null) {
			synchronized (alertQueue) {
				// The backlog is capped at 5000 entries: the 5001st event is dropped with a
				// warning instead of blocking the caller or growing without limit.
				if (alertQueue.size() < 5000) {
					TRACE.debugT(SIGNATURE, "Adding alert to queue.");
					alertQueue.add(errorInfo);
				} else {
					TRACE.warningT(SIGNATURE, 
							"Skipping Alert generation " +
							"because of huge backlog in Alert queue. " +
							"Backlog size: " +
							alertQueue.size());
				}
			}
		} else {
			// After shutdown the queue is null, so events are dropped with only a debug trace.
			TRACE.debugT(SIGNATURE, "Alert queue is null. Skipping alert.");
		}
		TRACE.exiting(SIGNATURE);
	}
	
    /**
     * shutdown() has to be called on any application destruction.
     */
	@Override
	public void shutdown() {
		if (asyncAlertSenders != null) {
			for(AsyncAlertSender asyncAlertSender : asyncAlertSenders) {
				if (asyncAlertSender != null) {
					//Stop all thread, that process the alerts.
					asyncAlertSender.quit();
				}
			}
			asyncAlertSenders.clear();
		}
		
		if (alertQueue != null) {
			synchronized (alertQueue) {
				alertQueue.clear();
			}
		}
		
		// Setting the field to null is what makes later send calls skip events until init creates
		// a new list.
		alertQueue = null; 
	}
}
