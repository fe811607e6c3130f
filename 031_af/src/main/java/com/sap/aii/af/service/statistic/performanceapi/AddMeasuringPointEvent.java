package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Adds a measuring point to a running performance measurement
 */
public class AddMeasuringPointEvent implements PerformanceAPIEvent {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/AddMeasuringPointEvent.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private MessageKey messageKey;
    private String mPointName;
    private int sequence;
    private Long micros;

    /**
     * Constructs a new AddMeasuringPointEvent instance.
     *
     * @param messageKey      messageKey
     * @param mPointName      Name or label of the measuring point; stored with the prefix "MS:"
     * @param sequence        sequence number of the measuring point
     * @param micros          Optional parameter to set the time of the measuringPoint manually.
     *                        If null, the time is taken from the system clock.
     */
    public AddMeasuringPointEvent(MessageKey messageKey, String mPointName, int sequence, Long micros) {
        super();
        this.messageKey = messageKey;
        // Interning lets equal point names share one String instance. A null name stays null
        // without the prefix.
        if (mPointName != null) {
            this.mPointName = ("MS:" + mPointName).intern();
        } else {
            this.mPointName = null;
        }
        this.sequence = sequence;
        this.micros = micros;
    }

    /**
     * @returns "AddMeasuringPointEvent"
     */
    @Override
    public String getEventName() {
        return "AddMeasuringPointEvent";
    }

    @Override
    public String getMessageKey() {
        // Throws NullPointerException if the event was built with a null key.
        return messageKey.toString();
    }

    @Override
    public void execute() throws Exception {
        final String SIGNATURE = "execute()";
        TRACE.entering(SIGNATURE);
        PerformanceMonitorManager performanceMonitorManager = PerformanceMonitorManager.getInstance();
        final IPerformanceCollectorData iPerformanceCollectorData = performanceMonitorManager.getPerformanceCollectorData(messageKey);
        // A point added before the start event has been processed, or after stop, is dropped with
        // only a warning.
        if (iPerformanceCollectorData == null) {
            TRACE.warningT(SIGNATURE, "Performance measurement has not been started for message " + messageKey + ".");

        } else {
            TRACE.debugT(SIGNATURE, "Adding MeasuringPoint " + mPointName + " for message " + messageKey + ". sequence=" + sequence + "; micros=" + (micros == null ? "<null>" : micros));
            // An explicit time lets callers record when the point really happened, not when the
            // queued event was executed.
            if (micros != null) {
                // use explicit time value
                iPerformanceCollectorData.addIMeasuringPoint(mPointName, sequence, micros.longValue());
            } else {
                // get time value from system clock
                iPerformanceCollectorData.addIMeasuringPoint(mPointName, sequence);
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    @Override
    public String toString() {
        return getEventName() + ": msgkey=" + messageKey + "; mPointName=" + mPointName + "; sequence=" + sequence + "; micros=" + micros;
    }

}
