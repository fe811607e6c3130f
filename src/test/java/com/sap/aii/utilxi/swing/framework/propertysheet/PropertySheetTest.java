/*
 * Exercises the property sheet through its JTable: rows built by PropertyFactory, edits made with
 * setValueAt, selection changes, and the cell editor outside any sheet. A recording Listener is
 * attached with setPropertyListener after Update has filled the panel. Tests that build a
 * PropertySheetPanel or show a message box are skipped without a display.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent;
import com.sap.aii.utilxi.swing.toolkit.inputverifier.NumberInputVerifier;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The property sheet shows an object's properties and passes a change on; a verifier refuses bad input. */
class PropertySheetTest {

    /** Records the changes the sheet reports. */
    static class Listener implements IPropertyListener {
        /**
         * One entry per valueChanged call in the form {key, oldval, newval}; the tests read index
         * 0 and index 2.
         */
        final List<Object[]> changes = new ArrayList<Object[]>();

        public void valueChanged(Object key, Object oldval, Object newval) {
            changes.add(new Object[] {key, oldval, newval});
        }

        /**
         * The remaining methods give neutral answers (every value valid, nothing mandatory, no
         * errors, no multiline agent), so only the recorded changes and selections affect the
         * outcome.
         */
        public void propertySelected(Object key) {
        }

        public Vector getValues(Object key) {
            return new Vector();
        }

        public Object addValue(Object key, Object val, Object parent) {
            return null;
        }

        /**
         * Accepting every value lets the edit made with setValueAt be stored and reported.
         */
        public boolean isValidValue(Object key, Object parent, Object newvalue) {
            return true;
        }

        public boolean isMandatory(Object key, Object parent) {
            return false;
        }

        public boolean isInitial(Object key, Object parent) {
            return false;
        }

        public IPropertyLineAgent getMultilineAgent(Object key, Object parent) {
            return null;
        }

        public boolean hasErrors(Object key, Object parent) {
            return false;
        }

        public void treeExpanded(Object key, boolean expanded) {
        }

        public ICheckResult getCheckResult(Object key, Object parent, Object init) {
            return null;
        }
    }

    @Test
    void sheetShowsPropertiesAndReportsChangedValue() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the sheet is a drop target, which needs a display");
        PropertyFactory fac = new PropertyFactory();
        // Two lines, "name" with value "Order" and "size" with value "12", both with an empty
        // StringAgent and the last flag true.
        fac.addPropertyLines(new Object[] {
            fac.createPropertyLine("name", "Name", "Order", null, new StringAgent(""), true),
            fac.createPropertyLine("size", "Size", "12", null, new StringAgent(""), true)});
        PropertySheetPanel panel = new PropertySheetPanel(fac);
        panel.Update(fac, true, true);
        Listener listener = new Listener();
        panel.setPropertyListener(listener);
        JTable table = panel.getTableComponent();

        List<String> shown = new ArrayList<String>();
        // Column 1 holds the IPropertyLine object itself; its entries are collected as
        // "name=value" without assuming any row order.
        for (int row = 0; row < table.getRowCount(); row++) {
            IPropertyLine line = (IPropertyLine) table.getValueAt(row, 1);
            shown.add(line.getName() + "=" + line.getValue());
        }
        assertTrue(shown.contains("Name=Order") && shown.contains("Size=12"), shown.toString());

