package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * BaseException is a std exception class that provides basic methods to handle 
 * a halted transaction. BaseException is derived from {@link Exception}.
 */
public class BaseException extends Exception implements IBaseException {
  
	private static final long serialVersionUID = 42L;
	
	/**
	 * Prefix for resource bundle keys; subclasses append a key name, as ClientServerException does
	 * with "SERVER_EXCEPTION_NULL".
	 */
	static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";

  // stores if autologging has been initialized
  private static boolean INITIALIZED_AUTOLOG = false;

  // Default Severity level
  private Level severity = Level.FATAL;

  // Flag whether messageLine has to be wrapped, whether it contains html or plain text
  private boolean wrapBeforeVisualisation = false;
  
  private BabelMessage message;
  private Message assistance;
  
  /**
   * Default BaseException constructor for use as a subclass constructor when the rootcause
   * exception must not be set and the autologging method may be suppressed.
   * @param suppressAutolog if true, autolog() is not called
   */
  BaseException(boolean suppressAutolog) {
    // Installs an empty message with this class name as message id, so getMessage and getErrorCode
    // do not hit a null message.
    setMessage(null);
    if (!suppressAutolog)
      autolog();
  }
  
  /**
   * Default (empty) constructor automatically calls the autologging method.
   */
  protected BaseException() {
    // A message is set before autolog so that logging this exception can read getMessage.
    setMessage(null);
    autolog();
  }

  /**
   * BaseException constructor, which sets a reference to another throwable.
   * When only a rootcause is given and it is a {@link IBaseException}, then the BabelMessage from the 
   * rootcause is taken over, otherwise simply rootcause.getMessage() is used for this instance's 
   * message.
   * @param rootCause set an exception from which the cause is filtered.
   */
  public BaseException( Throwable rootCause ) {
    super();
    // initCause may be called only once per Throwable; these constructors call super() without a
    // cause so that this first call is allowed.
    setRootCause(rootCause);
    // A null rootCause fails this test and reaches rootCause.getMessage() below, so this
    // constructor needs a non-null cause.
    if (rootCause instanceof IBaseException) {
      this.setBabelMessage( ((IBaseException)rootCause).getBabelMessage() );
      setAssistanceMessage(  ((IBaseException)rootCause).getAssistanceMessage() );
      setSeverity( ((IBaseException)rootCause).getSeverity() );
    }
    else
      this.setMessage( rootCause.getMessage() );
    // An empty message falls back to the cause's class name, so a cause without text still yields
    // a readable message.
    if( (this.getMessage() == null || this.getMessage().length() <= 0) && rootCause != null) {
      this.setMessage(rootCause.getClass().getName());
    }
    // Autolog runs last so that message, cause and severity are already set when they are logged.
    autolog();
  }


  /**
   * BaseException constructor, which sets a message-string.
   * If the message contains a localized text and this is called at the java-client side without 
   * a call to finallyLocalize then getMessage() shows only the non-localized text.
   * @param msg the string is converted into a BabelMessage. 
   */
  public BaseException(String msg) {
    super();
    setMessage(msg);
    autolog();
  }

  /**
   * BaseException constructor, which sets a message-string and a reference to another throwable.
   * If the message contains a localized text and this is called at the java-client side without 
   * a call to finallyLocalize then getMessage() shows only the non-localized text.
   * @param msg the string is converted into a BabelMessage.
   * @param rootCause set an exception from which the cause is filtered.
   */
  public BaseException(String msg, Throwable rootCause) {
    super();
    setRootCause(rootCause);
    // The message is set after the cause, so a null msg gives an empty text that the fallback
    // below replaces with the cause's class name.
    setMessage(msg);
    // Severity take over
    if (rootCause != null && rootCause instanceof IBaseException)
      setSeverity( ((IBaseException)rootCause).getSeverity() );

    if( (this.getMessage() == null || this.getMessage().length() <= 0) && rootCause != null)
      this.setMessage(rootCause.getClass().getName());
    autolog();
  }

