package com.sap.aii.ib.core.auth.tsr.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * The <code>TsrGeException</code> class is the super type of any exception thrown by a transparent store service. 
 */
public abstract class TsrGeException extends ClientServerException
{
    //:::::::::: VERSION INFO :::::::::
    
    /** UID for serialation. */
    private final static long serialVersionUID = 0x1A4L;
    
    
    // :::::::::: DATA :::::::::::::::

    /** Exception subtype id. */
    protected String iSubtypeId;
    
    
    // :::::::::: CONSTRUCTORS & GETTERS ::::::::::
    
    /** Creates a new exception instance. */
    protected TsrGeException(Throwable t)
    {
        // The subtype id is not set by any constructor here, so getSubtypeId returns null unless a
        // subclass assigns it.
        super(t);
    }
    
    /** Creates a new exception instance. */
    protected TsrGeException(BabelMessage aBabelMessage)
    {
        super(aBabelMessage);
    }

    /** Creates a new exception instance. */
    protected TsrGeException(BabelMessage aBabelMessage, Throwable t)
    {
        super(aBabelMessage, t);
    }
    
    /** Returns the const subtype id of the exception. */
    public String getSubtypeId()
    {
        return iSubtypeId;
    }
    
    
    // ::::::::::  SUBTYPE IDS :::::::::::
    
    /**
     * Subtype identifiers.
     */
    public static interface SubtypeIds
    {
        /** Configuration error. */
        public static final String ConfigurationError = "CONFIGURATION_ERROR";
        
        /** This code is thrown when a method is called with a complete package of params and the complete package causes the control flow to reach
         * a point that is not implemented. */
        public static final String ProgrammingModelViolation = "PROGRAMMING_MODEL_VIOLATION";
        
        /** Unexpected server exception. Contains a root cause. */
        public static final String UnexpectedExceptionWithRootCause = "UNEXPECTED_SERVER_EXCEPTION_WRC";
        
        /** Unexpected server exception. Does NOT contain a root cause but a specific description. */
        public static final String UnexpectedExceptionWithoutRootCause = "UNEXPECTED_SERVER_EXCEPTION_WORC";

        /** Object is busy. */
        public static final String LockingException = "LOCKING_SERVER_EXCEPTION";

        /** Object exists. */
        public static final String ObjectExistsException = "OBJECT_EXISTS_EXCEPTION";
    }
}
