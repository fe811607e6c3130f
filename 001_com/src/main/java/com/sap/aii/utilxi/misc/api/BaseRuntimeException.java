package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * BaseRuntimeException is a std Runtime exception class that provides basic methods to handle 
 * a halted transaction. BaseRuntimeException is derived from {@link RuntimeException}.
 */

public class BaseRuntimeException extends RuntimeException implements IBaseException{

	private static final long serialVersionUID = 42L;

	// stores if autologging has been initialized
  private static boolean INITIALIZED_AUTOLOG = false;

  // Default Severity level
  private Level severity = Level.FATAL;

  // Flag whether messageLine has to be wrapped, whether it contains html or plain text
  private boolean wrapBeforeVisualisation = false;
  
  private BabelMessage message;
  private Message assistance;

  /**
   * Default BaseRuntimeException constructor automatically calls the autologging method.
   */
  public BaseRuntimeException() {
    super();
    // The default constructor installs an empty message before logging, as BaseException does.
    setMessage(null);
    autolog();
  }

  /**
   * BaseRuntimeException constructor, which sets a reference to another throwable.
   * When a rootcause exception is passed and it is a {@link IBaseException}, then the BabelMessage 
   * is taken over, otherwise rootCause.getMessage() is taken for exception's message.
   * @param rootCause set an exception from which the cause is filtered.
   */
  public BaseRuntimeException(Throwable rootCause) {
    super();
    // initCause may be called only once; super() leaves the cause unset so this first call
    // succeeds.
    setRootCause(rootCause);
    // A null rootCause falls through to rootCause.getMessage() below, so a non-null cause is
    // required here.
    if (rootCause instanceof IBaseException)
    {
      this.setBabelMessage( ((IBaseException)rootCause).getBabelMessage() );
      setAssistanceMessage(  ((IBaseException)rootCause).getAssistanceMessage() );
      setSeverity( ((IBaseException)rootCause).getSeverity() );
    }
    else
      this.setMessage( rootCause.getMessage() );
    // An empty message is replaced by the cause's class name so the log and UI always show some
    // text.
    if( (this.getMessage() == null || this.getMessage().length() <= 0) && rootCause != null)
      this.setMessage(rootCause.getClass().getName());
    autolog();
  }

  /**
   * BaseRuntimeException constructor, which sets a message-string.
   * If the message contains a localized text and this is called at the java-client side without 
   * a call to finallyLocalize then getMessage() shows only the non-localized text.
   * @param msg the string is converted into a BabelMessage.
   */
  public BaseRuntimeException(String msg) {
    super();
    setMessage(msg);
    autolog();
  }

  /**
   * BaseRuntimeException constructor, which sets a message-string and a reference to another throwable.
   * If the message contains a localized text and this is called at the java-client side without 
   * a call to finallyLocalize then getMessage() shows only the non-localized text.
   * @param msg the string is converted into a BabelMessage.
   * @param rootCause set an exception from which the cause is filtered.
   */
  public BaseRuntimeException(String msg, Throwable rootCause) {
    super();
    // Here the message is set before the cause; the order has no effect, since setMessage does not
    // read the cause.
    setMessage(msg);
    setRootCause(rootCause);
    
    // Dont loose severity
    if (rootCause != null && rootCause instanceof IBaseException)
      setSeverity( ((IBaseException)rootCause).getSeverity() );
      
    // A null or empty msg falls back to the cause's class name.
    if( (this.getMessage() == null || this.getMessage().length() <= 0) && rootCause != null)
      this.setMessage(rootCause.getClass().getName());
    autolog();
  }

  /**
   * BaseRuntimeException constructor, which sets a localized message.
   * @param babelMessage localized message
   */
  public BaseRuntimeException(BabelMessage babelMessage) {
    super();
    // A null babelMessage becomes an empty message with this class name as id.
    setBabelMessage(babelMessage);
    autolog();
  }
  
  /**
   * BaseRuntimeException constructor, which sets a localized message and an assistance message.
   * @param babelMessage may be a BabelMessage of type String or MessageList {@link BabelMessage}.
   * @param assistanceMessage a remedy for the managed problem
   * @see #autolog(Throwable)
   */
  public BaseRuntimeException(BabelMessage babelMessage, BabelMessage assistanceMessage) {
    super();
    setBabelMessage(babelMessage);
    setAssistanceMessage(assistanceMessage);
    autolog();
  }

