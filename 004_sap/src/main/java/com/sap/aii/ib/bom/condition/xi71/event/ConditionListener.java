package com.sap.aii.ib.bom.condition.xi71.event;

import java.io.Serializable;
import java.util.EventListener;

/**
 * <p>Interface of listener for Modifications to Condition Model.</p>
 *
 */
public interface ConditionListener extends EventListener, Serializable {

    /**
     * Method which will be called if expression property has changed.
     * @param conditionEvent The <code>ConditionEvent</code> with ConditionEvent
     */
    public void modelUpdated(ConditionEvent conditionEvent);

}
