package com.sap.aii.af.service.cpa;

/**
 * Single callback for changes to any CPA object type; each implementation has to check the runtime
 * type itself.
 */
public interface CPAObjectCallbackInterface {
    /**
     * Callback to notify that the given object has been modified.
     *
     * @param cpaObject
     *            the refreshed object
     */
    public void objectRefreshed(CPAObject cpaObject);
}
