package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.BaseException;

/**
 *  This exception is thrown if one ore more of the required local settings are not available.
 *  
 */
public class IncompleteLocalSettingsException extends BaseException{

    /**
     * Version 1 is fixed explicitly, so serialized instances stay compatible while the class is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Create an IncompleteLocalSettingsException instance.
     * 
     * @param message   The exception message.
     */
    public IncompleteLocalSettingsException(java.lang.String message) {
        super(message);
    }
    
    }
