package com.sap.aii.utilxi.lock.api;

/**
 *
 * Any security methods a caller may need: locking
 *
 */
public
interface LockService
{
    /**
     *
     * Locks the specified sub domain lock domain + key elements.
     * The given keys are checked and converted to upper case if necessary.
     * If any key element is null, it is not made part of
     * the uniform key. It is regarded as having not been specified.
     *
     * @param aLockDomain can be any arbitrary String
     * @param aSublockDomainKey merely meant for distinguishing sub domains of aLockDomain
     *        - but it is the callers responsibility to make sure that these
     *          keys address unique locked objects;
     *          it is the callers responsibility to specify the same sub domain key
     *          for the same object to be locked
     * @param aKeyElements the key elements concatenate to a uniform key which is
     *        guaranteed to be unique for the given lock domain. It is
     *        important that each key has the same number of elements - do this by
     *        adding trailing null elements if necessary
     */
    public abstract
    void
        lock(String aLockDomain,
             String aSublockDomainKey,
             String[] aKeyElements)
        throws LockServiceException;

    /**
     *  Unlocks the specified sub domain lock domain + key elements.
     *  For detailed information see method
     *  <code>lock(String aLockDomain, String aSublockDomainKey, String[] aKeyElements)</code>.
     *
     */
    public abstract
    void
        unlock(String aLockDomain,
               String aSublockDomainKey,
               String[] aKeyElements)
        throws LockServiceException;
}
