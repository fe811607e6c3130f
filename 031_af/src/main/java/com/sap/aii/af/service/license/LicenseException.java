package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.trace.Trace;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * General Exception for the Adapter Service Management.<br>
 * The class provides methods to hold and supply additional data like {@link java.util.Locale}, Key-Attributes,
 * Argument-Attributes and {@link java.lang.Throwable} for {@link java.lang.Exception}<br>
 * Also it's expanding {@link java.lang.Exception#getMessage()} with translated messages from ResourceBundle.<br>
 * <br>
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The Version used to track all the ID of checked-in versions/files.
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseException.java#1 $";

	/*
	 * Trace object used to trace error/debug messages.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	private String errorKey = null;

	private java.lang.Object[] aArgument = null;
	
	private Locale locale = null;

	/**
	 * Kept apart from Throwable's cause, because super(s) does not set a cause and getCause()
	 * returns null. The printStackTrace overrides print this throwable.
	 */
	private Throwable throwable = null;

	/**
	 * Null for the no-argument constructor, in which case getMessage() returns "Message: null".
	 */
	private String detailMessage = null;
	
	 /**
	  * Construct a new Exception and pass the Error-Message to Basis Exception.
	  */
	public LicenseException() {
		super();
	}

	/**
	 * Construct a new Exception and pass the Error-Message to Basis Exception.
	 *
	 * @param s The Error-Message.
	 */
	public LicenseException(String s) {
		super(s);
		this.detailMessage = s;
	}

	/**
	 * Construct a new Exception and pass the Error-Message to Basis Exception.
	 *
	 * @param s The Error-Message.
	 */
	public LicenseException(String s,Throwable t) {
		super(s);
		this.throwable = t;
		this.detailMessage = s;
	}

	/**
	 * Construct a new Exception and pass the Error-Message to Basis Exception.<br>
	 * <br>
	 * To handle multi language support, the {@link LicenseException} expects
	 * the local as {@link java.util.Locale}, own {@link java.lang.Exception} instance and the error key.
	 *
	 * @param s The Error - Message.
	 * @param locale The {@link java.util.Locale} of the locale.
	 * @param errorKey The message key to identify the message in the Resource.
	 * @param t The {@link java.lang.Throwable} instance.
	 */
	public LicenseException(String s, Locale locale, String errorKey, Throwable t) {
		super(s);
		this.locale = locale;
		this.errorKey = errorKey;
		this.throwable = t;
		this.detailMessage = s;
	}

	/**
	 * Construct a new Exception and pass the Error - Message to Basis Exception.<br>
	 * <br>
	 * To handle multi language support, the {@link LicenseException} expects
	 * the local as {@link java.util.Locale}, from own {@link java.lang.Throwable} instance, an error key
	 * and the array of arguments to substitute the placeholders
	 * in the message string.
	 * 
	 * @param s The Error-Message.
	 * @param locale The {@link java.util.Locale} of the Locale.
	 * @param errorKey The message key to identify the message in the Resource.
	 * @param aArgument Values to substitute in the message.
	 * @param t The {@link java.lang.Throwable} instance.
	 */
	public LicenseException(String s, Locale locale, String errorKey, Object[] aArgument, Throwable t) {
		super(s);
		this.locale = locale;
		this.errorKey = errorKey;
		this.throwable = t;
		this.detailMessage = s;
		this.aArgument = aArgument;
	}

	/**
	 * Forwarder methode to {@link java.lang.Throwable#printStackTrace()}.
	 */
	public void printStackTrace() {
		// The wrapped throwable's trace is printed first, followed by this exception's trace.
		if (throwable != null) {
			throwable.printStackTrace();
		}

		super.printStackTrace();
	}

	/**
	 * Forwarder methode to {@link java.lang.Throwable#printStackTrace(PrintStream s)}.
	 * 
	 * @param s {@link java.io.PrintStream} instance.
	 */
	public void printStackTrace(PrintStream s) {
		if (throwable != null) {
			throwable.printStackTrace(s);
		}

		super.printStackTrace(s);
	}

	/**
	 * Forwarder methode to {@link java.lang.Throwable#printStackTrace(PrintWriter s)}.
	 * 
	 * @param s {@link java.io.PrintWriter} instance.
	 */
	public void printStackTrace(PrintWriter s) {
		if (throwable != null) {
			throwable.printStackTrace(s);
		}

		super.printStackTrace(s);
	}

	/**
	 * Extends the {@link java.lang.Exception#getLocalizedMessage()} to
	 * extract for the current locale
	 * the error Message from the ResourceBundle. 
	 * 
	 * @return String, the translated message.
	 */
	public String getLocalizedMessage(){
		// This method has side effects. It sets locale to ENGLISH when null, and sets errorKey to
		// NO_MESSAGE_AVAILABLE when null and a bundle is found. Later calls to _getLocale and
		// _getErrorKey return those values.
		final String SIGNATURE = "LicenseException: getLocalizedMessage()";
		String message = null;
		ResourceBundle rb = null;

		/*
		 * Build message from ResourceBundle.
		 */
		try{
			try {
				if (this.locale == null) {
					this.locale = Locale.ENGLISH;
				}

			    // The bundle is resolved through the calling thread's context class loader, so the
			    // result depends on which thread calls this method.
			    rb = ResourceBundle.getBundle(
			    	Constants.LICENSE_RESOURCE_BUNDLE, 
			        this.locale, 
			        Thread.currentThread().getContextClassLoader());
			} 
			catch(MissingResourceException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
	                "Couldn't get resource bundle: {0}.",
	                new Object[] {Constants.LICENSE_RESOURCE_BUNDLE});
				
				// Lookup failures in this method are only traced. The method then falls back, as
				// described at the end.
				LicenseException ex = 
					new LicenseException("Couldn't get resource bundle: " + 
						Constants.LICENSE_RESOURCE_BUNDLE + ". " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
			}

			if (rb != null) {
				/*
				 * Get message from resource and format it
				 */
				try {
				    // With no key set, the bundle's placeholder text is used.
				    if (this.errorKey == null) {
					    this.errorKey = Constants.NO_MESSAGE_AVAILABLE;
					    message = rb.getString(this.errorKey);
				    }
				    else {
				        message = rb.getString(this.errorKey);
				        
				        // Formatting happens only when arguments are present. Bundle texts used
				        // with arguments follow MessageFormat quoting, so a single apostrophe must
				        // be written as two.
				        if (this.aArgument != null) {
				        	try {
				                message = MessageFormat.format(message, this.aArgument);
				            }
				            catch(IllegalArgumentException e) {
				        		// If formatting fails, message keeps the unformatted bundle text.
				        		TRACE.catching(SIGNATURE, e);
				                TRACE.errorT(SIGNATURE,
				                    "Couldn't format message: {0}.",
				                    new Object[] {message});
				                    
				                LicenseException ex = 
				                	new LicenseException("Couldn't format message: " + 
				                	message + ". " + e.toString(), e);
				                TRACE.throwing(SIGNATURE, ex);
				            }
				        }
				    }
				}
			    catch(MissingResourceException e) {
			    	TRACE.catching(SIGNATURE, e);
	                TRACE.errorT(SIGNATURE,
		                "Couldn't get resource key: {0} from resource bundle: {1}.",
		                new Object[] {this.errorKey, 
			                Constants.LICENSE_RESOURCE_BUNDLE});
	                    
			    	LicenseException ex = 
			    		new LicenseException("Couldn't get resource key: " + this.errorKey
			    				+ " from resource bundle: " + 
	                    	Constants.LICENSE_RESOURCE_BUNDLE + ". " +
	                    	e.toString(),
	                        e);
			    	TRACE.throwing(SIGNATURE, ex);
	            }
			}
		}
		catch(Exception e) {
			// Catches anything else. message keeps whatever value it had reached.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
	            "Exception: {0}.",
	            new Object[] {e.toString()});

            LicenseException ex = 
            	new LicenseException("Exception: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
		}
		
		
		/*
		 * Return message if language was recognized.
		 */
		if (message != null) {
            return message;
		}

		/*
		 * Return errorKey if language wasn't recognized.
		 */
		TRACE.debugT(SIGNATURE,"The error message was null!", new Object[0]);

	    if (this.errorKey != null) {
	        return this.errorKey;
	    }

		TRACE.debugT(SIGNATURE,
	            "There is no error message and error key available!", new Object[0]);
		return "There is no error message and error key available!";
	}

    /**
     * Extends the {@link java.lang.Exception#getMessage()} to
     * provide additional Message from Service.
     */
    public String getMessage(){
        // Always non-null and always prefixed. It reports the constructor text, not the localized
        // message.
        String message = "Message: " + this.detailMessage; 
        return message;
    }

	/**
	 * Forward method to {@link java.lang.Throwable#toString()}.
	 * 
	 * @return String, Information of the Exception.
	 */
	public String toString() {
		// Uses getMessage(), so toString never triggers a resource bundle lookup.
		if (getMessage() != null) {
			return "Class: " + getClass().getName() + " : " + getMessage();
    	}
    	else {
        	return "Class: " + getClass().getName();
		}
	}

	/**
	 * Returns the instance of {@link java.lang.Throwable}.
	 * 
	 * @return The instance of {@link java.lang.Throwable}.
	 */
	public Throwable _getThrowable() {
		return this.throwable;
	}

	/**
	 * Initialize the instance of {@link java.lang.Throwable}.
	 * 
	 * @param t The instance of {@link java.lang.Throwable}.
	 */
	public void _setThrowable(Throwable t) {
		this.throwable = t;
	}

	/**
	 * Returns the instance of {@link java.util.Locale}.
	 * 
	 * @return The instance of {@link java.util.Locale}.
	 */
	public Locale _getLocale() {
		return this.locale;
	}

	/**
	 * Initialize the instance of {@link java.util.Locale}.
	 * 
	 * @param l The instance of {@link java.util.Locale}.
	 */
	public void _setLocale(Locale l) {
		this.locale = l;
	}

	/**
	 * Returns the errorKey.
	 * 
	 * @return The errorKey.
	 */
	public String _getErrorKey() {
		return this.errorKey;
	}

	/**
	 * Initialize the errorKey.
	 * 
	 * @param eKey The errorKey.
	 */
	public void _setErrorKey(String eKey) {
		this.errorKey = eKey;
	}

} // end LicenseException
