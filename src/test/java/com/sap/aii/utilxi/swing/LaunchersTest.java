/*
 * Runs every listed launcher in a separate JVM and checks the single status line that the nested
 * Probe prints about the window it found. The test starts the platform java with this test's class
 * path, the Probe class, the full launcher name built from P and the expected component class name
 * (or an empty string). It merges error output into standard output, reads everything, keeps the
 * last line that starts with "WINDOW|" and splits it into title, component count and holds flag.
 * Probe runs the launcher's main on a separate thread, polls the open windows, prints that line
 * and exits its JVM.
 */
package com.sap.aii.utilxi.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * Each launcher of the Swing toolkit starts from its main, in a JVM of its own, and opens its window with its content.
 * Needs a display (.ci/run starts Xvfb when there is none).
 */
class LaunchersTest {

    /**
     * Prefix joined to the first column of LAUNCHERS to form the fully qualified class name passed
     * to Probe.
     */
    private static final String P = "com.sap.aii.utilxi.";

    /** launcher, expected window title, the kind of component its window must hold */
    private static final Object[][] LAUNCHERS = {
        {"swing.framework.tile.sampleApplication.TileSampleAppLauncher", "TileSample-Demo", null},
        {"swing.framework.tile.TestConditionParser.TestConditionLauncher", "Condition-Proof of concept", JTextComponent.class},
        {"swing.framework.propertysheet.TestPropertySheet", "", JTable.class},
        {"swing.framework.propertysheet.TestPropertySheetPanel", "", JTable.class},
        {"swing.framework.navigation.tree.DefaultTreeTableCard", "DefaultTreeCard", JTree.class},
        {"swing.toolkit.table.polytable.test.PolyTableTestDriver", "ObjectTableExt Test Frame", JTable.class},
        {"swing.toolkit.table.polytable.test.TestApplication", "Testing the ObjectTable ...", JTable.class},
        {"swing.toolkit.table.columns.ColumnsDialog", "", JTable.class},
        {"swing.toolkit.table.polytable.agents.ColumnSelectionAgent", "ColumnSelectionAgent Test", JTable.class},
        {"swing.toolkit.table.polytable.agents.CollapseTableColumnAgent", "CollapseTableColumnAgent Test", JTable.class},
        {"swing.toolkit.autocomplete.AutoCompleteTextField", "", JTextComponent.class},
        {"swing.toolkit.autocomplete.AutoCompleteStyledTextField", "", JTextComponent.class},
        {"swing.toolkit.StyledTextField", "", JTextComponent.class},
        {"swing.toolkit.actions.ActionInfoViewer", "Action Info Viewer", null},
        {"swing.toolkit.TitlePanel", "Object", null},
        {"swing.toolkit.fc.DirectoryChooser", "", JTree.class},
        {"icons.IconFactory", "", null},
    };

    @Test
    void eachLauncherOpensItsWindowWithContent() throws Exception {
        // Every launcher opens a window, so the test is skipped rather than failed when AWT
        // reports no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String java = System.getProperty("java.home") + "/bin/java";
        for (Object[] l : LAUNCHERS) {
            // each launcher in a JVM of its own, as a user starts it
            Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    Probe.class.getName(), P + l[0], l[2] == null ? "" : ((Class<?>) l[2]).getName())
                    .redirectErrorStream(true).start();
            // Only the last WINDOW line counts, while the whole output is kept for the failure
            // message, including the thread dump Probe prints when no window appeared.
            String seen = null;
            StringBuilder output = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    output.append(line).append('\n');
                    if (line.startsWith("WINDOW|")) {
                        seen = line;
                    }
                }
            }
            // The output is read to its end before waiting, so the child can never stall on a full
            // pipe while the test waits for it to exit.
            p.waitFor();
            assertNotNull(seen, l[0] + " opened no window:\n" + output);
            // The fields are "WINDOW", title, component count and holds flag; a title containing
            // "|" would shift them.
            String[] f = seen.split("\\|", -1);
            // An expected title of "" also matches a window whose title is null, because Probe
            // prints null as an empty string.
            assertEquals(l[1], f[1], (String) l[0]);
            assertTrue(Integer.parseInt(f[2]) > 0, l[0] + " window is empty");
            // For a launcher whose kind is null, Probe receives "" and always prints true, so this
            // check passes.
            assertEquals("true", f[3], l[0] + " shows no " + l[2]);
        }
    }

    /** Runs one launcher's main, waits for its window and prints "WINDOW|title|components|holds the kind". */
    public static final class Probe {
        public static void main(String[] args) throws Exception {
            // Installs an empty BasicPropertySource under "aii" before the launcher's main runs.
            PropertySourceFactory.setPropertySource(new BasicPropertySource(new java.util.Properties(), "aii"));
            final Class<?> main = Class.forName(args[0]);
            // Main runs on its own thread so that the polling below still proceeds if the
            // launcher's main does not return.
            Thread t = new Thread(() -> {
                try {
                    // The cast to Object passes the empty array as the single String[] argument,
                    // not as the varargs array of invoke.
                    main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                } catch (Exception e) {
                    // This only ends the launcher thread; the probe keeps polling and prints the
                    // thread dump if no window shows up.
                    throw new IllegalStateException(e);
                }
            }, "launcher");
            t.setDaemon(true);
            t.start();
            Window w = null;
            // Polls at most 600 times at 50 ms, about 30 seconds, and stops early once the chosen
            // window's content pane has a component. The cast is valid because w is only ever set
            // to a RootPaneContainer.
            for (int i = 0; i < 600 && (w == null || ((RootPaneContainer) w).getContentPane().getComponentCount() == 0); i++) {
                Thread.sleep(50);
                // On each pass the last qualifying showing frame or dialog in getWindows order
                // wins.
                for (Window c : Window.getWindows()) {
                    if (c.isShowing() && (c instanceof Frame || c instanceof Dialog)
                            && c instanceof RootPaneContainer && ((RootPaneContainer) c).getRootPane() != null) {
                        w = c;
                    }
                }
            }
            if (w != null) {
                // Gives the launcher 300 ms more to finish filling the window after its first
                // component appears, before title and content are read.
                Thread.sleep(300);
                String title = w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle();
                Container content = ((RootPaneContainer) w).getContentPane();
                // With no kind requested, holds is true; otherwise find searches the whole content
                // tree for an instance.
                boolean holds = args.length < 2 || args[1].isEmpty() || find(content, Class.forName(args[1])) != null;
                System.out.println("WINDOW|" + (title == null ? "" : title) + "|" + content.getComponentCount() + "|" + holds);
            } else {
                // Without a window no WINDOW line is printed, so the test fails and shows these
                // stacks, which reveal where startup stopped.
                Thread.getAllStackTraces().forEach((thread, stack) -> System.out.println(thread + " " + java.util.Arrays.toString(stack)));
            }
            // Ends the child JVM even while non-daemon threads, such as the AWT event thread, are
            // still running.
            System.exit(0);
        }
    }

    /**
     * Depth-first search in component order: returns the first descendant that is an instance of
     * type, or null when none is.
     */
    private static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component f = find((Container) child, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
