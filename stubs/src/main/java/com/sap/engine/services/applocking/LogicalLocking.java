// Stands in for the application server's logical (application) locking of one namespace (here:
// the host's in-process lock table; the owner is the calling thread for lifetime 1
// (transaction) and the process for lifetime 2 (user session)).
package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;

public interface LogicalLocking {

    int MAX_NAME_LENGTH = 40;

    int MAX_ARGUMENT_LENGTH = 100;

    byte LIFETIME_TRANSACTION = 1;

    byte LIFETIME_USERSESSION = 2;

    void lock(byte lifetime, String name, String argument, char mode) throws LockException, TechnicalLockException;

    void unlock(byte lifetime, String name, String argument, char mode, boolean synchronous)
            throws TechnicalLockException;
}
