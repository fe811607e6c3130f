/*
 * Exception carrying an optional BabelMessage, root cause and severity Level through
 * BaseException. Each constructor passes message and cause to the superclass; the Level variants
 * then call setSeverity, so severity is set only after the superclass constructor has run.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class ExecuteException extends BaseException {
    public ExecuteException() {
    }

    public ExecuteException(Throwable rootCause) {
        super(rootCause);
    }

    public ExecuteException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    public ExecuteException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }

    public ExecuteException(Level severity, Throwable rootCause) {
        super(rootCause);
        setSeverity(severity);
    }

    public ExecuteException(Level severity, BabelMessage babelMessage) {
        super(babelMessage);
        setSeverity(severity);
    }

    public ExecuteException(Level severity, BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
        setSeverity(severity);
    }
}
