package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

/**
 * This class represents a fault exception that can be received from a remote-enabled method.
 */
public abstract class FaultException
    extends BaseException
{
    private static final long serialVersionUID = 2009092002L;
    
    /**
    * The application level fault payload.
    */
    protected BaseType fault;

    /**
     * Initiates a new instance of this class.
     */
    protected FaultException()
    {}
    
    /**
     * Initiates a new instance of this class.
     */
    protected FaultException(Throwable rootCause)
    {
        super(rootCause);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    protected FaultException(String msg)
    {
        super(msg);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    protected FaultException(String msg, Throwable rootCause)
    {
        super(msg,rootCause);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    protected FaultException(BabelMessage babelMessage)
    {
        super(babelMessage);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    protected FaultException(BabelMessage babelMessage, Throwable rootCause)
    {
        super(babelMessage,rootCause);
    }
    

    /**
     * Same as in super class.
     */
    public String getMessage()
    {
        // Overridden in SystemFaultException, which appends the fault payload.
        return super.getMessage();
    }

    /**
     * Get the application level fault.
     * 
     * @return Fault payload.
     */
    public final BaseType getFault()
    {
        return fault;
    }
}
