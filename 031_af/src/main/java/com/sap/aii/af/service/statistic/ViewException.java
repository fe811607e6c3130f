package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Defines the basic functionality of the view exception. The class {@link Throwable} is wrapped
 * by this class.<br/>
 * <br/>
 * It is possible to retrieve a localized or non localized message and to retrieve the wrapped
 * {@link Throwable}.<br/>
 * <br/>
 * @version 				$Revision: #1 $
 * @see 					com.sap.aii.af.service.statistic.ProfileException
 */
 
public class ViewException extends ProfileException {

  //
  // Static attributes.
  //
  
	/**
	 * Ensures version compatibility.
	 */
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ViewException.java#1 $";

	/**
	 * Indicates the trace. <br/>
	 */
  private static final Trace TRACE = new Trace( VERSION_ID );
  
	/**
	 * Indicates the {@link ErrorKey}. <br/>
	 */      
  private ErrorKey 							errorKey = ErrorKey.NO_MESSAGE_AVAILABLE;

	/**
	 * Indicates the arguments within the error message. <br/>
	 */        
  private Object[] 							aArgument = null;

	/**
	 * Indicates the {@link Locale}. <br/>
	 */     
  private Locale 								locale = null;

	/**
	 * Indicates the wrapped {@link Throwable}. <br/>
	 */    
  private Throwable 						throwable = null;   

	/**
	 * Indicates the detail message. <br/>
	 */  
	 private String 						detailMessage = null;
  
  //
  // Implements interface IProfileException.
  //

  /**
   * Returns the wrapped {@link Throwable}. <br/>
   * @return						The current object.
   */
  public Throwable _getThrowable() {
    // Returns only the Throwable passed to a constructor or to _setThrowable, not the standard
    // Throwable cause, which no constructor here sets.
    return throwable;
  }

  /**
   * Sets the wrapped {@link Throwable}.<br/>
   * @param aThrowable					The current {@link Throwable}.
   */
  public void _setThrowable( Throwable aThrowable ) {      
    this.throwable = aThrowable;
  }

  /**
   *  Returns the current {@link Locale}. <br/>
   * @return						The {@link Locale}.
   */
  public Locale _getLocale() {
    return locale;
  }
  
	/**
	 * Sets the current {@link Locale}.<br/>
	 * @param aLocale					The current {@link Locale}.
	 */
  public void _setLocale( Locale aLocale ) {  
    this.locale = aLocale;
  }
  
	/**
	 * Returns the current {@link ErrorKey}. <br/>
	 * @return						The current {@link ErrorKey}.
	 */
  public ErrorKey _getErrorKey() {
    return errorKey;
  }
  
	/**
	 * Sets the current {@link ErrorKey}. <br/>
	 * @param aErrorKey				The current {@link ErrorKey}.
	 */
  public void _setErrorKey( ErrorKey aErrorKey ) {
    this.errorKey = aErrorKey;
  }  
  
  //
  // Constructor of the current class
  //
  
	/**
	 * Setups a new {@link ViewException}.
	 */
  public ViewException() {   
    super();
  }
  
	/**
	 * Setups a new specific {@link ViewException}.
	 * @param		aDetailMessage		included details of the specific {@link ViewException}
	 */
  public ViewException( String aDetailMessage ) {
    super( aDetailMessage );
    this.detailMessage = aDetailMessage;
  }
  
	/**
	 * Setups a new specific {@link ViewException}.
	 * @param		aDetailMessage		included details of the specific {@link ViewException}
	 * @param		aThrowable			Takes a wrapped {@link Throwable}
	 */  
	public ViewException( String aDetailMessage, 
	                       Throwable aThrowable ) {
		// Only the detail message goes to the superclass; the wrapped Throwable is kept in a field
		// of its own, so getCause() does not report it.
		super( aDetailMessage );
		this.throwable = aThrowable;
		this.detailMessage = aDetailMessage;
	}
  
	/**
	 * Setups a new specific {@link ViewException}.
	 * @param		aDetailMessage		included details of the specific {@link ViewException}
	 * @param		aLocale				The {@link Locale} of the localized message
	 * @param		aErrorKey			The {@link ErrorKey} of the localized message
	 * @param		aThrowable			Takes a wrapped {@link Throwable}
	 */  
	public ViewException( String aDetailMessage,
	                       Locale aLocale,
	                       ErrorKey aErrorKey,
	                       Throwable aThrowable ) {
		super( aDetailMessage );
		this.locale = aLocale;
		this.errorKey = aErrorKey;
		this.throwable = aThrowable;
		this.detailMessage = aDetailMessage;
	}
  
	/**
	 * Setups a new specific {@link ViewException}.
	 * @param		aDetailMessage		included details of the specific {@link ViewException}
	 * @param		aLocale				The {@link Locale} of the localized message
	 * @param		aErrorKey			The {@link ErrorKey} of the localized message
	 * @param		aArgumentArray		The arguments within the localized message
	 * @param		aThrowable			Takes a wrapped {@link Throwable}
	 */  
	public ViewException( String aDetailMessage,
	                       Locale aLocale,
	                       ErrorKey aErrorKey,
	                       Object[] aArgumentArray,
	                       Throwable aThrowable ) {
		super( aDetailMessage );
		this.locale = aLocale;
		this.errorKey = aErrorKey;
		this.throwable = aThrowable;
		this.detailMessage = aDetailMessage;
		// The array is stored as given, so later changes by the caller show up in the formatted
		// message.
		this.aArgument = aArgumentArray;
	}
  
