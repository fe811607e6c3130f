package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The name verifier checks a name with the default rules. */
class UtilxiNameCheckInputVerifierTest {

    @Test
    void validNameIsAccepted() {
        // A name of letters only, in mixed case, must pass the default checks.
        assertTrue(new NameCheckInputVerifier().verifyInternal(new JTextField("RouteName")));
    }
}
