package com.sap.aii.utilxi.lock.api;

import com.sap.aii.utilxi.lock.core.LockServiceImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

/**
 *
 * Provides the service for locking resources.
 *
 */
public class LockServiceProvider
{
    private static final Logger sLogger = Logger.getLogger(LockServiceProvider.class.getName());

    /**
     *
     * The singleton of this class.
     *
     */
    private static LockServiceImpl sSingleton;

    /**
     * Lazy creation is unsynchronized, so concurrent first calls may each create and initialize an
     * instance.
     */
    private static LockServiceImpl getSingleton() throws LockServiceException
    {
        if (sSingleton == null) {
            sLogger.log(Level.FINEST, "Creating locking service instance ...");
            // sSingleton is assigned before startup so that the getSingleton() call inside
            // startupAuthService returns this instance instead of recursing.
            sSingleton = new com.sap.aii.utilxi.lock.core.LockServiceImpl();
            startupAuthService();
        }
        return sSingleton;
    }

    /**
     *
     * Returns the common LockService.
     * Only a single object is maintained and this API method
     * will always return the same object.
     *
     */
    public static LockService getLockService() throws LockServiceException
    {
        return getSingleton();
    }

    /**
     *
     * Does the startup for the service.
     * Called when the singleton is created.
     *
     */
    private static void startupAuthService() throws LockServiceException
    {
        sLogger.log(Level.DEBUG, "Starting up locking service ...");
        // This returns the instance just assigned above, because sSingleton is no longer null.
        LockServiceImpl lServiceImpl = getSingleton();
        // If initialize throws, sSingleton stays set, so later calls return the uninitialized
        // instance without retrying.
        lServiceImpl.initialize();
        sLogger.log(Level.DEBUG, "Starting up locking service ... DONE.");
    }

}
