// Stand-in for the application server's cache library (com.sap.util.cache): one in-process
// factory of named regions. A region is a map of groups of keyed objects (see CacheRegion);
// storage and eviction plug-in names are kept but every region stores on plain maps.
package com.sap.util.cache;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.sap.util.cache.exception.CacheException;

public class CacheRegionFactory {

    private static final CacheRegionFactory INSTANCE = new CacheRegionFactory();

    private final Map<String, CacheRegion> regions = new ConcurrentHashMap<>();

    public static CacheRegionFactory getInstance() {
        return INSTANCE;
    }

    /** the region of that name, or null when it is not defined (or was closed) */
    public CacheRegion getCacheRegion(String name) {
        return regions.get(name);
    }

    /**
     * Defines a region. The count limits are read from the properties
     * _COUNT_START_OF_EVICTION_THRESHOLD, _COUNT_CRITICAL_LIMIT_THRESHOLD and
     * _COUNT_UPPER_LIMIT_THRESHOLD; a region of that name that is already defined is an error.
     */
    public void defineRegion(String name, String storagePlugin, String evictionPlugin, Properties props)
            throws CacheException {
        int[] counts = {count(props, "_COUNT_START_OF_EVICTION_THRESHOLD"),
            count(props, "_COUNT_CRITICAL_LIMIT_THRESHOLD"), count(props, "_COUNT_UPPER_LIMIT_THRESHOLD")};
        CacheRegion region = new CacheRegion(name, new RegionConfigurationInfo(counts, new int[3]));
        if (regions.putIfAbsent(name, region) != null) {
            throw new CacheException("Cache region " + name + " is already defined");
        }
    }

    private static int count(Properties props, String key) throws CacheException {
        Object v = props == null ? null : props.get(key);
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new CacheException("Invalid value " + v + " of " + key);
        }
    }

    void remove(CacheRegion region) {
        regions.remove(region.getName(), region);
    }
}
