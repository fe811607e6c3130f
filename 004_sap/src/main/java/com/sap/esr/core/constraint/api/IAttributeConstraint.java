package com.sap.esr.core.constraint.api;

import com.sap.esr.core.metamodel.api.CheckResult;
import com.sap.esr.core.metamodel.api.IAttribute;

/**
 * Attribute constraints are attached to attributes to impose restrictions on the values of these 
 * attributes. They provide for two different forms of validation:
 * <ul>
 * <li>value validation -- at value entry time, an attribute constraint can check the value that is being set
 * right away for consistency with the constraint.</li>
 * <li>attribute definition (i.e. metadata) validation -- when the attribute is changed, it could become
 * invalid with respect to the constraint.</li>
 * </ul>
 */
public interface IAttributeConstraint extends IConstraint
{
    /**
     * Executes the check defined in this constraint. 
     * 
     * @param values the complete list of values for the attribute being set (provided to be 
     * able to do consistency checks)
     * @param valuesToChange the trimmed-down list of values being modified (i.e. those that differ between the 
     * previous value and the new value of the attribute).
     * @return true, if the constraint value check succeeded
     */
    boolean runChecks(String[] values, String[] valuesToChange);
    
    /**
     * Validates the attribute definition based on this constraint. This method will not check
     * specific values of the attribute, but only the attribute definition itself.
     * 
     * @param attribute the attribute to check
     * @return the check result
     */
    CheckResult validateAttributeDefinition(IAttribute attribute);
}
