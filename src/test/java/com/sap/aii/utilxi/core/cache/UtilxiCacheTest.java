package com.sap.aii.utilxi.core.cache;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * A thread local cache is switched on and off.
 */
class UtilxiCacheTest {

    @Test
    void cacheBuiltDisabledCanBeSwitchedOnAndOff() {
        // The cache is built with caching off. Turning it on and then off again must leave isCache
        // false.
        TLCache cache = new TLCache("utilxi.test.disabled", false);

        cache.setCaching(true);
        cache.setCaching(false);

        assertFalse(cache.isCache());
    }
}
