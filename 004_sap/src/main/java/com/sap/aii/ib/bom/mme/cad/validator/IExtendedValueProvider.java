/*
 * Value provider variant whose lookup also receives a metadata string alongside the keys and the
 * attribute definition.
 */
package com.sap.aii.ib.bom.mme.cad.validator;

import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.Set;

public interface IExtendedValueProvider extends IValueProvider {

    public Set<String> getValues(String[] keys, String metadata, IAttribute attributeDefinition);

}
