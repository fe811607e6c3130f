package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.utilxi.swing.framework.wizard.ProgressPage;

/**
 * a class providing a progress page for the checks wizard
 * 
 */
public class ChecksProgressPage extends ProgressPage {
    /**
     * the wizard
     */
    private final ChecksWizard wizard;

    /**
     * Creates a new {@link ChecksProgressPage} instance
     * 
     * @param pWizard the wizard for the page
     */
    public ChecksProgressPage(ChecksWizard pWizard) {
        // "progressPage" is the page id; the visible title comes from the resource bundle.
        super("progressPage", RB_ChecksWizard.TITLE_CHECKSPROGRESSPAGE.toString());
        wizard = pWizard;

    }

    /**
     * Makes the page visible and performs the checks.
     */
    public void run() {
        // The page is marked visible before the checks run, so it counts as shown while they
        // execute.
        visible = true;
        wizard.performChecks();
    }
}
