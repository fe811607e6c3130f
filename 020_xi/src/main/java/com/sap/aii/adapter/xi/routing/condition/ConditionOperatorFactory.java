/*
 * Maps a condition fragment's operator type to a ConditionOperator, sharing one instance per
 * supported operator; getConditionOperator dispatches to the four getters and rejects anything
 * else.
 */
package com.sap.aii.adapter.xi.routing.condition;

import com.sap.aii.af.service.cpa.ConditionFragment;

public class ConditionOperatorFactory {

    /**
     * Each operator is created once when the class loads, so every call to its getter returns that
     * same object.
     */
    private static ConditionOperator EQUALS_OPERATOR = new EqualsOperator();
    private static ConditionOperator EXISTS_OPERATOR = new ExistsOperator();
    private static ConditionOperator NOT_EQUALS_OPERATOR = new NotEqualsOperator();
    private static ConditionOperator COVERS_OPERATOR = new CoversOperator(); 

    
    public static ConditionOperator getEqualsOperator() {
        return EQUALS_OPERATOR;
    }
    
    public static ConditionOperator getExistsOperator() {
        return EXISTS_OPERATOR;
    }
    
    public static ConditionOperator getNotEqualsOperator() {
        return NOT_EQUALS_OPERATOR;
    }
        
	public static ConditionOperator getCoversOperator() {
		return COVERS_OPERATOR;
	}

	public static ConditionOperator getConditionOperator( ConditionFragment.ConditionFragmentOperator type ) throws ConditionException {
        
        // Compares by reference with ==, so only these exact constant objects match.
        if( type == ConditionFragment.ConditionFragmentOperator.EQUALS ) 
            return getEqualsOperator();
        else if( type == ConditionFragment.ConditionFragmentOperator.EXISTS ) 
            return getExistsOperator();
        else if( type == ConditionFragment.ConditionFragmentOperator.NOT_EQUALS ) 
            return getNotEqualsOperator();
        else if( type == ConditionFragment.ConditionFragmentOperator.COVERS ) 
            return getCoversOperator();
        
        // Reached for null or any unhandled type; a null type gives the message "ConditionOperator
        // not supported: null".
        throw new ConditionException("ConditionOperator not supported: "+type);
    }
}
