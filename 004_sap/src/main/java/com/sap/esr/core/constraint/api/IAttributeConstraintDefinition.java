package com.sap.esr.core.constraint.api;

import com.sap.esr.core.metamodel.api.EAttributeValueType;

import java.util.Set;

/**
 * Attribute-specific constraint definition that adds the set of value types it may be attached to.
 */
public interface IAttributeConstraintDefinition extends IConstraintDefinition
{  
    /**
     * @return the list of attribute types to which this constraint can be attached
     */
    public Set<EAttributeValueType> getApplicableTypes();
    
}
