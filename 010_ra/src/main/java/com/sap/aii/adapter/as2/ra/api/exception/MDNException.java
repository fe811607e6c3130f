package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * Root of all MDN outcomes; every subclass must give the modifier text reported in the MDN.
 */
public abstract class MDNException extends Exception
{

    /** serial id**/
    private static final long serialVersionUID = -2703116729803598355L;

    /**
     * Constructor
     * 
     * @param message
     */
    public MDNException(String message)
    {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param e Cause of this Exception
     * @param message The message for this Exception
     */
    public MDNException(String message, Exception e)
    {
        super(message, e);
    }

    /**
     * @return A code mandatory for the MDN of an AS2 instance
     */
    public abstract String getDispositionModifierExtension();

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Appends the cause's toString only when one exists, giving "message: cause".
        if (getCause() != null)
        {
            return getMessage() + ": " + getCause();
        }
        else
        {
            return getMessage();
        }
    }
}