        // The row is located by its text, so the test does not depend on how the sheet orders its
        // lines.
        int sizeRow = shown.indexOf("Size=12");
        // The edit goes through the sheet's table model: the line must now hold "14", and exactly
        // one change must have been reported with key "size" and new value "14".
        table.setValueAt("14", sizeRow, 1);
        assertEquals("14", ((IPropertyLine) table.getValueAt(sizeRow, 1)).getValue());
        assertEquals(1, listener.changes.size());
        assertEquals("size", listener.changes.get(0)[0]);
        assertEquals("14", listener.changes.get(0)[2]);
    }

    @Test
    void multilinePropertyKeepsEveryPassedValueInOrder() {
        Vector<Object> passed = new Vector<Object>();
        passed.add("a");
        passed.add("b");
        passed.add("c");
        IMultilinePropertyLine multi = new PropertyFactory().createMultilineProperty(
            "tags", "Tags", null, new StringAgent(""), true, passed);

        // Only the first three entries are compared, so anything getValues returns after them does
        // not affect the test.
        assertEquals(passed, new Vector<Object>(multi.getValues().subList(0, 3)));
        assertEquals("a", multi.getValueAt(0));
        assertEquals("b", multi.getValueAt(1));
        assertEquals("c", multi.getValueAt(2));
        // Indices are zero-based: "c", passed third, is at index 2.
        assertEquals(2, multi.getValueIndex("c"));
    }

    @Test
    void cellEditorShowsTheLineWithoutAgentInItsOwnField() {
        // No panel and no display are needed; the editor is asked directly for components at row
        // 0, column 1.
        PropertyCellEditor cellEditor = new PropertyCellEditor();
        JTable table = new JTable(1, 2);
        IPropertyLine withAgent = new PropertyLineImpl("name", "Name", "Order", new StringAgent("Order"));
        IPropertyLine plain = new PropertyLineImpl("size", "Size", "12");

        Component agentEditor = cellEditor.getTableCellEditorComponent(table, withAgent, true, 0, 1);
        Component plainEditor = cellEditor.getTableCellEditorComponent(table, plain, true, 0, 1);

        // The line without an agent must get its own JTextField, distinct from the component
        // returned for the line with an agent.
        assertNotSame(agentEditor, plainEditor);
        assertTrue(plainEditor instanceof JTextField);
    }

    @Test
    void editWithCustomColumnNamesIsStored() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the sheet is a drop target, which needs a display");
        PropertyFactory fac = new PropertyFactory();
        fac.addPropertyLines(new Object[] {
            fac.createPropertyLine("size", "Size", "12", null, new StringAgent(""), true)});
        // The last two arguments are the column titles; column 1, which holds the values, must
        // read "Setting".
        PropertySheetPanel panel = new PropertySheetPanel(fac, null, "Attribute", "Setting");
        panel.Update(fac, true, true);
        Listener listener = new Listener();
        panel.setPropertyListener(listener);
        JTable table = panel.getTableComponent();
        assertEquals("Setting", table.getColumnName(1));

        table.setValueAt("14", 0, 1);
        assertEquals("14", ((IPropertyLine) table.getValueAt(0, 1)).getValue());
        assertEquals(1, listener.changes.size());
        assertEquals("14", listener.changes.get(0)[2]);
    }

    @Test
    void movingTheSelectionUpReportsTheNewlySelectedProperty() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the sheet is a drop target, which needs a display");
        PropertyFactory fac = new PropertyFactory();
        fac.addPropertyLines(new Object[] {
            fac.createPropertyLine("name", "Name", "Order", null, new StringAgent(""), true),
            fac.createPropertyLine("size", "Size", "12", null, new StringAgent(""), true)});
        PropertySheetPanel panel = new PropertySheetPanel(fac);
        panel.Update(fac, true, true);
        final List<Object> selected = new ArrayList<Object>();
        // Only propertySelected is overridden; it records every key reported while the selection
        // changes.
        panel.setPropertyListener(new Listener() {
            public void propertySelected(Object key) {
                selected.add(key);
            }
        });
        JTable table = panel.getTableComponent();
        // The panel is registered as a selection listener on the table here.
        table.getSelectionModel().addListSelectionListener(panel);
        int nameRow = -1;
        int sizeRow = -1;
        for (int row = 0; row < table.getRowCount(); row++) {
            Object key = ((IPropertyLine) table.getValueAt(row, 1)).getKey();
            if ("name".equals(key)) {
                nameRow = row;
            } else if ("size".equals(key)) {
                sizeRow = row;
            }
        }
        // The upper row is the smaller index; whichever key sits there is the one expected after
        // moving up.
        int upper = Math.min(nameRow, sizeRow);
        int lower = Math.max(nameRow, sizeRow);
        Object upperKey = upper == nameRow ? "name" : "size";

        // The lower row is selected first and the record is then cleared, so only events from
        // moving up remain; the last recorded key must be the upper row's.
        table.setRowSelectionInterval(lower, lower);
        selected.clear();
        table.setRowSelectionInterval(upper, upper);
        assertFalse(selected.isEmpty());
        assertEquals(upperKey, selected.get(selected.size() - 1));
    }

    @Test
    void numberVerifierRefusesTextAndTellsTheUser() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the refusal is shown in a message box");
        // "1234" is accepted; "12x4" must be refused, and the refusal must be shown in a dialog.
        NumberInputVerifier verifier = new NumberInputVerifier();
        JTextField field = new JTextField("1234");
        assertTrue(verifier.verify(field));
        field.setText("12x4");
        final java.util.concurrent.atomic.AtomicBoolean shownAndClosed = new java.util.concurrent.atomic.AtomicBoolean();
        // verify runs on the test thread, so a second thread looks for a showing JDialog up to 200
        // times at 50 ms (about 10 seconds), disposes the first it finds and records that.
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        w.dispose();
                        shownAndClosed.set(true);
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        assertFalse(verifier.verify(field));
        // Waits at most 10 seconds, matching the closer's own limit, before checking that a dialog
        // was seen.
        closer.join(10000);
        assertTrue(shownAndClosed.get(), "no message box was shown");
    }
}
