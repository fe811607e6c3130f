package com.sap.aii.utilxi.swing.toolkit;

import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The activation manager makes a control editable only while every group it belongs to is. */
class ActivationManagerTest {

    @Test
    void controlInTwoGroupsStaysReadOnlyWhileOneGroupIs() {
        ActivationManager manager = new ActivationManager();
        JTextField field = new JTextField();
        manager.registerControl("header", field);
        manager.registerControl("details", field);
        // Every group is made editable first, so only the header group's false can keep the field
        // read-only.
        manager.setEditable(true);
        manager.setEditable("header", false);
        manager.setEditable("details", true);
        assertFalse(field.isEditable());
    }
}
