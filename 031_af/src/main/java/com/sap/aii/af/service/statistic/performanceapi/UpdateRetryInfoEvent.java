/*
 * Wraps retry details for one message as an event that, when executed, copies them into that
 * message's running performance data. execute looks up the collector by key from the
 * PerformanceMonitorManager singleton. When no measurement was started it only traces a warning.
 * Each of the two values is optional: a null argument leaves the matching collector field
 * untouched, so one event can update just the counter or just the timestamp.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Timestamp;

public class UpdateRetryInfoEvent implements PerformanceAPIEvent {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/UpdateRetryInfoEvent.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private MessageKey messageKey;
	private Integer timesFailed;
	private Timestamp transDelivTime;

	public UpdateRetryInfoEvent(MessageKey messageKey, Integer timesFailed, Timestamp transDelivTime) {
		this.messageKey = messageKey;
		this.timesFailed = timesFailed;
		this.transDelivTime = transDelivTime;
	}

	public String getEventName() {
		return "UpdateRetryInfoEvent";
	}

	public String getMessageKey() {
		return messageKey.toString();
	}

	public void execute() throws Exception {
		final String SIGNATURE = "execute()";
		TRACE.entering(SIGNATURE);
		PerformanceMonitorManager p = PerformanceMonitorManager.getInstance();
		IPerformanceCollectorData d = p.getPerformanceCollectorData(messageKey);
		if (d == null) {
			// no performance data available for message key in execution
			// context
			TRACE.warningT(SIGNATURE, "Performance measurement has not been started for message " + messageKey
					+ ".");
		} else {
			// set retry info
			TRACE.debugT(SIGNATURE, "Reporting performance measurement data for message " + messageKey + ".");
			// Unboxing with intValue happens only after the null check, so a missing counter
			// cannot raise a NullPointerException.
			if (timesFailed != null)
				d.setRetryCounter(timesFailed.intValue());
			if (transDelivTime != null)
				d.setTransDeliveryTimestamp(transDelivTime);
		}
		TRACE.exiting(SIGNATURE);
	}
}
