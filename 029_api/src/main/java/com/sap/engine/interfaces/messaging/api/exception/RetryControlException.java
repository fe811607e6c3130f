package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

/**
 * A RetryControlException should be thrown by the Application processing a
 * Message to control the retry attempt.
 * 
 * 
 */
public class RetryControlException extends MessagingException {
    
    private static final long serialVersionUID = 42L;
    
    /**
     * This exception error code (aka category)
     * for exactly this exception class.
     */
    public static final String ERROR_CODE = "RETRY_CONTROL";
    
    
    /**
     * This exception error code (aka category).
     */
    protected String errorCode = ERROR_CODE; 

    
    
    /**
     * The RetryMode that tells what to do with the retries.
     * Only valid values are part of the RetryMode class.
     */
    private RetryMode retryMode = null;
    
    /**
     * Additional parameters.
     * May be <null>.
     */
    private Object[] params = null;
    
    
    
    /**
     * Construct a RetryControlException with the given RetryMode.
     *
     * @param errorText
     *            the exception text.
     */
    public RetryControlException(String errorText, RetryMode retryMode) {
        super(errorText);
        // retryMode is stored unchecked, so it may be null; getRetryMode then returns null.
        this.retryMode = retryMode;
    } // End RetryControlException().

    /**
     * Construct a RetryControlException, with additional param.
     *
     * @param errorText
     *            the exception text.
     * @param params additional params.
     */
    public RetryControlException(String errorText, RetryMode retryMode,
                                 Object[] params) {
        super(errorText);
        this.retryMode = retryMode;
        // The array is kept by reference, so later changes by the caller show through getParams.
        this.params = params;
    } // End RetryControlException().

    
    /**
     * Construct a RetryControlException with a cause and the given RetryMode.
     *
     * @param errorText
     *            the exception text.
     */
    public RetryControlException(String errorText,
                                 Exception cause, RetryMode retryMode) {
        // The cause is kept together with the retry mode.
        super(errorText, cause);
        this.retryMode = retryMode;
    } // End RetryControlException().

    /**
     * Construct a RetryControlException, with additional param.
     *
     * @param errorText
     *            the exception text.
     * @param params additional params.
     */
    public RetryControlException(String errorText,
                                 Exception cause, RetryMode retryMode,
                                 Object[] params) {
        super(errorText, cause);
        // retryMode is stored unchecked and may be null.
        this.retryMode = retryMode;
        // The params array is shared with the caller, not copied.
        this.params = params;
    } // End RetryControlException().

    
    
    /**
     * Get the RetryMode.
     *
     * @return The RetryMode given at construction.
     */
    public RetryMode getRetryMode() {
        return retryMode;
    } // End getRetryMode().
    
    
    /**
     * May return NULL.
     *
     * @return Additional params, <null> not filtered.
     */
    public Object[] getParams() {
        // The internal array is returned as is, so callers can change it.
        return params;
    } // End getParams().
    
    
    
} // End RetryControlException.
