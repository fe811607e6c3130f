package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 *  special exception that can be used to report multiple errors
 */
public class ConsistencyException extends BaseException implements ICheckResult , Serializable {
    /*-----------------------------------------------------------------------------
     Constants
     ------------------------------------------------------------------------------*/
    public interface Severity {
        /** severity is standard INFO */
        Level INFO    = Level.INFO;
        /** severity is WARNING = will not cause fatal error */
        Level WARNING = Level.WARNING;
        /** severity is ERROR = caused a problem in the first place */
        Level ERROR   = Level.ERROR;
        /** severity is FATAL = caused fatal error  */
        Level FATAL   = Level.FATAL;
    }

    /*-----------------------------------------------------------------------------
     static variables
     -----------------------------------------------------------------------------*/
    private static final Logger log = Logger.getLogger(ConsistencyException.class.getName());

    /*-----------------------------------------------------------------------------
     Attributes
     ------------------------------------------------------------------------------*/
    private static final long serialVersionUID = 42L;

    /*-----------------------------------------------------------------------------
     member variables
     -----------------------------------------------------------------------------*/
    private CheckResult checkResult = new CheckResult();
    /*-----------------------------------------------------------------------------
     Constructors
     ------------------------------------------------------------------------------*/

    /** Constructs a new {@link ConsistencyException} with exactly one
     *  {@link CheckMessage} attached.
     *  @param msg text of the check message to be attached to the new exception
     */
    public ConsistencyException(BabelMessage msg) {
        // The base message is a single space so the exception never has an empty message; the real
        // content lives in the attached check messages.
        super(" ");
        // A single message starts at INFO severity; callers raise it afterwards through
        // setSeverity.
        checkResult.append( new CheckMessage(msg, Level.INFO) );
    }

    /** Constructs a new {@link ConsistencyException} with the same
     *  {@link CheckMessage}s as checkResult attached.
     */
    public ConsistencyException(ICheckResult checkResult) {
        // Same placeholder message as the other constructor.
        super(" ");
        // Messages are appended to this exception's own CheckResult, so later appends here do not
        // add to the passed result object.
        this.checkResult.append(checkResult);
    }

    /*-----------------------------------------------------------------------------
     Public Methods
     ------------------------------------------------------------------------------*/

    /**
     *  Append {@link CheckMessage}s of consistencyException to this
     *  {@link ConsistencyException}. Only the {@link CheckMessage}s of
     *  consistencyException are appended. If consistencyException has a cause,
     *  the cause of consistencyException is ignored!
     */
    public void appendException(ConsistencyException consistencyException) {
    	// Only the check messages travel; the other exception's cause and stack trace are not
    	// carried over.
    	append(consistencyException);
    }

    /**
     *  append a consistency check result (i.e. all of its {@link CheckMessage}s)
     *  to this exception.
     */
    public void append( ICheckResult checkResult) {
        this.checkResult.append(checkResult);
    }

    /**
     *  append a single {@link CheckMessage} to this exception.
     */
    public void append( CheckMessage checkMessage ) {
        checkResult.append(checkMessage);
    }

    /** calls {@link CheckResult#addHeadline} for the internal checkResult of
     *  this {@link ConsistencyException}
     */
    public void addHeadline(BabelMessage headline) {
        checkResult.addHeadline(headline);
    }
    /** calls {@link CheckResult#appendHeadline} for the internal checkResult of
     *  this {@link ConsistencyException}
     */
    public void appendHeadline(BabelMessage headline) {
        checkResult.appendHeadline(headline);
    }

    /**
     *  Set the assistance message of the last CheckMessge in this exception.
     *  If there is no check message yet, a new one is created.
     */
    public void setAssistanceMessage(Message am) {
                        // All the "last message" accessors below work on whatever message was
                        // appended most recently, so append order decides which message they
                        // change.
                        CheckMessage last = getLast();
                        // An assistance message on an empty exception becomes its own INFO check
                        // message instead of being dropped.
                        if (last == null) {
                            // no check message => create one with standard severity
                            checkResult.append(new CheckMessage(am, Level.INFO));
                        }
                        else {
                            // append message to the existing last check message
                            last.addMessage(am);
                        }
    }

    public boolean hasAtLeastSeverity(Level severity) {
                return checkResult.hasAtLeastSeverity(severity);
    }

