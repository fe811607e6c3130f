package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.IBaseException;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * <p> 
 * <B>Class description.</B>
 * 
 *          Implementation of <code>IBaseException</code> for SAX processing.
 *          All calls are delegated to the wrapped <code>BaseException</code>.
 * 
 * <p>
 * 
 */

public class XiSAXException extends SAXException implements IBaseException {

    private static final long serialVersionUID = 420L;

    /**
     * No BaseSAXException is wrapped here, so getBase() returns null. Every delegating method
     * except setSeverity then throws NullPointerException.
     */
    XiSAXException() {
        super("");
    }
    
    /**
     * Basic constructor.
     * 
     * @param mess
     *            message describing the problem. 
     */
    public XiSAXException(String mess) {
        // The SAX message and the wrapped base share the same text.
        super(mess, new BaseSAXException(mess));
    }

    /**
     * Wraps other Java exception.
     * 
     * @param e
     *            Java exception. 
     */
    public XiSAXException(Exception e) {
        // No message of its own; getMessage() below reads it from the wrapped base.
        super(new BaseSAXException(e));
    }

    /**
     * Used when a new description is needed that will hide the old one.
     * 
     * @param mess
     *            new message describing the problem. 
     * @param e
     *            original exception. 
     */
    public XiSAXException(String mess, Exception e) {
        // The given text becomes the message on both layers, and e becomes the base's cause.
        super(mess, new BaseSAXException(mess, e));
    }

    /**
     * Constructs exception with inner message.
     * @param mess
     *            {@link com.sap.aii.utilxi.misc.api.BabelMessage BabelMessage}
     *            describing the problem.
     */
    public XiSAXException(BabelMessage mess) {
        super(new BaseSAXException(mess));
    }

    private BaseException getBase() {
        // The cast holds because every public constructor wraps a BaseSAXException.
        return (BaseException) getException();
    }

    /**
     * Sets the root cause of the problem.
     * 
     * @param rootCause
     *            root cause of the problem. 
     */
    public void setRootCause(Throwable rootCause) {
        getBase().setRootCause(rootCause);
    }

    /**
     * Gets the root cause of the problem.
     * 
     * @return root cause of the problem. 
     */
    public Throwable getRootCause() {
        return getBase().getRootCause();
    }

    /**
     * Sets new (not-localized) message.
     * 
     * @param message
     *            not localized message describing problem. 
     */
    public void setMessage(String message) {
        getBase().setMessage(message);
    }

    /**
     * Sets
     * {@link com.sap.aii.utilxi.misc.api.BabelMessage BabelMessage}
     * describing problem.
     * 
     * @param babelMessage
     *            {@link com.sap.aii.utilxi.misc.api.BabelMessage BabelMessage}
     *            describing problem. 
     */
    public void setBabelMessage(BabelMessage babelMessage) {
        getBase().setBabelMessage(babelMessage);
    }

    /**
     * Sets the assistance message.
     * 
     * @param babelMessage
     *            additional information that is useful for the consumer. 
     */
    public void setAssistanceMessage(Message babelMessage) {
        getBase().setAssistanceMessage(babelMessage);
    }

    /**
     * Gets the
     * {@link com.sap.aii.utilxi.misc.api.BabelMessage BabelMessage}
     * describing the problem.
     * 
     * @return
     *          {@link com.sap.aii.utilxi.misc.api.BabelMessage BabelMessage}
     *          describing the problem. 
     */
    public BabelMessage getBabelMessage() {
        return getBase().getBabelMessage();
    }

    /**
     * Gets additional information that is useful for the consumer.
     * 
     * @return additional information that is useful for the consumer. 
     */
    public Message getAssistanceMessage() {
        return getBase().getAssistanceMessage();
    }

    /**
     * Localizes the message describing the problem.
     * 
     * @param loc
     *            locale into which wants to localize the problem. 
     */
    public void finallyLocalize(Locale loc) {
        getBase().finallyLocalize(loc);
    }

    /**
     * Gets the localized message describing the problem.
     * 
     * @param loc
     *            local into which want to localize the problem. 
     * @return localized message describing the problem. 
     */
    public String getMessage(Locale loc) {
        return getBase().getMessage(loc);
    }

    /**
     * Gets the message describing the problem from the wrapped exception.
     * 
     * @return message describing the problem. 
     */
    public String getMessage() {
        return getBase().getMessage();
    }

    /**
     * Gets reference to error code.
     * 
     * @return  error code. 
     */
    public String getErrorCode() {
        return getBase().getErrorCode();
    }

    /**
     * Gets severity manager.
     * 
     * @return severity manager. 
     */
    public Level getSeverity() {
        return getBase().getSeverity();
    }

    /**
     * Sets severity manager.
     * 
     * @param level
     *            severity manager. 
     */
    public void setSeverity(Level level) {
        // This is the only delegating method that tolerates the missing base left by the package
        // constructor.
        if (getBase() != null) {
            getBase().setSeverity(level);
        }

    }

    /**
     * The method is used to inform the logging mechanism how to handle the
     * excetpion while passing it from one vritualMachine to other.
     * 
     * @return true if Throwable should be wrapped into BaseException before
     *         it is send form one VeriualMachine to other, as decided by the
     *         wrapped exception.
     */

    public boolean getWrapBeforeVisualisation() {
        return getBase().getWrapBeforeVisualisation();
    }

    /**
     * Private subclass that makes the BaseException constructors usable as the wrapped exception.
     */
    private static class BaseSAXException extends BaseException {

        private static final long serialVersionUID = 420L;

        /**
         * Basic constructor.
         * 
         * @param mess
         *            message describing the problem. 
         */
        BaseSAXException(String mess) {
            super(mess);
        }

        /**
         * Wraps other Java exception.
         * 
         * @param e
         *            Java exception. 
         */
        BaseSAXException(Exception e) {
            super(e);
        }

        /**
         * Used when we have new description, that shall hide the old one.
         * @param mess
         *            new message describing the problem. 
         * @param e
         *            original exception. 
         */
        BaseSAXException(String mess, Exception e) {
            super(mess, e);
        }

        /**
         * Constructs exception with inner message.
         * @param mess
         *            {@link com.sap.aii.utilxi.misc.api.BabelMessage BabelMessage}
         *            describing the problem. 
         */
        BaseSAXException(BabelMessage mess) {
            super(mess);
        }
    }

}
