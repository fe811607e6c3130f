package com.sap.aii.af.service.rfc.guid;

/**
 * Checked exception, so callers of a conversion that throws it must catch or declare it.
 */
public class GuidConversionException extends Exception
{
    /**
     * Creates a new GuidConversionException.
     */
    public GuidConversionException()
    {
        super();
    }

    /**
     * Creates a new GuidConversionException for the given message.
     *
     * @param  message  the error text of the exception.
     */
    public GuidConversionException(String message)
    {
        super(message);
    }
}
