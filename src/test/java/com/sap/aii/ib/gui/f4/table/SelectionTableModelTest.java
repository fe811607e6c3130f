/*
 * Tests the check-box state of a table model in multiple-selection mode. When new data is set,
 * whether empty or not, the checked objects and the selected rows from earlier are dropped. Rows
 * set before multiple selection is turned on show an unchecked box in column 0.
 */
package com.sap.aii.ib.gui.f4.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The check boxes of the search result table in multiple selection mode.
 */
class SelectionTableModelTest {

    @Test
    void checkedRowsAreGoneAfterAnEmptyResult() {
        SelectionTableModel model = new SelectionTableModel(null);
        model.setMultipleSelectionEnabled(true);
        model.setData(Arrays.asList("a", "b"));
        // Checks row 0, which is "a".
        model.check(0);

        model.setData(Collections.EMPTY_LIST);

        // With no rows left, the checked list must be empty instead of still holding "a".
        assertEquals(Collections.EMPTY_LIST, model.getCheckedObjects());
    }

    @Test
    void aNewResultStartsWithNoSelectedRows() {
        SelectionTableModel model = new SelectionTableModel(null);
        model.setMultipleSelectionEnabled(true);
        model.setData(Arrays.asList("a", "b"));
        model.check(0);

        model.setData(Arrays.asList("c", "d"));

        assertEquals(0, model.getSelectedRowCount());
    }

    @Test
    void rowsSetBeforeMultipleSelectionIsTurnedOnAreUnchecked() {
        SelectionTableModel model = new SelectionTableModel(null);
        model.setData(Arrays.asList("a", "b"));

        model.setMultipleSelectionEnabled(true);

        // Column 0 is the check-box column; it must hold Boolean.FALSE, not null.
        assertEquals(Boolean.FALSE, model.getValueAt(0, 0));
    }
}
