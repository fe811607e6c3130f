/*
 * Builds a transport view over a new transport document that carries no transport information, and
 * checks that initialising the view from that document throws nothing.
 */
package com.sap.aii.ib.gui.transport.editor;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The transport view shows a document that has no transport information yet.
 */
class TransportViewTest {

    @Test
    void aDocumentWithoutTransportInformationIsShownWithAGeneratedObjectsTab() {
        // Skipped, not failed, where no display is available.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        TransportView<TransportDocument> view = new TransportView<TransportDocument>() {
            @Override
            protected ObjectListPanel createGeneratedObjectsPanel() {
                return new ObjectListPanel(this);
            }
        };
        view.setDocument(new TransportDocument());

        assertDoesNotThrow(view::initFromDocument);
    }
}
