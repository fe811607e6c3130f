/*
 * Places three steps in column 1 at rows 0, 2 and 4 and asks whether a connection from the first
 * to the last is allowed. The step in row 2 lies between them. The step helper is shared with
 * ComponentsViewTest.
 */
package com.sap.aii.ib.gui.scenario.view;

import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;

/**
 * A parent-child connection runs down one lane and may not pass another process step.
 */
class ConnectionParentChildViewTest {

    @Test
    void connectionPastAStepInTheMiddleRowIsNotAllowed() {
        RepositoryDefaultTableModel model = new RepositoryDefaultTableModel();
        model.setFacInstance();
        JTable table = new JTable(model);
        IconFactory factory = model.getFacInstance();
        step(factory, "1", 0, 1);
        step(factory, "2", 2, 1);
        step(factory, "3", 4, 1);

        // Step "2" sits between rows 0 and 4 of the same column, so the answer must be false.
        assertFalse(new ConnectionParentChildView().checkIfConnectionIsAllowed("1", "3", table));
    }

    /**
     * Fills both factory caches, so the step is known by its number and by its cell.
     */
    static void step(IconFactory factory, String number, int row, int col) {
        ProcessStepInfo info = new ProcessStepInfo();
        info.row = row;
        info.col = col;
        factory.putProcessStepCache(number, info);
        factory.setProcessStepPresent(row, col, true);
    }
}
