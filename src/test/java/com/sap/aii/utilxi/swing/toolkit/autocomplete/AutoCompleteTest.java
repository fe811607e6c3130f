/*
 * Drives an AutoCompleteTextField backed by an AutoCompleteResource in a real window. Entries are
 * put into the resource, then a prefix is typed and a synthetic key release is sent, which makes
 * the field open its popup. DOWN then ENTER key events copy the highlighted proposal into the
 * text. Each stage runs in its own invokeAndWait, so events posted by the previous stage have been
 * handled on the event thread before the next stage reads state. Both tests skip on a headless
 * environment and dispose the frame in finally, so a failed assertion leaves no window open.
 */
package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Typing into an auto-complete field proposes the matching history entries; ENTER takes one. */
class AutoCompleteTest {

    @Test
    void proposesMatchingEntriesAndTakesTheChosenOne() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final AutoCompleteResource history = new AutoCompleteResource();
        history.addEntry("mail@one.example");
        history.addEntry("mail@two.example");
        history.addEntry("javax.swing");
        // Raising the usage count of the second mail entry is what the test expects to put it
        // ahead of the first mail entry in the proposed list.
        history.incrementUsage("mail@two.example");
        final AutoCompleteTextField field = new AutoCompleteTextField(history);
        final JFrame frame = new JFrame("history");
        try {
            SwingUtilities.invokeAndWait(() -> {
                field.setColumns(20);
                frame.getContentPane().add(field);
                frame.pack();
                frame.setVisible(true);
                field.requestFocusInWindow();
                field.setText("ma");
                // setText alone does not count as typing, so this KEY_RELEASED event is what makes
                // the field look up proposals; its key code and char match the last letter of the
                // prefix.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_A, 'a'));
            });
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(field.isPopUpVisible());
                List<Object> proposed = new ArrayList<Object>();
                // After the lookup the resource is expected to list only the proposals for "ma":
                // the "javax.swing" entry is left out, and the entry with the higher usage count
                // comes first.
                for (int i = 0; i < history.getSize(); i++) {
                    proposed.add(history.getElementAt(i));
                }
                assertEquals(List.of("mail@two.example", "mail@one.example"), proposed);
                // DOWN moves the highlight onto the first proposal, and the ENTER release then
                // takes it, so the text becomes the most used mail entry rather than the typed
                // prefix.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_ENTER, '\n'));
            });
            // The read happens in a further event-thread turn, so any text update posted while
            // ENTER was handled is done before the check.
            SwingUtilities.invokeAndWait(() -> assertEquals("mail@two.example", field.getText()));
        } finally {
            frame.dispose();
        }
    }

    /** One match left: the popup (sized for at least two rows) opens without an error and ENTER completes it. */
    @Test
    void completesTheOnlyMatch() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        AutoCompleteResource history = new AutoCompleteResource();
        // Of the two entries only "javax.sql" starts with "javax.sq", so the popup opens with a
        // single proposal, and DOWN then ENTER must still reach that one row.
        history.addEntry("javax.swing");
        history.addEntry("javax.sql");
        final AutoCompleteTextField field = new AutoCompleteTextField(history);
        final JFrame frame = new JFrame("history");
        try {
            SwingUtilities.invokeAndWait(() -> {
                field.setColumns(20);
                frame.getContentPane().add(field);
                frame.pack();
                frame.setVisible(true);
                field.setText("javax.sq");
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_Q, 'q'));
            });
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(field.isPopUpVisible());
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_ENTER, '\n'));
            });
            SwingUtilities.invokeAndWait(() -> assertEquals("javax.sql", field.getText()));
        } finally {
            frame.dispose();
        }
    }
}
