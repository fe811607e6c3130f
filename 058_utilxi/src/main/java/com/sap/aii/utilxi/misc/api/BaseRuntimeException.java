package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 *  The RuntimeExceptions of the AEX Framework should be derived from this class.
 *  It implements the mechanisms of the IBaseException Interface
 */
public class BaseRuntimeException extends RuntimeException implements IBaseException
{
  /**
   * Only an unset message is ever repaired here; the other fields keep their defaults, so severity
   * starts at FATAL until a constructor copies one from an IBaseException root cause.
   */
  private static final long serialVersionUID = 42L;
  private static final String AUTOLOG_TAG = "creating instance of ";
  /**
   * Set once, by the first autolog call, and not synchronized, so two threads racing on the first
   * exception may both switch off parent handlers; that is harmless because the call is
   * idempotent.
   */
  private static boolean INITIALIZED_AUTOLOG = false;
  private Throwable       rootCause;
  private BabelMessage    message;
  private Message         assistance;
  private Level           severity = Level.FATAL;
  private boolean         wrapBeforeVisualisation = false;

    /**
     * Creates a exception.
     */
    public BaseRuntimeException ()
    {
        super ();
        // setMessage(null) still builds a BabelMessage, so getMessage and getErrorCode do not hit
        // a null message on an exception built with no arguments.
        this.setMessage(null);
        autolog();
    }

  
    /**
     * Creates a exception using the exception message and parameter stack specified as parameters but with initial cause (wrapped exception).
     * 
     * @param rootCause  the wrapped exception to set the exception.
     * @see              com.sap.aii.utilxi.misc.api#BaseRuntimeException()
     */
    public BaseRuntimeException(Throwable rootCause)
    {
        super();
        
        this.setRootCause (rootCause);
        
        // An IBaseException root cause gives up its full BabelMessage, assistance and severity;
        // any other throwable gives only its plain text.
        if (rootCause instanceof IBaseException)
        {
            this.setBabelMessage (((IBaseException)rootCause).getBabelMessage());
            this.setAssistanceMessage (((IBaseException)rootCause).getAssistanceMessage());
            this.setSeverity (((IBaseException)rootCause).getSeverity());
        }
        else
        { 
            this.setMessage (rootCause != null ? rootCause.getMessage() : null); 
        }

        // An empty or missing message falls back to the root cause's class name, e.g.
        // "java.io.IOException", so the text is never blank while there is a cause.
        if ( ( (this.getMessage() == null) || (this.getMessage().length() <= 0) ) && 
	  	 (rootCause != null) )
		{
			this.setMessage( rootCause.getClass().getName() );
		}
		
       autolog();
    }

  /**
     * Creates a exception with the specified message.
     *
     * @param   msg   the detail message string for this exception.
     * @see     com.sap.aii.utilxi.misc.api#BaseRuntimeException()
     */
    public BaseRuntimeException(String msg) 
    {
        // This constructor and the two BabelMessage ones call the implicit super(), so the
        // behaviour matches the explicit super() in the others.
        setMessage(msg);
        autolog();
    }

   /**
     * Creates a exception with the exception message specified as parameter but with initial cause (wrapped exception).
     * 
     * @param     msg  the detail message string for this exception.
     * @param rootCause  the wrapped exception to set the exception.
     * @see              com.sap.aii.utilxi.misc.api#BaseRuntimeException()
     */
    public BaseRuntimeException(String msg, Throwable rootCause)
    {
        super();
        
        this.setMessage(msg);
        this.setRootCause (rootCause);
        
        // The instanceof check is already false for null, so the null test only makes the intent
        // plain.
        if ( (rootCause != null) &&
             (rootCause instanceof IBaseException) )
        {
            this.setSeverity (((IBaseException)rootCause).getSeverity());
        }
        
        if ( ( (this.getMessage() == null) || (this.getMessage().length() <= 0) ) && 
   	         (rootCause != null) )
		{
			this.setMessage( rootCause.getClass().getName() );
		}
		
        autolog();
    }

