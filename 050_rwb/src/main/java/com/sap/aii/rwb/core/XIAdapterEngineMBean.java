package com.sap.aii.rwb.core;

import javax.management.ObjectName;

public interface XIAdapterEngineMBean
extends  XIRTCComponentMBean {
    public final static String TYPE_STRING = "XIAdapterEngine";

    /**
     * ObjectNames of the adapter services added through addXiAdapterService, in the order they
     * were added.
     */
    public javax.management.ObjectName[] getXiAdapterServiceNames();
    /**
     * @return the ID of the application system for which this mbean mediates tests
     */
    public String getApplicationSystem();

}
