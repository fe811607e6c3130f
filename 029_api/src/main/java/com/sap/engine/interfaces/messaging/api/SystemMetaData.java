package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

/**
 * The SystemMetaData Interface allows the user or other programs to determine some 
 * aspects of the MessageService at runtime. Status information, version info is 
 * provided by an implementation of this interface. 
 * 
 * 
 */
public interface SystemMetaData {
    /**
     * Get the MajorVersion number of the MessageService. 
     * 
     */
    public String getMajorVersion();
    
    /**
     * Get the MinorVersion number of the MessageService. 
     * 
     */
    public String getMinorVersion();
    
    /**
     * Get the MicroVersion number of the MessageService. 
     * 
     */
     public String getMicroVersion();
    
    /**
     * Returns a list of all Messaging Service-specific protocols
     * supported.
     * 
     */
    public String[] getSupportedProtocols();
}
