// Stands in for the application server's locks a service takes for its server node (here: the
// host's in-process lock table). Modes: 'X', 'E', 'S', 'O', 'R'.
package com.sap.engine.frame.core.locking;

public interface ServerInternalLocking {

    void lock(String name, String argument, char mode) throws LockException, TechnicalLockException;

    void lock(String name, String argument, char mode, int timeout) throws LockException, TechnicalLockException;

    void unlock(String name, String argument, char mode) throws TechnicalLockException;

    void unlock(String name, String argument, char mode, boolean asynchronous) throws TechnicalLockException;

    /** releases every lock this locking holds */
    void unlockAll() throws TechnicalLockException;

    long getUniqueIncreasingNumber() throws TechnicalLockException;
}
