package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Exception for operation computation
 */
public class OperationComputationException extends ClientServerException
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates a new OperationComputationException.
     * @param cause
     */
    public OperationComputationException(Throwable cause)
    {
        // The message is taken from the wrapped cause, as handled by ClientServerException.
        super(cause);
    }

    /**
     * Creates a new OperationComputationException.
     * @param message
     */
    public OperationComputationException(BabelMessage message)
    {
        super(message);
    }

    /**
     * Creates a new OperationComputationException.
     * @param message
     * @param cause
     */
    public OperationComputationException(BabelMessage message, Throwable cause)
    {
        // Use this form to give a translatable message while keeping the underlying cause.
        super(message, cause);
    }

}
