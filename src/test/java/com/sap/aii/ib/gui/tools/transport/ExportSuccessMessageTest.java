/*
 * Checks that rendering an export success message to HTML twice, with the same locale and
 * arguments, gives identical text.
 */
package com.sap.aii.ib.gui.tools.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The HTML summary shown after an export. */
class ExportSuccessMessageTest {

    @Test
    void aSecondRenderingGivesTheSameText() {
        // The second argument holds a directory and a file name.
        ExportSuccessMessage message = new ExportSuccessMessage("objects", new String[] {"/tmp/out", "a.tpz"});
        String first = message.toHTML(Locale.ENGLISH, null, null);

        assertEquals(first, message.toHTML(Locale.ENGLISH, null, null));
    }
}
