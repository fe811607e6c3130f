/*
 * Holds the type string TRexServer passes to its landscape superclass constructor.
 */
package com.sap.aii.rwb.core;

public interface TRexServerMBean extends XILandscapeComponentMBean {
    public static final String TYPE_STRING = "TRexServer";
}
