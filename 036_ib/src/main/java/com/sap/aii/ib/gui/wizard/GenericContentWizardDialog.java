package com.sap.aii.ib.gui.wizard;

import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizard;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardDialog;

import java.awt.Cursor;

/**
 * This class represents the generic wizard type.
 * It does not provide any pages, but simply the wizard environment.
 * 
 * 
 */
public class GenericContentWizardDialog extends BasicWizardDialog {

	/**
     * Constructs a new GenericContentWizardDialog.
     * 
     * @param context Execution context used for getting the dialog initialized
     * @param title title of the wizard
     */
	public GenericContentWizardDialog(IExecutionContext context, String title) {
		// Passes a newly created BasicWizard with the given title; the generic content wizard
		// attaches its listener to this instance through getBasicWizard.
		super(context, new BasicWizard(title), false);
	}

	/**
	 * Returns the basic wizard object.
	 * 
	 * @return the basic wizard object
	 */
	public BasicWizard getBasicWizard() {
		return basicWizard;
	}

	/**
	 * Returns the execution context.
	 * 
	 * @return the execution context.
	 */
	public IExecutionContext getContext() {
		return context;
	}

	/**
	 * Changes the cursor to a waiting cursor.
	 */
	public void setWaiting() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Resets the cursor.
	 */
	public void setReady() {
		// A null cursor makes the dialog inherit its parent's cursor again, undoing setWaiting.
		setCursor(null);
	}

	/**
	 * Sets the visibility of the show explanations button in the wizard.
	 * 
	 * @param visible1
	 *            Visible yes/no
	 */
	public void setShowExplBtnVisible(boolean visible1) {
		showExplBtn.setVisible(visible1);
	}
}
