/*
 * Opens ModalEditorDialog on an XML text editor and types text that is not well-formed. It then
 * presses OK so the check shows a message window, hides that window and sends WINDOW_CLOSING to
 * the dialog, after which showIt must answer -1. showIt runs through invokeLater and hands its
 * answer over a CompletableFuture, because the dialog does not return until it closes. The helpers
 * poll until a window shows and search a container tree depth first for the first component of a
 * type.
 */
package com.sap.aii.ib.gui.mapping.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.swing.framework.ExecutionContext;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

/**
 * The dialog that shows an archive entry in an editor: what it answers tells the caller whether to
 * save the edited text.
 */
class ModalEditorDialogTest {

    @Test
    void closingTheWindowAfterAnOkThatFailedTheCheckIsNoOk() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        IExecutionContext context = ExecutionContext.createSimpleContext(null, null);
        TextEditorPane editor = new TextEditorPane(context, "entry.xml");
        editor.setEditable(true);
        editor.setText("<entry/>".getBytes(StandardCharsets.UTF_8), "UTF-8");
        ModalEditorDialog dialog = new ModalEditorDialog(context, "entry.xml", editor);
        CompletableFuture<Integer> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> result.complete(dialog.showIt()));
        waitUntilShown(dialog);

        // the user types text that is no XML and presses OK: the check's message shows, the user
        // closes it, and then closes the editor by its window frame
        SwingUtilities.invokeAndWait(() -> find(editor, JEditorPane.class).setText("<entry>"));
        // OK is clicked with invokeLater, so this thread can go on to look for the message window
        // the click brings up; find takes the first button of the button panel.
        SwingUtilities.invokeLater(() -> find(dialog.getButtonPanel().getPanel(), JButton.class).doClick());
        Window message = null;
        for (int i = 0; i < 200 && message == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                // Any other showing window counts as the message.
                if (w != dialog && w.isShowing()) {
                    message = w;
                }
            }
        }
        Window shownMessage = message;
        SwingUtilities.invokeAndWait(() -> shownMessage.setVisible(false));
        SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));

        // get waits at most 10 seconds; -1 is the answer for a close that is not an OK.
        assertEquals(-1, result.get(10, TimeUnit.SECONDS).intValue());
    }

    private static void waitUntilShown(Window window) throws InterruptedException {
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, and returns even if the
        // window never shows.
        for (int i = 0; i < 200 && !window.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
