package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * The <CODE>XIIntegrationEngineMBean
 * <CODE> interface defines the refreshable property set for one XI integration engine.
 * It is possible to monitor one integration engine.
 *
 * @see XIRTCComponentMBean
 */

public interface XIIntegrationEngineMBean extends XIRTCComponentMBean {
    /**
     * Type key of integration engine object names. XIDomain selects the ABAP proxy group by this
     * value, and it is also listed among the domain's sub-system types.
     */
    public final static String TYPE_STRING = "XIIntegrationEngine";

    /**
     * Get business system name
     * @return name of the business system
     */
    public ObjectName getBusinessSystemName();
}
