package com.sap.aii.af.service.monitor.api;

/**
 * General MontiorException to indicate a control error. 
 */
public class MonitorException extends Exception
{
	/**
	 * The cause is kept in its own field rather than passed to the superclass, so getCause and
	 * toString here are the only way to reach it.
	 */
	private Throwable cause=null;
	
    /**
     * General MonitorException to indicate a control error.
     */
	public MonitorException() 
	{
		super();
	}
	
	/**
	 * Create a MonitorException with a descrtptive text.
	 * @param s A textual or localeized text describing the reason for the excpetion.
	 */
	public MonitorException(String s) 
	{
		super(s);
	}
	
	/**
	 * Initiates a MonitorException that encapsulates an original exception.
	 * @param cause the exception that initiated this exception. Can be NULL.
	 */
	public MonitorException(Throwable cause) 
	{
		// The message stays null: getMessage returns null, and toString shows the class name
		// followed by the cause.
		super();
		this.cause=cause;
	}	
	
	/**
	 * Create a MonitorException with a descrtptive text and a cause.
	 * @param s A textual or localeized text describing the reason for the excpetion.
	 * @param cause the exception that initiated this exception. Can be NULL.
	 */
	public MonitorException(String s, Throwable cause) 
	{
		super(s);
		this.cause=cause;
	}	
	
	/**
	 * Returns this class's own field, not Throwable's chain, so a cause given through initCause is
	 * not returned here.
	 */
	public Throwable getCause()
	{
		return this.cause;
	}
	
    /**
     * Overrides the Throwable.toString method; it
     * creates a string that encompasses this object.
     * The string ends with the toString call on the cause Throwable.
     *
     * @return returns a string representation of this object which includes the toString of the cause <tt>Throwable</tt>.
     */
    public String toString() {
        String result = super.toString();
        // Appends the cause, e.g. "MonitorException caused by: java.io.IOException: x"; the
        // no-message constructor still prints the cause.
        if (this.cause != null) result += (" caused by: " + this.cause.toString());
        return result;
    }	
}
