package com.sap.aii.utilxi.core.cache;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * implements a wrapper for a cache whose values are refreshed once a given time span has expired;
 * the expiry is detected when a cached value is requested.
 */
public final class PeriodicCache extends Cache {
  
    /** the logger*/
    private static final Logger log = Logger.getLogger(PeriodicCache.class );

  /** the span of milliseconds that an element is valid in the cache */
  private final long interval;

  /** point of time at which an object gets invalid */
  private long nextRefresh;

    /**
     * Construct this as wrap of a given cache
     * @param cache The cache whose data shall be refreshed regularly
     * @param interval The refreshing interval in milliseconds
     */
  public PeriodicCache(Cache cache, long interval) {
        super(cache);
        this.interval = interval;
        // The first expiry is one interval after construction.
        nextRefresh = System.currentTimeMillis() + interval;
        log.fine("Created periodic wrapper " + this + " for " + cache + " with refreshing interval of "
            + interval + " miliseconds (first refresh at " + nextRefresh + ", current time: "
            + System.currentTimeMillis() + ")");
    }
  
	/**
	 * independent from the key the values are only delivered if they have not yet expired.
	 */
	protected final synchronized Object getCachedValue(Object x) {
	  // A negative interval never expires. An interval of 0 expires on the first read after the
	  // start time, and because refresh does not move nextRefresh forward for 0, it keeps expiring
	  // on every later read.
	  if (interval >= 0
          && System.currentTimeMillis() > nextRefresh) {
          log.fine("Refresh " + this + " at " + System.currentTimeMillis()
              + " as it was only valid until " + nextRefresh);
          // The whole wrapped cache is cleared, not just key x, and the new deadline is set.
          refresh();              
          return NOT_CACHED;
      } else {
          if (log.isLoggable(Level.FINEST))
              log.finest("At " + System.currentTimeMillis() + " " + this + " may be used for key "
                  + x + " as it is valid until " + nextRefresh);
          
          return super.getCachedValue(x);
	  }
    }

    /**
     * Sets the next point of time for a refresh and refreshes the wrapped cache.
     */
    public final void refresh() {
        // For example, an interval of 60000 at time 1000 gives the next expiry at 61000.
        if (interval > 0) nextRefresh = System.currentTimeMillis() + interval;
        log.finest("Next refresh for " + this + " at " + nextRefresh
            + " (current time: " + System.currentTimeMillis() + ")");
        super.refresh();
    }
  
}
