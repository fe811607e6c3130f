package com.sap.aii.utilxi.swing.framework.wizard;

/**
 *  Wizard event for toggling the step list into visible or invisible stage.
 *
 */
public class ToggleStepListEvent extends WizardEvent{
	public ToggleStepListEvent(BasicWizard source) {
		// Has no state of its own; the visibility to switch to must be read from the source
		// wizard.
		super(WizardEvent.TOGGLESTEPLIST_EVENT, source);
	}
}
