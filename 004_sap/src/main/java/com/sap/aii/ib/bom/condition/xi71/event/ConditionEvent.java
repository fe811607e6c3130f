package com.sap.aii.ib.bom.condition.xi71.event;

import com.sap.aii.ib.bom.condition.xi71.Condition;

import java.util.EventObject;

/**
 * Event object that is passed to a ConditionListener when its expression changes.
 */
public class ConditionEvent extends EventObject {

    /**
     * UID
     */
    private static final long serialVersionUID = 42L;

    /**
     * Constructor.
     * @param source The object on which the Event initially occurred.
     */
    public ConditionEvent (Condition source)  {
        // The source is the Condition whose expression changed, so listeners can retrieve it
        // through getSource.
        super(source);
    }
    

}
