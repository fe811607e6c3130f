package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * Base for MDN outcomes of the "error" kind; subclasses supply the constant modifier text.
 */
public abstract class MDNError extends MDNException
{

    /**
     * 
     * serial id
     */
    private static final long serialVersionUID = 8826624945206833874L;

    /**
     * Constructor
     * @param message
     * @param ex
     */
    public MDNError(String message, Exception ex)
    {
        super(message, ex);
    }

    /**
     * Constructor
     * @param message
     */
    public MDNError(String message)
    {
        super(message);
    }
}
