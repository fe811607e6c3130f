/*
 * Checked exception for service-layer failures, constructed from a BabelMessage, a root cause, or
 * both. Its static helpers create the messages for an unsupported service type, a failed bean
 * access, and a null key, type id or link. Each message key is MSG_PREFIX followed by the constant
 * name.
 */
package com.sap.aii.ib.core.extobjects;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * ExternalOasServiceException e wraps all problems occurring during 
 * service processing.
 *
 */
public class ExternalOasServiceException extends BaseException {
    private static final long serialVersionUID = 420L;
    
    private static final String MSG_PREFIX = "com.sap.aii.ib.core.extobjects.rb_extobjects.";

    public ExternalOasServiceException(BabelMessage mess) {
        super(mess);
    }

    public ExternalOasServiceException(BabelMessage mess, Throwable rootCause) {
        super(mess, rootCause);
    }

    public ExternalOasServiceException(Throwable rootCause) {
        super(rootCause);
    }
    
    /*
	Methods to create BabelMessages for service layer
    */
    public static BabelMessage createMsg_UNSUPPORTED_SERVICE_TYPE
    							(String xiTypeIdAsString) {
        // This is the only message here that carries an argument: the type id, already rendered as
        // a string.
        return new BabelMessage(MSG_PREFIX + "UNSUPPORTED_SERVICE_TYPE",
                new Object[] {xiTypeIdAsString});
    }
    
    /**
     * Messages without placeholders are given an empty argument array.
     */
    public static BabelMessage createMsg_BEAN_ACCESS_FAILED() {
        return new BabelMessage(MSG_PREFIX + "BEAN_ACCESS_FAILED", new Object[0]);
    }
    
    public static BabelMessage createMsg_KEY_IS_NULL() {
        return new BabelMessage(MSG_PREFIX + "KEY_IS_NULL", new Object[0]);
    }
    
    public static BabelMessage createMsg_TYPEID_IS_NULL() {
        return new BabelMessage(MSG_PREFIX + "TYPEID_IS_NULL", new Object[0]);
    }
    
    public static BabelMessage createMsg_LINK_IS_NULL() {
        return new BabelMessage(MSG_PREFIX + "LINK_IS_NULL", new Object[0]);
    }
}
