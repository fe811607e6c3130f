package com.sap.aii.ib.gui.cpa.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/**
 * The password control of the channel editor takes no more characters than its maximum length.
 */
class PasswordControlTest {

    @Test
    void typingStopsAtTheMaximumLength() {
        PasswordControl control = new PasswordControl(5);
        JPasswordField first = (JPasswordField) control.getComponent(0);

        // Eight characters are offered against a maximum of five, so only "secre" is kept.
        first.replaceSelection("secret12");

        assertEquals("secre", control.getPassword());
    }
}
