package com.sap.aii.ib.bom.bpm.event;

import com.sap.aii.ib.bom.bpm.BpModellingElement;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.EventObject;

/**
 * This event notifies listeners about updates in a business process model's
 * steps. This applies in particular to the process model object itself, but
 * also to every element contained in that model.
 * 
 */
public class BpModelEvent extends EventObject {

	/**
	 * The check result associated with this event.
	 */
	private ICheckResult checkResult;

	/**
	 * Creates a <code>BpModelEvent</code> object for all aspects of the
	 * business process steps and their data.
	 * 
	 * @param elem
	 *            element in the business process model that has been updated
	 * @param checkResult
	 */
	public BpModelEvent(BpModellingElement elem, ICheckResult checkResult) {
		// pass only the model element to the super class.
		super(elem);
		// The check result is kept beside the event source and may be null; nothing here validates
		// it.
		this.checkResult = checkResult;
	}

	/**
	 * Returns the result of a semantical check result of the model.
	 * @return check result
	 */
	public ICheckResult getCheckResult() {
		// Returns the instance passed in at construction, not a copy.
		return checkResult;
	}
}