  /**
   * BaseRuntimeException constructor, which sets a reference to another throwable 
   * and a localized message.
   * @param babelMessage may be a BabelMessage of type String or MessageList {@link BabelMessage}.
   * @param rootCause set an exception from which the cause is filtered.
   */
  public BaseRuntimeException(BabelMessage babelMessage, Throwable rootCause) {
    super();
    setRootCause(rootCause);
    // As in BaseException, no class-name fallback is applied when babelMessage is empty.
    setBabelMessage(babelMessage);
    // dont loose severity
    if (rootCause != null && rootCause instanceof IBaseException)
      setSeverity( ((IBaseException)rootCause).getSeverity() );
      
    // Autolog comes last, once message, cause and severity are final.
    autolog();
  }

  /**
   * The autologging uses the archetype 'AutoLog.created', which is intended for 
   * errorlogging right from the source; it delegates to {@link BaseException#autolog(Throwable)}.<br>
   * Call this method in the standard constructors of the exception classes.<br>
   * Overload this method for special rootcause logging.<br>
   */
  protected void autolog() {
    // Uses BaseException's recursive logger, not this class's own static autolog, so the whole
    // cause chain is logged.
    BaseException.autolog(this);
  }
  
  /**
   * Standard autologger for applications that do not derive from class BaseRuntimeException
   * or when the exceptionhandling framework is not active. <br>
   * Normally, use only {@link BaseException#autolog()} (copy that code line to your Exception class(es))
   * or {@link BaseRuntimeException#autolog()}.
   * @param exception any object of type {@link Throwable}
   * @see #autolog()
   */
  protected static void autolog(Throwable exception) {
    // Unlike BaseException.autolog, this variant logs at most one cause level: the direct cause,
    // and only if it is not an IBaseException.
    try {
      // initialize loggerAutoLog
      if (!INITIALIZED_AUTOLOG) {
        Logger loggerAutoLog = Logger.getLogger("AutoLog");
        // Detaches "AutoLog" from parent handlers once; this flag is separate from the one in
        // BaseException.
        loggerAutoLog.setUseParentHandlers(false);
        INITIALIZED_AUTOLOG = true;
      }

      if (exception instanceof IBaseException) {
        Throwable iBaseExceptionRootcause = ((IBaseException)exception).getRootCause();
        // An IBaseException cause is skipped because its own constructor already logged it when it
        // was created.
        if (iBaseExceptionRootcause != null && !(iBaseExceptionRootcause instanceof IBaseException)) {
          Logger rootcauseLogger = Logger.getLogger("AutoLog.created." + iBaseExceptionRootcause.getClass().getName());
          // Print error message for logging in "normal" mode.
          rootcauseLogger.log(Level.DEBUG, iBaseExceptionRootcause.getMessage());
          // Print stacktrace for logging in "verbose" mode.
          rootcauseLogger.log(Level.FINE, getStackTrace(iBaseExceptionRootcause));
        }
      }
      // Class.toString() adds a "class " prefix, so these logger names differ from the
      // getName()-based names used in BaseException.
      Logger logger = Logger.getLogger("AutoLog.created." + exception.getClass().toString());
      if (exception instanceof IBaseException) 
        // a localized text is logged, without localization the locale of the server is used
        logger.log(Level.DEBUG, ((IBaseException)exception).getBabelMessage());
      else
        logger.log(Level.DEBUG, exception.getMessage());
      // log the stacktrace in "verbose" mode
      logger.log(Level.FINE, getStackTrace(exception));
    }
    catch (Exception e) {
      // this exception occurs only when the autologging failed
      Logger logger = Logger.getLogger(exception.getClass().toString());
      // Any failure while logging is caught, so constructing the exception never fails because of
      // logging.
      logger.error("Internal problem: The auto logging of the BaseRuntimeException " + exception.getClass().toString() + " failed.", e);
    }
  }

  /**
   * Returns the severity.
   */
  public Level getSeverity() {
    return severity;
  }

