/*
 * Checks that a single-selection ObjectSelectionTableModel keeps exactly one checked row, both
 * after its data is replaced and when another row is checked.
 */
package com.sap.aii.utilxi.swing.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** In single selection mode checking a box leaves exactly that row checked. */
class UtilxiObjectSelectionTableModelTest {

    private static ObjectSelectionTableModel singleMode(String... rows) {
        // The rows are copied into a new Vector; selection mode 0 is the mode this file's class
        // comment calls single selection.
        ObjectSelectionTableModel model = new ObjectSelectionTableModel(new Vector<>(Arrays.asList(rows)), true);
        model.setSelectionMode(0);
        return model;
    }

    @Test
    void checkingAfterAShorterListWasLoadedSelectsTheRow() {
        ObjectSelectionTableModel model = singleMode("a", "b", "c");
        model.setValueAt(Boolean.TRUE, 2, 0);
        // Row 2 was checked; the new data has only row 0.
        model.setData(new Vector<>(Arrays.asList("x")));

        // Checking row 0 must select "x", even though the earlier selection index 2 no longer
        // exists in the one-row data.
        model.setValueAt(Boolean.TRUE, 0, 0);

        assertEquals(Arrays.asList("x"), model.getSelection());
    }

    @Test
    void checkingAnotherRowUnchecksTheRowSelectedBeforehand() {
        ObjectSelectionTableModel model = singleMode("a", "b", "c");
        model.setSelected(0);

        // With "a" selected, checking "c" must leave only "c".
        model.setValueAt(Boolean.TRUE, 2, 0);

        assertEquals(Arrays.asList("c"), model.getSelection());
    }
}
