/*
 * Wizard dialog that adds a cancel flag, false until set. The package's WizardListener sets it
 * when the wizard is cancelled, and callers read it through isCancel.
 */
package com.sap.aii.ib.gui.editor.warnmessagedisplay;

import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizard;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardDialog;

public class WizardDialog extends BasicWizardDialog {
	
	private boolean cancel = false;
	
	public WizardDialog(final IExecutionContext context, final BasicWizard bw, final boolean modal) {
		super(context, bw, modal);
	}

	public WizardDialog(final IExecutionContext context, final BasicWizard bw) {
		super(context, bw);
	}

	/**
	 * @return the cancel
	 */
	public final boolean isCancel() {
		return cancel;
	}

	/**
	 * @param cancel the cancel to set
	 */
	protected final void setCancel(boolean cancel) {
		// Being protected, the setter is reachable only from subclasses and same-package classes
		// such as WizardListener.
		this.cancel = cancel;
	}
	
}
