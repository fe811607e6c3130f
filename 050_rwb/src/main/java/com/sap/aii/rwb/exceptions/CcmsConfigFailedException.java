package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This exceptions signals internal errors during ccms alert generation.
 */
public class CcmsConfigFailedException extends RwbBaseException {
    /**
     * This prefix is shared with GrmgConfigFailedException.
     */
    protected static final String bundleId = "com.sap.aii.rwb.exceptions.rb_ComunicationException.";

    /**
     * Constructor.
     */
    public CcmsConfigFailedException() {
        // The message is set after the implicit no-argument super constructor has run.
        setBabelMessage(new BabelMessage(bundleId + "ccmsGenFailed"));
    }

    /**
     * Constructor.
     * @param root the root cause exception.
     */
    public CcmsConfigFailedException(Exception root) {
        // With a root cause given, no bundle message is set here.
        super(root);
    }
}
