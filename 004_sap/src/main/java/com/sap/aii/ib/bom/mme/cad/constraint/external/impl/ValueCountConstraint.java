/*
 * Accepts an attribute only when exactly one value is given; ConstraintManager registers it for
 * LIFECYCLE values.
 */
package com.sap.aii.ib.bom.mme.cad.constraint.external.impl;

import com.sap.esr.core.constraint.api.IAttributeConstraint;
import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

public class ValueCountConstraint implements IAttributeConstraint {

	public boolean runCheck(String[] attr) {
		// A null array, an empty array or two values all fail.
		if(attr!=null && attr.length==1)
			return true;
		return false;
	}

	public String getDescription() {
		return "validate that only one value is set for constraint";
	}

	@Override
	public String getValueTypeName() {
		return "SingleValueConstraint";
	}

	@Override
	public boolean runChecks(String[] currentValues, String[] newValues) {
		// Same rule as runCheck applied to newValues; currentValues is ignored, so the check does
		// not depend on what was set before.
		if(newValues!=null && newValues.length==1)
			return true;
		return false;
	}

	@Override
	public IConstraintDefinition getConstraintDefinition() {
		return null;
	}

	@Override
	public CheckResult validateAttributeDefinition(IAttribute definition) {
		return null;
	}


}
