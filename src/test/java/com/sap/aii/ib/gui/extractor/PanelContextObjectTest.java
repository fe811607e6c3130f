package com.sap.aii.ib.gui.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Cursor;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.swing.framework.ExecutionContext;

/**
 * The context object row of the extractor editor: a panel given its context objects as a list
 * offers that list in its search help.
 */
class PanelContextObjectTest {

    @Test
    void aPanelWithoutExtractorContextKeepsItsEmptyListAndResetsTheCursor() throws Exception {
        PanelContextObject panel = new PanelContextObject(ExecutionContext.createSimpleContext(null, null), null,
                new ArrayList(), true, false);

        panel.updateContextObjects();

        assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
    }
}
