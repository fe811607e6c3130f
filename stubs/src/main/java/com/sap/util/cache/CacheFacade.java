// Stand-in for the application server's cache library (com.sap.util.cache): puts objects into the
// groups of a region.
package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

public class CacheFacade {

    private final CacheRegion region;

    CacheFacade(CacheRegion region) {
        this.region = region;
    }

    /** stores the object under its key in the named group (made when missing) */
    public void put(Object key, Object value, String group) throws CacheException {
        if (key == null || value == null) {
            throw new CacheException("Key and value must not be null");
        }
        region.group(group).put(key, value);
    }
}
