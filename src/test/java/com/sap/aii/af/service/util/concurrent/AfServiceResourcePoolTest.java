/*
 * Checks a pool of size one. While the anonymous subclass's factory returns null, getResource
 * throws ResourcePoolException; once the factory builds objects, the same call hands one out.
 */
package com.sap.aii.af.service.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The resource pool hands out new resources up to its size.
 */
class AfServiceResourcePoolTest {

    @Test
    void resourceIsHandedOutOnceOneIsAvailableAgain() throws Exception {
        // A one-element array, because the anonymous class can capture only effectively final
        // locals, yet the test flips the flag after creating the pool.
        boolean[] available = { false };
        AbstractResourcePool pool = new AbstractResourcePool(1) {
            protected Object createNewResource() {
                // null: no instance is available at the moment
                return available[0] ? new Object() : null;
            }

            protected boolean checkResourceIntegrity(Object o) {
                return true;
            }

            protected void recycleResource(Object o) {
            }

            protected void resetResourceState(Object o) {
            }
        };
        assertThrows(ResourcePoolException.class, () -> pool.getResource(200));

        available[0] = true;
        assertNotNull(pool.getResource(200));
    }
}
