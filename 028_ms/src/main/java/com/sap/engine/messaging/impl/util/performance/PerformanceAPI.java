/*
 * Static helper that turns message-processing milestones into PerformanceMeasurementEvent
 * callbacks. Each public method packs its arguments into an Object array and passes it, with the
 * matching PerformanceMeasurementType, to fire. fire checks enabled() and then hands {messageKey,
 * type, params} to the CallbackManager singleton. The class keeps no state of its own apart from
 * the trace, and it does not check the order of start, point, update and stop calls.
 */
package com.sap.engine.messaging.impl.util.performance;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.event.EventAccessException;
import com.sap.engine.interfaces.messaging.api.event.PerformanceMeasurementEvent;
import com.sap.engine.interfaces.messaging.api.event.PerformanceMeasurementType;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.engine.messaging.impl.core.event.CallbackManager;
import com.sap.engine.messaging.impl.util.Trace;

import java.sql.Timestamp;
import java.util.List;

/**
 * Performance measuring points of messages, handed to the PerformanceMeasurementEvent callbacks
 * registered with the messaging system (the adapter framework's statistics). Without such a
 * callback, measuring is off.
 */
public final class PerformanceAPI {

    private static final Trace TRACE = new Trace(PerformanceAPI.class.getName());

    /**
     * The private constructor stops instantiation, so the class is used only through its static
     * methods.
     */
    private PerformanceAPI() {
    }

    public static boolean enabled() {
        // The list is fetched again on every call, so callbacks registered or removed at runtime
        // take effect on the next measuring point.
        List<?> callbacks = CallbackManager.getInstance().getRegisteredCallbackList(PerformanceMeasurementEvent.class);
        return callbacks != null && !callbacks.isEmpty();
    }

    private static void fire(MessageKey messageKey, PerformanceMeasurementType type, Object[] params) {
        // When no callback is registered, nothing is sent, although callers have already built the
        // params array.
        if (enabled()) {
            try {
                // Callbacks receive three elements in this order: the key, the type and the params
                // array, whose contents depend on the type.
                CallbackManager.getInstance().invokeEventCallback(PerformanceMeasurementEvent.class,
                        new Object[] {messageKey, type, params});
            } catch (EventAccessException e) {
                // a measuring point that cannot be handed on is lost; the message goes on
                TRACE.catching("fire(MessageKey, PerformanceMeasurementType, Object[])", e);
            }
        }
    }

    public static void startPerformanceMeasurement(MessageKey messageKey) {
        // Params is an empty array here, not null.
        fire(messageKey, PerformanceMeasurementType.START, new Object[0]);
    }

    public static void stopPerformanceMeasurement(MessageKey messageKey) {
        fire(messageKey, PerformanceMeasurementType.STOP, new Object[0]);
    }

    public static void cancelPerformanceMeasurement(MessageKey messageKey) {
        fire(messageKey, PerformanceMeasurementType.CANCEL, new Object[0]);
    }

    public static void addPerformanceMeasuringPoint(MessageKey messageKey, String mPointName) {
        // Delegates with sequence 0 and micros null, so addPerformanceMeasuringPoint(key, "x")
        // sends {"x", 0, null}.
        addPerformanceMeasuringPoint(messageKey, mPointName, 0, null);
    }

    public static void addPerformanceMeasuringPoint(MessageKey messageKey, String mPointName, Long micros) {
        addPerformanceMeasuringPoint(messageKey, mPointName, 0, micros);
    }

    public static void addPerformanceMeasuringPoint(MessageKey messageKey, String mPointName, int sequence) {
        addPerformanceMeasuringPoint(messageKey, mPointName, sequence, null);
    }

    public static void addPerformanceMeasuringPoint(MessageKey messageKey, String mPointName, int sequence, Long micros) {
        // micros is passed through unchanged and may be null, as it is from the two-argument and
        // sequence-only overloads.
        fire(messageKey, PerformanceMeasurementType.ADD_MEASURING_POINT,
                new Object[] {mPointName, Integer.valueOf(sequence), micros});
    }

    public static void updateMessageSize(MessageKey messageKey, int size) {
        fire(messageKey, PerformanceMeasurementType.UPDATE_MSG_SIZE, new Object[] {Integer.valueOf(size)});
    }

    public static void updateRetryInfo(MessageKey messageKey, Integer timesFailed, Timestamp transDelivTime) {
        // Both values may be null and are passed on unchecked.
        fire(messageKey, PerformanceMeasurementType.UPDATE_RETRY_INFO, new Object[] {timesFailed, transDelivTime});
    }

    public static void updateHeaderAttributes(MessageKey messageKey, StatusCollectorData data, String refToMessageId,
            boolean isSyncResponse) {
        fire(messageKey, PerformanceMeasurementType.UPDATE_HEADER_ATTRIBUTES,
                new Object[] {data, refToMessageId, Boolean.valueOf(isSyncResponse)});
    }

    public static void updateCollectorData(MessageKey messageKey, StatusCollectorData data) {
        // Same as updateHeaderAttributes(key, data, null, false), which sends {data, null,
        // Boolean.FALSE}.
        updateHeaderAttributes(messageKey, data, null, false);
    }
}
