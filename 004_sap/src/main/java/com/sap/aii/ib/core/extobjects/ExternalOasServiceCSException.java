package com.sap.aii.ib.core.extobjects;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * A client representation of the ExternalOasServiceException thrown in the service layer. 
 *
 */
public class ExternalOasServiceCSException extends ClientServerException {
    private static final long serialVersionUID = 420L;
    
    private static final String MSG_PREFIX = "com.sap.aii.ib.core.extobjects.rb_extobjects.";

    public ExternalOasServiceCSException(ExternalOasServiceException rootCause) {
        super(rootCause);
    }
    
    /**
     * Constructor for the ExternalOasServiceCSException.
     *
     * @param mess BabelMessage.
     * @param rootCause The original RuntimeException that caused this ExternalOasServiceCSException.
     */
    public ExternalOasServiceCSException(BabelMessage mess, RuntimeException rootCause) {
        super(mess, rootCause);
        // The stack trace goes to standard error at construction, in addition to being kept as the
        // cause.
        rootCause.printStackTrace();
    }
    
    /**
     * Creates BabelMessage used in the ExternalOasServiceCSException for indicating a runtime exception.
     *
     * @param runtimeExceptionMessage String with the original runtime exception message.
     * @return the BabelMessage for the runtime exception.
     */
    public static BabelMessage createMsg_RUNTIME_EXCEPTION(String runtimeExceptionMessage) {
        // The runtime exception's own message is passed as the only argument, so it can be shown
        // to the client.
        return new BabelMessage(MSG_PREFIX + "RUNTIME_EXCEPTION", new Object[]{runtimeExceptionMessage});
    }
    
}
