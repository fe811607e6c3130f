package com.sap.aii.ib.gui.transport.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;

/**
 * The transport result table: rows removed by their shown position while the table is sorted.
 */
class ResultTableModelTest {

    /** A model whose rows are plain strings, shown as themselves in every column. */
    private static ResultTableModel model(Object... rows) {
        // Every column shows the row object itself, so sorting on column 0 sorts the plain
        // strings.
        ResultTableModel model = new ResultTableModel() {
            private static final long serialVersionUID = 42L;

            @Override
            public Object getValueAt(int row, int col) {
                return getRow(row);
            }
        };
        model.addRows(rows);
        return model;
    }

    @Test
    void removeRowsWhileSortedRemovesTheShownRows() {
        ResultTableModel model = model("c", "a", "b");
        // The rows are stored as c, a, b and shown as a, b, c. Removing shown row 0 must take "a",
        // not the stored first row "c".
        model.sort(new SortSpec[] {new SortSpec(0)});

        assertEquals(Arrays.asList("a"), model.removeRows(0, 1));
        assertEquals(2, model.getRowCount());
        // What remains is still shown in sorted order.
        assertEquals("b", model.getRow(0));
        assertEquals("c", model.getRow(1));
    }
}
