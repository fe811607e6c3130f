package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Status of the cache of one adapter, as returned by
 * {@link com.sap.aii.utilxi.web.cachemonitoring.util.ICacheDataProvider#getCacheStatus(String)}.
 * No caller reads members of it yet.
 */
public class CacheStatusContainer {
}
