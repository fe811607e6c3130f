package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.api.AdminException;

/**
 * Checked exception type raised by the administration implementation for persistence failures; it
 * adds no state of its own and only forwards to AdminException.
 */
public class AdminPersistenceException extends AdminException
{
	/**
	 * Creates a new AdminPersistenceException with null as its detail message.
	 */	
	public AdminPersistenceException()
	{
		super();
	}
	
	/**
	 * Constructs an AdminPersistenceException with the specified detail message to the exception.
	 *
	 * @param		message	The detail message (which is saved for later retrieval by 
	 *							the getMessage() method).
	 */	
	public AdminPersistenceException(String message)
	{
		super(message);
	}

	/**
	 * Constructs an AdminPersistenceException with the specified detail message and nested 
	 * exception.
	 *
	 * @param	 	message	The detail message (which is saved for later retrieval by the 
	 *							getMessage() method). 
	 * @param   	cause	The nested exception relevant for that exception (which is 
	 *							saved for later retrieval by the getCause() method). (A null 
	 *							value is permitted, and indicates that the cause is 
	 *							nonexistent or unknown.) 
	 */
	public AdminPersistenceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
