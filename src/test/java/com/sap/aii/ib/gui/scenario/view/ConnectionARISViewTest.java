/*
 * Places three process steps, with ids 1 to 3, in one row at positions 0, 2 and 4 through the
 * parent-child view test's step helper. It then asks the ARIS view to connect step 1 with step 3,
 * which would pass step 2.
 */
package com.sap.aii.ib.gui.scenario.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;

/**
 * An ARIS connection runs along one row and may not pass another process step.
 */
class ConnectionARISViewTest {

    @Test
    void aConnectionPastAStepInTheSameRowIsReportedAsNotCreated() {
        RepositoryDefaultTableModel model = new RepositoryDefaultTableModel();
        model.setFacInstance();
        JTable table = new JTable(model);
        IconFactory factory = model.getFacInstance();
        ConnectionParentChildViewTest.step(factory, "1", 1, 0);
        ConnectionParentChildViewTest.step(factory, "2", 1, 2);
        ConnectionParentChildViewTest.step(factory, "3", 1, 4);

        // A result of true is what the test name reads as the connection not being created.
        assertTrue(new ConnectionARISView().createConnection(table, "1", "3", null));
    }
}
