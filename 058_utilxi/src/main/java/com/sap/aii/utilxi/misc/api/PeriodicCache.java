package com.sap.aii.utilxi.misc.api;

/**
 * Cache refreshing itself periodically, based on a fixed time interval.
 * <p>
 * Periodic behavior is simulated by refreshing the cache on the first
 * call to get(), then after a certain amount of time, also when get() is 
 * called.
 * </p>
 * <p>
 * This class is not thread-safe.
 * </p>
 */
public final class PeriodicCache extends Cache {

    private final long interval;
    /**
     * Zero means the first get() call always refreshes.
     */
    private long nextRefresh = 0;

    /**
     * Constructs a periodic cache with a given time interval between successive
     * refreshes.
     * 
     * @param cache
     *            delegate cache object to be used for the storing and manipulating
     *            content.
     * @param interval
     *            timeframe in milliseconds. A negative value disables 
     *            refreshing.
     */
    public PeriodicCache(Cache cache, long interval) {
        super(cache);
        this.interval = interval;
    }

    /* (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.misc.api.Cache#get(java.lang.Object)
     */
    public Object get(Object x)
            throws ResourceException, InvalidArgumentException {
        // With interval 0 nextRefresh stays at 0, so every get() refreshes; a negative interval
        // never refreshes.
        if (interval >= 0 && System.currentTimeMillis() > nextRefresh) {
            refresh();
        }
        return super.get(x);
    }

    /* (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.misc.api.Cache#refresh()
     */
    public void refresh() {
        if (interval > 0) {
            // Set before refreshing, so a failing refresh still waits out the full interval.
            nextRefresh = System.currentTimeMillis() + interval;
        }
        super.refresh();
    }
}
