package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * This marker interface is the super interface of all available event callback
 * interfaces offered by the event mechanism.
 *
 */

public interface EventCallback {
    // Marker interface
}
