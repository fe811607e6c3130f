/*
 * Signals that a requested table layout is absent. Its toString appends the root cause's own text
 * after the base text whenever a root cause is present.
 */
package com.sap.aii.rwb.util.tableconfig;

import com.sap.aii.utilxi.misc.api.BaseException;

public class LayoutNotFoundException extends BaseException {
    public LayoutNotFoundException() {
    }

    public LayoutNotFoundException(String message) {
        super(message);
    }

    public LayoutNotFoundException(String message, Exception rootCause) {
        super(message, rootCause);
    }

    public String toString() {
        String s = super.toString();
        if (getRootCause() != null) {
            s += " Root cause: " + getRootCause().toString();
        }
        return s;
    }

}
