/*
 * Adds no behaviour of its own: the constructor passes the execution context and title unchanged
 * to the generic content wizard dialog.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

public class TransportWizardDialog extends GenericContentWizardDialog {

	public TransportWizardDialog(IExecutionContext context, String title) {
		super(context, title);
	}

	
}
