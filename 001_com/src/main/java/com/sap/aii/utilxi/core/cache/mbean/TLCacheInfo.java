/*
 * Exposes one TLCache as a management bean. Each attribute getter, setter and the clear operation
 * forwards straight to the cache, so clear empties the data of every thread under that cache's
 * name.
 */
package com.sap.aii.utilxi.core.cache.mbean;

import com.sap.aii.utilxi.core.cache.TLCache;
import com.sap.aii.utilxi.mbean.AnnotatedStandardMBean;

import javax.management.NotCompliantMBeanException;

/**
 * Implementation of TLCacheInfoMBean.
 */
public class TLCacheInfo extends AnnotatedStandardMBean implements TLCacheInfoMBean {

  private final TLCache mCacheObject;

  public TLCacheInfo(TLCache cache) throws NotCompliantMBeanException {
    super(TLCacheInfoMBean.class);
    mCacheObject = cache;
  }

  public void setCaching(boolean enable) {
    mCacheObject.setCaching(enable);
  }

  public boolean isCaching() {
    return mCacheObject.getCaching();
  }

  /**
   * Affects only threads that first use the cache after the change.
   */
  public void setSingleton(boolean enable) {
    mCacheObject.setSingleton(enable);
  }

  public boolean isSingleton() {
    return mCacheObject.isSingleton();
  }

  public boolean isRememberLocation() {
    return mCacheObject.isRememberStack();
  }

  public void setRememberLocation(boolean rememberLocation) {
    mCacheObject.setRememberStack(rememberLocation);
  }

  public boolean isPrintAccess() {
    return mCacheObject.isPrintAccess();
  }

  public void setPrintAccess(boolean dumpAccess) {
    mCacheObject.setPrintAccess(dumpAccess);
  }

  public void clear() {
    mCacheObject.clearCaches();
  }
}
