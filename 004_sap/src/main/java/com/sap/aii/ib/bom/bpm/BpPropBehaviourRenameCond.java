package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.gen.property.AbstractPropertyBehaviour;

/**
 * Keeps the data manager of the condition in the owner property subscribed.
 */

public class BpPropBehaviourRenameCond extends AbstractPropertyBehaviour {

	private static final long serialVersionUID = 42L;
	public static String ID = BpPropBehaviourRenameCond.class.getName();

	/**
	 * Subscribing on init and again on every update keeps the condition's data manager attached
	 * after value changes.
	 */
	public void init() {
		Condition cond = getCondition();
		if (cond == null) return;
		cond.getDataManager().subscribe();
	}

	public void cleanup() {
		Condition cond = getCondition();
		if (cond == null) return;
		// Suspends rather than drops the subscription when the property is torn down.
		cond.getDataManager().suspend();
	}

	public void update() {
		Condition cond = getCondition();
		if (cond == null) return;
		cond.getDataManager().subscribe();
	}

	/**
	 * Returns the condition object in the owner's property value.
	 * @return Condition or <code>null</code>
	 */
	private Condition getCondition() {
		// Any owner value that is not a Condition, including null, makes all three callbacks do
		// nothing.
		if (owner == null) return null;
		Object value = owner.getValue();
		if (value == null || !(value instanceof Condition)) return null;
		return (Condition)value;
	}
}
