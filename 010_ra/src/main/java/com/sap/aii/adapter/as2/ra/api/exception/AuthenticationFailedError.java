/*
 * Signals that authentication failed while an AS2 message was processed, with the fixed
 * disposition modifier text that MDNException demands of each subclass.
 */
package com.sap.aii.adapter.as2.ra.api.exception;

public class AuthenticationFailedError extends MDNError
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = 2805171096529503296L;

    /**
     * Constructor
     * @param message
     * @param ex
     */
    public AuthenticationFailedError(String message, Exception ex)
    {
        super(message, ex);
    }

    /**
     * Constructor
     * @param message
     */
    public AuthenticationFailedError(String message)
    {
        super(message);
    }

    /**
     * Returns a constant, so every instance reports the same modifier whatever its message or
     * cause.
     */
    public String getDispositionModifierExtension()
    {
        return "error: authentication-failed";
    }

}
