/*
 * Carries one message's size as an event that, when executed, writes the size into the performance
 * data already being collected for that message. execute fetches the per-message collector from
 * the PerformanceMonitorManager singleton by key. Measurement must have been started for that key
 * beforehand; otherwise the size is dropped and only a warning is traced.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.engine.interfaces.messaging.api.MessageKey;

public class UpdateMessageSizeEvent implements PerformanceAPIEvent {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/UpdateMessageSizeEvent.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private MessageKey messageKey;
	private int size;

	public UpdateMessageSizeEvent(MessageKey messageKey, int size) {
		this.messageKey = messageKey;
		this.size = size;
	}

	public String getEventName() {
		return "UpdateMessageSizeEvent";
	}

	/**
	 * Calls toString on the stored key, so an event built with a null key throws
	 * NullPointerException here.
	 */
	public String getMessageKey() {
		return messageKey.toString();
	}

	public void execute() throws Exception {
		final String SIGNATURE = "execute()";
		TRACE.entering(SIGNATURE);
		PerformanceMonitorManager p = PerformanceMonitorManager.getInstance();
		// A null result means no measurement exists for this key, and nothing is recorded.
		IPerformanceCollectorData d = p.getPerformanceCollectorData(messageKey);
		if (d == null) {
			// no performance data available for message key in execution
			// context
			TRACE.warningT(SIGNATURE, "Performance measurement has not been started for message " + messageKey
					+ ".");
		} else {
			// set message size
			TRACE.debugT(SIGNATURE, "Reporting performance measurement data for message " + messageKey + ".");
			d.setMessageSize(size);
		}
		TRACE.exiting(SIGNATURE);
	}

	public String toString() {
		return this.getEventName() + ": " + "messageKey=" + messageKey + "; size=" + size;
	}
}
