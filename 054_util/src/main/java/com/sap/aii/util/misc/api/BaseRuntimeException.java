package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Unchecked base exception.<p>
 * 
 * Contains an uniform access to the root cause, the Assistance Messages and
 * allows textual exceptions.<p>
 * 
 * @see IBaseException
 */

public class BaseRuntimeException extends RuntimeException
  implements IBaseException {

  private static final long serialVersionUID = 42L;
  private static final String AUTOLOG_TAG = "creating instance of ";

  /** Indicates, if the Logger.getLogger("AutoLog") has been initialized. */
  private static boolean INITIALIZED_AUTOLOG = false;

  /** Provides exception, which is the "root cause" of the exception */
  private Throwable rootCause;

  private BabelMessage message;
  private Message assistance;
  private Level severity = Level.FATAL;
  private boolean wrapBeforeVisualisation = false;

  // Constructor //////////////////////////////////////////////////////////////
  /**
   * Constructs a BaseRuntimeException with no detail message and no root
   * cause.
   */
  public BaseRuntimeException() {
    this.setMessage(null);
    autolog();
  }

  /**
   * Constructs a BaseRuntimeException with the specified root cause.
   */
  public BaseRuntimeException(Throwable rootCause) {
    // A null cause throws NullPointerException in the else branch, as in BaseException.
    this.setRootCause(rootCause);
    if (rootCause instanceof IBaseException) {
      // An IBaseException cause shares its BabelMessage, assistance message and severity with this
      // instance, so both see the same objects.
      this.setBabelMessage(((IBaseException) rootCause).getBabelMessage());
      this.setAssistanceMessage(((IBaseException) rootCause).getAssistanceMessage());
      this.setSeverity(((IBaseException) rootCause).getSeverity());
    } else {
      this.setMessage(rootCause.getMessage());
    }
    autolog();
  }

  /**
   * Constructs a BaseRuntimeException with the specified not localized detail
   * message and no root cause.
   */
  public BaseRuntimeException(String msg) {
    this.setMessage(msg);
    autolog();
  }

  /**
   * Constructs a BaseRuntimeException with the specified not localized detail
   * message and a root cause.
   */
  public BaseRuntimeException(String msg, Throwable rootCause) {
    this.setMessage(msg);
    this.setRootCause(rootCause);
    if (rootCause != null) {
      if (rootCause instanceof IBaseException) {
        this.setSeverity( ((IBaseException) rootCause).getSeverity() );
      }
    }
    autolog();
  }

  /**
   * Constructs a BaseRuntimeException with the specified BabelMessage and no
   * root cause.
   */
  public BaseRuntimeException(BabelMessage babelMessage) {
    this.setBabelMessage(babelMessage);
    autolog();
  }

  /**
   * Constructs a BaseRuntimeException with the specified BabelMessage and an
   * assistance Message.
   */
  public BaseRuntimeException(BabelMessage babelMessage, BabelMessage assistanceMessage) {
    // There is no severity parameter here, so severity stays FATAL.
    this.setBabelMessage(babelMessage);
    this.setAssistanceMessage(assistanceMessage);
    autolog();
  }

  /**
   * Constructs a BaseRuntimeException with the specified BabelMessage and an
   * arbitrary (not necessarily subclassed from BaseRuntimeException) root
   * cause.
   */
  public BaseRuntimeException(BabelMessage babelMessage, Throwable rootCause) {
    this.setRootCause(rootCause);
    this.setBabelMessage(babelMessage);
    if (rootCause != null) {
      if (rootCause instanceof IBaseException) {
        this.setSeverity( ((IBaseException) rootCause).getSeverity() );
      }
    }
    autolog();
  }

  // Logging /////////////////////////////////////////////////////////////////
  /**
   * Logs the exception to the general log wiht its stack trace.
   */
  protected void autolog() {
    // Delegates to BaseException's logger, so the static autolog defined below in this class is
    // not used by instances.
    BaseException.autolog(this);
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
        Throwable iBaseExceptionRootcause =
        ( (IBaseException) exception).getRootCause();
        if ( (iBaseExceptionRootcause != null) &&
        (!(iBaseExceptionRootcause instanceof IBaseException))) {
          Logger rootcauseLogger = Logger.getLogger(new StringBuffer(
              "AutoLog.created.")
            .append(iBaseExceptionRootcause.getClass().getName().toString()
            ).
            toString());

          rootcauseLogger.log(Level.DEBUG,
                              iBaseExceptionRootcause.getMessage());
          rootcauseLogger.log(Level.FINE,
                              getStackTrace(iBaseExceptionRootcause));
        }
      }

      // Unlike BaseException, this uses Class.toString(), which puts "class " in front of the
      // name, giving logger names like "AutoLog.created.class x.Y".
      logger =
        Logger.getLogger(new StringBuffer(
        "AutoLog.created.").append(exception.getClass().toString()).toString());
      if (exception instanceof IBaseException) {
        logger.log(Level.DEBUG, ( (IBaseException) exception).getBabelMessage());
      } else {
        logger.log(Level.DEBUG, exception.getMessage());
      }
      logger.log(Level.FINE, getStackTrace(exception));
    } catch (Exception e) {
      // Logging failures are reported but not propagated
      logger = Logger.getLogger(exception.getClass().toString());
      logger.error(new StringBuffer("The auto logging of the BaseRuntimeException ").append(
          exception.getClass().toString()).
                   append(" failed.").toString(), e);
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
    // Levels other than INFO, WARNING, ERROR and FATAL, and null, are ignored and the current
    // severity is kept.
    if ( (level != null) &&
        (level.equals(Level.INFO) ||
         level.equals(Level.WARNING) ||
         level.equals(Level.ERROR) ||
         level.equals(Level.FATAL))
        ) {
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
  public String getErrorCode()
  {
    return this.message.getMessageId();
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
    // A null message is replaced by an empty plain-text one, so getMessage and getErrorCode do not
    // see a null message.
    if (bm != null) {
      this.message = bm;
    } else {
      this.setMessage( (String) null);
    }
  }

  /**
   * Gets the Babel Message.
   */
  public BabelMessage getBabelMessage() {
    return this.message;
  }

  /**
   * Sets an assistance message.
   */
  public void setAssistanceMessage(Message am) {
    this.assistance = am;
  }

  /**
   * Gets an assistance message.
   */
  public Message getAssistanceMessage() {
    return this.assistance;
  }

  /**
   * Sets a non-localized message as String.
   */
  public void setMessage(String text) {
    this.message = BabelMessage.createFromString(text);
    // For plain-text messages the error code is the concrete exception class name.
    this.message.setMessageId(this.getClass().getName().toString());
  }

  /**
   * Determines the localized message in the context sensitive locale.
   */
  public String getMessage() {
    return getMessage(null);
  }

  /**
   * Determines the localized message in the given locale.
   */
  public String getMessage(Locale loc) {
    return message.toString(loc);
  }

  /**
   * Localizes the message of this exception and, if it is an IBaseException,
   * of its root cause, replacing the resource references by the plain text.
   */
  public void finallyLocalize(Locale loc) {
    // The cause is localized too when it is an IBaseException; if it shares this BabelMessage, the
    // second call just returns the already-fixed text.
    this.message.finallyLocalize(loc); // self

    // rootCause
    if (this.getRootCause() instanceof IBaseException) {
      ( (IBaseException) this.getRootCause()).finallyLocalize(loc);
    }
  }

  // stackTrace /////////////////////////////////////////////////////////////
  /**
   * Gets a stack trace as string.
   */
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
