package com.sap.aii.utilxi.core.cache;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A convienience class implementing a content based on a java map.
 */
public abstract class MapBasedCache extends Cache {

	/** the logger*/
	private static final Logger log = Logger.getLogger(MapBasedCache.class );

    /** the base content map */
    private final Map base;

    /** whether to cache null values */
    private final boolean cacheNull;

	/**
	 * creates Cache which derivates needs to implement the value for the given key.
	 * It uses a base on a {@link HashMap HashMap} or a {@link WeakHashMap WeakHashMap}, depending
	 * on isWeak
	 * @param isWeak shall a weak map be used?
	 * @param cacheNull Shall <code>null</code> values also be entered into the base
	 */
	protected MapBasedCache(boolean isWeak, boolean cacheNull) {
	    // A weak map lets keys be dropped once they are no longer referenced elsewhere.
	    this(getMap(isWeak),cacheNull);
	}
	
	private static Map getMap(boolean isWeak) {
        if (isWeak) {
            return new WeakHashMap();
        }
        return new HashMap();
	}
	
	/**
	 * creates Cache with the given map as base
	 * @param base The base content
	 * @param cacheNull Shall <code>null</code> values also be entered into the base
	 */
	  MapBasedCache(Map base, boolean cacheNull) {
	    this.base = base;
	    this.cacheNull = cacheNull;
	}
	
	/**
	 * Clears the base content
	 */
	  public synchronized void refresh() {
        if (log.isLoggable(Level.DEBUG))
            log.debug("Remove all " + base.size() + " cached keys from " + this);
		base.clear();
	}

	/**
	 * Removes the key
	 */
	  public synchronized void refresh(Object x) {
        if (log.isLoggable(Level.DEBUG))
            log.debug("Remove " + x + " from " + this + "(currently caching "
                + base.size() + " keys)");
        base.remove(x);
        if (log.isLoggable(Level.DEBUG))
            log.debug("Still " + base.size() + " keys cached in " + this);
	}
	
	/**
	 * actually informs about a newly determined result of a cached value.
	 * <br>
	 * Default implementation just puts the value for the key in the base; a <code>null</code> value
	 * removes the key instead unless <code>null</code> values are cached
	 * @param x the key for which the value is to be cached
	 * @param value The value information to be used for key x
	 */
	  public synchronized void refresh(Object x, Object value) {
        if (log.isLoggable(Level.DEBUG))
            log.debug("Put value "
                + value + " for key " + x + " into " + this + "(caching " + base.size() + " keys now)");
        // When nulls are not cached, a null value removes the key, so the next lookup reads it
        // again.
        if (!cacheNull && value == null) base.remove(x);
	    else base.put(x,value);
        if (log.isLoggable(Level.DEBUG))
            log.debug("Now " + this + " caches " + base.size() + " keys");
	}
	
	/**
	 * actually informs about newly determined results of a cached value.
	 * <br>
	 * Default implementation uses the putAll method on the base
	 * @param keys2values Maps keys to values
	 */
	  public synchronized void inform(Map keys2values) {
	    
	    // getValues returns the base itself; informing it back would only copy the map onto
	    // itself.
	    if (keys2values == base) {
	        return;
	    }
        if (log.isLoggable(Level.DEBUG))
            log.debug("Refresh " + this + " (caching " + base.size() + " keys now) with map containing "
                + keys2values.size() + " entries");

        // putAll stores null values even when cacheNull is false, and it also stores the
        // NOT_CACHED marker.
        base.putAll(keys2values);
	}


	/**
	 * Tells the contained data if x is an element of the current content
	 */
	  protected final synchronized boolean containsInfoFor(Object x) {
	    // A key with a cached null still counts as present.
	    return base.containsKey(x);
	}
	
	/**
	 * Determines the cached value for a specific key.
	 * @param x The key to determine the cached value for. May be an inner key in case this cache is a wrapper
	 * @return The value stored in the base for the key, <code>null</code> if there is none
	 */
	  protected final synchronized Object getCachedValue(Object x) {
	    return base.get(x);
	}

