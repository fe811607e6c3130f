package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.IBaseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 *
 * Base class for all Rwb exceptions, which shall support nested exceptions.
 * This allows to get the nested BabelMessages and exceptions.
 */
public abstract class RwbBaseException extends BaseException {

    /**
     * Constructor for no parameters
     */
    public RwbBaseException() {
    }

    /**
     * Constructor if babel message (=initialization with new message) is used
     *
     * @param msg
     *            babel message
     */
    public RwbBaseException(BabelMessage msg) {
        super(msg);
    }

    /**
     * Constructor if old "plain" exception is used
     *
     * @param root
     *            plain exception
     */
    public RwbBaseException(Exception root) {
        super(root);
    }

    /**
     * Walks the cause chain from the direct root cause outward. It follows only IBaseException
     * links, so the first plain Throwable ends the list. Returns an empty list when there is no
     * root cause.
     */
    public Collection getNestedExceptions() {
        ArrayList result = new ArrayList(5);

        Throwable rootCause = getRootCause();
        while (rootCause != null) {
            result.add(rootCause);
            if (rootCause instanceof IBaseException) {
                rootCause = ((IBaseException) rootCause).getRootCause();
            } else {
                rootCause = null;
            }
        }

        return result;
    }

    /**
     * Builds one message per cause, in order. IBaseException causes add their own BabelMessage,
     * skipped when null, and the walk goes on. A plain Throwable adds "ClassName: message", or
     * just the class name when its message is null, and ends the walk.
     */
    public Collection getNestedBabelMessages() {
        ArrayList result = new ArrayList(5);

        Throwable rootCause = getRootCause();

        IBaseException cx = null;
        BabelMessage msg = null;
        String msgString = null;
        while (rootCause != null) {
            if (rootCause instanceof IBaseException) {
                cx = (IBaseException) rootCause;
                msg = cx.getBabelMessage();
                if (msg != null) {
                    result.add(msg);
                }
                rootCause = cx.getRootCause();
            } else {
                msgString = rootCause.getMessage();
                if (msgString != null) {
                    result.add(BabelMessage.createFromString(rootCause.getClass().getName() + ": " + msgString));
                } else {
                    result.add(BabelMessage.createFromString(rootCause.getClass().getName()));
                }
                rootCause = null;
            }
        }

        return result;
    }

    /**
     * Make a string of all (including nested) messages.
     *
     * @param aLocale
     *            language in which the message shall be returned
     * @return all (including nested) messages.
     */
    public String getNestedMessages(Locale aLocale) {

        // This holds only the nested messages, not this exception's own message.
        Iterator it = getNestedBabelMessages().iterator();
        BabelMessage msg;
        StringBuffer buf = new StringBuffer();
        while (it.hasNext()) {
            msg = (BabelMessage) it.next();
            buf.append(msg.toString(aLocale)).append("\n");
        }
        // Drops the trailing newline, so lines are only separated; with no nested messages the
        // result is "".
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

}
