/*
 * Validates attribute values as booleans for the constraint framework. runChecks accepts the new
 * values only when every entry is a non-null "true" or "false" in any letter case, and it ignores
 * the old values. No constraint definition or attribute-definition check is supplied.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

public class BooleanValueConstraint implements InternalConstraint {

    private static final long serialVersionUID = 1L;

    @Override
    public String getValueTypeName() {
        return "BooleanValidator";
    }

    @Override
    public boolean runChecks(final String[] oldValues, final String[] newValues) {
        // A missing array is rejected outright, but an empty array passes because the loop never
        // runs.
        if (newValues == null) {
            return false;
        }
        for (String value : newValues) {
            // The first bad entry ends the check: {"TRUE","false"} passes, while {"true","yes"}
            // and {null} both return false.
            if (!(value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "Checks For a Valid Boolean Value ( true / false)";
    }

    @Override
    public IConstraintDefinition getConstraintDefinition() {
        return null;
    }

    @Override
    public CheckResult validateAttributeDefinition(IAttribute iAttribute) {

        return null;
    }

}
