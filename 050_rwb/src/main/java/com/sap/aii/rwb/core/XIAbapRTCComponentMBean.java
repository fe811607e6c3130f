/*
 * Management interface for ABAP runtime-check components, adding only a type string constant.
 */
package com.sap.aii.rwb.core;

public interface  XIAbapRTCComponentMBean extends XIRTCComponentMBean {
    
    public static final String TYPE_STRING= "XIAbapComponent";

}
