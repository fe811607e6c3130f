package com.sap.aii.utilxi.core.cache;

import com.sap.aii.utilxi.core.collections.LRUMap;

/**
 * implements a {@link MapBasedCache MapBasedCache} based on a {@link LRUMap LRUMap} that also caches
 * <code>null</code> values.
 */
public abstract class LRUMapBasedCache extends MapBasedCache {
	
	/**
	 * creates Cache which derivates needs to implement the value for the given key
	 * @param size The size of the underlying map
	 */
	protected LRUMapBasedCache(int size) {
		// The true flag caches null values, so a key known to have no value is not fetched again
		// until it is evicted.
		super(new LRUMap(size),true);
	}

}
