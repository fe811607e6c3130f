/*
 * Builds a scenario table with two swimlanes, "A" headed at column 1 and "B" at column 3, and
 * places step "7" in the last row under B. It then deletes lane A and checks that the step's
 * cached position moved to column 1 in the same row. The step helper of
 * ConnectionParentChildViewTest fills the factory caches.
 */
package com.sap.aii.ib.gui.scenario.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.ProcessStepInfo;

/**
 * Swimlanes of the scenario table: the steps of later lanes move with their lane.
 */
class ComponentsViewTest {

    @Test
    void deletingALaneMovesAStepInTheLastRowOfALaterLane() {
        RepositoryDefaultTableModel model = new RepositoryDefaultTableModel();
        // The model gets its icon factory here; the step and lane data below are read back through
        // getFacInstance.
        model.setFacInstance();
        JTable table = new JTable(model);
        TableColumnModel columns = table.getColumnModel();
        // Every header is blanked first, so only columns 1 and 3 carry lane names.
        for (int i = 0; i < columns.getColumnCount(); i++) {
            columns.getColumn(i).setHeaderValue("");
        }
        columns.getColumn(1).setHeaderValue("A");
        // Each lane's component id is recorded at the column of its header.
        model.setComponentPosition(new byte[] {1}, 1);
        columns.getColumn(3).setHeaderValue("B");
        model.setComponentPosition(new byte[] {2}, 3);
        IconFactory factory = model.getFacInstance();
        // Taken from the model, so the test keeps working whatever row count the table starts
        // with.
        int lastRow = model.getRowCount() - 1;
        ConnectionParentChildViewTest.step(factory, "7", lastRow, 3);

        // Deletes the lane at index 0, passing A's component id.
        new ComponentsView().deleteSwimLane(table, 0, new byte[] {1});

        ProcessStepInfo moved = factory.getProcessStepInfo("7");
        assertNotNull(moved);
        // From column 3 to column 1, where lane A's header stood; the row must not change.
        assertEquals(1, moved.col);
        assertEquals(lastRow, moved.row);
    }
}
