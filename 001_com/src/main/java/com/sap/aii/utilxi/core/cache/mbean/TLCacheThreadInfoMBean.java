/*
 * Declares the per-thread operations that TLCacheThreadInfo forwards to one cache data: clearing,
 * the size, hit and location counts, and three dumps.
 */
package com.sap.aii.utilxi.core.cache.mbean;

import com.sap.aii.utilxi.mbean.Description;

public interface TLCacheThreadInfoMBean {

 @Description("Clear cache.")
 public void clear();

 @Description("Get # of cache entries.")
 public long getCacheSize();

 @Description("Get # of cache hits.")
 public long getCacheHits();

 @Description("Get # of cache using scenarios.")
 public long getLocationCount();

 @Description("Dump cache hit stack occurences.")
 public void dumpLocations();

 @Description("Dump cache content.")
 public void dumpCacheContent();

 @Description("Dump cache usage.")
 public void dumpCacheUsage();
}
