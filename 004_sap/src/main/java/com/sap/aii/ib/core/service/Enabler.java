/*
 * Service type that reports whether the service for its key is enabled.
 */
package com.sap.aii.ib.core.service;

public interface Enabler extends InternalService {
    public boolean isEnabled();
}
