/*
 * Checks that text typed into an editable StartupCellEditor's field becomes the editor's value.
 */
package com.sap.aii.utilxi.swing.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** An editable startup cell hands the typed text to the table. */
class UtilxiStartupCellEditorTest {

    /**
     * Searches only direct children and fails the test when none is a JTextField.
     */
    private static JTextField textField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
        }
        throw new AssertionError("no text field");
    }

    @Test
    void typedTextIsTheEditorValue() {
        // True makes the cell editable, and the initial value is "old".
        StartupCellEditor editor = new StartupCellEditor(true);
        Container cell = (Container) editor.getTableCellEditorComponent(new JTable(), "old", false, 0, 0);

        textField(cell).setText("new");

        // The value is read straight from the field, so "new" replaces "old" without the edit
        // being stopped.
        assertEquals("new", editor.getCellEditorValue());
    }
}