    /**
     *  Get the maximal severity of all the Check Messages attached to this
     *  exception.
     */
    public Level getMaxSeverity() {
        return checkResult.getMaxSeverity();
    }

    /**
     *  Sets severity of last check message in this exception, if any
     */
    public void setSeverity(Level severity) {
        // On an empty exception the severity is not stored anywhere; only a warning is logged.
        if (getLast() == null) {
            log.warning("setSeverity called but no check message in list");
        }
        else {
            getLast().setSeverity(severity);
        }
    }



    /**
     *  Gets severity of last check message in this exception, if any.
     *  Otherwise, returns ERROR
        */
    public Level getSeverity() {
        // An empty exception reports ERROR, not INFO, so callers checking severity still treat it
        // as a failure.
        if (getLast() == null) {
            log.warning("getSeverity called but no check message in list");
            return Level.ERROR;
        }
        else {
            return getLast().getSeverity();
        }
    }

    /**
     *  get a check message by position number
     */
    public CheckMessage get(int i) {
        return checkResult.get(i);
    }

    /**
     *  get the total number of Check Messages attached to this exception
     */
    public int size() {
        // The null check guards use during deserialization or construction before the field
        // initializer has run.
        if (checkResult==null) return 0;
        return checkResult.size();
    }

    /**
     *  Gets error location of last check message in this exception, if any.
     *  Otherwise, returns null.
        */
    public NavigationTarget getErrorLocation() {
        // Returns null on an empty exception; callers must handle a missing location.
        if (getLast() == null) {
            log.warning("getErrorLocation called but no check message in list");
            return null;
        }
        else {
            return getLast().getErrorLocation();
        }
    }

    /**
     *  returns the message list of the wrapped CheckResult
     */
    public MessageList getMessageList() {
        return checkResult.getMessageList();
    }

    /**
     *  Sets error location of last check message in this exception, if any.
     */
    public void setErrorLocation(String errorLocation) {
        // As with setSeverity, the location is lost if no check message exists yet.
        if (getLast() == null) {
            log.warning("setErrorLocation called but no check message in list");
        }
        else {
            getLast().setErrorLocation(errorLocation);
        }
    }

    /**
     *  Sets error location of last check message in this exception, if any.
     */
    public void setErrorLocation(NavigationTarget errorLocation) {
        if (getLast() == null) {
            log.warning("setErrorLocation called but no check message in list");
        }
        else {
            getLast().setErrorLocation(errorLocation);
        }
    }

    /*-----------------------------------------------------------------------------
     Helpers
     ------------------------------------------------------------------------------*/
    private CheckMessage getLast() {
        // On an empty result last is -1 and null is returned instead of calling get(-1).
        int last = checkResult.size()-1;
        if (last >=0) {
            return checkResult.get(last);
        }
        else {
            return null;
        }
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    /*-----------------------------------------------------------------------------
     Overridden Methods of java.lang.Throwable
     ------------------------------------------------------------------------------*/
    public void printStackTrace(PrintStream s) {
        // Printing must not fail while reporting another failure, so any error while listing
        // messages is printed inline and the normal stack trace still follows.
        try {
            if (checkResult!=null) {
                s.println(this);
                // Checks are numbered from 0, matching the index accepted by get(int).
                for (int i=0; i<checkResult.size(); i++) {
                    CheckMessage cm = checkResult.get(i);
                    s.println(   "   Check "+i+": "+cm.getSeverity()+" "+cm.toString() );
                }
            }
        }
        catch (Exception e){
            s.println("(could not print CheckResult: "+e.toString()+")");
        }
        // The regular Throwable trace is printed after the check list, so both appear.
        super.printStackTrace(s);
    }

    /**
     * Mirror of the PrintStream variant; keep the two in step when changing the format.
     */
    public void printStackTrace(PrintWriter s) {
        try {
            if (checkResult!=null) {
                s.println(this);
                for (int i=0; i<checkResult.size(); i++) {
                    CheckMessage cm = checkResult.get(i);
                    s.println(   "   Check "+i+": "+cm.getSeverity()+" "+cm.toString() );
                }
            }
        }
        catch (Exception e){
            s.println("(could not print CheckResult: "+e.toString()+")");
        }
        super.printStackTrace(s);
    }
}
