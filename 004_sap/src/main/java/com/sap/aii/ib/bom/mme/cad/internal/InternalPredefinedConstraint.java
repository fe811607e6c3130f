/*
 * Constraint contract whose check receives the old and new attribute values as sets rather than
 * arrays.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IConstraint;

import java.util.Set;

public interface InternalPredefinedConstraint extends IConstraint {
    public boolean runChecks(final Set<String> oldValues, final Set<String> attr);
}
