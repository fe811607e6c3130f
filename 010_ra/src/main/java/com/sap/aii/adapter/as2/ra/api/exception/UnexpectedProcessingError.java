/*
 * Wraps an unforeseen processing failure as an MDN exception with an "error:" modifier; a cause is
 * always passed, and toString flattens the cause chain.
 */
package com.sap.aii.adapter.as2.ra.api.exception;

public class UnexpectedProcessingError extends MDNException
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = -782558832908368022L;

    /**
     * Constructor
     * @param message
     * @param ex
     */
    public UnexpectedProcessingError(String message, Exception ex)
    {
        super(message, ex);
    }

    public String getDispositionModifierExtension()
    {
        return "error: unexpected-processing-error";
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        String ret = getMessage();
        // Walks getCause until null and appends only each message, not the class name; message "A"
        // with cause IOException("B") and no deeper cause gives "A, cause: B".
        Throwable current = getCause();
        while (current != null)
        {
            ret += ", cause: " + current.getMessage();
            current = current.getCause();
        }
        return ret;
    }

}
