/*
 * Reports failed decryption as an MDN error with a fixed modifier; the message and optional cause
 * only feed getMessage, getCause and the inherited toString.
 */
package com.sap.aii.adapter.as2.ra.api.exception;

public class DecryptionFailedError extends MDNError
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = -8683324039276329596L;

    /**
     * Constructor
     * @param message
     */
    public DecryptionFailedError(String message)
    {
        super(message);
    }

    
    /**
     * Constructor
     * @param message
     * @param e
     */
    public DecryptionFailedError(String message, Exception e)
    {
        // With a cause, toString renders as the message, a colon, then the cause.
        super(message, e);
    }
    
    public String getDispositionModifierExtension()
    {
        return "error: decryption-failed";
    }

}
