package com.sap.aii.ib.gui.editor.mme.ca;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * Saving the custom attribute rows: a row whose definition is no longer known keeps its values
 * under the key it was loaded with.
 */
class CaTableDataTest {

    @Test
    void aRowWithoutDefinitionIsSavedUnderItsLoadedKey() {
        // The first argument is null, so no definition is known; reConvert must then use the
        // loaded key "colour", not the caption "Colour".
        CaTableData row = new CaTableData(null, new HashSet<String>(Collections.singleton("blue")), true,
                "colour", "Colour");

        assertEquals(Collections.singletonMap("colour", Collections.singleton("blue")),
                CaTableData.reConvert(Collections.singletonList(row)));
    }
}
