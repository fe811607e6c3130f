package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Pairs an assignment with a logical port. The type is meant to be TYPE_SERVER or TYPE_CLIENT, but
 * the setter accepts any string and the type stays null until set.
 */
public class Configuration {
    
    Assignment assignment;
    LogicalPort logicalport;
    
    String type;
    
    public static final String TYPE_SERVER ="Server";
    public static final String TYPE_CLIENT = "Client";
    
    /**
     * @return Returns the assignment.
     */
    public Assignment getAssignment() {
        return assignment;
    }
    /**
     * @param assignment The assignment to set.
     */
    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }
    /**
     * @return Returns the logicalport.
     */
    public LogicalPort getLogicalport() {
        return logicalport;
    }
    /**
     * @param logicalport The logicalport to set.
     */
    public void setLogicalport(LogicalPort logicalport) {
        this.logicalport = logicalport;
    }
    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
    
}
