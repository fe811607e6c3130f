package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception class for JCO proxies. The class is typically used to encapsulate the
 * JCO exceptions thrown by the JCO libraries in technical error situations.
 */
class JcoProxyException extends SystemFaultException {

    private static final long serialVersionUID = 2009092002L;

    /**
     * Constructor for JcoProxyException.
     */
    JcoProxyException() {
        super();
    }

    /**
     * Constructor for JcoProxyException.
     *
     * @param rootCause The exception to be wrapped
     */
    JcoProxyException(Throwable rootCause) {
        super(rootCause);
    }

    /**
     * Constructor for JcoProxyException.
     *
     * @param text String text describing the exception
     */
    JcoProxyException(String text) {
        super(text);
    }

    /**
     * Constructor for JcoProxyException.
     *
     * @param text String text describing the exception
     * @param rootCause The exception to be wrapped
     */
    JcoProxyException(String text, Throwable rootCause) {
        super(text, rootCause);
    }

    /**
     * Constructor for JcoProxyException.
     *
     * @param babelMessage Message describing the exception
     */
    JcoProxyException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    /**
     * Constructor for JcoProxyException.
     *
     * @param babelMessage Message describing the exception
     * @param rootCause The exception to be wrapped
     */
    JcoProxyException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }

    /**
     * Builders for the fixed texts of the technical errors raised in JcoProxy.
     */
    static String createMsg_NO_JCO_CLIENT() {
        // These fixed texts are plain strings, not babel messages, and callers pass them to the
        // String constructor.
        return("JCoClient connection missing");
    }

    static String createMsg_JCO_CLIENT_NOT_ALIVE() {
        return("JCoClient connection not open");
    }

    static String createMsg_NO_CURRENCY_CODE() {
        return("No currency code given");
    }

    /**
     * The given detail is appended after a fixed prefix, e.g. "Object factory error: No SapData
     * instance".
     */
    static String createMsg_OBJECT_FACTORY_ERROR(String msg) {
        return("Object factory error: " + msg);
    }

    /**
     * For example, code "EUR" and message "x" give "Cannot retrieve data for currency EUR: x". A
     * null code is written as "null".
     */
    static String createMsg_CURRENCY_ERROR(String currencyCode, String msg) {
        return("Cannot retrieve data for currency "+ currencyCode + ": " + msg);
    }
}
