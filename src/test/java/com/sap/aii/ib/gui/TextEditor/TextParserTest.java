/*
 * Builds a text parser over a text containing an ampersand-delimited token, with a helper that
 * accepts only "order". The misspelled "ordr" fails. Inserting "e" into the parser's own document
 * turns it into "order", and the same parser reports success again without being rebuilt.
 */
package com.sap.aii.ib.gui.TextEditor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.text.DefaultStyledDocument;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.property.util.IParseHelper;

/**
 * The free-text parser of the text editor: after a wrong token is corrected, the text counts as
 * parsed successfully again.
 */
class TextParserTest {

    @Test
    void correctedTokenMakesTheTextValidAgain() throws Exception {
        // The caret position is always 0 and the message-panel refresh does nothing; only the
        // token check matters here.
        IParseHelper helper = new IParseHelper() {
            public boolean isValidToken(String token) {
                return "order".equals(token);
            }

            public int getCaretPosition() {
                return 0;
            }

            public void refreshMessagePanel() {
            }
        };
        TextParser parser = new TextParser("Dear &ordr&", helper);
        assertFalse(parser.isParsingSuccessfull());

        DefaultStyledDocument doc = parser.getDocument();
        // Offset 9 falls between "d" and the last "r" ("D" is 0, "&" is 5, "o" is 6), so the text
        // becomes "Dear &order&".
        doc.insertString(9, "e", null);

        assertTrue(parser.isParsingSuccessfull());
    }
}
