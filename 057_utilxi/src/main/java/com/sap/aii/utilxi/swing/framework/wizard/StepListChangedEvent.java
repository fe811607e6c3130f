package com.sap.aii.utilxi.swing.framework.wizard;

/**
 * WizardEvent for the change of the events in the steplist. 
 */
public class StepListChangedEvent extends WizardEvent {
	/**
	 * Constructor
	 * @param source
	 * 		The wizard fireing this event
	 */
	public StepListChangedEvent(BasicWizard source) {
		// Has no fields of its own; listeners tell it apart only by STEPLISTCHANGED_EVENT.
		super(WizardEvent.STEPLISTCHANGED_EVENT, source);
	}
}
