/*
 * Models a loop step that repeats its body while the WhileCondition property holds. The
 * constructor sets up the condition property, onCreate adds a transition from the step back to
 * itself, and init and refreshProperties keep the condition's data manager pointed at the current
 * process container. check reports a missing condition or delegates to the condition's own check.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;

public class BpStepTypeWhile extends BpStepTypeComplex {
	private static final long	serialVersionUID			= 1L;

	private static final String	MSG_CONDITION_MISSING	= "com.sap.aii.ib.bom.bpm.rb_check.CONDITION_MISSING";

	public BpStepTypeWhile() {
		super();

		type = "WHILE";

		Property prop = null;
		Condition cond = null;
		try {
			// If the condition cannot be built, the error is logged and the property is created
			// with a null value, which updateConditionProperties skips.
			cond = ConditionManager.newInstance().build();
		} catch (ConditionException e) {
			Logger.getLogger(this.getClass()).error("<init>: ", e);
		}
		prop = new Property("WhileCondition", cond, "CONDITION",
				getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID,
				new PropertyBehaviourRenameExpr());
		addPropCheckMandatory(prop, MSG_CONDITION_MISSING);
		addPropCheckCondition(prop);
		properties.addProperty(prop);
	}

	public void init() {
		super.init();
		updateConditionProperties();

	}

	public void refreshProperties() {
		super.refreshProperties();
		updateConditionProperties();
	}

	private void updateConditionProperties() {
		Property prop = getProperty("WhileCondition");
		Condition cond = (Condition) prop.getValue();
		if (cond != null) {
			Container cont = getProcessContainer();
			// Reassigns only when the parent differs, so repeated refreshes leave an already bound
			// condition alone.
			if (cond.getDataManager().getParentContainer() != cont) {
				cond.getDataManager().setParentContainer(cont);
			}
		}
	}

	protected void onCreate() {
		super.onCreate();

		// Start and end are both this step, giving a transition that leaves and re-enters the loop
		// step.
		BpTransition trans = factory.createTransition(this, this);
		trans.setParent(this);
		insertTransition(trans);
	}

	protected boolean isValidTriggerParent() {
		boolean valid = validateAllowTrigger();

		if (!valid)
			return valid;
		// Valid only if this step allows a trigger and the parent's own isValidTriggerParent also
		// returns true; the parent must be a BpStepTypeComplex for the cast.
		return ((BpStepTypeComplex) getParent()).isValidTriggerParent();
	}

	protected boolean isLoop() {
		return true;
	}

	public void check(ICheckResult checkResult) {
		super.check(checkResult);

		Property prop = getProperty("WhileCondition");
		if (prop.isInitial()) {
			CheckMessage message = new CheckMessage(new BabelMessage(
					MSG_CONDITION_MISSING, new Object[0]));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			Condition cond = (Condition) prop.getValue();
			cond.check(checkResult, new BpNavigationTarget(this));
		}
	}
}
