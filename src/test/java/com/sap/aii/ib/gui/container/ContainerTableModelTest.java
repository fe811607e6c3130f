package com.sap.aii.ib.gui.container;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The table model of the container editor puts a new row where the add action asks for it.
 */
class ContainerTableModelTest {

    @Test
    void aRowInsertedAtTheLastIndexGoesBeforeTheLastRow() {
        ContainerTableModel model = new ContainerTableModel(null, new ContainerUIRowTemplate(null));
        ContainerRowModel blankRow = new ContainerRowModel();
        Vector<ContainerRowModel> rows = new Vector<ContainerRowModel>();
        rows.add(new ContainerRowModel());
        rows.add(new ContainerRowModel());
        rows.add(blankRow);
        model.setRows(rows);
        ContainerRowModel newRow = new ContainerRowModel();

        model.insertRow(2, newRow);

        assertSame(newRow, model.getRowModel(2));
        assertSame(blankRow, model.getRowModel(3));
    }
}
