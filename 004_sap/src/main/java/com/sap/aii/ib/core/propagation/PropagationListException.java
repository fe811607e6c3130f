package com.sap.aii.ib.core.propagation;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Exception thrown on errors in propagation activities
 */
public class PropagationListException extends ClientServerException {

    /**
     * Serial Version UID for correct class evolution of serialized instances.
     */
    private static final long serialVersionUID = 1529262291411279575L;
    
    /**
     * Constructs a PropagationListException with a BabelMessage and an associated exception.
     * 
     * @param msg    the message representing this exception.
     * @param cause  the associated exception.
     */
    public PropagationListException(final BabelMessage msg, final Throwable cause) {
        super(msg, cause);
    }


    /**
     * Constructs a PropagationListException with an associated exception.
     * 
     * @param cause    the associated exception.
     */
    public PropagationListException(Throwable cause) {
        super(cause);
    }

    /**
     * @see ClientServerException#ClientServerException(BabelMessage)
     */
    public PropagationListException(final BabelMessage msg) {
        super(msg);
    }
    
    /**
     * Creates a PropagationListException from an arbitrary exception.
     * 
     * @param exc
     *            the arbitrary exception.
     * @return a PropagationListException that is similar to the original exception.
     */
    public static PropagationListException createFromException(final Exception exc) {
        // An exception that already has this type is returned unchanged, so a repeated call never
        // wraps it a second time.
        if (exc instanceof PropagationListException) {
            return (PropagationListException) exc;
        } else {
            // Any other exception becomes the cause of a new instance, so its stack trace stays
            // reachable through getCause().
            return new PropagationListException(exc);
        }
    }
}
