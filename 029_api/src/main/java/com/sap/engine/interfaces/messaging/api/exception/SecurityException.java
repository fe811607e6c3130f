package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown when a security related
 * error occurs when using the Message API with
 * the Messaging Service system.  
 * 
 * 
 */
public class SecurityException extends DeliveryException
{
	/**
     * The version string.
     * 
     * 
	 */
	public static final String VERSION_ID 
		= "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/SecurityException.java#1 $";
	
	/**
     * Tracing.
     * 
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
    /**
     * Construct a SecurityException.
     * 
     * @param errorText the exception text.
     */
    public SecurityException(String errorText)
    {
    	// The text is passed to DeliveryException before tracing, because a constructor must call
    	// super first.
    	super(errorText);
    	
    	final String SIGNATURE = "SecurityException(String)";
    	TRACE.entering(SIGNATURE, new Object[] {errorText});
    	
    	TRACE.exiting(SIGNATURE);
    }

    /**
     * Construct a SecurityException. A default exception text
     * will be used as the text.
     * 
     * @param nestedException the nested exception.
     */
    public SecurityException(Exception nestedException)
    {
    	// The superclass supplies the default text for a nested exception.
    	super(nestedException);
    	
    	final String SIGNATURE = "SecurityException(Exception)";
    	TRACE.entering(SIGNATURE, new Object[] {nestedException});
    	
    	TRACE.exiting(SIGNATURE);
    }

    /**
     * Construct a SecurityException.
     * 
     * @param messageInError the message in error
     * @param errorText the exception text.
     */
    public SecurityException(Message messageInError, String errorText)
    {
    	// The message in error is handed up to DeliveryException.
    	super(messageInError, errorText);
    	
    	final String SIGNATURE = "SecurityException(Message, String)";
    	TRACE.entering(SIGNATURE, new Object[] {messageInError, errorText});
    	
    	TRACE.exiting(SIGNATURE);
    }

    /**
     * Construct a SecurityException.
     * 
     * @param messageInErrorKey the key of the message in error
     * @param errorText the exception text.
     */
    public SecurityException(MessageKey messageInErrorKey, String errorText)
    {
    	// Only the key of the message in error is recorded.
    	super(messageInErrorKey, errorText);

    	final String SIGNATURE = "SecurityException(MessageKey, String)";
    	TRACE.entering(SIGNATURE, new Object[] {messageInErrorKey, errorText});
    	
    	TRACE.exiting(SIGNATURE);
    }

    /**
     * Construct a SecurityException. A default exception text
     * will be used as the text.
     * 
     * @param messageInError the message in error
     * @param nestedException the nested exception.
     */
    public SecurityException(Message messageInError, Exception nestedException)
    {
    	// The superclass supplies the default text.
    	super(messageInError, nestedException);

    	final String SIGNATURE = "SecurityException(Message, Exception)";
    	TRACE.entering(SIGNATURE, new Object[] {messageInError, nestedException});
    	
       	TRACE.exiting(SIGNATURE);
    }

    /**
     * Construct a SecurityException. A default exception text
     * will be used as the text.
     * 
     * @param messageInErrorKey the key of the message in error
     * @param nestedException the nested exception.
     */
    public SecurityException(MessageKey messageInErrorKey,
		    				  Exception nestedException)
    {
    	// The superclass supplies the default text; the message is referenced by key.
    	super(messageInErrorKey, nestedException);

    	final String SIGNATURE = "SecurityException(MessageKey, Exception)";
    	TRACE.entering(SIGNATURE, new Object[] {messageInErrorKey, nestedException});
    	
       	TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Returns the error code, defaulting to "SECURITY_ERROR".
     */
    public String getErrorCode()
    {
    	// A non-null inherited errorCode overrides "SECURITY_ERROR".
    	String errCodeStr = (super.errorCode != null) ? 
    			super.errorCode : "SECURITY_ERROR";
    	return errCodeStr;
    }
}
