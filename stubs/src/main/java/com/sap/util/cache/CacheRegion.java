// Stand-in for the application server's cache library (com.sap.util.cache): a named region of
// groups of keyed objects, held in maps for the life of the region (no eviction).
package com.sap.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheRegion {

    private final String name;
    private final Map<String, CacheGroup> groups = new ConcurrentHashMap<>();
    private final CacheFacade facade = new CacheFacade(this);
    private volatile RegionConfigurationInfo config;

    CacheRegion(String name, RegionConfigurationInfo config) {
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public CacheFacade getCacheFacade() {
        return facade;
    }

    /** the group of that name, or null when nothing was put into it yet */
    public CacheGroup getCacheGroup(String group) {
        return groups.get(group);
    }

    CacheGroup group(String group) {
        return groups.computeIfAbsent(group, CacheGroup::new);
    }

    public RegionConfigurationInfo getRegionConfigurationInfo() {
        return config;
    }

    /** sets new count and size limits (start of eviction, critical, upper) */
    public void resize(int countThreshold, int countCritical, int countUpper, int sizeThreshold,
            int sizeCritical, int sizeUpper) {
        config = new RegionConfigurationInfo(new int[] {countThreshold, countCritical, countUpper},
                new int[] {sizeThreshold, sizeCritical, sizeUpper});
    }

    /** drops all objects and removes the region from its factory */
    public void close() {
        groups.clear();
        CacheRegionFactory.getInstance().remove(this);
    }
}
