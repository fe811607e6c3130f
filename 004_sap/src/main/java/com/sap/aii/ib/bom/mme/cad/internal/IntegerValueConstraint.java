/*
 * Validates attribute values as decimal int literals; a null array or any entry that does not
 * parse makes runChecks return false, and the old values are ignored.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

public class IntegerValueConstraint implements InternalConstraint {

    @Override
    public String getValueTypeName() {
        return "IntegerValidator";
    }

    @Override
    public boolean runChecks(final String[] oldValues, final String[] attr) {
        if (attr == null) {
            return false;
        }
        for (String value : attr) {
            try {
                // parseInt accepts an optional sign. It rejects blanks, decimals and values
                // outside the int range, such as "2147483648", and it rejects a null entry with
                // the same exception.
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getDescription() {
        return "Checks For a Valid Integer value.";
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
