/*
 * Unchecked exception that carries a BabelMessage, an optional assistance message, a severity and
 * a root cause kept in its own field. Each constructor fills these through the setters, taking
 * message, assistance and severity from a root cause that implements IBaseException, and calls
 * autolog as its last step. The static autolog writes the message at DEBUG and the stack trace at
 * FINE to loggers under "AutoLog.created.", and logs a root cause that is no IBaseException under
 * its own logger. The printStackTrace overrides append the root cause's trace after this
 * exception's own.
 */
package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Base class for unchecked exceptions.
 */
public class BaseRuntimeException extends RuntimeException implements IBaseException
{
  private static final long serialVersionUID = 42L;

  private static final String AUTOLOG_TAG = "creating instance of ";

  // indicates whether auto logging has been initialized
  private static boolean INITIALIZED_AUTOLOG = false;

  private Throwable rootCause;
  private BabelMessage message;
  private Message assistance;
  /**
   * Starts as FATAL and changes only when setSeverity receives INFO, WARNING, ERROR or FATAL.
   */
  private Level severity = Level.FATAL;
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private boolean wrapBeforeVisualisation = false;

  public BaseRuntimeException()
  {
    setMessage(null);
    autolog();
  }

  public BaseRuntimeException(Throwable rootCause)
  {
    setRootCause(rootCause);
    // Take over the messages and severity of a base exception, otherwise only its plain message.
    if (rootCause instanceof IBaseException)
    {
      setBabelMessage(((IBaseException) rootCause).getBabelMessage());
      setAssistanceMessage(((IBaseException) rootCause).getAssistanceMessage());
      // A root cause at any other level, such as DEBUG, leaves the default FATAL in place because
      // setSeverity ignores it.
      setSeverity(((IBaseException) rootCause).getSeverity());
    }
    else
    {
      setMessage(rootCause.getMessage());
    }
    autolog();
  }

  public BaseRuntimeException(String msg)
  {
    setMessage(msg);
    autolog();
  }

  public BaseRuntimeException(String msg, Throwable rootCause)
  {
    setMessage(msg);
    setRootCause(rootCause);
    // Only the severity is inherited here; the given string stays the message and the root cause's
    // assistance message is not copied.
    if ((rootCause != null) && (rootCause instanceof IBaseException))
    {
      setSeverity(((IBaseException) rootCause).getSeverity());
    }
    autolog();
  }

  public BaseRuntimeException(BabelMessage babelMessage)
  {
    setBabelMessage(babelMessage);
    autolog();
  }

  public BaseRuntimeException(BabelMessage babelMessage, BabelMessage assistanceMessage)
  {
    setBabelMessage(babelMessage);
    setAssistanceMessage(assistanceMessage);
    autolog();
  }

  public BaseRuntimeException(BabelMessage babelMessage, Throwable rootCause)
  {
    setRootCause(rootCause);
    // A null babelMessage falls back to setMessage(null), so the message id becomes this class
    // name.
    setBabelMessage(babelMessage);
    if ((rootCause != null) && (rootCause instanceof IBaseException))
    {
      setSeverity(((IBaseException) rootCause).getSeverity());
    }
    autolog();
  }

  /**
   * Constructors call this after setting every field, so the logged message and root cause are
   * final.
   */
  protected void autolog()
  {
    BaseException.autolog(this);
  }

