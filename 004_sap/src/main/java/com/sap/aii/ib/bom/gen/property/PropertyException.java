/*
 * Exception type for the property package, passing a message or cause straight to BaseException.
 */
package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.utilxi.misc.api.BaseException;

public class PropertyException extends BaseException {
    public PropertyException() {
        super();
    }


    public PropertyException(String msg) {
        super(msg);
    }


    public PropertyException(Throwable t) {
        super(t);
    }
}
