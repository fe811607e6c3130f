/*
 * Validates attribute values as URL syntax, with no connection made. A null array or any entry
 * that the URL constructor rejects makes runChecks return false, and the old values are ignored.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlValueConstraint implements InternalConstraint {

    @Override
    public String getValueTypeName() {
        return "UrlValidator";
    }

    @Override
    public boolean runChecks(final String[] oldValues, final String[] attr) {
        if (attr == null) {
            return false;
        }
        for (String value : attr) {
            try {
                // The object is built only to test parsing and is then discarded. A value without
                // a protocol the runtime recognises, such as "http", fails here.
                new URL(value);
            } catch (MalformedURLException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "Checks For a Valid URL format.";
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
