/*
 * Checks that removing conditions by key from a filter passes over a generic query parameter and
 * removes only the condition with that key.
 */
package com.sap.aii.ib.gui.shelp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.ib.core.query.SingleValueCondition;

import org.junit.jupiter.api.Test;

/** Conditions of a search help filter removed by their key. */
class FilterTest {

    @Test
    void removingByKeyPassesOverAGenericParameter() {
        Filter filter = new Filter();
        GenericQueryParameter parameter = new GenericQueryParameter("x");
        // Added first, so the parameter sits at index 0 ahead of the named condition.
        filter.addCondition(parameter);
        filter.addCondition(new SingleValueCondition("NAME", "a"));

        filter.removeCondition("NAME");

        // Of the two conditions, only the parameter remains.
        assertEquals(1, filter.size());
        assertEquals(parameter, filter.getCondition(0));
    }
}
