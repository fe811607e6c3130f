package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Exception for reporting errors in build landscape graph in IC Application.
 */
public class BuildLandscapeException extends RwbBaseException {
    
    // local log storage to log each exception encountered during the creation of Landscape Graph
    private static ArrayList localLog = new ArrayList();
    
    // common cause Babel Message for all BuildLandscapeExceptions
    private static final BabelMessage causeMessage = new BabelMessage("com.sap.aii.rwb.exceptions.rb_BuildLandscapeException.cause");
    
    /**
     * getLog compares against this key to tell default-message entries from entries with their own
     * message.
     */
    private static final String MESSAGE_NAME = "com.sap.aii.rwb.exceptions.rb_BuildLandscapeException.message";
    
    /**
	 * Constructor for a build landscape exception. 
     * The constructor adds the exception to the local log
	 */
    public BuildLandscapeException() {
        // create the exception message
        super(new BabelMessage(MESSAGE_NAME));
        // add exception to log
        localLog.add(this);
    }
    
    /**
     * Constructor for BuildLandscapeException with an individual message.
     */
    public BuildLandscapeException(BabelMessage bm) {
        // create the exception message
        super(bm);
        // add exception to log
        localLog.add(this);
    }
    
    /**
     * Constructor for BuildLandscapeException wrapping an existing exception
     */
    public BuildLandscapeException(Exception cause) {
        // create the exception message
        super(new BabelMessage(MESSAGE_NAME));
        // The root cause is set before the exception is logged, so getLog sees it.
        super.setRootCause(cause);
        // add exception to log
        localLog.add(this);
    }

    /**
     * Constructor for BuildLandscapeException with an individual message wrapping an existing exception
     */
    public BuildLandscapeException(BabelMessage bm, Exception cause) {
        // create the exception message
        super(bm);
        super.setRootCause(cause);
        // add exception to log
        localLog.add(this);
    }

    /**
     * Constructor for BuildLandscapeException only adding to log. Since a BaseException is 
     * handed over it is not necessary to create a BabelMessage. 
     */
    public BuildLandscapeException(BaseException baseException) {
        // create the exception message
        super(baseException.getBabelMessage());
        // The wrapped exception's message is reused and the exception itself becomes the root
        // cause.
        super.setRootCause(baseException);
        // add exception to log
        localLog.add(this);
    }

    /**
     * Returns a string containing all entries of the local log.
     *
     * @param locale locale to be used for exception messages
     * @return log as a string
     */
    public static String getLog(Locale locale) {
        // The log is static and shared by all callers, and it grows until clearLog runs.
        Iterator it = localLog.listIterator();
        String returnString = "";
        while (it.hasNext()) {
            Object tmp = it.next();

            if (tmp instanceof RwbBaseException) {
                // Default-message exceptions print only their nested messages, because the generic
                // message alone says nothing.
                if (tmp instanceof BuildLandscapeException
                        && ((BuildLandscapeException) tmp).getBabelMessage().getMessageId().equals(MESSAGE_NAME))
                    returnString += ((RwbBaseException) tmp).getNestedMessages(locale) + "\n";
                else {
                    RwbBaseException rwbE = ((RwbBaseException) tmp);
                    returnString += rwbE.getMessage(locale) + "\n";
                    // The cause line is added only when there is a root cause.
                    if (rwbE.getRootCause() != null)
                        returnString += causeMessage.toString(locale) + " " +
                                                rwbE.getNestedMessages(locale) + "\n";
                }

            } else if (tmp instanceof BaseException) {
                BaseException bE = ((BaseException) tmp);
                returnString += bE.getMessage(locale) + "\n";
                Throwable rootCause = bE.getRootCause();

                if (rootCause != null) {
                    returnString += causeMessage.toString(locale) + " ";
                    // A localized message is used when the cause supports it; otherwise the plain
                    // message is used, with no newline after it.
                    if (rootCause instanceof BaseException)
                        returnString += ((BaseException) rootCause).getMessage(locale) + "\n";
                    else
                        returnString += rootCause.getMessage();
                }
            }
            
            else if (tmp instanceof Exception) {
                Exception e = ((Exception)tmp);
                returnString += e.getMessage() + "\n";
            }

            else if (tmp instanceof BabelMessage) {
                returnString += ((BabelMessage) tmp).toString(locale) + "\n";
            }
            
            else {
                returnString += tmp.toString() + "\n";
            }
            
            // A separator line follows every entry. An empty log gives an empty string.
            returnString += "----------------------------------------------------------------------------------\n";
        }

        return returnString;
    }
    
    /**
     * Allows to add an exception to the build landscape log.
     * 
     * @param e exception to be added to the build landscape log
     */
    public static void addException2Log(Exception e) {
        localLog.add(e);
    }
    
    /**
     * Allows to add a BabelMessage whithout Exception to the build landscape log.
     * 
     * @param message BabelMessage to be added to the build landscape log
     */
    public static void addException2Log(BabelMessage message) {
        localLog.add(message);
    }
    
    /**
     * Allows to add a BabelMessage with Exception to the build landscape log.
     * 
     * @param message BabelMessage to be added to the build landscape log
     */
    public static void addException2Log(BabelMessage message, Exception cause) {
        // Constructing the exception already adds it to the log, so this entry is logged twice.
        localLog.add(new BuildLandscapeException(message, cause));
    }
    
    /**
     * Clears the landscape log.
     */
    public static void clearLog() {
        // A new list replaces the old one, so iterators already taken keep the old entries.
        localLog = new ArrayList();
    }
    
}
