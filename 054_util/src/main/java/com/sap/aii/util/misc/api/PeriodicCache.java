package com.sap.aii.util.misc.api;

/**
 * <CODE>PeriodicCache</CODE> caches other objects like a {@link Cache}, 
 * with the difference that refresh is automatically called after a certain time period. 
 * Note that this time period will only be checked during the <CODE>get</CODE> call.
 * 
 */

public final class PeriodicCache extends Cache {
  /**
   * The interval is in milliseconds. A negative value turns off automatic refresh, and 0 refreshes
   * on every get because nextRefresh then stays at 0.
   */
  private long interval = 0;
  /**
   * Starting at 0 makes the first get refresh whenever the interval is not negative.
   */
  private long nextRefresh = 0;

  /**
   * Periodic refresh happens from time to time. 
   * The refresh interval is specified in the second input parameter.
   * @param cache the cache object, from which the value is obtained
   * @param interval the time interval between two refreshs
   */
  public PeriodicCache(Cache cache, long interval) {
    super(cache);
    this.interval = interval;
  }

  // @overwrite
  /**
   * Returns the object, estimated for storage in the cache
   */
  public Object get(Object x) throws ResourceException, InvalidArgumentException {
    // check whether new fetch from origin should take place
    if (interval >= 0 && System.currentTimeMillis() > nextRefresh)
      refresh();

    // default treatment for cache hit/fault etc.
    return super.get(x);
  }

  // @overwrite
  /**
   * Removes object from the cache. Note that other <CODE>PeriodicCaches</CODE> 
   * for the same <CODE>Computable</CODE>- object continue to hold their objects 
   * until their own <CODE>refresh()</CODE>- method is called.
   */
  public void refresh() {
    // compute time for the next refresh
    if (interval > 0)
      nextRefresh = System.currentTimeMillis() + interval;
    // refresh cache
    super.refresh();
  }

}
