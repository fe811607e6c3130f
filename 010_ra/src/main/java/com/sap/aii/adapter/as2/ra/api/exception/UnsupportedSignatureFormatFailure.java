/*
 * Reports an unsupported signature format as an MDN failure; the modifier is a constant, and only
 * a message can be given because MDNFailure takes no cause.
 */
package com.sap.aii.adapter.as2.ra.api.exception;

public class UnsupportedSignatureFormatFailure extends MDNFailure
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = -3935169631860036035L;

    /**
     * Constructor
     * @param message
     */
    public UnsupportedSignatureFormatFailure(String message)
    {
        super(message);
    }

    public String getDispositionModifierExtension()
    {
        return "Failure: unsupported format";
    }
}