    /**
     * Creates a exception with the exception message / parameter Vector specified as parameters.
     *
     * @param     babelMessage  the exception message / parameters reference.
     * @see         com.sap.aii.utilxi.misc.api#BabelMessage
     */
    public BaseRuntimeException(BabelMessage babelMessage) 
    {
        setBabelMessage(babelMessage);
        autolog();
    }

  /**
     * Creates a exception using the exception / assistance message and parameter Vector specified as 
     * parameters.
     *
     * @param babelMessage      the detail message reference for this exception.
     * @param assistanceMessage the assistance message reference for this exception.
     * @see               com.sap.aii.utilxi.misc.api#BaseRuntimeException()
     */
   public BaseRuntimeException(BabelMessage babelMessage, BabelMessage assistanceMessage)
    {
        setBabelMessage(babelMessage);
        setAssistanceMessage (assistanceMessage);
        autolog();
    }

    /**
     * Creates a exception using the exception message and parameter stack specified as parameters but with initial cause (wrapped exception).
     * 
     * @param     babelMessage  the exception message / parameters reference.
     * @param rootCause  the wrapped exception to set the exception.
     * @see              com.sap.aii.utilxi.misc.api#BaseRuntimeException()
     */
    public BaseRuntimeException(BabelMessage babelMessage, Throwable rootCause)
    {
        super();
        
        this.setRootCause (rootCause);
        // The root cause is set before the message; a null babelMessage falls back to
        // setMessage(null) and does not take the cause's class name.
        setBabelMessage(babelMessage);
        if ( (rootCause != null) &&
             (rootCause instanceof IBaseException) )
        {
            this.setSeverity (((IBaseException)rootCause).getSeverity());
        }
        autolog();
    }


  /**
   * Every constructor ends here, so each instance is logged once, after its message and root cause
   * are in place.
   */
  protected void autolog() 
  {
    BaseException.autolog(this);
  }

   /**
     *  automatically logs the BaseExceptions based on where in logtree the 
     *  exception was created
     *  e.g. The following exception
     *      com.sap.aii.bsl.imploader.exception.CreateException
     *  is logged under the category
     *      AutoLog.created.com.sap.aii.bsl.imploader.exception.CreateException
     *  so the log messages can be found easily by inspecting the logs of type created.
     *  
     *  @param exception exception to be logged
     */
  protected static void autolog(Throwable exception) 
  {
    try 
    {
      // Runs once per JVM and stops AutoLog records from also reaching the parent loggers'
      // handlers.
      if (!INITIALIZED_AUTOLOG) 
      {
        Logger.getLogger("AutoLog").setUseParentHandlers(false);
        INITIALIZED_AUTOLOG = true;
      }
      
      // log rootcause exception first
      if (exception instanceof IBaseException) 
      {
        Throwable iBaseExceptionRootcause = ((IBaseException)exception).getRootCause();
        // A root cause that is itself an IBaseException was already logged when it was
        // constructed, so only foreign causes are logged here, to avoid duplicates.
        if (iBaseExceptionRootcause != null && !(iBaseExceptionRootcause instanceof IBaseException))
        {
          Logger rootcauseLogger = Logger.getLogger(new StringBuffer().append("AutoLog.created.").append(iBaseExceptionRootcause.getClass().getName().toString()).toString());
          rootcauseLogger.log(Level.DEBUG, iBaseExceptionRootcause.getMessage());
          rootcauseLogger.log(Level.FINE, getStackTrace(iBaseExceptionRootcause));
        }
      }
      
      // getClass().toString() yields "class x.Y", so this logger name reads "AutoLog.created.class
      // x.Y", unlike the root cause logger above, which uses getName().
      Logger logger = Logger.getLogger(new StringBuffer().append("AutoLog.created.").append(exception.getClass().toString()).toString());
      if (exception instanceof IBaseException)
      {
        logger.log(Level.DEBUG, ((IBaseException)exception).getBabelMessage());
      }
      else 
      {
        logger.log(Level.DEBUG, exception.getMessage());
      }
      logger.log(Level.FINE, getStackTrace(exception));
    } 
    catch (Exception e) 
    {
      Logger logger = Logger.getLogger(exception.getClass().toString());
      logger.error(new StringBuffer().append("Internal problem: The auto logging of the BaseRuntimeException ").append(exception.getClass().toString()).append(" failed.").toString(), e);
    }
  }





