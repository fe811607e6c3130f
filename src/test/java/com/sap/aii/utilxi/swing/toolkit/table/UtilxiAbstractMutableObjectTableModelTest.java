/*
 * Builds a one-column AbstractMutableObjectTableModel whose cell value is the row object itself.
 * It checks that moveRows with a negative index throws ArrayIndexOutOfBoundsException and still
 * leaves all three rows in their original order.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Moving rows of the mutable object table model. */
class UtilxiAbstractMutableObjectTableModelTest {

    /** One column holding the row object itself. */
    static class Model extends AbstractMutableObjectTableModel {
        Model(String... rows) {
            // One column; rows are added in the order given, so the model starts as a, b, c.
            super(1);
            for (String row : rows) {
                addRow(row);
            }
        }

        public Object createRowObject() {
            return "";
        }

        public Object getValueAt(int row, int column) {
            return getRow(row);
        }
    }

    private static List<Object> rows(Model m) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < m.getRowCount(); row++) {
            values.add(m.getValueAt(row, 0));
        }
        return values;
    }

    @Test
    void moveRowsToNegativeIndexKeepsAllRows() {
        Model m = new Model("a", "b", "c");
        // The call must fail without losing rows; the next check catches any rows taken out before
        // the exception was thrown.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.moveRows(0, 1, -1));
        assertEquals(List.of("a", "b", "c"), rows(m));
    }
}
