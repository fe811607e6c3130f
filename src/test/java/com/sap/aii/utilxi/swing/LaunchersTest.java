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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * Each launcher of the Swing toolkit starts from its main and opens its window with its content.
 * Needs a display (.ci/run starts Xvfb when there is none).
 */
class LaunchersTest {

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
        {"swing.toolkit.actions.ActionInfoViewer", "Action Info Viewer", null},
        {"swing.toolkit.TitlePanel", "Object", null},
        {"swing.toolkit.fc.DirectoryChooser", "", JTree.class},
        {"icons.IconFactory", "", null},
    };

    @Test
    void eachLauncherOpensItsWindowWithContent() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        PropertySourceFactory.setPropertySource(new BasicPropertySource(new java.util.Properties(), "aii"));
        StringBuilder report = new StringBuilder();
        for (Object[] l : LAUNCHERS) {
            Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
            final Class<?> main = Class.forName(P + l[0]);
            Thread t = new Thread(() -> {
                try {
                    main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, "launcher");
            t.setDaemon(true);
            t.start();
            Window w = null;
            for (int i = 0; i < 600 && w == null; i++) {
                Thread.sleep(50);
                for (Window c : Window.getWindows()) {
                    if (!before.contains(c) && c.isShowing() && (c instanceof Frame || c instanceof Dialog)) {
                        w = c;
                    }
                }
            }
            assertNotNull(w, l[0] + " opened no window");
            Thread.sleep(300);
            String title = w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle();
            report.append(l[0]).append(" -> '").append(title).append("'\n");
            assertEquals(l[1], title == null ? "" : title, (String) l[0]);
            Container content = ((RootPaneContainer) w).getContentPane();
            assertTrue(content.getComponentCount() > 0, l[0] + " window is empty");
            if (l[2] != null) {
                assertNotNull(find(content, (Class<?>) l[2]), l[0] + " shows no " + l[2]);
            }
            for (Window c : Window.getWindows()) {
                if (!before.contains(c)) {
                    c.dispose();
                }
            }
        }
        System.out.println(report);
    }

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
