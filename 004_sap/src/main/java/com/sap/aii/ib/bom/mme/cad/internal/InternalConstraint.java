/*
 * A grouping type for the built-in value validators; it adds no methods to IAttributeConstraint.
 */
package com.sap.aii.ib.bom.mme.cad.internal;

import com.sap.esr.core.constraint.api.IAttributeConstraint;

public interface InternalConstraint extends IAttributeConstraint {

}
