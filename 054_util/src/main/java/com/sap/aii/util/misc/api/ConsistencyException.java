package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

public class ConsistencyException extends BaseException implements ICheckResult {
    private static final Logger log = Logger.getLogger(ConsistencyException.class.getName());
    private static final long serialVersionUID = 42L;

    /**
     * Messages are collected in order; the "last check point" used by the setters below is the
     * final message appended.
     */
    private CheckResult checkResult = new CheckResult();

    /**
     * The severity levels a check message can have.
     * The severity is used in the UI to create different icons on the different levels
     * of severity.
     */
    public interface Severity {
        Level INFO    = Level.INFO;
        Level WARNING = Level.WARNING;
        Level ERROR   = Level.ERROR; 
        Level FATAL   = Level.FATAL; 
    }
    
    /**
     * @param msg a message describing the error
     */
    public ConsistencyException(BabelMessage msg)
    {
        super();
        // The initial message gets INFO; callers raise it afterwards with setSeverity.
        checkResult.append(new CheckMessage(msg, Level.INFO));
    }
    

    /**
     * @param checkResult the check messages to take over
     */
    public ConsistencyException(ICheckResult checkResult) {
        super();
        this.checkResult.append(checkResult);
    }


    /**
     * @param consistencyException the exception whose messages are appended
     * @see #append(com.sap.aii.util.misc.api.ICheckResult)
     */
    public void appendException(ConsistencyException consistencyException)
    {
        append(consistencyException);
    }
    

    /**
     * Appends the messages of another check result to this exception.
     * @param checkResult the check result to append
     */
    public void append(ICheckResult checkResult)
    {
        this.checkResult.append(checkResult);
    }

    public void append(CheckMessage checkMessage) {
        checkResult.append(checkMessage);
    }
       
    /**
     * Adds a headline in front of all messages.
     * @param heading the headline
     */
    public void addHeadline(BabelMessage heading) {
        checkResult.addHeadline(heading);
    }

    /**
     * Adds a non translatable help message to the message of the last check point.
     * @param am the help message
     */
    public void setAssistanceMessage(Message am)
    {
        // With no messages yet, the help text becomes a new INFO message rather than being
        // dropped.
        CheckMessage checkMessage = getLast();
        if (checkMessage == null) {
            checkResult.append(new CheckMessage(am, Level.INFO));
        }
        else {
            checkMessage.addMessage(am);
        }
    }


    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#hasAtLeastSeverity(com.sap.aii.util.log.api.Level)
     */
    public boolean hasAtLeastSeverity(Level severity) {
        return checkResult.hasAtLeastSeverity(severity);
    }


    /**
     * If a ConsistencyException contains more than one serverity levels, the level with highest
     * severity is used.
     */
    public Level getMaxSeverity()
    {
      return checkResult.getMaxSeverity();
    }


    /**
     * If last check point is available the severity of this check point is set.
     * else the severity will be discarded and a log-message is written.
     * @param severity
     */
    public void setSeverity(Level severity)
    {
      // Only the last message changes; earlier messages keep their severity.
      if (getLast() != null) {
        getLast().setSeverity(severity);
      }
      else {
          log.warning("setSeverity called but no check message in list");
      }
    }
    public Level getSeverity() {
        if (getLast() != null) {
            return getLast().getSeverity();
        }
        else {
            log.warning("getSeverity called but no check message in list");
            // With no messages, ERROR is returned so that callers checking severity still treat
            // this as a failure.
            return Level.ERROR;
        }
    }
    
    /**
     * Returns the check message at position i.
     * @param i
     * @return CheckMessage
     */
    public CheckMessage get(int i) {
        return checkResult.get(i);
    }
    
    /**
     * @return the number of messages
     */
    public int size() {
        // The field can be null during superclass construction if an overridden method calls size
        // before field initializers run.
        if (checkResult == null) return 0;
        return checkResult.size();
    }

    
    /**
     * @return the error location of the last check message
     */
    public String getErrorLocation() {
        if (getLast() != null) {
            return getLast().getErrorLocation();
        }
        else {
            log.warning("getErrorLocation called but no check message in list");
            return null;
        }
    }
    public MessageList getMessageList()  {
        return checkResult.getMessageList();
    }
    public void setErrorLocation(String errorLocation) {
        if (getLast() != null) {
            getLast().setErrorLocation(errorLocation); 
        }
        else {
            log.warning("setErrorLocation called but no check message in list");
        }
    }


    private CheckMessage getLast() {
        int last = checkResult.size() - 1;
        if ( last >= 0)
            return checkResult.get(last);
        else
            return null;
    }

}
