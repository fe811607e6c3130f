package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Exception thrown by the AII profile library.
 *
 */
public class ProfileException extends Exception
{
	/**
	 *  Version ID string for this object 
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ProfileException.java#1 $";
	/**
	 *  Initialize tracing
	 */
	private static final Trace TRACE = new Trace( VERSION_ID );
	
	/**
	 *  Set of keys to access the locale dependend message.
	 */
	public static enum ErrorKey {
		/**
		 * Each constant name is used as a key in the rb_profile bundle by getLocalizedMessage, so
		 * renaming a constant needs the bundle entry renamed too.
		 */
		E_GET_IPROF_FOR_IAPPL,
		E_GET_IVIEWDATA,
		E_NO_DATA_FOR_ACTION,
		W_700_CPAObjectNotFoundException,
		NO_MESSAGE_AVAILABLE,
		E_ACCESS_MESSAGE_KEYS,
		E_PROCESS_ACTION
	}
	
	/**
	 *  The key of the message with the internationalized exception text.
	 */
	private ErrorKey errorKey = ErrorKey.NO_MESSAGE_AVAILABLE;
	/**
	 *  Arguments that contain additional information to the exception text.  
	 */
	private Object[] arguments = null;
	/**
	 *  The locale used to get the right exception text from the message file.
	 */
	private Locale locale = null;
	/**
	 *  The throwable containing the stack of the previous exception.
	 */
	private Throwable throwable = null;
	/**
	 *  A locale independet default text used as version of last resort.
	 */
	private String detailMessage = null;
	
	/**
	 *  Default constructor
	 */
	public ProfileException()
	{
	}
	
    /**
     *  Constructor that can be used to build a detailed message.
     *  
     *  @param message Detailed message text  
     */
	public ProfileException( String message )
	{
        super( message );

        detailMessage = message;
    }

	/**
	 * Constructor that can be used to build a detailed message and to keep the
	 * stack of a previously thrown exception.
	 *
	 * @param message Detailed message text
	 * @param throwable Exception stack
	 */
	public ProfileException( String message, Throwable throwable )
	{
        super( message );

        // Kept in a private field, not passed on as the superclass cause; the printStackTrace
        // overrides print it first.
        this.throwable = throwable;
        detailMessage = message;
    }

	/**
	 * Constructor that creates a new exception with a localized exception text.
	 *
	 * @param message Detailed message text
	 * @param locale The locale for the exception text resolution
	 * @param errorKey The key for the message identification
	 * @param throwable Previous thrown exception
	 */
	public ProfileException( String message, Locale locale, ErrorKey errorKey,  
		Throwable throwable )
	{
        super( message );

        this.locale   = locale;
        this.errorKey = errorKey;
		this.throwable = throwable;
		detailMessage =  message;
    }

	/**
	 * Constructor that creates a new exception with a localized exception text.
	 *
	 * @param message Detailed message text
	 * @param locale The locale for the exception text resolution
	 * @param errorKey The key for the message identification
	 * @param arguments An array of objects for the message formatting
	 * @param throwable Previous thrown exception
	 */
	public ProfileException( String message, Locale locale, ErrorKey errorKey, 
		Object[] arguments, Throwable throwable )
	{
	    super( message );

	    this.locale   = locale;
	    this.errorKey = errorKey;
	    this.throwable = throwable;
	    detailMessage =  message;
	    this.arguments  = arguments;
	}

	/**
	 *   Prints stack trace.
	 */
	public void printStackTrace( )
	{
		// Prints the wrapped exception's trace before this one's.
		if ( throwable != null )
			throwable.printStackTrace();
		super.printStackTrace();
    }

	/**
	 *   Prints stack trace.
	 */
	public void printStackTrace( PrintStream stream )
	{
		if ( throwable != null )
			throwable.printStackTrace( stream );

		super.printStackTrace( stream );
	}

	/**
	 *   Prints stack trace.
	 */
	public void printStackTrace( PrintWriter writer )
	{
		if ( throwable != null )
			throwable.printStackTrace( writer );

		super.printStackTrace( writer );
	}

