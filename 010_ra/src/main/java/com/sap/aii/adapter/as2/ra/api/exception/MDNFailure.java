package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * The remote system has denied to complete the service.
 *
 */
public abstract class MDNFailure extends MDNException
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = -6470279281495088922L;

    /**
     * Constructor
     * @param message
     */
    public MDNFailure(String message)
    {
        super(message);
    }

}
