package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Holds one condition as a string. It starts empty, but the constructor overwrites it with its
 * argument, which may be null.
 */
public class Condition {
    
    
    String condition = "";
    
    
    public Condition(String aCodition) {
        this.setCondition(aCodition);
    }
    
    /**
     * @return Returns the condition.
     */
    public String getCondition() {
        return condition;
    }
    /**
     * @param condition The condition to set.
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }
}