	public Level getSeverity()
	{
		return severity;
	}
  
	public void		setSeverity(Level level)
	{
		// Only INFO, WARNING, ERROR and FATAL are accepted; null or any other level is ignored
		// silently, and the previous severity is kept.
		if ( (level != null) &&
		   ( level.equals(Level.INFO)    ||
		     level.equals(Level.WARNING) ||
		     level.equals(Level.ERROR)   ||
		     level.equals(Level.FATAL) 
		     ) )
		{
			severity = level;
		}
	}
	
		
	public void setWrapBeforeVisualisation (boolean wrapBeforeVisualisation)
	{
		this.wrapBeforeVisualisation = wrapBeforeVisualisation;
	}
	
	
	public boolean getWrapBeforeVisualisation ()
	{
		return( this.wrapBeforeVisualisation );
	} 


    /**
     * 
   	 * Returns the error code ("message id" ) specified for this exception.
   	 *
     * @return     the error code of this <code>BabelMessage</code> instance.
     */
    public String getErrorCode() 
    {
      return (message.getMessageId());
    }


    /**
     * Sets the wrapped exception (root cause) of this exception.
     *
     * @param      rootCause   the wrapped exception.
     */
	public void setRootCause(Throwable rootCause)
	{
		this.rootCause = rootCause;
	}
	
	
	public Throwable getRootCause()
	{
		return (this.rootCause);
	}
	
	
	/**
	 * Passing null resets to an empty BabelMessage rather than storing null, which keeps message
	 * non-null for getMessage and getErrorCode.
	 */
	public void setBabelMessage(BabelMessage bm)
	{
		if (bm != null)
		{
			this.message = bm;
		}
		else
		{
			setMessage((String)null);
		}
	}
	
	
	public BabelMessage getBabelMessage()
	{
		return this.message;
	}	
	

	public void setAssistanceMessage (Message am)
	{
		this.assistance = am;
	}
	
	
	public Message getAssistanceMessage()
	{
		return this.assistance;
	}
	


    /**
     * Sets the detail message string specified as parameter. The old exception message and the 
     * parameter Vector will be removed.
     *
     * @param      text   the new detail message string for this exception.
     */
    public void setMessage(String text) 
    {
        // Replaces any earlier BabelMessage and its parameters; the message id is always this
        // concrete class's name, e.g. a subclass gets its own name.
        message = BabelMessage.createFromString(text);
        message.setMessageId(this.getClass().getName().toString());
    }


  /**
     * Returns a detailed message for this exception.
     * The returned message will be localized in the default locale of the current context.
     *
     *@return     a string representation of this <code>BabelMessage</code> instance. 
     */
  public String getMessage() 
  {
    return getMessage (null);
  }
	
	
    /**
     * Returns a detailed message for this exception.
     * The returned string will be localized in the specified locale (or a default 
     * locale if the parameter "loc == null").<br/>
     * 
     * @param   loc  a locale, or null for auto-detection.
     *
     *@return     a string representation of this <code>BabelMessage</code> instance. 
     */
	public String getMessage(Locale loc)
    {
		// A null locale is passed through to BabelMessage, which picks the default.
		return(message.toString(loc));
	}
        
    
    /** 
     * Localize this exception and all of its IBaseExceptions in rootCause using loc. This
     * is useful if this exception is immediately finalized, e.g. if it is logged on the server. 
     * 
     * @param loc the locale to finally use for localization.  
     */
    public void finallyLocalize (Locale loc)
    {
        message.finallyLocalize (loc);
        // Only the direct root cause is called; it passes the call further down its own chain if
        // it is an IBaseException itself.
        if (getRootCause() instanceof IBaseException)
        {
            ((IBaseException)getRootCause()).finallyLocalize (loc);
        }
    }


  /**
   * Returns null for null input; otherwise the full printed trace as one string for the FINE log
   * record.
   */
  private static String getStackTrace(Throwable e) 
  {
    if (e == null) 
    {
      return null;
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    return sw.toString();
  }

}
