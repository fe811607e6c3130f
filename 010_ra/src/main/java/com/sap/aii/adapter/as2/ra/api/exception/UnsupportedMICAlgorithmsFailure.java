/*
 * Reports that the requested MIC algorithms are unsupported, as an MDN failure rather than an
 * error, with a constant "Failure:" modifier.
 */
package com.sap.aii.adapter.as2.ra.api.exception;

public class UnsupportedMICAlgorithmsFailure extends MDNFailure
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = 2604449035817694711L;

    /**
     * @param message
     */
    public UnsupportedMICAlgorithmsFailure(String message)
    {
        super(message);
    }

    public String getDispositionModifierExtension()
    {
        return "Failure: unsupported MIC-algorithms";
    }
}
