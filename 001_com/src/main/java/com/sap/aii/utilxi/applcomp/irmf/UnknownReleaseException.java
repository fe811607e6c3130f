/*
 * Exception that carries only a message: the constructor passes it to BaseException and logs it at
 * finest level, and it offers no constructor taking a cause.
 */
package com.sap.aii.utilxi.applcomp.irmf;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;

public class UnknownReleaseException extends BaseException {

    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(UnknownReleaseException.class.getName());

    public UnknownReleaseException(String s) {
        super(s);
        log.finest("IRM Exception Created:" + s);
    }
}
