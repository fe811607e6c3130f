package com.sap.aii.af.service.cpa.impl.cache;

import com.sap.aii.af.service.cpa.CPAObject;

import java.io.Serializable;

/**
 * <code>AbstractCacheItem</code>.
 * <p>
 *
 * This class is a common type for all the elements that needs to be stored in cache.
 *
 */
public abstract class AbstractCacheItem implements Serializable {

  public AbstractCacheItem() {}

  /**
   * Get the key under which an object will be stored in cache.
   *
   */
  protected abstract String getCacheKey();

  /**
   * Get the object to be stored within cache.
   *
   */
  protected abstract CPAObject getCacheData();
}