	/**
     * Returns a localized description of this <code>ProfileException</code>.
	 */
	public String getLocalizedMessage( )
	{
        final java.lang.String SIGNATURE = "ProfileException: getLocalizedMessage()";
        java.util.ResourceBundle rb = null;
        java.lang.String errorMessage = null;
		
        try
        {
			try
			{
				// Fills in the locale field itself, so later _getLocale calls return English.
				if ( locale == null )
				{
					locale = java.util.Locale.ENGLISH;
				}

                rb = java.util.ResourceBundle.getBundle(
                        RESOURCE_BUNDLE,
                        locale,
                        Thread.currentThread().getContextClassLoader() );
			}
            catch ( java.util.MissingResourceException ex )
			{
				TRACE.catching( SIGNATURE, ex );
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.", 
					new Object[] { RESOURCE_BUNDLE });
				// Only traced, not thrown; with no bundle the method returns the key name.
				ProfileException _ex = new ProfileException(
					"Couldn't get resource bundle: " + RESOURCE_BUNDLE + ". " + ex.toString(), ex );
				TRACE.throwing( SIGNATURE, _ex );
			}

			if ( rb != null )
			{
				try
				{
					if ( errorKey == null )
					{
                        // Also writes the null key back into the field as NO_MESSAGE_AVAILABLE.
                        errorKey   = ErrorKey.NO_MESSAGE_AVAILABLE;
						errorMessage = rb.getString( errorKey.toString( ) );
					}
					else
					{
						errorMessage = rb.getString( errorKey.toString( ) );

						if ( arguments != null )
						{
							try
							{
								// Arguments fill the {0}, {1} placeholders; a malformed pattern
								// leaves the unformatted bundle text.
								errorMessage = java.text.MessageFormat.format( errorMessage, arguments );
							}
							catch ( java.lang.IllegalArgumentException ex_msg_format )
							{
								TRACE.catching( SIGNATURE, ex_msg_format );
								TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't format message: {0}.", 
									new Object[] { errorMessage });
								ProfileException _ex = new ProfileException(
									"Couldn't format message: " + errorMessage + ". " + ex_msg_format.toString(), ex_msg_format );
								TRACE.throwing( SIGNATURE, _ex );
							}
						}
					}
				}
				catch ( java.util.MissingResourceException ex )
				{
					TRACE.catching( SIGNATURE, ex );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE, 
						"Couldn't get resource key: {0} from resource bundle: {1}.",
							new Object[] { errorKey, RESOURCE_BUNDLE });
					ProfileException _ex = new ProfileException(
						"Couldn't get resource key: " +
						errorKey + " from resource bundle: " + RESOURCE_BUNDLE + ". " + ex.toString(), ex );
					TRACE.throwing(SIGNATURE, _ex );
				}
			}
		}
		catch ( Exception ex )
		{
			TRACE.catching( SIGNATURE, ex );
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: {0}.", 
				new Object[] { ex.toString() });
			ProfileException _ex = new ProfileException(
				"Exception: " + ex.toString(), ex );
			TRACE.throwing( SIGNATURE, _ex );
		}

		if ( errorMessage != null )
			return errorMessage;
		else
		{
			TRACE.debugT( SIGNATURE, "The error message was null!", new Object[] { } );

			// Fallback order: formatted text, then the key name, then a fixed English sentence.
			if ( errorKey != null )
				return errorKey.toString( );
			else
			{
				TRACE.debugT(SIGNATURE, "There is no error message and error key available!", new Object[]{ } );
				return "There is no error message and error key available!";
			}
		}
	}

	/**
	 *   Returns detail message.
	 */
	public String getMessage( )
	{
        // Always prefixed, so this is "Message: null" when no message was given, never null.
        return "Message: " + detailMessage;
    }

	/**
	 *   Returns detailed info about exception.
	 */
	public String toString( )
	{
		String returnString = "";

		returnString += "Class: " + getClass().getName();

		// Always true because getMessage never returns null.
		if ( getMessage() != null )
		{
			returnString += " : " + getMessage();
		}

		return returnString;
    }

	/**
	 *   Get reference to an exception which is handled by this one.
	 */
	public Throwable _getThrowable()
	{
		return throwable;
	}
	
	/**
	 *   Set reference to an exception which is handled by this one.
	 */
	public void _setThrowable( Throwable throwable )
	{
		this.throwable = throwable;
	}
	
	/**
	 *   Get type of locale used to format exception text.
	 */
	public Locale _getLocale( )
	{
		return locale;
	}
	
	/**
	 *   Set type of locale used to format exception text.
	 */
	public void _setLocale( Locale locale )
	{
		this.locale = locale;
	}
	
	/**
	 *   Get key to message resource associated with this exception.
	 */
	public ErrorKey _getErrorKey( )
	{
		return errorKey;
	}
	
	/**
	 *   Set key to message resource associated with this exception.
	 */
	public void _setErrorKey( ErrorKey errorKey )
	{
		this.errorKey = errorKey;
	}
	
    /**
     *   Name of error resource bundle
     */
	private static final java.lang.String RESOURCE_BUNDLE =
			"com.sap.aii.af.service.statistic.rb_profile";
}
