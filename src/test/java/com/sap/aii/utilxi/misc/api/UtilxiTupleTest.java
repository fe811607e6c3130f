package com.sap.aii.utilxi.misc.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Tuples that compare equal are one entry in a hash set.
 */
class UtilxiTupleTest {

    @Test
    void keysDifferingOnlyInCaseAreOneSetEntry() {
        Set<Tuple> set = new HashSet<>();
        set.add(new Tuple(new Comparable[] {"Order", "Item"}, null));
        // The two keys are equal ignoring case, so their hash codes must agree as well, or the set
        // would keep both.
        set.add(new Tuple(new Comparable[] {"ORDER", "item"}, null));
        assertEquals(1, set.size());
    }
}
