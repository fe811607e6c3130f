/*
 * Checks repository object keys as map keys. Two keys from getObjectIdInstance with the same type,
 * component version and object id must be equal. A different object id makes them unequal, and so
 * does a key built from a name and namespace array.
 */
package com.sap.aii.repclient.api.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/** Keys of repository objects compared as map keys. */
class RepObjectKeyTest {

    static final String SWCV = "0123456789abcdef0123456789abcdef";

    @Test
    void objectIdKeysAreComparedByTheirObjectId() {
        RepObjectKey a = RepObjectKey.getObjectIdInstance("BO", SWCV, "1");
        assertEquals(a, RepObjectKey.getObjectIdInstance("BO", SWCV, "1"));
        assertNotEquals(a, RepObjectKey.getObjectIdInstance("BO", SWCV, "2"));
        assertNotEquals(a, RepObjectKey.getInstance("BO", SWCV, new String[] {"n", "ns"}));
    }
}
