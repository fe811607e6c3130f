package com.sap.aii.af.lib.util.concurrent;

/**
 * A ticket for a held shared lock.
 *
 */
public interface SharedLockTicket
{
    /**
     * Release the shared lock ticket.
     *
     * @throws SharedLockException if anything goes wrong during the execution of this task.
     */
    public void release()
        throws SharedLockException;
}
