/*
 * Reports failed decompression as an MDN error; both constructors only forward to MDNError, and
 * the modifier text never depends on them.
 */
package com.sap.aii.adapter.as2.ra.api.exception;

public class DecompressionFailedError extends MDNError
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = -5324073283622829366L;

    /**
     * Constructor
     * 
     * @param message
     */
    public DecompressionFailedError(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause, so the toString inherited from MDNException
     * appends it after a colon.
     */
    public DecompressionFailedError(String message, Exception e)
    {
        super(message, e);
    }

    public String getDispositionModifierExtension()
    {
        return "error: decompression-failed";
    }
}
