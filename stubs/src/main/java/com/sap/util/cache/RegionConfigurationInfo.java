// Stand-in for the application server's cache library (com.sap.util.cache): the limits of a
// region, by level (0 start of eviction, 1 critical, 2 upper).
package com.sap.util.cache;

public class RegionConfigurationInfo {

    private final int[] counts;
    private final int[] sizes;

    RegionConfigurationInfo(int[] counts, int[] sizes) {
        this.counts = counts.clone();
        this.sizes = sizes.clone();
    }

    public int getCountQuota(byte level) {
        return counts[level];
    }

    public int getSizeQuota(byte level) {
        return sizes[level];
    }
}
