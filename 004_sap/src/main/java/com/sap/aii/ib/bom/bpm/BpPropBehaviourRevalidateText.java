package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.property.AbstractPropertyBehaviour;

/**
 * Manages the container subscription of the user decision step owning the property.
 */

public class BpPropBehaviourRevalidateText extends AbstractPropertyBehaviour {

	private static final long serialVersionUID = 42L;
	public static String ID = BpPropBehaviourRevalidateText.class.getName();

	/**
	 * The subscription follows the property lifecycle: started on init, renewed on update,
	 * cancelled on cleanup.
	 */
	public void init() {
		BpStepTypeUserDecision step = getStep();
		if (step != null) step.initContainerSubscription();
	}

	public void cleanup() {
		BpStepTypeUserDecision step = getStep();
		if (step != null) step.cancelContainerSubscription();
	}

	public void update() {
		BpStepTypeUserDecision step = getStep();
		if (step != null) step.initContainerSubscription();
	}

	/**
	 * Returns the user decision step instance to which the parent node belongs
	 * @return BpstepTypeUserDecision or <code>null</code>
	 */
	private BpStepTypeUserDecision getStep() {
		// Only a user decision step as listener is handled; any other listener, or none, makes the
		// callbacks do nothing.
		if (owner == null) return null;
		Object value = owner.getListener();
		if (value == null || !(value instanceof BpStepTypeUserDecision)) return null;
		return (BpStepTypeUserDecision)value;
	}

}
