package com.sap.aii.ib.gui.uddi;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The UDDI publication view: its tModel table model may be replaced before the table is built.
 */
class UDDIPublicationViewBuilderTest {

    @Test
    void modelReplacedBeforeTheTableExistsIsKept() {
        UDDIPublicationViewBuilder builder = new UDDIPublicationViewBuilder();
        // The first get may create a default model. The setter must still replace it while no
        // table has been built.
        builder.getUDDITModelTableModel();
        UDDIPublicationTableModel model = new UDDIPublicationTableModel();

        builder.setUDDITModelTableModel(model);

        assertSame(model, builder.getUDDITModelTableModel());
    }
}
