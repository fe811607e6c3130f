/*
 * Validates attribute values as calendar dates written exactly in the form yyyy.MM.dd. Each entry
 * must parse and then format back to the same text. A null array, a null entry or an unparsable
 * entry makes runChecks return false, and the old values are ignored.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateValueConstraint implements InternalConstraint {

    @Override
    public String getValueTypeName() {
        return "DateValidator";
    }

    @Override
    public boolean runChecks(final String[] oldValues, final String[] attr) {
        if (attr == null) {
            return false;
        }
        for (String value : attr) {
            try {
                // A new formatter is built for each value, so no formatter state is shared between
                // calls.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                Date date = formatter.parse(value);
                // The round trip rejects text that parsing alone would accept: "2020.13.01" rolls
                // over to 2021.01.01, and "2020.1.5" formats as "2020.01.05", so both fail the
                // comparison.
                if (!(formatter.format(date).equalsIgnoreCase(value)))
                    return false;

            } catch (NullPointerException e) {
                return false;
            } catch (ParseException e) {
                return false;
            }

        }
        return true;
    }

    @Override
    public String getDescription() {
        return "Checks For a Valid Date Format (yyyy.MM.dd).";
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
