package com.sap.aii.ib.core.clmgmt;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * This class defines an exception for changelist operations.<br> 
 */
public class ChangeListMgmtException extends ClientServerException
{
	private static final long serialVersionUID = 42L;

	/**
	 * Creates a change list management exception wrapping the given root cause.
	 * Use {@link #createFromException(Exception)} to obtain such instances.
	 */
	private ChangeListMgmtException( final Throwable rootCause )
	{
		super(rootCause);
	}


	/**
	 * Creates a new exception with the given full message.
	 * 
	 * @param babelMsg the error message
	 */
	public ChangeListMgmtException( final BabelMessage babelMsg )
	{
		super( babelMsg );
	}
	
	
	/**
	 * Creates a new instance of this class from an existing exception. If the given exception
	 * is a change list exception the given exception instance is returned, otherwise a new
	 * exception instance is created wrapping the given one.
	 * 
	 * @param e the exception to create an instance for
	 * 
	 * @return the new exception instance
	 */
	public static ChangeListMgmtException createFromException( final Exception e )
	{
		// An existing ChangeListMgmtException is returned as is, so repeated wrapping never nests
		// the same exception type.
		if( e instanceof ChangeListMgmtException )
		{
			return (ChangeListMgmtException) e;
		}
		
		// Any other exception, including a runtime one, becomes the root cause of a new instance.
		return new ChangeListMgmtException( e );
	}
}
