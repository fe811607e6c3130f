package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * Interface definition of XIBusinessProcessEngine.
 **/

public interface XIBusinessProcessEngineMBean extends XIAbapRTCComponentMBean {
    /**
     * Type string
     */
    static final String TYPE_STRING = "XIBusinessProcessEngine";

    /**
     * Get BusinessSystem in which the BPE is running
     * 
     * @return name (i.e. ObjectName) of business system
     **/
    public ObjectName getBusinessSystemName();

}
