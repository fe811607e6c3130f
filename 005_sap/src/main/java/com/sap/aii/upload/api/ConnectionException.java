/*
 * Signals connection failures with a BabelMessage, passed on to BaseException together with an
 * optional cause or severity.
 */
package com.sap.aii.upload.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

public class ConnectionException extends BaseException {
    private static final long serialVersionUID = 42L;

    /**
     * Only subclasses can set a severity at construction.
     */
    protected ConnectionException(Level severity, BabelMessage mess) {
        super(severity, mess);
    }

    public ConnectionException(BabelMessage mess) {
        super(mess);
    }

    public ConnectionException(BabelMessage mess, Throwable e) {
        super(mess, e);
    }
}