  /**
   * Set the severity level for an exception.
   * @param level a {@link com.sap.aii.utilxi.log.api.Level}.
   * Defined values are Level.INFO = checks, messages; Level.WARNING = notifications, 
   * Level.ERROR = errors, Level.FATAL = exceptions. 
   * Default is FATAL.
   */
  public void setSeverity(Level level) {
      // Only INFO, WARNING, ERROR or FATAL are accepted; anything else, including null, keeps the
      // previous severity.
      if (level != null && ( level.equals(Level.INFO) ||
          level.equals(Level.WARNING) || level.equals(Level.ERROR) || 
          level.equals(Level.FATAL) ) )
        severity = level;
  }
  
  /**
   * @param wrapBeforeVisualisation should be set to 'true' if messageLine should be wrapped, e.g. when it contains 
   * javascript
   */
  public void setWrapBeforeVisualisation(boolean wrapBeforeVisualisation) {
    this.wrapBeforeVisualisation = wrapBeforeVisualisation;
  }

  /**
   * @return Whether messageLine has to be wrapped.
   */
  public boolean getWrapBeforeVisualisation() {
    return wrapBeforeVisualisation;
  }
  
  /**
   * @return Error code, i.e. the message id of the message
   */
  public String getErrorCode() {
    // When the message came from setMessage, the id and so the error code are this class name.
    return message.getMessageId();
  }  
  
  /**
   *  Method that sets the Exception that caused this one to be thrown.
   *  @param rootCause
   */
  public void setRootCause(Throwable rootCause) {
    // Throws IllegalStateException if a cause was already set, so it can be called only once per
    // instance.
    super.initCause(rootCause);
  }
  
  /**
   *  Method that returns the Exception that caused this one to be thrown.
   *  @return a Throwable object
   */
  public Throwable getRootCause() {
    return getCause();
  }

  /**
   * Sets the localized message; setBabelMessage(null) behaves like setMessage(null).
   * @param bm message which is already localized
   * @see #setMessage(String)
   */
  public void setBabelMessage(BabelMessage bm) {
    // Null is replaced by an empty message so getBabelMessage never returns null.
    if (bm != null)
      message = bm;
    else
      setMessage((String)null);
  }
  
  /**
   * @return localized message; is never null but may be empty (length=0) 
   */
  public BabelMessage getBabelMessage() {
    return message;
  }
  
  /**
   * Sets the assistance call for actions which will deal with the errors. 
   * @param am <i>AssistanceMessage</i>
   */
  public void setAssistanceMessage(Message am) {
    this.assistance = am;
  }
  
  /**
   * @return localized assistance; may be null 
   */
  public Message getAssistanceMessage() {
    return assistance;
  }

  /**
   * Sets the message as a not localizable text String.
   * @param text <i>String</i>
   */
  public void setMessage( String text ) {
    // The message id is reset to this class name, so any earlier id is lost.
    this.message = BabelMessage.createFromString(text);
    message.setMessageId(this.getClass().getName());
  }

  /**
   * @return message in server locale, i.e. the message set at the server side.
   */
  @Override
  public String getMessage() {
    return getMessage(null);
  }  
  
  /**
   * Gets the localized exception text with the locale provided.
   * @param loc optionally set and retrieve a localization with this Locale. 
   * @return the String presentation of the message with the given locale
   */
  public String getMessage(Locale loc) {
    return message.toString(loc);
  }
  
  /**
   * Sets the locale and uses it for the message presentation <b>at the<i> server side</i></b>.
   * Translates the rootcause's message, if it is of type {@link IBaseException}.
   * @param loc determines the localization server side.
   */
  public void finallyLocalize(Locale loc) {
    message.finallyLocalize(loc);
    // Localizes only IBaseException causes, recursing through their own finallyLocalize.
    if ( this.getRootCause() instanceof IBaseException)
      ((IBaseException)this.getRootCause()).finallyLocalize(loc);
  }

  private static String getStackTrace(Throwable e)
  {
    if( e== null)
      return null;

    // Converts the printed stack trace, causes included, into a string for the FINE log entry.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    return sw.toString();
  }
}
