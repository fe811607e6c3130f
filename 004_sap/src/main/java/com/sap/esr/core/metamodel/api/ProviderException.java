package com.sap.esr.core.metamodel.api;

/**
 * Represents an exception which can occur at provider level
 */
public class ProviderException extends Exception
{
	/**
	 * All constructors delegate to Exception so the root cause stays available through getCause().
	 */
	private static final long serialVersionUID = 1L;

	public ProviderException(String msg, Throwable rootCause ) 
	{
		super( msg, rootCause );
	}
	
	public ProviderException(String msg ) 
	{
		super( msg );
	}
	
	public ProviderException(Throwable rootCause ) 
	{
		super( rootCause );
	}
	
	/**
	 * Special exception indicating that the problem occurred because of a missing configuration
	 */
	public static class MissingConfigurationException extends ProviderException
	{
		/**
		 * Lets callers tell configuration problems apart from other provider failures with a catch
		 * clause.
		 */
		private static final long serialVersionUID = 1L;

		public MissingConfigurationException( String msg )
		{
			super( msg );
		}
	}
}
