package com.sap.aii.ib.core.upgrade;

import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Interface for accessing upgrade data persistence
 *
 */
public interface IUpgradeDataProvider {
    /**
     * Returns the stored upgrade key, state and protocol.
     */
    public UpgradeProcessData loadUpgradeData() throws ResourceException;
}