  protected static void autolog(Throwable exception)
  {
    try
    {
      // The flag is static, so the parent-handler setting is applied for the first exception
      // created and skipped afterwards.
      if (!INITIALIZED_AUTOLOG)
      {
        // The logger "AutoLog" uses no log handler of its parent logger.
        // This has to be done only once.

        Logger.getLogger("AutoLog").setUseParentHandlers(false);
        INITIALIZED_AUTOLOG = true;
      }

      // A root cause that is no base exception is logged separately.
      if (exception instanceof IBaseException)
      {
        Throwable iBaseExceptionRootcause = ((IBaseException) exception).getRootCause();

        if (iBaseExceptionRootcause != null && !(iBaseExceptionRootcause instanceof IBaseException))
        {
          // Uses getName, giving names such as "AutoLog.created.java.io.IOException".
          Logger rootcauseLogger = Logger.getLogger("AutoLog.created." + iBaseExceptionRootcause.getClass().getName().toString());

          rootcauseLogger.log(Level.DEBUG, iBaseExceptionRootcause.getMessage());
          rootcauseLogger.log(Level.FINE, getStackTrace(iBaseExceptionRootcause));
        }
      }

      // Class.toString adds a "class " prefix, so the name reads like "AutoLog.created.class
      // com.sap.aii.util.misc.api.BaseRuntimeException", unlike the root cause logger above.
      Logger logger = Logger.getLogger("AutoLog.created." + exception.getClass().toString());

      if (exception instanceof IBaseException)
      {
        logger.log(Level.DEBUG, ((IBaseException) exception).getBabelMessage());
      }
      else
      {
        logger.log(Level.DEBUG, exception.getMessage());
      }
      logger.log(Level.FINE, getStackTrace(exception));

    }
    catch (Exception e)
    {
      // Any failure while logging is reported here and not rethrown, so the constructor still
      // completes.
      Logger logger = Logger.getLogger(exception.getClass().toString());
      logger.error("The auto logging of the BaseRuntimeException "
                   + exception.getClass().toString() + " failed.", e);
    }
  }

  public Level getSeverity()
  {
    return severity;
  }

  public void setSeverity(Level level)
  {
    // Null and any other level are ignored without error and keep the current severity.
    if (level != null && (
        level.equals(Level.INFO) ||
        level.equals(Level.WARNING) ||
        level.equals(Level.ERROR) ||
        level.equals(Level.FATAL)))
    {
      severity = level;  
    }
  }

  public void setWrapBeforeVisualisation(boolean wrapBeforeVisualisation)
  {
    this.wrapBeforeVisualisation = wrapBeforeVisualisation;
  }

  public boolean getWrapBeforeVisualisation()
  {
    return wrapBeforeVisualisation;
  }

  public String getErrorCode()
  {
    // For messages set from a string this returns the exception's class name, which setMessage
    // stores as the id.
    return message.getMessageId();
  }

  public void setRootCause(Throwable rootCause)
  {
    this.rootCause = rootCause;
  }

  public Throwable getRootCause()
  {
    return rootCause;
  }

  public void setBabelMessage(BabelMessage bm)
  {
    if (bm != null)
    {
      message = bm;
    }
    else
    {
      // Replaces the message with one built from a null string rather than leaving the old
      // message.
      setMessage((String) null);
    }
  }

  public BabelMessage getBabelMessage()
  {
    return message;
  }

  public void setAssistanceMessage(Message am)
  {
    assistance = am;
  }

  public Message getAssistanceMessage()
  {
    return assistance;
  }

  /**
   * Sets the exception message from a plain string. The (untranslated) class name
   * of the exception is used as the message id.
   *
   * @param text The message string.
   */
  public void setMessage(String text)
  {
    message = BabelMessage.createFromString(text);
    // The class name serves as the message id.
    message.setMessageId(this.getClass().getName().toString());
  }

  @Override
  public String getMessage()
  {
    return getMessage(null);
  }

  public String getMessage(Locale loc)
  {
    return message.toString(loc);
  }

  public void finallyLocalize(Locale loc)
  {
    message.finallyLocalize(loc);
    // Recurses through each root cause that implements IBaseException, so a whole chain of such
    // exceptions is localized.
    if (getRootCause() instanceof IBaseException)
        ((IBaseException) getRootCause()).finallyLocalize(loc);
  }

  private static String getStackTrace(Throwable e)
  {
    // Returns null for a null throwable; otherwise the full printed trace is captured in a string.
    if (e == null)
      return null;
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * Overrides printStackTrace() method of the
   * base class Throwable.
   * Main objective is to include the stacktrace
   * of the rootcause into the stacktrace of
   * the BaseRuntimeException, too.
   */
  public void printStackTrace(PrintStream s)
  {
    super.printStackTrace(s);
    // The root cause is never passed to the RuntimeException constructor, so the inherited trace
    // omits it and it is printed here.
    if (rootCause != null)
    {
      s.print("Caused by: ");
      rootCause.printStackTrace(s);
    }
  }

  /**
   * see printStackTrace(PrintStream s)
   */
  public void printStackTrace(PrintWriter s)
  {
    super.printStackTrace(s);
    if (rootCause != null)
    {
      s.print("Caused by: ");
      rootCause.printStackTrace(s);
    }
  }

}
