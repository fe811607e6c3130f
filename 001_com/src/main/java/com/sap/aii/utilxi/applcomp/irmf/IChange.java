package com.sap.aii.utilxi.applcomp.irmf;

/**
 * 
 * 
 * This interface represents the IRMFChange entry in IRMF file. An implementation of this interface provided by IRM Parsers can be used by
 * applications to get details about the changes done.
 * 
 */

public interface IChange {
    /**
     * 
     * @return the ChangeEntity of this change.
     */
    public IChangeEntity getChangeEntity();

    /**
     * 
     * @return the ChangeDetails for this change
     */
    public IChangeDetails getChangeDetails();

    /**
     * 
     * @return the release for this change
     */
    public IRMLevel getRelease();

}
