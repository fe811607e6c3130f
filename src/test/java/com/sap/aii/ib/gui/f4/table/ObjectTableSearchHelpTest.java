package com.sap.aii.ib.gui.f4.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * The search help over plain objects shows one column per given header.
 */
class ObjectTableSearchHelpTest {

    @Test
    void everyHeaderBecomesAShownColumn() {
        ObjectTableSearchHelp searchHelp = new ObjectTableSearchHelp("Objects", new String[] { "Name", "Type" });

        // Each attribute is the header, an underscore and its column index: "Type" at index 1
        // gives "Type_1".
        assertArrayEquals(new String[] { "Name_0", "Type_1" }, searchHelp.getUsedAttributes());
    }
}
