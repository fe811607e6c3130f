package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * Error-type MDN failure for archiving; its disposition modifier text is fixed and does not
 * include the exception message.
 */
public class ArchiveFailedError extends MDNError
{

    private static final long serialVersionUID = 838838079014022628L;

    /**
     * DefaultConstructor
     * 
     * @param message
     */
    public ArchiveFailedError(String message)
    {
        super(message);
    }

    /**
     * DeafultConstructor with exception
     * 
     * @param message The message for this exception
     * @param ex The cause for this exception
     */
    public ArchiveFailedError(String message, Exception ex)
    {
        super(message, ex);
    }

    public String getDispositionModifierExtension()
    {
        // The capital "A" differs from the lowercase style of the sibling error classes.
        return "error: Archiving-failed";
    }
}
