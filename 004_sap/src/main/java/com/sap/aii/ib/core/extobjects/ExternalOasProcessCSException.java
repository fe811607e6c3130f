package com.sap.aii.ib.core.extobjects;

import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * A client representation of the  ExternalOasProcessException thrown in the service layer.
 * 
 */

public class ExternalOasProcessCSException extends ClientServerException {
    private static final long serialVersionUID = 420L;
    
    /**
     * This prefix is not used in this class; message creation lives in
     * ExternalOasProcessException.
     */
    private static final String MSG_PREFIX = "com.sap.aii.ib.core.extobjects.rb_extobjects.";

    /**
     * Client-side form of the process exception, keeping it as the cause.
     */
    public ExternalOasProcessCSException(ExternalOasProcessException rootCause) {
        super(rootCause);
    }
}
