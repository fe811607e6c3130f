package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action-Class that performs the general save operation
 *
 */
public final class SaveAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	//resource bundle containing strings for this class
    private static final String RB = "com.sap.aii.utilxi.swing.framework.wizard.rb_all.";
 
    /**
     * All collaborators are final, so one action instance is bound to one wizard and dialog for
     * its lifetime.
     */
    private final BasicWizard _basicWizard;

    private final BasicWizardDialog _dialog;

    private final ISaveable _saveable;

    /**
     * Constructor for the SaveAction object
     * 
     * @param  pWizard  the associated wizard
     * @param  pDialog the Dialog where the wizard is located
     * @param  pSaveable will be consulted whether the action is enabled
     */
    public SaveAction(BasicWizard pWizard, BasicWizardDialog pDialog, ISaveable pSaveable) {
        super(BabelMessage.createString(RB+"BUTTON_SAVE"));
        _basicWizard = pWizard;
        _dialog = pDialog;
        _saveable = pSaveable;
    }

    /**
     * Check if the save button should be enabled
     * 
     * @return true if the save button should be enabled
     */
    @Override
	public boolean isEnabled() {
        // Both the wizard and the saveable must agree; either one can veto saving.
        return _basicWizard.canSave() && _saveable.isCanSave();
    }
    
    /**
     * Perform the save action
     * 
     */
    public void actionPerformed(ActionEvent pEvent) {
        // The finally block restores the default cursor even when save() throws.
        _dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
        	_basicWizard.save();
        } finally {
             _dialog.setCursor(Cursor.getDefaultCursor());
        }
    }
}
