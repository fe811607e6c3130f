package com.sap.aii.utilxi.xml.xdom.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * The Class InconsistentException.
 *
 */
public class InconsistentException extends BaseException
{
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 420L;

    /**
     * Instantiates a new inconsistent exception.
     */
    public InconsistentException()
    {
    }

    /**
     * Instantiates a new inconsistent exception.
     *
     * @param _rootCause the _root cause
     */
    public InconsistentException(Throwable _rootCause)
    {
        // Each constructor passes its arguments straight to BaseException and adds no state of its
        // own.
        super(_rootCause);
    }

    /**
     * Instantiates a new inconsistent exception.
     *
     * @param _msg the _msg
     */
    public InconsistentException(String _msg)
    {
        super(_msg);
    }

    /**
     * Instantiates a new inconsistent exception.
     *
     * @param _message the _message
     */
    public InconsistentException(BabelMessage _message)
    {
        super(_message);
    }

    /**
     * Instantiates a new inconsistent exception.
     *
     * @param _msg the _msg
     * @param _rootCause the _root cause
     */
    public InconsistentException(String _msg, Throwable _rootCause)
    {
        super(_msg, _rootCause);
    }

    /**
     * Instantiates a new inconsistent exception.
     *
     * @param _severity the _severity
     * @param _message the _message
     */
    public InconsistentException(Level _severity, BabelMessage _message)
    {
        super(_severity, _message);
    }

    /**
     * Instantiates a new inconsistent exception.
     *
     * @param _message the _message
     * @param _rootCause the _root cause
     */
    public InconsistentException(BabelMessage _message, Throwable _rootCause)
    {
        super(_message, _rootCause);
    }

    /**
     * Instantiates a new inconsistent exception.
     *
     * @param _severity the _severity
     * @param messageWithArgs the _message
     * @param assistanceMessage the _assistanceMessage
     */
    public InconsistentException(Level _severity, BabelMessage messageWithArgs, BabelMessage assistanceMessage)
    {
        // Takes a severity, a message with arguments and an assistance message, all handed to
        // BaseException unchanged.
        super(_severity, messageWithArgs, assistanceMessage);
    }
}
