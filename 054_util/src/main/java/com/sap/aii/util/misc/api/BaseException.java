package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Base Message Exception implementation.
 * <p>
 * A checked exception carrying a BabelMessage, an optional assistance message,
 * a severity and a root cause. Each instance is logged automatically on
 * creation.
 * 
 * @see IBaseException
 */

public class BaseException extends Exception
implements
IBaseException {

  static final String RB = "com.sap.aii.util.misc.api.rb_exception.";

  private static final long serialVersionUID = 42L;

  private static boolean INITIALIZED_AUTOLOG = false;

  private Throwable rootCause;

  private BabelMessage message;
  private Message assistance;

  private Level severity = Level.FATAL;
  private boolean wrapBeforeVisualisation = false;

  // Subclass construction ////////////////////////////////////////////////////
  /**
   * Constructs a BaseException with no detail message, optionally without
   * automatic logging.
   */
  BaseException(boolean suppressAutolog) {
    // Package-private constructor for subclasses that need to log later, or not at all, e.g. after
    // their own fields are set.
    setMessage(null);

    if (!suppressAutolog) {
      autolog();
    }
  }

  // Constructor //////////////////////////////////////////////////////////////

  /**
   * Constructs a BaseException with no detail message.
   */
  public BaseException() {
    this.setMessage(null);
    autolog();
  }

  /**
   * Constructs a BaseException with the specified root cause.
   */
  public BaseException(Throwable rootCause) {
    // Throws NullPointerException for a null cause, because a non-IBaseException branch calls
    // getMessage on it.
    this.setRootCause(rootCause);
    if (rootCause instanceof IBaseException) {
      // For an IBaseException cause, the message, assistance message and severity are shared with
      // the cause rather than copied, so finallyLocalize on either affects the same BabelMessage.
      this.setBabelMessage(((IBaseException) rootCause).getBabelMessage());
      this.setAssistanceMessage(((IBaseException) rootCause).getAssistanceMessage());
      this.setSeverity(((IBaseException) rootCause).getSeverity());
    } else {
      this.setMessage(rootCause.getMessage());
    }
    autolog();
  }

  /**
   * Constructs a BaseException with the specified not localized detail
   * message.
   */
  public BaseException(String msg) {
    this.setMessage(msg);
    autolog();
  }

  /**
   * Creates an exception with plain text.
   */
  public BaseException(String msg, Throwable rootCause) {
    this.setRootCause(rootCause);
    this.setMessage(msg);
    if (rootCause != null) {
      if (rootCause instanceof IBaseException) {
        this.setSeverity(((IBaseException) rootCause).getSeverity());
      }
    }
    autolog();
  }

  /**
   * Creates an exception with a Babel message.
   */
  public BaseException(BabelMessage babelMessage) {
    this.setBabelMessage(babelMessage);
    autolog();
  }

  /**
   * Creates an exception with a Babel message.
   */
  public BaseException(Level severity, BabelMessage babelMessage) {
    this.setBabelMessage(babelMessage);
    this.setSeverity(severity);
    autolog();
  }

  /**
   * Creates an exception with a Babel message and an assistance Message.
   */
  public BaseException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
    this.setBabelMessage(babelMessage);
    this.setAssistanceMessage(assistanceMessage);
    this.setSeverity(severity);
    autolog();
  }

  /**
   * Creates an exception with a Babel message and a root cause.
   */
  public BaseException(BabelMessage babelMessage, Throwable rootCause) {
    this.setRootCause(rootCause);
    this.setBabelMessage(babelMessage);
    if (rootCause != null) {
      if (rootCause instanceof IBaseException) {
        this.setSeverity(((IBaseException) rootCause).getSeverity());
      }
    }
    autolog();
  }

  // Logging /////////////////////////////////////////////////////////////////
  /**
   * Logs the exception to the general log wiht its stack trace.
   */
  protected void autolog() {
    autolog(this);
  }

  /**
   * Logs the exception to the general log wiht its stack trace.
   */
  protected static void autolog(Throwable exception) {
    Logger logger;

    try {
      if (!INITIALIZED_AUTOLOG) {
        Logger.getLogger("AutoLog").setUseParentHandlers(false);
        INITIALIZED_AUTOLOG = true;
      }

      if (exception instanceof IBaseException) {
        // A cause that is itself an IBaseException is skipped, since it logged itself when it was
        // created; only foreign causes are logged here.
        Throwable iBaseExceptionRootcause = ((IBaseException) exception).getRootCause();
        if ((iBaseExceptionRootcause != null) && (!(iBaseExceptionRootcause instanceof IBaseException))) {
          Logger rootcauseLogger = Logger.getLogger(new StringBuffer("AutoLog.created.").append(iBaseExceptionRootcause.getClass().getName()).toString());

          rootcauseLogger.log(Level.DEBUG, iBaseExceptionRootcause.getMessage());
          rootcauseLogger.log(Level.FINE, getStackTrace(iBaseExceptionRootcause));
        }
      }

      // Logger names are "AutoLog.created." plus the class name, so they sit under "AutoLog",
      // whose parent handlers are switched off on first use.
      logger = Logger.getLogger(new StringBuffer("AutoLog.created.").append(exception.getClass().getName()).toString());
      if (exception instanceof IBaseException) {
        logger.log(Level.DEBUG, ((IBaseException) exception).getBabelMessage());
      } else {
        logger.log(Level.DEBUG, exception.getMessage());
      }
      logger.log(Level.FINE, getStackTrace(exception));
    } catch (Exception e) {
      // Logging failures are reported but not propagated
      logger = Logger.getLogger(exception.getClass().getName());
      logger.error(new StringBuffer("The auto logging of the BaseException ").append(exception.getClass().getName()).append(" failed.").toString(), e);
    }
  }

  // Specific Methods ////////////////////////////////////////////////////////
  /**
   * Gets the information about severity for the exception.
   */
  public Level getSeverity() {
    return this.severity;
  }

  /**
   * Sets the severity for the exception.
   */
  public void setSeverity(Level level) {
    // Only INFO, WARNING, ERROR and FATAL are accepted. Null or any other level is ignored
    // silently, leaving the previous value (FATAL by default).
    if ((level != null) && (level.equals(Level.INFO) || level.equals(Level.WARNING) || level.equals(Level.ERROR) || level.equals(Level.FATAL)) ) {
      this.severity = level;
    }
  }

  /**
   * Sets the information about wrapBeforeVisualisation for the exception.
   */
  public void setWrapBeforeVisualisation(boolean wrapBeforeVisualisation) {
    this.wrapBeforeVisualisation = wrapBeforeVisualisation;
  }

  /**
   * Gets the information about wrapBeforeVisualisation for the exception.
   */
  public boolean getWrapBeforeVisualisation() {
    return this.wrapBeforeVisualisation;
  }

  /**
   * Gets the error code.
   */
  public String getErrorCode() {
    // Unless setMessageId was called, this is the resource id for bundle messages and the
    // exception class name for plain-text messages.
    return message.getMessageId();
  }

  // General Methods /////////////////////////////////////////////////////////
  /**
   * Sets the root cause of this exception.
   */
  public void setRootCause(Throwable rootCause) {
    this.rootCause = rootCause;
  }

  /**
   * Gets the root cause, which is the most distinctive exception which as at the
   * basis of this exception.
   */
  public Throwable getRootCause() {
    return this.rootCause;
  }

  /**
   * Sets the Babel Message.
   */
  public void setBabelMessage(BabelMessage bm) {
    // A null message is replaced by an empty plain-text message, so message is never null after
    // construction.
    if (bm != null) {
      message = bm;
    } else {
      this.setMessage((String) null);
    }
  }

  /**
   * Gets the Babel Message.
   */
  public BabelMessage getBabelMessage() {
    return message;
  }

  /**
   * Sets an assistance message.
   */
  public void setAssistanceMessage(Message am) {
    assistance = am;
  }

  /**
   * Gets an assistance message.
   */
  public Message getAssistanceMessage() {
    return assistance;
  }

  /**
   * Sets a non-localized message as String.
   */
  public void setMessage(String text) {
    message = BabelMessage.createFromString(text);
    message.setMessageId(getClass().getName());
  }

  /**
   * Gets the localized message of this exception in the context sensitive
   * language.
   */
  public String getMessage() {
    return getMessage(null);
  }

  /**
   * Gets the localized message of this exception in <code>loc</code> as
   * language.
   */
  public String getMessage(Locale loc) {
    return message.toString(loc);
  }

  /**
   * Localizes the message of this exception and, if it is an IBaseException,
   * of its root cause, replacing the resource references by the plain text.
   */
  public void finallyLocalize(Locale loc) {
    message.finallyLocalize(loc); // self

    // rootCause
    if (this.getRootCause() instanceof IBaseException) {
      ((IBaseException) this.getRootCause()).finallyLocalize(loc);
    }
  }

  // stackTrace /////////////////////////////////////////////////////////////
  /**
   * Gets a stack trace as string.
   **/
  private static String getStackTrace(Throwable e) {
    StringWriter sw;
    PrintWriter pw;

    if (e == null) {
      return null;
    }

    sw = new StringWriter();
    pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    return sw.toString();
  }

}
