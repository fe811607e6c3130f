package com.sap.aii.rwb.core;

/**
 * Interface definition of XIAdapterFramework.
 **/

public interface XIAdapterFrameworkMBean extends XIAdapterEngineMBean {
    /**
     * Type string for all XIAdapterFramework MBeans.
     */
    static public final String TYPE_STRING = "XIAdapterFramework";
}
