/*
 * Event that, when executed, passes its message key to the PerformanceMonitorManager singleton's
 * cancel method. AsyncPerformanceAPIEventProcessor creates it in cancelPerformanceMeasurement and
 * runs it later from its queue.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Cancels the performance measurement of a message
 * 
 */
public class CancelPerformanceMeasurementEvent implements PerformanceAPIEvent {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/CancelPerformanceMeasurementEvent.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private MessageKey messageKey;

	/**
	 * constructor
	 * 
	 * @param messageKey
	 *            messageKey
	 */
	public CancelPerformanceMeasurementEvent(final MessageKey messageKey) {
		super();
		this.messageKey = messageKey;

	}

	/**
	 * @returns "CancelPerformanceMeasurementEvent"
	 */
	public String getEventName() {
		return "CancelPerformanceMeasurementEvent";
	}

	public String getMessageKey() {
		// Throws NullPointerException if the event was built with a null key, whereas toString
		// below prints "null" through string concatenation.
		return messageKey.toString();
	}

	public void execute() throws Exception {
		final String SIGNATURE = "execute()";
		TRACE.entering(SIGNATURE);
		PerformanceMonitorManager performanceMonitorManager = PerformanceMonitorManager
				.getInstance();
		// The manager is fetched through getInstance on every execution rather than being cached
		// in the event.
		performanceMonitorManager.cancel(messageKey);
		TRACE.exiting(SIGNATURE);
	}

	public String toString() {
		return getEventName() + ": " + messageKey;
	}

}
