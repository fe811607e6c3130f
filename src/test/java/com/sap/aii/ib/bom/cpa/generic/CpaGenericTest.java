/*
 * Builds a table value from one row map, appends a second row, removes the first by index and
 * checks that only the appended row is left.
 */
package com.sap.aii.ib.bom.cpa.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Table values of a generic channel configuration take and lose rows. */
class CpaGenericTest {

    @Test
    void tableBuiltFromRowsTakesAndLosesRows() {
        Map<String, Object> first = new HashMap<>();
        first.put("key", "a");
        @SuppressWarnings("unchecked")
        TableValue table = new TableValue(new Map[] { first });

        Map<String, Object> second = new HashMap<>();
        second.put("key", "b");
        table.addRow(second);
        // Removing index 0 moves the row added second down to index 0, as the checks below show.
        assertTrue(table.remove(0));

        assertEquals(1, table.getNumberOfRows());
        assertEquals("b", table.getRow(0).get("key"));
    }
}
