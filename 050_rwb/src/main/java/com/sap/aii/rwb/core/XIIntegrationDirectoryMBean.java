package com.sap.aii.rwb.core;

/**
 * <p>
 * The <CODE>XIIntegrationDirectoryMBean
 * <CODE> interface describes the Integration Directory as a Java runtime component.
 * </p>
 */
public interface XIIntegrationDirectoryMBean extends XIJavaRTCComponentMBean {
    /**
     * Type key in the object name of every Integration Directory bean.
     */
    public final static String TYPE_STRING = "XIIntegrationDirectory";

}
