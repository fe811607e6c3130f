/*
 * Ties a wizard to its WizardDialog: a cancel event sets the dialog's cancel flag, and a finish
 * page event switches the wizard to progress mode and disposes the dialog. Input checks and
 * cancelling are always allowed.
 */
package com.sap.aii.ib.gui.editor.warnmessagedisplay;

import com.sap.aii.utilxi.swing.framework.wizard.InputVerifyEvent;
import com.sap.aii.utilxi.swing.framework.wizard.PageEvent;
import com.sap.aii.utilxi.swing.framework.wizard.WizardEvent;

/**
 * Wizard listener that records a cancel in its {@link WizardDialog}.
 */
public class WizardListener implements com.sap.aii.utilxi.swing.framework.wizard.WizardListener {
	private final WizardDialog dialog;
	
	public WizardListener(final WizardDialog dialog) {
		this.dialog = dialog;
	}
	
	public boolean verifyInput(InputVerifyEvent ive) {
		return true;
	}
    public void processWizardEvent(WizardEvent we) {
    	// type 1: wizard cancelled
    	if (we.getType() == WizardEvent.CANCEL_EVENT) {
    		dialog.setCancel(true);
    	}
    }
    public boolean canCancel() {
		return true;
	}
    public void processPageEvent(PageEvent pe) {
		if ( pe.getType() == PageEvent.FINISH_EVENT) {
			pe.getSource().switchToProgressMode();
			dialog.dispose();
		}
	}
}
