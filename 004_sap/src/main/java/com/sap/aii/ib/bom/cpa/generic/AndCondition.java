package com.sap.aii.ib.bom.cpa.generic;

import java.util.Iterator;

/**
 * Condition checks if all sub-conditions are <code>true</code>
 */
final public class AndCondition extends ComplexCondition {

    /**
     * serialID
     */
    private static final long serialVersionUID = 1L;

    /**
     * constructor without arguments fulfills the beans-conditions
     */
    public AndCondition() {
        super();
    }

    /**
     * @return <code>true</code> if all sub-conditions are true for the given exchange
     */
    public boolean isTrue(GenericPropertyExchange edit) {

        // Conditions are checked in order and evaluation stops at the first false one. An empty
        // list is true.
        Iterator it = getConditions().iterator();
        while (it.hasNext()) {
            EditCondition condition = (EditCondition) it.next();
            if (!condition.isTrue(edit))
                return false;
        }
        return true;
    }

    /**
     * @return "AndCondition"
     */
    protected String getConditionType() {
        return "AndCondition";
    }
}
