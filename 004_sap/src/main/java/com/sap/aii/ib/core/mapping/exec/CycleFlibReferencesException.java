package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception which is thrown if flib generation encounters cycles in the dependency graph
 */
public final class CycleFlibReferencesException extends ExecuteException {
    /**
     * Carries no state of its own; the message and all trace handling come from ExecuteException.
     */
    private static final long serialVersionUID = 1l;

    /**
     * Standard constructor.
     * @param aMess the message associated with this exception.
     */
    public CycleFlibReferencesException(BabelMessage aMess) {
        // The message is passed on unchanged, so callers can only tell a cycle apart by the
        // exception type.
        super(aMess);
    }
}