  /**
   * BaseException constructor, which sets a localized message.
   * @param babelMessage may be a BabelMessage of type String or MessageList {@link BabelMessage}.
   */
  public BaseException(BabelMessage babelMessage) {
    super();
    setBabelMessage(babelMessage);
    autolog();
  }

  /**
   * BaseException constructor, which sets a localized message and severity level.
   * @param babelMessage may be a BabelMessage of type String or MessageList {@link BabelMessage}.
   * @param severity for errors
   */
  public BaseException(Level severity, BabelMessage babelMessage) {
    super();
    setBabelMessage(babelMessage);
    // Severity is set after the message; setSeverity ignores levels other than INFO, WARNING,
    // ERROR and FATAL, leaving FATAL.
    setSeverity(severity);
    autolog();
  }
  
  /**
   * BaseException constructor, which sets a localized message, assistance and severity level.
   * @param babelMessage may be a BabelMessage of type String or MessageList {@link BabelMessage}.
   * @param severity for errors
   * @param assistanceMessage a remedy for the problem
   */
  public BaseException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
    super();
    setBabelMessage( babelMessage );
    setAssistanceMessage( assistanceMessage );
    setSeverity(severity);
    autolog();
  }

  /**
   * BaseException constructor, which sets a reference to another throwable 
   * and a localized message.
   * @param babelMessage may be a BabelMessage of type String or MessageList {@link BabelMessage}.
   * @param rootCause set an exception from which the cause is filtered.
   */
  public BaseException(BabelMessage babelMessage, Throwable rootCause) {
    super();
    setRootCause(rootCause);
    // A null babelMessage gives an empty message; unlike the String constructors, this one never
    // falls back to the cause's class name.
    setBabelMessage(babelMessage);
    // Severity: take over severity from rootException
    if (rootCause != null && rootCause instanceof IBaseException)
      setSeverity( ((IBaseException)rootCause).getSeverity() );
    autolog();    
  }

  /**
   * The BaseException autologger uses the archetype 'AutoLog.created', which is intended for 
   * error logging right from the source.
   * The message and stack trace of this exception and of all its rootcauses are logged.<br>
   * Call this method in the standard constructors of the exception classes.<br>
   * Overload this method for special rootcause logging.<br>
   */
  protected void autolog() {
    // Subclasses may override this to change what is logged; it runs inside the constructor,
    // before subclass fields are initialized.
    autolog(this);
  }
  
  /**
   * Standard autologger for applications that do not derive from class BaseException
   * or when the exceptionhandling framework is not active. <br>
   * Normally, use only {@link BaseException#autolog()} (copy that code line to your Exception class(es))
   * or {@link BaseRuntimeException#autolog()}.
   * @param exception Any object of type {@link Throwable}
   */
  protected static void autolog(Throwable exception) {
    // Logging must never stop the exception from being built, so any failure is caught and
    // reported on a per-class logger.
    try {
      // initialize loggerAutoLog
      if (!INITIALIZED_AUTOLOG) {
        // The first call detaches the "AutoLog" logger from its parent handlers, so auto-logged
        // entries reach only handlers set on that logger.
        Logger loggerAutoLog = Logger.getLogger("AutoLog");
        loggerAutoLog.setUseParentHandlers(false);
        // The flag is a plain static, so two threads may both run this setup once; repeating it
        // has the same effect.
        INITIALIZED_AUTOLOG = true;
      }
      log(exception);
    }
    catch (Exception e) {
      // this exception occurs only when the autologging failed
      Logger logger = Logger.getLogger(exception.getClass().getName());
      logger.error("Internal error: The auto logging of the BaseException " + exception.getClass().getName() + " failed.", e);
    }
  }

  /**
   * Logs the message at DEBUG and the stack trace at FINE under "AutoLog.created.<class name>",
   * then the same for each cause down the chain.
   */
  private static void log(Throwable exception) {
    if (exception == null)
      return;
    
    Logger exceptionLogger = Logger.getLogger("AutoLog.created." + exception.getClass().getName());
  
    // Print error message for logging in "normal" mode.
    exceptionLogger.log(Level.DEBUG, exception.getMessage());
    // Print stacktrace for logging in "verbose" mode.
    exceptionLogger.log(Level.FINE, getStackTrace(exception));
  
    // For IBaseException the cause comes from getRootCause, which a subclass such as
    // ClientServerException may override.
    Throwable rootCause;
    if (exception instanceof IBaseException)
      rootCause = ((IBaseException)exception).getRootCause();
    else
    // for all other throwables the cause is accessed with a getter
      rootCause = exception.getCause();
    
    // The recursion ends at the first null cause; chains of n causes produce n+1 pairs of log
    // entries.
    if (rootCause != null)    {
      // autologging runs recursively down the causerlist
      log(rootCause);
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
      // Levels outside INFO, WARNING, ERROR and FATAL, and null, are ignored, so the severity is
      // always one of these four.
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
   * @return Whether messageLine has to be wrapped, default is false.
   */
  public boolean getWrapBeforeVisualisation() {
    return wrapBeforeVisualisation;
  }

  /**
   * @return Error code, i.e. the message id of the message
   */
  public String getErrorCode() {
    // The message id is this class name whenever the message came from setMessage.
    return message.getMessageId();
  }
  
  /**
   *  Method that sets the Exception that caused this one to be thrown.
   *  @param rootCause
   */
  public void setRootCause(Throwable rootCause) {
    // Throwable.initCause throws IllegalStateException if a cause was already set, or if rootCause
    // is this exception.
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
   * @param bm message of any type
   * @see #setMessage(String)
   */
  public void setBabelMessage(BabelMessage bm) {
      // Null is replaced by an empty message, which keeps getBabelMessage non-null.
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
   * @param text <i>Message</i>
   */
  public void setMessage( String text ) {
    // Also resets the message id to this runtime class name, so getErrorCode then returns the
    // class name.
    this.message = BabelMessage.createFromString(text);
    message.setMessageId(this.getClass().getName());
  }

  /**
   * @return message in server locale, i.e. the message set at the server side.
   */
  public @Override
  String getMessage() {
    // A null locale makes the message render with its default, i.e. the server-side, localization.
    return getMessage(null);
  }  

  /**
   * Gets the localized exception text with the provided locale.
   * @param loc optionally set and retrieve a localization with this Locale. 
   * @return the String presentation of the message with the given locale
   */
  public String getMessage(Locale loc) {
    return message.toString(loc);
  }
  
  /**
   * Sets the locale and uses it for the message presentation <b>at the<i> server side</i></b>.
   * Recursively translates the rootcause's message, if it is of type {@link IBaseException}.
   * @param loc determines the localization server side.
   */
  public void finallyLocalize(Locale loc) {
    message.finallyLocalize(loc);
    // Only IBaseException causes are localized; each does the same for its own cause, so the walk
    // stops at the first other Throwable.
    if ( this.getRootCause() instanceof IBaseException)
      ((IBaseException)this.getRootCause()).finallyLocalize(loc);
  }

  private static String getStackTrace(Throwable e)
  {
    if( e== null)
      return null;

    // Renders the full printStackTrace output, including "Caused by" sections, as one string for
    // logging.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    return sw.toString();
  }

  //Test
  public static void main(String[] args)
  {
    // Builds a mixed cause chain of base, plain and external exceptions so that every
    // constructor's autolog walks it.
    ConsistencyException e1 = new ConsistencyException(BabelMessage.createFromString("consMess"));
    e1.addHeadline(BabelMessage.createFromString("Headline"));
    e1.append(new CheckMessage("checkmessage1"));
    Exception e2 = new Exception(e1);
    Exception e3 = new Exception(e2);
    Exception e4 = new Exception(e3);
    BaseException b1 = new BaseException(BabelMessage.createFromString("b1"), e4);
    com.sap.exception.BaseException b2 = new com.sap.exception.BaseException(b1);
    BaseException b3 = new BaseException(BabelMessage.createFromString("b3"), b2);
    new BaseException(BabelMessage.createFromString("b4"), b3);
  }
}
