/*
 * Declares the attributes and operations that TLCacheInfo exposes for one named cache. The
 * Description annotations attach text to the members that have one.
 */
package com.sap.aii.utilxi.core.cache.mbean;

import com.sap.aii.utilxi.mbean.Description;

/**
 * Interface to manage the cache behaviour.
 */
public interface TLCacheInfoMBean {

 @Description("Turn cachin on/off.")
 public void setCaching(boolean enable);

 @Description("Current caching state.")
 public boolean isCaching();

 @Description("Turn thread based caching on/off.")
 public void setSingleton(boolean enable);

 public boolean isSingleton();

 @Description("Clear cache.")
 public void clear();

 public void setRememberLocation(boolean rememberLocation);

 public boolean isRememberLocation();

 public void setPrintAccess(boolean printAccess);

 public boolean isPrintAccess();
}
