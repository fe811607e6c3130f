/*
 * Callback for one performance measuring point of a message; the type names the measurement,
 * params carry its values, and any Object may be returned.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import java.util.Map;

/**
 * A performance measuring point of a message.
 */
public interface PerformanceMeasurementEvent extends EventCallback {

    Object onPerformanceMeasurement(MessageKey messageKey, PerformanceMeasurementType pmType, Object[] params);
}
