package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 Exception signalling that an requested CCMS alert or attr couldn't be retrieved.
 */
public class CcmsRetrievalFailedException extends RwbBaseException {
    protected static final String bundleId = "com.sap.aii.rwb.exceptions.rb_ComunicationException.";

    /**
     * Constructor.
     */
    public CcmsRetrievalFailedException() {
        // The message is set after the implicit no-argument super constructor has run.
        setBabelMessage(new BabelMessage(bundleId + "ccmsRetrievalFailed"));
    }

    /**
     * Constructor.
     */
    public CcmsRetrievalFailedException(BabelMessage bm) {
        setBabelMessage(bm);
    }

    /**
     * Constructor.
     * @param arguments the message arguments (typically retrieval path).
     */
    public CcmsRetrievalFailedException(String arguments) {
        // The argument fills the placeholder of the ccmsRetrievalFailedArg text.
        setBabelMessage(new BabelMessage(bundleId + "ccmsRetrievalFailedArg", arguments));
    }

    /**
     * Constructor.
     * @param root the root cause exception.
     */
    public CcmsRetrievalFailedException(Exception root) {
        // The message comes from the root-cause super constructor.
        super(root);
    }
}
