package com.sap.esr.core.metamodel.api;

/**
 * Result of an attribute check, along with an indication of how problematic the situation is.
 */
public class CheckResult
{
    /**
     * Enumeration of check result, in order of rising severity.
     */
    public enum STATUS {OK, INFORMATION, WARNING, ERROR};
    
    /**
     * Message text (might be <code>null</code>)
     */
    private String message;
    
    /**
     * Unlike the message, the status is expected to be set; the constructor does not reject null,
     * though.
     */
    private STATUS status;
    
    /**
     * Both fields are stored as given; message may be null per the field comment.
     */
    public CheckResult(STATUS status, String message)
    {      
        this.status = status;
        this.message = message;
    }
    
    
    /**
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(STATUS status)
    {
        this.status = status;
    }

    /**
     * @return the status
     */
    public STATUS getStatus()
    {
        return status;
    }

    
}
