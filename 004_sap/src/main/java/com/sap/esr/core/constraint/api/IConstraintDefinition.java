package com.sap.esr.core.constraint.api;

import java.io.Serializable;

/**
 * The constraint definition holds the metadata for a constraint definition (also referenced as "constraint type") and 
 * is used to create IConstraint (instance) objects.
 */
public interface IConstraintDefinition extends Serializable
{
    /**
     * Creates a string representation of the constraint. This representation is interpreted
     * in <code>deserializeConstraint()</code>.
     * 
     * @param constraint the constraint that should be serialized. This should be a constraint that
     * belongs to this definition.
     * @return the string representation
     * @throws IllegalArgumentException in case the constraint does not belong to this definition 
     * (i.e. it is from a different definition)
     */
    String serializeConstraint(IConstraint constraint) throws IllegalArgumentException;

    /**
     * Recreates a constraint based on a string representation. The string representation can be
     * created from a constraint using <code>serializeConstraint()</code> and defines the 
     * properties of the constraint itself.
     * 
     * @param representation the persistency string of the constraint, as created by {@link #serializeConstraint(IConstraint)}
     * @return the constraint object
     * @throws IllegalArgumentException in case the deserialization has failed.
     */
    IConstraint deserializeConstraint(String representation) throws IllegalArgumentException;

    /**
     * @return the human-readable name of the constraint
     */
    String getName();

    /**
     * @return the ID for the constraint
     */
    String getID();

    /**
     * @return the list of attribute value types that support the use of this constraint.
     */
    String[] getAllowedValueTypes();
}
