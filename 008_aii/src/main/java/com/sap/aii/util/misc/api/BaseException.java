package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Represents an Exception in the situation there is no direct use case and/or intent to create a 
 * sub-Exception or where the caller could not find an appropriated Exception class 
 * (like any sub-Exception of this class).
 */
public class BaseException extends Exception implements IBaseException {
       
    /**
     * Prefix for resource ids in this exception bundle; the trailing dot expects a key to be
     * appended.
     */
    static final String RB = "com.sap.aii.util.misc.api.rb_exception.";

    private static final long serialVersionUID = 42L;
    private static boolean INITIALIZED_AUTOLOG = false;

    private Throwable rootCause;
    private BabelMessage message;
    private Message assistance;
    /**
     * FATAL unless a constructor or setSeverity changes it.
     */
    private Level severity = Level.FATAL;
    private boolean wrapBeforeVisualisation = false;

    /**
     * Constructs a <code>BaseException</code> without a message, optionally
     * without logging it.
     */
    BaseException(boolean suppressAutolog) {
        setMessage(null);
        if (!suppressAutolog) {
            autolog();
        }
     }

    /**
     * Constructs a <code>BaseException</code> with {@code null}
     * as its error detail message.
     */
    public BaseException() {
        setMessage(null);
        autolog();
     }

    /**
     * Constructs a <code>BaseException</code> with the specified root cause.
     * If root cause is of the IBaseException structure, babelMessage, assistanceMessage
     * and severity of the cause are taken over, otherwise only the message of the cause
     * is taken as message.
     * 
     * @param rootCause the originating Exception.
     */
    public BaseException(Throwable rootCause) {
        // The root cause is read right after it is stored, so a null cause throws
        // NullPointerException in the else branch.
        setRootCause(rootCause);
        if(rootCause instanceof IBaseException) {
            // Passing a null BabelMessage from the cause is turned by setBabelMessage into an
            // empty message, so message never stays null.
            setBabelMessage(((IBaseException)rootCause).getBabelMessage());
            setAssistanceMessage(((IBaseException)rootCause).getAssistanceMessage());
            setSeverity(((IBaseException)rootCause).getSeverity());
        }
        else {
            setMessage(rootCause.getMessage());
        }
        autolog();
    }

    /**
     * Constructs a <code>BaseException</code> with the specified detail
     * message.
     *
     * @param msg the detailed message.
     */
    public BaseException(String msg) {
        setMessage(msg);
        autolog();
    }

    /**
     * Constructs a <code>BaseException</code> with the specified detail
     * message and the root cause.
     *
     * @param msg the detailed message.
     * @param rootCause the originating exception.
     */
    public BaseException(String msg, Throwable rootCause) {
        setRootCause(rootCause);
        setMessage(msg);
        // The null check is redundant with instanceof, which is already false for null.
        if(rootCause != null && rootCause instanceof IBaseException) {
            setSeverity(((IBaseException)rootCause).getSeverity()); 
        }
        autolog();
    }

    /**
     * Constructs a <code>BaseException</code> with the specified message.
     *
     * @param babelMessage the detailed message.
     */
    public BaseException(BabelMessage babelMessage) {
        setBabelMessage(babelMessage);
        autolog();
    }

    /**
     * Constructs a <code>BaseException</code> with the specified severity and babel message.
     *
     * @param severity severity of the exception
     * @param babelMessage the detailed message.
     */
    public BaseException(Level severity, BabelMessage babelMessage) {
        setBabelMessage(babelMessage);
        setSeverity(severity);
        autolog();
    }

