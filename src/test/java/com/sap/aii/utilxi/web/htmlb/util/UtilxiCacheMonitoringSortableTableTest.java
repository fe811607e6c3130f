/*
 * Fills a one-column CacheMonitoringSortableTable with three names and drives its sort(1) toggle
 * together with setSelectedRow, reading curSelectedRowVector and getSelectedRow. The tests expect
 * column and row numbers to start at 1, the first sort(1) to sort ascending and the second to sort
 * descending. Selection must refer to the row as it is displayed.
 */
package com.sap.aii.utilxi.web.htmlb.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Row selection in the cache monitoring table follows the rows as they are displayed, also when a
 * column is shown in descending order.
 */
class UtilxiCacheMonitoringSortableTableTest {

    private static CacheMonitoringSortableTable tableWithNames(String... names) {
        Vector<String> columns = new Vector<String>();
        columns.add("Name");
        CacheMonitoringSortableTable table = new CacheMonitoringSortableTable("names", columns);
        Vector<Vector> data = new Vector<Vector>();
        for (String name : names) {
            Vector<String> row = new Vector<String>();
            row.add(name);
            data.add(row);
        }
        table.setContent(data);
        return table;
    }

    @Test
    void rowSelectedInDescendingViewIsTheDisplayedRow() {
        CacheMonitoringSortableTable table = tableWithNames("b", "a", "c");
        // Two calls on the same column: the first gives a, b, c and the second gives c, b, a, so
        // displayed row 1 holds c.
        table.sort(1);
        table.sort(1);

        table.setSelectedRow(1);

        assertEquals("c", ((Vector) table.curSelectedRowVector).get(0));
    }

    @Test
    void selectionFollowsItsRowWhenColumnTurnsDescending() {
        CacheMonitoringSortableTable table = tableWithNames("b", "a", "c");
        table.sort(1);
        // Row 1 of the ascending view holds a; after the toggle, a is displayed last, so the
        // selection must move to 3.
        table.setSelectedRow(1);

        table.sort(1);

        assertEquals(3, table.getSelectedRow());
    }

    @Test
    void newContentIsSortedAscendingOnTheNextClick() {
        CacheMonitoringSortableTable table = tableWithNames("b", "a", "c");
        table.sort(1);
        // New content replaces the data while the column is marked ascending. The next sort(1) is
        // expected to start ascending again, giving d, e, f with d at row 1, rather than reversing
        // to f, e, d.
        table.setContent(tableWithNames("e", "d", "f").data);

        table.sort(1);
        table.setSelectedRow(1);

        assertEquals("d", ((Vector) table.curSelectedRowVector).get(0));
    }
}
