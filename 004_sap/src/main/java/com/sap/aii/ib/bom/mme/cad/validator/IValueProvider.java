/*
 * Contract for returning a set of string values for an attribute definition, selected by the given
 * keys.
 */
package com.sap.aii.ib.bom.mme.cad.validator;

import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.Set;

public interface IValueProvider {

    public Set<String> getValues(String[] keys, IAttribute attributeDefinition);

}
