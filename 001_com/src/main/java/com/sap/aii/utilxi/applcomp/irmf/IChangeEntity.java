package com.sap.aii.utilxi.applcomp.irmf;

import java.util.Properties;

/**
 * 
 * 
 * This interface represents a ChangeEntity in IRMF file. The Change entity uniquely identifies a change. It consists of key - value pairs
 * which identifiy a change uniquely and hence the change. For eg. a Workflow class change can be recognized by (Type,xi) and (Name,classname)
 * 
 * 
 * 
 */
public interface IChangeEntity {
    /**
     * 
     * @return the ChangeType
     */
    public IRMFConstants.ChangeType getChangeType();

    /**
     * 
     * @return Properties for this change entity
     */
    public Properties getProperties();

}
