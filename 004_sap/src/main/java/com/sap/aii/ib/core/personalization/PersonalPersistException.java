/*
 * Exception type that passes a root cause, a BabelMessage, or both straight to BaseException and
 * adds no state of its own.
 */
package com.sap.aii.ib.core.personalization;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class PersonalPersistException extends BaseException {
    private static final long serialVersionUID = 420L;


    public PersonalPersistException(Throwable rootCause) {
        super(rootCause);
    }


    public PersonalPersistException(BabelMessage babelMessage) {
        super(babelMessage);
    }


    /**
     * Keeps both the localized message and the underlying cause.
     */
    public PersonalPersistException(BabelMessage babelMessage,
            Throwable rootCause) {
        super(babelMessage, rootCause);
    }
}
