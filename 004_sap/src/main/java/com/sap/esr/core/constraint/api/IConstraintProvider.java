package com.sap.esr.core.constraint.api;

import com.sap.esr.core.metamodel.api.EAttributeValueType;

import java.util.Set;

/**
 * Implementations of this interface can be used to plug in modeling constraints into the
 * system. Every constraint type has a representing implementation
 * of the {@link IConstraintDefinition} interface, which can then create instances
 * of the {@link IConstraint} interface for actual usage.
 */
public interface IConstraintProvider 
{
    /**
     * @param key the id of the constraint definition
     * @return the constraint definition for the given key
     */
    IConstraintDefinition getConstraintDefinition( String key );
    
    /**
     * Returns the attribute constraint definitions usable for the given value type; callers should
     * not assume the array is non-empty.
     */
    IAttributeConstraintDefinition [] getApplicableConstraintDefinitions( EAttributeValueType valueType );
    
    /**
     * Executes the check of every constraint against the values.
     * 
     * @param values the complete list of values for the attribute being set (provided to be 
     * able to do consistency checks)
     * @param valuesToChange the trimmed-down list of values being modified (i.e. those that differ between the 
     * previous value and the new value of the attribute).
     * @param constraints array providing all constraints
     * @return true, if all constraints value check succeeded
     */
    boolean runAttributeConstraintChecks( String[] values, String[] valuesToChange,
            IConstraint[] constraints );
    
    /**
     * @return predefined constraint for given value type
     */
    Set<IConstraint> getPredefinedConstraintForType( EAttributeValueType valueType );
}
