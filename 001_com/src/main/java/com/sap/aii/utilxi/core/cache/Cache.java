package com.sap.aii.utilxi.core.cache;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The base class of all cache implementations.
 * <br>
 * Caches can be nested: a cache may wrap a base cache, to which it delegates by default.
 * <br>
 * Nested caches may make use of {@link #prepareToGet(java.util.Collection) prepareToGet}
 * as getting several values at once may be much faster than processing them
 * singly during the {@link #get(Object) get} call.
 */
public abstract class Cache {
	
	/** the object to return in case nothing is cached*/
	static final Object NOT_CACHED = new Object();

	/** the keys announced by {@link #prepareToGet(java.util.Collection) prepareToGet} that are to be read
	 *  together with the next key requested by {@link #get(Object)}; <code>null</code> if none are pending */
	private Set shouldRead = null;

    /** the logger */
    private static final Logger log = Logger.getLogger(Cache.class );

    /** the base of this cache if it exists */
    private final Cache cache;
    
	/**
	 * Construct a cache without a base
	 */
	protected Cache() {
        log.debug("Create cache " + this);
        this.cache = null;
	}

	/**
	 * Construct this as wrap of a given cache
	 * @param cache The cache to be wrapped, that is delivering values or data to this cache
	 */
	protected Cache(Cache cache) {
		log.debug("Create cache " + this + " as wrapper for " + cache);
		this.cache = cache;
	}
	
	/**
	 * Determines the cached value for a specific key
	 * @param x The key to determine the cached value for
	 * @return The cached or newly determined value, or null
	 */
	public Object get(Object x) throws ResourceException {
	    // The guard avoids building the log string when FINEST is off.
	    if (log.isLoggable(Level.FINEST))
            log.finest("Get value for key " + x + " from " + this);

		// Only the lookup of cached data is locked. The value is determined outside the lock, so
		// two threads may compute the same key at the same time.
		synchronized (this) {
		    if (containsInfoFor(x)) {
		        Object ret = getCachedValue(x);
		        // NOT_CACHED separates "no entry" from a cached null, which is returned as a real
		        // value.
		        if (ret != NOT_CACHED) {
		    	    if( log.isLoggable(Level.FINEST))
		                log.finest("Return cached value " + ret + " for " + x + " from " + this);
		            return ret;
		        }
		    }
		}
		
		Set pending;
		// The pending set is detached under the lock, so each announced batch is consumed by
		// exactly one get.
		synchronized (this) {
			pending = shouldRead;
			shouldRead = null;
		}
		// With no announced keys, only this key is read.
		if (pending == null) return getSingleValue(x);
		
		Set required = new HashSet(pending.size() + 1);
		required.add(x);
		Iterator prepare = pending.iterator();
		while (prepare.hasNext()) {
		    Object next = prepare.next();
		    // Keys that already have info are left out of the mass read, so they are not read
		    // again.
		    if (!containsInfoFor(next)) {
		        required.add(next);
		    }
		}

 		Map newValues;   
		try {
			newValues = getValues(required);
		} catch (Exception e) {
			log.warning("Exception when trying mass read for cache " + this, e);
			// If the mass read fails, only the requested key is retried. The other announced keys
			// are dropped and are not announced again.
			return getSingleValue(x);  
		}
		Object ret = newValues.get(x);
		// A NOT_CACHED marker means there is no value, so the caller gets null. The marker is
		// still passed to inform unchanged.
		if (ret == NOT_CACHED) ret = null;
		inform(newValues);

		return ret;
	}
	
	/** reads single value and informs */
	private Object getSingleValue(Object x) throws ResourceException {
		Object ret = getValue(x);

		// A missing value is neither returned as the marker nor informed.
		if (ret == NOT_CACHED) return null;

		if (log.isLoggable(Level.FINEST))
		    log.finest("Return " + ret + " as newly determined value for "
		        + x + " and cache it in " + this);
		inform(x,ret);

		return ret;		
	}
	
	/**
	 * A convenience method to reset the cached data iff the current instance either deliver the data itself or
	 * if not only deliver in fact the first instance in the chain which itself probably delivers the data.
	 */
	public void refresh() {
	    if (cache != null) cache.refresh();
	}

	
	/**
	 * A convenience method to reset the cached data for a given key iff the current instance either deliver 
     * the data itself or if not only deliver in fact the first instance in the chain which itself probably
     * delivers the data.
	 * @param x the key for which the value is to be refresh
	 */
	public void refresh(Object x) {
	    // A cache without a base cannot drop a single key here, so it resets everything.
	    if (cache == null) refresh();
	    else cache.refresh(x);
	}
	
	/**
	 * A convenience method inform about an updated value for a key of the underlying cache iff the current 
     * instance either deliver the data itself or if not only deliver in fact the first instance in the chain 
     * which itself probably delivers the data.
	 * @param x the key for which the value is to be refresh
	 * @param value The value information to be used for key x
	 */
	public synchronized void refresh(Object x, Object value) {
		if (cache==null) refresh(x);
		else cache.refresh(x,value);
	}
	
	/**
	 * actually informs about a newly determined result of a cached value.
	 * <br>
	 * By default delegates to the base cache or calls {@link #refresh(Object, Object) refresh} if there is none
	 * @param x the key for which the value is to be cached
	 * @param value The value information to be used for key x
	 */
	protected synchronized void inform(Object x, Object value) {
	    // Without a base, inform turns into refresh(x, value), which stores the value in map-based
	    // subclasses.
	    if (cache == null) refresh(x,value);
	    else cache.inform(x,value);
	}

	
	/**
	 * actually informs about newly determined results of a cached value.
	 * <br>
	 * Default implementation is just calling {@link #inform(Object, Object) inform(Object,Object)}
	 * for the entries of the map.
	 * @param keys2values Maps keys to values. All values are informed here.
	 */
	public synchronized void inform(Map keys2values) {
		for (Iterator entries = keys2values.entrySet().iterator(); entries.hasNext();) {
			Map.Entry entry = (Map.Entry) entries.next();
			inform(entry.getKey(), entry.getValue());
		}
	}

	
	/**
	 * Checks if information about the given key is present.
	 * <br>
	 * By default delegates to the base cache or yields that it is available if there is none
	 * @param x the key for which the cached value is required
	 * @return <code>true</code> if at lest a null value is cached
	 * 					for the key, <code>false</code> otherwise 
	 */
	protected boolean containsInfoFor(Object x) {
	    // A cache with no base reports info for every key, so get relies on getCachedValue
	    // returning NOT_CACHED.
	    if (cache == null) return true;
	    return cache.containsInfoFor(x);
	}
	
	/**
	 * Determines the cached value for a specific key.
	 * <br>
	 * By default delegates to the embedded cache or yields {@link #NOT_CACHED NOT_CACHED} if none is configured
	 * @param x The key to determine the cached value for. May be an inner key in case this cache is a wrapper
	 * @return The cached value, null (it is possibly cached to avoid repeated determinations) or
	 * 			{@link #NOT_CACHED NOT_CACHED}, that is the value as determined by the base of this
	 * 		or {@link #NOT_CACHED NOT_CACHED} if there is no base
	 */
	protected Object getCachedValue(Object x) {
        if (cache == null) return NOT_CACHED;
        return cache.getCachedValue(x);
	}
	
	/**
	 * Gets a map of keys to values for the delivered keys. The cache may but does not have to be updated
	 * by this implementation.
	 * <br>
	 * By default delegates to the base cache or, if there is none, calls {@link #getValue(Object)} for all
	 * keys and returns the corresponding data.
	 * @param keys The set of keys to get values for
	 * @return A map of keys together with values
	 * @throws ResourceException In case something went wrong at a low level
	 * @throws InvalidArgumentException In case the given keys did not make sense to be able to deliver data
	 */
	protected Map getValues(Set keys) throws ResourceException, InvalidArgumentException {
		// Without a base, each key is read on its own through getValue. A subclass must override
		// one of getValues and getValue, otherwise the two call each other without end.
		if (cache != null) return cache.getValues(keys);

		if (log.isLoggable(Level.FINEST))
		    log.finest("Determine values for " + keys.size() + " keys");

		Map ret = new HashMap(keys.size());
		for (Iterator xs = keys.iterator(); xs.hasNext();) {
			Object x = xs.next();
			ret.put(x, getValue(x));
		}
		
		return ret;
	}

	/**
	 * Gets the value for a key. The cache may but does not have to be updated by this implementation.
	 * <br>
	 * By default simply calls {@link #getValues(Set) getValues(Set)} for the one key and extracts the
	 * data for it, if no base exists, or requests the value from the base again.
	 * @param x The key to determine the value for
	 * @return The value for the key, might legally be <code>null</code>, or {@link #NOT_CACHED NOT_CACHED} if there
	 * 			is no value for the given key
	 * @throws ResourceException In case something went wrong at a low level
	 * @throws InvalidArgumentException In case the key did not make sense to be able to deliver data
	 */
	protected Object getValue(Object x) throws ResourceException, InvalidArgumentException {
        if (cache == null) return getValues(Collections.singleton(x)).get(x);
        // A wrapper reads through the base's get, so the base caches the value as well.
        return cache.get(x);
	}

    /**
     * Announces keys that are likely to be requested soon. They are read together with the next key
     * requested by {@link #get(Object)} that is not cached yet.
     * @param keys A collection of keys that are likely to soon be requested in {@link #get(Object)};
     *        <code>null</code> or empty collections are ignored
     */
    public final synchronized void prepareToGet(Collection keys) {
        if (keys != null && !keys.isEmpty()) {
            // Announcements add up until the next get that has to read.
            if (shouldRead == null) {
                shouldRead = new HashSet(keys);
            } else {
                shouldRead.addAll(keys);
            }
        }
    }
    
    /**
     * The size of this cache, that means the number of keys currently contained.
     * The size of a cache may be specified as -1 in case it is not appropriate or simply is not implemented.
     * <br>
     * The default implementation uses the size of the base cache, or -1 if there is none.
     * @return The size.
     */
    public int size() {
        // -1 means there is no size for this cache.
        if (cache == null) return -1;
        return cache.size();
    }

    /**
     * Provides the keys currently cached by this cache, or an empty set if there is no base cache.
     * @return The currently cached keys or an empty set
     */
    public Set keys() {
        if (cache == null) return Collections.EMPTY_SET;
        return cache.keys();
    }

}
