package com.sap.engine.interfaces.messaging.api.lock;

import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * This interface describes the access to the locking functionality.
 * Access to this is possible with the deploy.
 *
 */

public interface LockAccess {
    /**
     * Fetch the current locks.
     *
     * @return A LockInfo[] holding zero or more LockInfo instances.
     */
    public LockInfo[] getLockInfo() throws LockAccessException;

    /**
     * Fetch the current locks.
     *
     * @param lockType The LockType which should be used as the SELECT criteria.
     *
     * @return A LockInfo[] holding zero or more LockInfo instances.
     */
    public LockInfo[] getLockInfo(LockType lockType)
      throws LockAccessException;

    /**
     * Release the specified lock.
     * The lock will only be released, if the specified instance matches exactly
     * the one being stored in the table.
     *
     * @param lockType The lock type which should be released.
     * @param lockName The name of the lock which should be released.
     *
     * @return A boolean value indicating whether the specified lock was released.
     */
    public boolean releaseLock(LockType lockType, String lockName)
      throws LockAccessException;
}
