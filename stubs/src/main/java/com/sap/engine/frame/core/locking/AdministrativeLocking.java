// Stands in for the application server's administrative view of all held locks.
package com.sap.engine.frame.core.locking;

public interface AdministrativeLocking {

    LockEntry[] getLocks(String name, String argument) throws TechnicalLockException;

    void unlock(String owner, String name, String argument, char mode, boolean asynchronous)
            throws TechnicalLockException;
}
