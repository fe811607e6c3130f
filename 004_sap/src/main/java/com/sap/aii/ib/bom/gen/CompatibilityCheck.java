package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * <p>
 * Implemented by XiObjects that can check whether they are compatible with Release 3.0.
 * </p>
 */
public interface CompatibilityCheck {

    /**
     * Checks whether this element is compatible with Release 3.0.
     * @return true if the element is compatible.
     * @exception ResourceException thrown if an internal error occured during the check.
     */
    public boolean isCompatibleWithRelease30() throws ResourceException;
}
