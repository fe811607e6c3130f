package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Status of the cache of one adapter, as returned by
 * {@link com.sap.aii.utilxi.web.cachemonitoring.util.ICacheDataProvider#getCacheStatus(String)}:
 * the status of the last cache refresh and when it ran.
 */
public class CacheStatusContainer {

  private final String state;

  private final long timestamp;

  public CacheStatusContainer(String state, long timestamp) {
    this.state = state;
    this.timestamp = timestamp;
  }

  public String getState() {
    return state;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
