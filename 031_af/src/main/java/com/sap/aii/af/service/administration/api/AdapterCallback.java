package com.sap.aii.af.service.administration.api;

/**
 * Common type of the callbacks an adapter hands to the {@link AdapterRegistry} when it registers
 * (channel status, lifecycle, localization, self-test, ...).
 */
public interface AdapterCallback
{
}
