/*
 * Drives a three-page BasicWizard in a non-modal BasicWizardDialog by clicking its buttons on the
 * event dispatch thread. A listener records each page event type, allows finishing only on page
 * index 2, and throws if an event of type 5 arrives while finishing is allowed on an earlier page.
 */
package com.sap.aii.utilxi.swing.framework.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sap.aii.utilxi.swing.framework.ExecutionContext;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A wizard in its dialog steps forward and back with its buttons and finishes on the last page. */
class WizardTest {

    static class Page extends BasicWizardPage {
        Page(String key) {
            super(key);
        }

        /**
         * Each page shows a label with its key, and its title is also the key.
         */
        public JPanel createPanel() {
            JPanel p = new JPanel();
            p.add(new JLabel(key));
            return p;
        }

        public String getTitle() {
            return key;
        }
    }

    @Test
    void stepsForwardAndBackAndFinishes() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final BasicWizard wizard = new BasicWizard("Create");
        wizard.addPage(new Page("first"));
        wizard.addPage(new Page("second"));
        wizard.addPage(new Page("last"));
        final List<Integer> pageEvents = new ArrayList<Integer>();
        wizard.addWizardListener(new WizardListener() {
            public void processWizardEvent(WizardEvent e) {
                // Throwing here fails the test if finishing is offered before the last page.
                if (e.getType() == 5 && wizard.canFinish() && wizard.getCurrentPageNum() < 2) {
                    throw new IllegalStateException("finish offered too early");
                }
            }

            public void processPageEvent(PageEvent e) {
                pageEvents.add(e.getType());
                // Recomputed on every page event, so finishing is allowed only while page index 2
                // is current.
                wizard.setCanFinish(wizard.getCurrentPageNum() == 2);
            }

            public boolean verifyInput(InputVerifyEvent e) {
                return true;
            }

            public boolean canCancel() {
                return true;
            }
        });
        // A one-element array lets the lambdas assign the dialog, which the finally block then
        // disposes.
        final BasicWizardDialog[] dialog = new BasicWizardDialog[1];
        final JFrame owner = new JFrame("owner");
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The false argument makes the dialog non-modal, so showDialog returns and the
                // next invokeAndWait blocks can run.
                dialog[0] = new BasicWizardDialog(ExecutionContext.createSimpleContext(null, owner), wizard, false);
                dialog[0].showDialog();
            });
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(0, wizard.getCurrentPageNum());
                // Back must be disabled on the first page.
                assertFalse(dialog[0].getBackButton().isEnabled());
                dialog[0].getNextButton().doClick();
            });
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(1, wizard.getCurrentPageNum());
                dialog[0].getBackButton().doClick();
            });
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(0, wizard.getCurrentPageNum());
                dialog[0].getNextButton().doClick();
                // Two clicks in one block move from page 0 to page 2, where Next must be disabled
                // and Finish enabled.
                dialog[0].getNextButton().doClick();
            });
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(2, wizard.getCurrentPageNum());
                assertFalse(dialog[0].getNextButton().isEnabled());
                assertTrue(dialog[0].getFinishButton().isEnabled());
                dialog[0].getFinishButton().doClick();
            });
            // The last recorded page event must have type 4; the full list is the failure message.
            assertEquals(4, (int) pageEvents.get(pageEvents.size() - 1), pageEvents.toString());
        } finally {
            if (dialog[0] != null) {
                dialog[0].dispose();
            }
            owner.dispose();
        }
    }
}
