package com.sap.engine.interfaces.messaging.api.event;

/**
 * What a performance measurement event records.
 */
public enum PerformanceMeasurementType {

    START, STOP, CANCEL, ADD_MEASURING_POINT, UPDATE_HEADER_ATTRIBUTES, UPDATE_MSG_SIZE, UPDATE_RETRY_INFO;

    /**
     * Returns the constant's name, so renaming a constant changes what callers receive.
     */
    public String getName() {
        return name();
    }
}