    /**
     * Constructs a <code>BaseException</code> with the specified severity, a 
     * babel message and an additional help babel message.
     *
     * @param severity severity of the exception
     * @param babelMessage the babel message.
     * @param assistanceMessage the help message.
     */
    public BaseException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
        setBabelMessage(babelMessage);
        setAssistanceMessage(assistanceMessage);
        setSeverity(severity);
        autolog();
    }

    /**
     * Constructs a <code>BaseException</code> with the specified babel message and root cause.
     *
     * @param babelMessage the babelMessage.
     * @param rootCause the originating exception.
     */
    public BaseException(BabelMessage babelMessage, Throwable rootCause) {
        setRootCause(rootCause);
        setBabelMessage(babelMessage);
        if(rootCause != null && rootCause instanceof IBaseException) {
            setSeverity(((IBaseException)rootCause).getSeverity());
        }
        autolog();
    }

    /**
     * Do a logging of this Exception.
     */
    protected void autolog() {
        // Runs from constructors, so an overriding subclass sees its own fields not yet
        // initialized.
        autolog(this);
    }

    /**
     * Do a logging of this Throwable.
     */
    protected static void autolog(Throwable exception) {
        try {
            // The "AutoLog" parent is detached from parent handlers once, so auto logging does not
            // reach the root handlers.
            if (! INITIALIZED_AUTOLOG) {
                Logger log = Logger.getLogger("AutoLog");
                log.setUseParentHandlers(false);
                INITIALIZED_AUTOLOG = true;
            } 

            // Log a root cause that is not an IBaseException
            if (exception instanceof IBaseException) {
                Throwable iBaseExceptionRootcause = ((IBaseException)exception).getRootCause();
                // A cause that is itself an IBaseException has already logged itself when it was
                // constructed, so only foreign causes are logged here.
                if (iBaseExceptionRootcause != null && !(iBaseExceptionRootcause instanceof IBaseException)) {
                    Logger rootcauseLogger = Logger.getLogger("AutoLog.created."
                                                              + iBaseExceptionRootcause.getClass().getName());
                    rootcauseLogger.log(Level.DEBUG, iBaseExceptionRootcause.getMessage());
                    rootcauseLogger.log(Level.FINE, getStackTrace(iBaseExceptionRootcause));
                }
            }
            
            // Log exception itself
            Logger logger = Logger.getLogger("AutoLog.created." + exception.getClass().getName());
            if (exception instanceof IBaseException) {
                // The BabelMessage object is logged, not a resolved string; resolution is left to
                // the logger.
                logger.log(Level.DEBUG, ((IBaseException)exception).getBabelMessage());
            }
            else {
                logger.log(Level.DEBUG, exception.getMessage());
            }
            logger.log(Level.FINE, getStackTrace(exception));
        }
        catch (Exception e) {
            // The auto logging itself failed
            Logger logger = Logger.getLogger(exception.getClass().getName());
            logger.error("The auto logging of the BaseException "
                         + exception.getClass().getName()
                         + " failed.", e);
        }          
    }

    
    // ---------------------------------------------------------------------------
    // --- Interface Implementation 
    // ---------------------------------------------------------------------------
    
     /**
     * Returns the severity of the error.
     * 
     */
    public Level getSeverity() {
        return severity;
    }

    /**
     * Sets the severity of the error. Only INFO, WARNING, ERROR and FATAL are allowed values;
     * other values and null are ignored.
     * 
     */
    public void setSeverity(Level level) {
        // The comparison is by priority, so SEVERE is accepted as FATAL. DEBUG and other levels
        // leave the current severity unchanged.
        if ( level != null &&
           ( level.equals(Level.INFO) || level.equals(Level.WARNING)
               || level.equals(Level.ERROR) || level.equals(Level.FATAL) ) ) { 
            this.severity = level;
        }
    }
    
    /**
     * Sets the decision of wrapping only before the visualisation takes place. 
     * True means that the BaseException structure should not wrapped into a new BaseException structure, 
     * instead the endresult in form of a single message, string or html should be returned. 
     * 
     * In a typical use case the enduser may handle the exception. So in this case each BaseException 
     * contains an array of values, which has to be visualised in a single string/html. 
     * If false then the hierarchical structure of BaseException will be maintained and only the 
     * visualisation part is interested how to show the exception information in a user convenient html or string.
     * 
     * @param wrapBeforeVisualisation determines if hierarchical structure of BaseException should be reduced to a flat structure
     * @see #getWrapBeforeVisualisation
     */
    
    public void setWrapBeforeVisualisation(boolean wrapBeforeVisualisation)
    {
        this.wrapBeforeVisualisation = wrapBeforeVisualisation;
    }
    
    /**
     * Return true if Exception and cause exceptions, causes by more than one nested exceptions or a flatten structure of all cause exceptions are wrapped into a new Exception.
     * See method setWrapBeforeVisualisation for more details.
     * 
     * @return If true then the structure of several Exception&lt;causedby&gt;Exception&lt;causedby&gt;... will
     * be flatten to one level Exception.
     * Exception&lt;causedby1Exception, causedby2Exception&gt; are delivered in a new single string or html
     * If false then nested hierarchical structure of Exception are clones in a new BaseException structure.
     * 
     * @see #setWrapBeforeVisualisation
     */
    public boolean getWrapBeforeVisualisation()
    {
        return wrapBeforeVisualisation;
    }
    
    
    /**
     * Returns the error code of the error, i.e. the message ID of the message of this exception.
     * 
     */
    public String getErrorCode() {
        // Unless setMessageId was called, this is the full resource id, or the class name for a
        // plain-text message.
        return message.getMessageId();
    }
    
    public void setRootCause(Throwable rootCause) {
        this.rootCause = rootCause;
    }
    
    /**
     * Returns the root cause of this exception.
     * 
     */
    public Throwable getRootCause() {
        return this.rootCause;
    }
    
    /**
     * Sets the BabelMessage for this Exception.
     */
    public void setBabelMessage(BabelMessage babelMessage) {
        if (babelMessage != null) {
            this.message = babelMessage;
        } else {
            // A null argument is replaced by an empty text message whose id is the class name, so
            // message is never null afterwards.
            setMessage((String)null); // empty the BabelMessage here!
        }
    }    

    /**
     * Gets the BabelMessage of this Exception.
     * 
     * @return the BabelMessage
     */
    public BabelMessage getBabelMessage() {
        return message;
    }
    
    /**
     * Sets the assistance message for this Exception.
     */
    public void setAssistanceMessage(Message assistanceMessage) {
        this.assistance = assistanceMessage;
    }    

    /**
     * Gets the assistance message of this Exception.
     * 
     * @return the assistance message
     */
    public Message getAssistanceMessage() {
        return assistance;
    }


    
    // ---------------------------------------------------------------------------
    // --- Normal Methods 
    // ---------------------------------------------------------------------------
    
    /**
     * Sets the message of the exception.
     * To distinguish the message from related resp. referenced messages the id
     * is set to the class name of this object.
     *
     * @param text the detailed message.
     */
    public void setMessage(String text) {
        // A null text gives a message whose toString returns "".
        message = BabelMessage.createFromString(text);
        message.setMessageId(this.getClass().getName());
    }
        
    /**
     * Returns the detailed message string of this <code>BaseException</code>
     * formatted for the locale of the message localizer or the default locale.
     * 
     * @return  a detail message from the associated <code>BabelMessage</code>
     *          object.
     */
    public String getMessage() {
        return getMessage((Locale)null);
    }

    /**
     * Returns the detailed message string of this <code>BaseException</code>
     * formatted for the given locale. 
     * 
     * @return  a detail message from the associated <code>BabelMessage</code>
     *          object.
     */
    public String getMessage(Locale loc) {
        return message.toString(loc);
    }

    /**
     * Finally resolves the message of this exception and the cause
     * exceptions into the translated representation.
     *
     * This implies that a original resource ID of the Babel Message cannot
     * resolved again. A final localization is done once and not prepared
     * for further localization.
     * 
     * @param loc locale used for all messages referenced of this exception and their causes
     */
    public void finallyLocalize(Locale loc) {
        // The cause chain is walked only while each cause is an IBaseException.
        message.finallyLocalize(loc);
        if (getRootCause() instanceof IBaseException) {
            ((IBaseException)getRootCause()).finallyLocalize(loc);
        }
    }

    private static String getStackTrace(Throwable e) {
        if (e == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Prints this <code>BaseException</code> and its backtrace to the
     * specified print stream.
     *
     * @param s <code>PrintStream</code> to use for output
     */
    public void printStackTrace(PrintStream s) {
        // The root cause is kept separately from Throwable.getCause, so it is printed here
        // explicitly after this trace.
        super.printStackTrace(s);
        if (rootCause != null) {
            s.print("Caused by: ");
            rootCause.printStackTrace(s);
        }
    }

    /**
     * Prints this <code>BaseException</code> and its backtrace to the specified
     * print writer.
     *
     * @param s <code>PrintWriter</code> to use for output
     */
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if (rootCause != null)
        {
            s.print("Caused by: ");
            rootCause.printStackTrace(s);
        }
   }

}
