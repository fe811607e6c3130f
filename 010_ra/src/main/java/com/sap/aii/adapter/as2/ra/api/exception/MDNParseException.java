package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * If a problem occured at parsing the MDN file
 * 
 */
public class MDNParseException extends Exception
{

    /**
     * Private serialized id
     */
    private static final long serialVersionUID = 6853025147827696627L;

    /**
     * Not an MDNException, so it supplies no disposition modifier.
     */
    public MDNParseException(String message, Exception e)
    {
        super(message, e);
    }

}
