package com.sap.engine.interfaces.messaging.api.lock;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.util.Date;

/**
 * This interface describes the locking information.
 *
 */

public interface LockInfo {
    /**
     * Returns the type of the lock.
     *
     * @return The lock's type value.
     */
    public LockType getType();

    /**
     * Returns the name of the lock.
     *
     * @return The lock's name.
     */
    public String getName();

    /**
     * Returns the user owning the lock.
     *
     * @return The lock's owning user.
     */
    public String getUser();

    /**
     * Returns the timestamp of the lock.
     *
     * @return The locks timestamp.
     */
    public Date getTimestamp();

    /**
     * Returns the id of the cluster node which holds the lock.
     *
     * @return The corresponding cluster id if available.
     */
    public int getClusterNodeId();
}
