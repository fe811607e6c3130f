/*
 * Signals a failed module step as a messaging exception; the constructors taking a cause attach it
 * through initCause rather than the superclass.
 */
package com.sap.aii.af.lib.mp.module;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * Exception to notify errors during module execution
 */

public class ModuleException extends MessagingException {

    public ModuleException(){
        // The cast picks the superclass String constructor for a null message.
        super((String)null);
    }

    public ModuleException(String str){
        super(str);
    }

    public ModuleException(String message, Throwable cause){
    	super(message);
    	initCause(cause);
    }

    public ModuleException(Throwable cause){
    	super((String)null);
    	initCause(cause);
    }
}
