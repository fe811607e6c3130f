package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;

/**
 * This event interface notifies the listeners, when a configurable threshold for the
 * number of messages in status error or processing is exceeded.
 *
 */

public interface MessageThresholdEvent extends EventCallback {

    /**
     * This method notifies the listener of an exceeded number of messages with
     * the given semantics and in the given direction.
     *
     * @param semantics  The delivery semantics of the threshold condition
     * @param direction  The message direction (in or out) of the threshold condition
     * @param threshold  The threshold that has been exceeded
     * @param connection The  connection where the threshold was triggered. If null, it is not relevant
     */
    public void onTresholdReached(DeliverySemantics semantics, MessageDirection direction, int threshold, String connection);
}