  //
  // Extends class Throwable.
  //
  
  /**
   * Prints the current stack trace in the standard error stream.
   */
  public void printStackTrace() {
    // The wrapped Throwable is printed first, followed by this exception's own trace; the two
    // appear as separate traces, not joined by a "Caused by" line.
    if ( throwable != null ) {
      throwable.printStackTrace();
    }
    super.printStackTrace();
  }
  
	/**
	 * Prints the current stack trace.
	 * @param 		aPrintStream		The current {@link PrintStream}
	 */
  public void printStackTrace( PrintStream aPrintStream ) {
    if ( throwable != null ) {
      throwable.printStackTrace( aPrintStream );
    }
    super.printStackTrace( aPrintStream );
  }
  
	/**
	 * Prints the current stack trace.
	 * @param 		aPrintWriter		The current {@link PrintWriter}
	 */  
  public void printStackTrace( PrintWriter aPrintWriter ) {
    if ( throwable != null ) {
      throwable.printStackTrace( aPrintWriter );
    }
    super.printStackTrace( aPrintWriter );
  }
  
  //
  //  Overrides class Throwable.
  //
  
  /**
   * Returns the localized message.
   * @see java.lang.Throwable#getLocalizedMessage()
   */
	public String getLocalizedMessage() {
	  
	  final String SIGNATURE = "ViewException: getLocalizedMessage()";
	  ResourceBundle rb = null;

	  String message = null;
	  
	  try {  
      
	    try {  
	      	
	      // A null locale falls back to English, and the field is overwritten, so later calls and
	      // _getLocale() see English as well.
	      if ( locale == null ) {
	        locale = Locale.ENGLISH;
	      }
      
	      // The bundle is loaded through the thread's context class loader, so the result depends
	      // on the thread that asks for the message.
	      rb = ResourceBundle.getBundle( "com.sap.aii.mdt.web.statistic.rb_view", locale,
	                                     Thread.currentThread().getContextClassLoader() );
	      
      } 
	    catch ( MissingResourceException e ) {
	      TRACE.catching( SIGNATURE, e );
        TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.",
                      new Object[] { "com.sap.aii.mdt.web.statistic.rb_view" } );
	      // The exception is built for tracing and never thrown; a failure to find the bundle
	      // leaves message null and drops through to the fallbacks below.
	      ViewException ex = new ViewException( "Couldn't get resource bundle: com.sap.aii.mdt.web.statistic.rb_view. " + e.toString(), e );
	      TRACE.throwing( SIGNATURE, ex );
	    }
    
	    if ( rb != null ) {
      
	      try {
        
	        // A null key is replaced by NO_MESSAGE_AVAILABLE in the field itself, and that key is
	        // looked up without any arguments.
	        if ( errorKey == null ) {
            errorKey = ErrorKey.NO_MESSAGE_AVAILABLE;
	          message = rb.getString( errorKey.toString() );
	        }
	        else {
            message = rb.getString( errorKey.toString() );
            if ( aArgument != null ) {
              try {
                // MessageFormat fills placeholders in order: a text of "View {0} failed" with
                // arguments {"A"} gives "View A failed".
                message = MessageFormat.format( message, aArgument );
              } 
	            catch ( IllegalArgumentException e ) {
	              TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't format message: {0}.", new Object[] { message } );
	              // Only traced; on a format error the unformatted bundle text is still returned.
	              ViewException ex = new ViewException( "Couldn't format message: " + message + ". " + e.toString(), e );
	              TRACE.throwing( SIGNATURE, ex );
	            }
          }
        }
	      }
	      catch ( MissingResourceException e ) {
	        TRACE.catching( SIGNATURE, e );
          TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource key: {0} from resource bundle: {1}.",
                        new Object[] { errorKey, "com.sap.aii.mdt.web.statistic.rb_view" } );
	        ViewException ex = new ViewException( "Couldn't get resource key: " +
	                                                errorKey + " from resource bundle: " + "com.sap.aii.mdt.web.statistic.rb_view" +
	                                                ". " + e.toString(), e );
	        TRACE.throwing( SIGNATURE, ex );
        }
      }
    }
	  catch( Exception e ) {
	    TRACE.catching( SIGNATURE, e );
      TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Exception: {0}.", new Object[] { e.toString() } );
	    ViewException ex = new ViewException( "Exception: " + e.toString(), e );
	    TRACE.throwing( SIGNATURE, ex );
    }
    
	  // The order of fallbacks is the bundle text, then the key's string form, then a fixed
	  // sentence.
	  if ( message != null ) {
      return message;
    }
	  else {
      TRACE.debugT( SIGNATURE, "The error message was null!" );   
      if ( errorKey != null ) {
        return errorKey.toString();
      }
      else {
        TRACE.debugT( SIGNATURE, "There is no error message and error key available!" );   
	      return "There is no error message and error key available!";
	    }
	  }
  }
  
	/**
	 * Returns the message.
	 * @see 					java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
	  // Always has the prefix, so a missing detail message gives "Message: null" and never null;
	  // the else branch in toString is therefore never reached.
	  return "Message: " + detailMessage;
	}

  /**
   * Returns the {@link String} representation.
   * @see 					java.lang.Object#toString()
   */
	public String toString() {
	  if ( getMessage() != null ) {
      return "Class: " + getClass().getName() + " : " + getMessage();
    }
	  else { 
      return "Class: " + getClass().getName();
    }
  }
  
} // end of class ViewException
