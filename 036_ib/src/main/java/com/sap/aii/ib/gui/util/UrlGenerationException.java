/*
 * Exception for failures while building a URL, as thrown by getUrlForApplication; each constructor
 * passes its arguments unchanged to the matching BaseException constructor. A failure can thus
 * carry plain text, a translatable BabelMessage with optional severity and assistance message, a
 * root cause, or a mix of these.
 */
package com.sap.aii.ib.gui.util;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class UrlGenerationException extends BaseException {

    public UrlGenerationException() {
    }

    /**
     * Wraps an underlying failure, such as the configuration, encoding or malformed-URL exceptions
     * caught in getUrlForApplication.
     */
    public UrlGenerationException(Throwable rootCause) {
        super(rootCause);
    }

    public UrlGenerationException(String msg) {
        super(msg);
    }

    public UrlGenerationException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    public UrlGenerationException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    public UrlGenerationException(Level severity, BabelMessage babelMessage) {
        super(severity, babelMessage);
    }

    public UrlGenerationException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
        super(severity, babelMessage, assistanceMessage);
    }

    public UrlGenerationException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }
}
