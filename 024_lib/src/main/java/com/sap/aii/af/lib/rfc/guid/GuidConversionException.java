package com.sap.aii.af.lib.rfc.guid;

/**
 * A checked exception, so GUID conversion callers must catch or declare it.
 */
public class GuidConversionException extends Exception
{
    public GuidConversionException()
    {
    }
    /**
     * Constructs an GuidConversionException with the specified detail
     * message.
     * @param message  the detail message
     */

    public GuidConversionException(String message)
    {
            super(message);
    }

}
