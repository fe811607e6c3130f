/*
 * Checks that every applied value is in the predefined value set; ConstraintManager registers it
 * for LIFECYCLE values.
 */
package com.sap.aii.ib.bom.mme.cad.constraint.external.impl;

import com.sap.aii.ib.bom.mme.cad.internal.InternalPredefinedConstraint;
import com.sap.esr.core.constraint.api.IConstraintDefinition;

import java.util.Set;

public class PredefinedValueConstraint implements InternalPredefinedConstraint {

	public String getDescription() {
		return "Validates if the applied CA values belong to the predefined list defined in the CAD";
	}

	@Override
	public boolean runChecks(Set<String> attributes, Set<String> preDefinedValues) {
		// An empty attributes set passes, since containsAll of an empty set is true.
		return preDefinedValues.containsAll(attributes);
	}

	@Override
	public String getValueTypeName() {
		return "PredefinedValueConstraint";
	}

	@Override
	public IConstraintDefinition getConstraintDefinition() {
		return null;
	}
}
