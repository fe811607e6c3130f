package com.sap.aii.af.ra.ms.api.event;

/**
 * This marker interface is the super interface of all available event callback
 * interfaces offered by the event mechanism.
 *
 */

public interface EventCallback {
    // Marker interface
}
