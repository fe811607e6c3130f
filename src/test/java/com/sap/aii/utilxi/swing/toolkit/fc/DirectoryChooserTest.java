/*
 * Opens a DirectoryChooser on a temporary folder, presses "New folder", types a name into the
 * input dialog and confirms both dialogs. It then checks that the new folder is selected and that
 * its absolute path is stored as lastUsedDirs0 in mtool.ini under user.home. Because showDialog
 * blocks, it is started with invokeLater, and the test thread finds components by polling every
 * showing window with waitFor; find walks each container tree depth first. user.home points at a
 * temporary folder during the run and is restored in finally.
 */
package com.sap.aii.utilxi.swing.toolkit.fc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "New folder" makes the folder inside the chosen one and selects it; OK keeps it in the home folder's last-used list. */
class DirectoryChooserTest {

    @Test
    void newFolderGoesUnderTheChosenFolderAndIsRemembered(@TempDir Path tmp) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        File dirs = tmp.resolve("dirs").toFile();
        File home = tmp.resolve("home").toFile();
        dirs.mkdirs();
        home.mkdirs();
        // The old value is kept for the finally block; the test expects mtool.ini to be written
        // under whatever folder user.home names while the chooser runs.
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        DirectoryChooser chooser = new DirectoryChooser(dirs);
        JFrame frame = new JFrame();
        try {
            // showDialog does not return until the dialog closes, so running it with invokeAndWait
            // would block the test thread and no button could ever be clicked.
            SwingUtilities.invokeLater(() -> chooser.showDialog(frame));
            click(waitFor(AbstractButton.class, b -> "New folder".equals(b.getText())));
            // The input dialog is taken as the first JOptionPane found in any showing window; this
            // works only while no other option pane is open.
            JOptionPane input = waitFor(JOptionPane.class, p -> true);
            SwingUtilities.invokeAndWait(() -> find(input, JTextField.class, f -> true).setText("made1"));
            click(find(input, AbstractButton.class, b -> "OK".equals(b.getText())));

            File made = new File(dirs, "made1");
            SwingUtilities.invokeAndWait(() -> assertEquals(made, chooser.getSelectedDirectory()));
            // The isEnabled filter keeps the poll going until the chooser's OK can actually be
            // pressed; the input dialog's OK has already been clicked and closed.
            click(waitFor(AbstractButton.class, b -> "OK".equals(b.getText()) && b.isEnabled()));
            // This empty task is queued after the click posted above, so by the time it returns
            // the OK handler has run and mtool.ini can be read.
            SwingUtilities.invokeAndWait(() -> { });
            Properties mtool = new Properties();
            try (FileInputStream in = new FileInputStream(new File(home, "mtool.ini"))) {
                mtool.load(in);
            }
            assertEquals(made.getAbsolutePath(), mtool.getProperty("lastUsedDirs0"));
        } finally {
            System.setProperty("user.home", userHome);
            frame.dispose();
        }
    }

    private static void click(AbstractButton b) {
        // The click is posted without waiting, because pressing a button may open a dialog that
        // blocks the event thread until it closes.
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Polls up to 200 times at 50 ms intervals, about 10 seconds in all, and scans every showing
     * window on the event thread. The first match wins and later windows are skipped. The test
     * fails with the type's simple name if nothing turned up.
     */
    private static <T extends Component> T waitFor(Class<T> type, Predicate<T> test) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        for (int i = 0; i < 200 && found.get() == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && found.get() == null) {
                        found.set(find(w, type, test));
                    }
                }
            });
        }
        assertNotNull(found.get(), "no " + type.getSimpleName() + " shown");
        return found.get();
    }

    /**
     * Searches depth first and in pre-order: a matching child is returned before its own children
     * are searched, and null means no component in the whole tree matched.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T f = find((Container) child, type, test);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
