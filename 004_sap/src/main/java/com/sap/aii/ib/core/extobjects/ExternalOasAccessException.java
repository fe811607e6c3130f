package com.sap.aii.ib.core.extobjects;

import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * ExternalOasAccessException represents all access problems that occurs while 
 * interacting with an external XI object volume. 
 *
 */
public class ExternalOasAccessException extends BaseException {
    private static final long serialVersionUID = 420L;

    /**
     * Only a cause can be given; no message key is attached here.
     */
    public ExternalOasAccessException(Throwable rootCause) {
        super(rootCause);
    }

}
