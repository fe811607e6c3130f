package com.sap.aii.ibtranslationclient;

import com.sap.aii.util.misc.api.BaseException;

/**
 * Exception class for exceptions occuring during communication with the XI translation service.
 * 
 * @see com.sap.aii.ibtranslationclient.XiTranslationClient
 */
public class XiTranslationException extends BaseException {
    /** 
     * @see com.sap.aii.util.misc.api.BaseException#BaseException(Throwable)
     */
    public XiTranslationException(Throwable cause) {
        // Wraps any cause, in practice the HMI method fault raised by the server for a translation
        // call.
        super(cause);
    }
}
