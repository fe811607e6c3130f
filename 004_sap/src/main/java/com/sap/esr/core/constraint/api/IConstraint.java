package com.sap.esr.core.constraint.api;

import java.io.Serializable;

/**
 * Base type for all constraints, which are extensions to the metamodel that further restrict
 * the definitions and the values of extension attributes. Constraints occur in two flavors:
 * <ul>
 * <li> (Allowed) value constraints restrict the allowed values for an attribute. </li>
 * <li> Predefined constraints are actual values that are valid for all attributes of a certain
 * type. </li>
 * </ul>
 */
public interface IConstraint extends Serializable
{

    /**
     * @return the constraint definition that builds up this constraint, i.e. that provides
     * its metadata
     */
    IConstraintDefinition getConstraintDefinition();

    /**
     * @return string description of the instance, containing any values that you may want to
     * store as well (for example the max length of the string elements for a length constraint)
     */
    String getDescription();

    /** The id of the constraint definition this constraint belongs to. */
    String getValueTypeName();

}
