package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * Interface definition of XIAdapterService.
 **/
public interface XIAdapterServiceMBean extends XILandscapeComponentMBean {
    /**
     * Type string
     */
    static final String TYPE_STRING = "XIAdapterService";

    /**
     * Get BusinessSystem [ObjectNames] to which the AdapterService sends 
     * 
     * @return names of BusinessSystems' ObjectNames 
     **/
    public ObjectName[] getReceiverBusinessSystemNames();

    /**
     * Get BusinessSystem [ObjectNames] which send to the AdapterService
     * 
     * @return names of BusinessSystems' ObjectNames
     **/
    public ObjectName[] getSenderBusinessSystemNames();

    /**
     * Get AdapterServices adapter type
     * 
     * @return adapter type of this service
     **/
    public String getAdapterType();
}
