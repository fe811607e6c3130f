package com.sap.aii.adapter.as2.ra.api.exception;

import java.io.IOException;

/**
 * Exception that is thrown if a file is not delivered properly to the business partner.
 * Needed for proper handling of http return codes.
 *
 */
public class DeliveryException extends Exception
{

    private static final long serialVersionUID = 1124235456L;

    /**
     * Stays -1 unless the partner supplied a status code, so -1 marks "no response code".
     */
    private int errorCode = -1;
    private String errorMessage;

    /**
     * Constructor if business partener has returned an error status
     * 
     * @param errorCode error code returned by business partner
     * @param errorMessage error message returned from business partner
     */
    public DeliveryException(int errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Used when the transfer itself failed with I/O; the code stays -1 and the message doubles as
     * errorMessage.
     */
    public DeliveryException(String message, IOException ioex)
    {
        super(message, ioex);
        errorCode = -1;
        errorMessage = message;
    }

    /**
     * Returns the errorCode and an error message (when errorMessage is not null or empty).
     * 
     * {@link java.lang.Object#toString()}
     */
    public String toString()
    {
        // With the I/O constructor this reads "response code -1" followed by the local message.
        String ret = "Remote server returned response code " + this.errorCode;
        // A null or empty message both produce the "no error message" suffix.
        if (this.errorMessage != null && this.errorMessage.length() > 0)
        {
            ret += " and error message " + this.errorMessage;
        }
        else
        {
            ret += " and no error message";
        }
        return ret;
    }

    /**
     * Gets the error code returned by business partner
     * @return the error code or -1 if message was undeliverable
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * Gets the error message of business partner
     * @return the error message
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }

}
