package com.sap.aii.af.sdk.xi.util;

/**
 * An abstract implementation of a JobHandler used for delivery jobs
 * kept in a storage
 */
public abstract class DeliveryJobHandler implements JobHandler {

    /**
     * Set through setStorage before use; it is null until then.
     */
    protected StorageBuckets storage;

    public void setStorage(StorageBuckets storage){
        this.storage = storage;
    }

}
