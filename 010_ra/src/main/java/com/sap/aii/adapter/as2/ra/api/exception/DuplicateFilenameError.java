/*
 * Reports a duplicate filename as an MDN error whose constant modifier begins with "warning:",
 * where the other error subclasses here use "error:".
 */
package com.sap.aii.adapter.as2.ra.api.exception;

public class DuplicateFilenameError extends MDNError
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
    public DuplicateFilenameError(String message)
    {
        super(message);
    }
    
    /**
     * Constructor
     * @param message
     * @param e
     */
    public DuplicateFilenameError(String message, Exception e)
    {
        // With a cause, the inherited toString joins both, e.g. message "dup" and IOException("x")
        // give "dup: java.io.IOException: x".
        super(message, e);
    }
    
    public String getDispositionModifierExtension()
    {
        return "warning: Duplicate-filename-encountered";
    }

}
