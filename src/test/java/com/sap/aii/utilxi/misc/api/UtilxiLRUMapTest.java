/*
 * Checks that an LRUMap with capacity 4 exposes the plain stored key and value through entrySet,
 * containsValue and values after a single put.
 */
package com.sap.aii.utilxi.misc.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The map hands out the stored values, not its internal list nodes.
 */
class UtilxiLRUMapTest {

    @Test
    void entriesCarryTheStoredKeyAndValue() {
        LRUMap map = new LRUMap(4);
        map.put("a", "alpha");
        Iterator it = map.entrySet().iterator();
        // The map is used with raw types, so the entry is cast and compared with equals.
        Map.Entry entry = (Map.Entry) it.next();
        assertEquals("a", entry.getKey());
        assertEquals("alpha", entry.getValue());
    }

    @Test
    void storedValueIsFoundAndListed() {
        LRUMap map = new LRUMap(4);
        map.put("a", "alpha");
        // Both containsValue and values() must see "alpha" itself.
        assertTrue(map.containsValue("alpha"));
        assertEquals("alpha", map.values().iterator().next());
    }
}
