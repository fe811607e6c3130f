// Stands in for the application server's logical (application) locking of one namespace (here:
// the host's in-process lock table). The owner of a lock is the calling thread for lifetime 1
// (transaction) and the server node for lifetime 2 (user session).
package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;

public interface LogicalLocking {

    int MAX_NAME_LENGTH = 40;

    int MAX_ARGUMENT_LENGTH = 100;

    byte LIFETIME_TRANSACTION = 1;

    byte LIFETIME_USERSESSION = 2;

    void lock(byte lifetime, String name, String argument, char mode) throws LockException, TechnicalLockException;

    /** waits up to timeout milliseconds for a colliding lock to go */
    void lock(byte lifetime, String name, String argument, char mode, int timeout)
            throws LockException, TechnicalLockException;

    void unlock(byte lifetime, String name, String argument, char mode) throws TechnicalLockException;

    void unlock(byte lifetime, String name, String argument, char mode, boolean synchronous)
            throws TechnicalLockException;

    /** the owner name locks of that lifetime get when the calling thread takes them */
    String getCurrentOwner(byte lifetime) throws TechnicalLockException;
}
