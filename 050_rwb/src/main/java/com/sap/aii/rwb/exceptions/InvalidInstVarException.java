package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 *Exception for reporting an invalid instance variable.
 *
 */
public class InvalidInstVarException extends RwbBaseException {
    /**
     * The suffixes "default" and "specified" pick the message.
     */
    protected final String bundleId = "com.sap.aii.rwb.exceptions.rb_InvalidInstVarException.";


    /**
     * Constructs an <code>InvalidInstVarException</code> with default message key.
     */
    public InvalidInstVarException() {
        setBabelMessage(new BabelMessage(bundleId + "default"));
    }


    /**
     * Constructs an <code>InvalidInstVarException</code> with the specified message key.
     * @param objName name of object with corrupted attribute
     * @param instanceVar name of corrupted attribute
     */
    public InvalidInstVarException(String objName, String instanceVar) {
        // The object name and the attribute name fill the message's two placeholders.
        setBabelMessage(new BabelMessage(bundleId + "specified", objName, instanceVar));
    }

}
