/*
 * Builds a NameChecker as a dynamic proxy whose checkName answers a message for every name, and
 * checks that NameCheckerInputVerifier rejects the same field twice in a row. showErrorDialog is
 * overridden so that the rejection opens no dialog.
 */
package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;

import javax.swing.JComponent;
import javax.swing.JTextField;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.namecheck.NameChecker;

import org.junit.jupiter.api.Test;

/** A name the checker rejects stays rejected when it is checked again. */
class UtilxiNameCheckerInputVerifierTest {

    @Test
    void invalidNameIsStillRejectedOnTheNextCheck() {
        NameChecker rejectAll = (NameChecker) Proxy.newProxyInstance(
            NameChecker.class.getClassLoader(), new Class<?>[] {NameChecker.class},
            (proxy, method, args) -> method.getName().equals("checkName")
                ? BabelMessage.createFromString("invalid name") : null);
        NameCheckerInputVerifier verifier = new NameCheckerInputVerifier(rejectAll, "Name") {
            @Override
            protected void showErrorDialog(JComponent aParent, Message sErrorMessage) {
                // no dialog in the test
            }
        };
        JTextField field = new JTextField("1 bad name");

        assertFalse(verifier.verifyInternal(field));
        // The second call runs on unchanged text and fails if the verifier kept the first outcome
        // as accepted.
        assertFalse(verifier.verifyInternal(field));
    }
}
