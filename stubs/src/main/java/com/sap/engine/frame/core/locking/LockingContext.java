// Stands in for the application server's locking: gives server-internal lockings per namespace
// and the administrative view of all locks.
package com.sap.engine.frame.core.locking;

public interface LockingContext {

    ServerInternalLocking createServerInternalLocking(String namespace, String description)
            throws TechnicalLockException;

    AdministrativeLocking getAdministrativeLocking();
}
