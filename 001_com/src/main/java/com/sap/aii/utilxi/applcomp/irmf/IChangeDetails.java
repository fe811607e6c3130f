package com.sap.aii.utilxi.applcomp.irmf;

import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeAction;

/**
 * 
 * This interface represents a ChangeDetails entry in IRMF file.
 * 
 * 
 */
public interface IChangeDetails {

    /**
     * 
     * @return the action recorded for this change
     */
    public ChangeAction getChangeAction();

    /**
     * 
     * @return the flag indicating if the change is Backward Compatible
     */
    public boolean isBackwardCompatible();

    /**
     * 
     * @return the description of the change.
     */
    public String getChangeDescription();

}
