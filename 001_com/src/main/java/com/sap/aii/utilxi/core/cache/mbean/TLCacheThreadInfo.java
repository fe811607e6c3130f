/*
 * Exposes one TLCacheData as a management bean and forwards each operation to it. In singleton
 * mode the same data backs every thread.
 */
package com.sap.aii.utilxi.core.cache.mbean;

import com.sap.aii.utilxi.core.cache.TLCache;
import com.sap.aii.utilxi.mbean.AnnotatedStandardMBean;

import javax.management.NotCompliantMBeanException;

/**
 * Implementation of TLCacheThreadInfoMBean.
 *
 */
public class TLCacheThreadInfo extends AnnotatedStandardMBean implements TLCacheThreadInfoMBean {
  private final TLCache.TLCacheData mCacheData;

  public TLCacheThreadInfo(TLCache.TLCacheData cacheData) throws NotCompliantMBeanException {
    super(TLCacheThreadInfoMBean.class);
    mCacheData = cacheData;
  }

  public void clear() {
    mCacheData.clear();
  }

  public long getCacheSize() {
    return mCacheData.getCacheSize();
  }

  public long getCacheHits() {
    return mCacheData.getCacheHits();
  }

  public long getLocationCount() {
    return mCacheData.getLocationCount();
  }

  public void dumpLocations() {
    mCacheData.dumpLocations();
  }

  public void dumpCacheContent() {
    mCacheData.dumpElements();
  }

  /**
   * Logs only the cache name with the dump markers, not the recorded accesses.
   */
  public void dumpCacheUsage() {
    mCacheData.dumpAccess();
  }
}
