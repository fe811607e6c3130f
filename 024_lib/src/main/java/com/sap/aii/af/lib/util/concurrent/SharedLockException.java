package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.util.ChainedRuntimeException;

/**
 * Exception for shared lock errors.
 *
 */
public class SharedLockException extends ChainedRuntimeException
{

    /**
     * Create a new instance of SharedLockException.
     */
    public SharedLockException()
    {
        // This is an unchecked exception, so SharedLockTicket.release callers are not forced to
        // catch it.
        super();
    }

    /**
     * Create a new instance of SharedLockException.
     * @param message The diagnostic string.
     */
    public SharedLockException( String message )
    {
        super( message );
    }

    /**
     * Create a new instance of SharedLockException and remember
     * what caused us to come to life.
     * @param message The diagnostic string.
     * @param cause The exception that caused us to be thrown.
     */
    public SharedLockException( String message, Throwable cause )
    {
        super( message, cause );
    }

}
