package com.sap.aii.utilxi.applcomp.irmf;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Checked exception for IRM failures; every instance is also logged at finest level when it is
 * built.
 */
public class IRMException extends BaseException {

    private static final long serialVersionUID = 1554830587466701380L;
    private static final Logger log = Logger.getLogger(IRMException.class.getName());

    /**
     * Constructs an IRM Exception
     * 
     * @param s
     *            Exception message
     */
    public IRMException(String s) {
        super(s);
        log.finest("IRM Exception Created:" + s);
    }

    /**
     * Constructs an IRM Exception
     * 
     * @param s
     *            Exception message
     * @param se
     *            Nested Exception
     */

    public IRMException(String s, Throwable se) {
        super(s);
        // The cause is attached through initCause because only the message is handed to the
        // superclass constructor.
        initCause(se);
        log.finest("IRM Exception Created:" + s);
    }
}
