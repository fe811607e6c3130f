package com.sap.aii.utilxi.misc.api;

/**
 * This class allows storing an Exception.
 * After catching an Exception user can store it with
 * <code>storeException()</code> methods and retrieve it later
 * with <code>getException()</code>.
 */
public class MessageContainer
{
    private Exception               exception = null;

    public Exception getException()
    {
        return exception;
    }
    
    /**
     * Storing Exception for later Web-Display.
     * 
     * @param exception
     */
    public void storeException(Exception exception)
    {        
        this.exception = exception;        
    }
    
    /**
     * Variant for BabelMessages (wrapping into BaseException).
     * 
     * @param babelMessage
     */
    public void storeException(BabelMessage babelMessage)
    {
        // The message is wrapped so that getException always returns an Exception.
        this.exception = new BaseException(babelMessage);    
    }
}
