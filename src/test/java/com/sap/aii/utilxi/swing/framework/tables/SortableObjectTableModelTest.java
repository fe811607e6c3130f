/*
 * Wraps a one-column VectorObjectTableModel in a SortableObjectTableModel and checks the row order
 * it shows after sorting and after an insert.
 */
package com.sap.aii.utilxi.swing.framework.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The sortable model shows the rows of the wrapped model in the order of a column. */
class SortableObjectTableModelTest {

    /**
     * In the wrapped model, getValueAt returns the whole row object, so each row is simply its
     * string and column 0 sorts by it.
     */
    private static SortableObjectTableModel sortable(Object... rows) {
        VectorObjectTableModel model = new VectorObjectTableModel(1) {
            public Object createRowObject() {
                return "new";
            }

            public Object getValueAt(int row, int column) {
                return data.get(row);
            }
        };
        for (Object row : rows) {
            model.addRow(row);
        }
        return new SortableObjectTableModel(model, new int[] {0});
    }

    private static List<Object> shown(SortableObjectTableModel model) {
        List<Object> shown = new ArrayList<Object>();
        for (int row = 0; row < model.getRowCount(); row++) {
            shown.add(model.getValueAt(row, 0));
        }
        return shown;
    }

    @Test
    void sortsColumnWithEmptyCells() {
        SortableObjectTableModel model = sortable("b", null, "a");
        model.sort(0, true);
        // Sorting ascending places the null cell first: "b", null, "a" becomes null, "a", "b".
        assertEquals(Arrays.asList(null, "a", "b"), shown(model));
    }

    @Test
    void rowInsertedIntoSortedTableIsShown() {
        SortableObjectTableModel model = sortable("c", "a", "b");
        model.sort(0, true);
        assertEquals(Arrays.asList("a", "b", "c"), shown(model));
        // "d" is inserted at index 1, yet it shows last because the sorted view places rows by
        // value.
        model.addRow(1, "d");
        assertEquals(Arrays.asList("a", "b", "c", "d"), shown(model));
    }
}