	public final int size() {
		// This overrides the -1 default of Cache with the real number of entries.
		return base.size();
	}

    public Set keys() {
        // This is the live key set of the base, not a copy; it changes as the cache changes.
        return base.keySet();
    }

	/**
	 * For composition: Adds the currently cached entries in this map to the template map
	 * @param aEntries the map to add to; must not be null
	 */
	public synchronized void addAllEntriesTo(Map aEntries) {
  	  if (aEntries == null)
  	    throw new IllegalArgumentException("aEntries == null");

  	  Iterator           iter = base.entrySet().iterator();
  	  Map.Entry          lEntry;
  	  
  	  while (iter.hasNext()) {
  	    lEntry = ((Map.Entry) iter.next());
  	    
  	    aEntries.put(lEntry.getKey(), lEntry.getValue());
  	  }
	}
	/**
	 * Creates actual content of this cache for a given key.
	 * <br> 
	 * By default delegates to {@link #actualize(Set, Map, boolean)} for the single key.
	 * @param x The key to cache the value for
	 * @param base The map into which the placement takes place
	 * @param addNull Shall <code>null</code> values be entered into the map?
	 * @throws ResourceException In case anything went wrong in the lower levels
	 * @throws InvalidArgumentException In case the key did not make sense to be able to deliver data
	 */
	protected synchronized void actualize(Object x, Map base, boolean addNull)
	    throws ResourceException, InvalidArgumentException {
		// Subclasses must override one of the two actualize methods, otherwise they call each
		// other without end.
		actualize(Collections.singleton(x), base, addNull);
	}

    /**
     * Creates actual content for this cache for a given set of keys.
     * <br> 
     * By default calls {@link #actualize(Object, Map, boolean)} for each key not yet contained in base.
     * @param keys The Set of keys to cache the values for
     * @param base The map into which the placement takes place
     * @param addNull Shall <code>null</code> values be entered into the map?
     * @throws ResourceException In case anything went wrong in the lower levels
     * @throws InvalidArgumentException In case the keys did not make sense to be able to deliver data
     */
	protected synchronized void actualize(Set keys, Map base, boolean addNull)
	    throws ResourceException, InvalidArgumentException {
	    for (Iterator xs = keys.iterator(); xs.hasNext();) {
			Object next = xs.next();
			// Keys already in the base are skipped, so existing values are not recomputed.
			if (!base.containsKey(next)) {
			    actualize(next, base, addNull);
			}
		}
	}

	/**
	 * Gets a map of keys to values for the delivered keys by actualizing the base for them.
	 * @param keys The set of keys to get values for. 
	 * @return The base map of this cache
     * @throws ResourceException In case anything went wrong in the lower levels
     * @throws InvalidArgumentException In case the keys did not make sense to be able to deliver data
	 */
	protected final Map getValues(Set keys)
	    throws ResourceException, InvalidArgumentException {
        if (log.isLoggable(Level.DEBUG))
            log.debug("Put " + keys.size() + " new keys into cache " + this + " which caches "
                + base.size() + " keys now");
		actualize(keys, base, cacheNull);
        if (log.isLoggable(Level.DEBUG))
            log.debug("Cache " + this + " caches "
                + base.size() + " keys now");

		// The whole base is returned, not just the requested keys. Callers look up their key in
		// it.
		return base;
	}
	
	protected final Object getValue(Object x)
	    throws ResourceException, InvalidArgumentException {
        if (log.isLoggable(Level.DEBUG))
            log.debug("Put new key " + x + " into cache " + this + " which caches "
                + base.size() + " keys now");

		actualize(x, base, cacheNull);
        if (log.isLoggable(Level.DEBUG))
            log.debug("Cache " + this + " caches "
                + base.size() + " keys now");

		// Returns null both for a cached null and for a key that actualize did not fill.
		return base.get(x);
	}

}
