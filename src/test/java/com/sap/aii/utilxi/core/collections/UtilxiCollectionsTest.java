package com.sap.aii.utilxi.core.collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * Sorting gives the positions of the values in their order.
 */
class UtilxiCollectionsTest {

    @Test
    void sortPutsNullValuesLast() {
        String[] values = {"b", null, "a"};

        // These are positions in sorted order: "a" at index 2, "b" at index 0, and null at index 1
        // comes last.
        assertArrayEquals(new int[] {2, 0, 1}, ArrayUtil.sort(values, true));
    }
}
