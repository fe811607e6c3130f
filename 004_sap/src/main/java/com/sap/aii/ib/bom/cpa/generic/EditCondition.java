package com.sap.aii.ib.bom.cpa.generic;

import java.io.Serializable;

/** 
<p>Abstract class containing one condition for the "hide or switch off" functionality.
*/
public abstract class EditCondition implements Serializable {
    
    /**
     * <p>
     * The version of this class for serialization.
     * </p> 
     */
    private static final long serialVersionUID = 42;
	     
    /** 
     * <p> Checks if the condition is valid,
    * using the given PropertyExchange.
     * @param ptr 
     * <p>
     *         PropertyExchange to check the condition
     * </p>
     * @return 
     * <p> true if the condition is valid
     * </p>
     */
    public abstract boolean isTrue(GenericPropertyExchange ptr);
    
    /** 
    * <p> 
    * Returns the type of the edit condition expressed by this instance
     * of this class.
     * </p>
     */
    protected abstract String getConditionType();
}
