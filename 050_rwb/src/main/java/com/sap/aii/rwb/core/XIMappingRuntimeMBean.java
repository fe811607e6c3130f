package com.sap.aii.rwb.core;

/**
 * This remote interface extends the XIJavaRTCComponentMBean. The Mapping
 * Runtime has some specific attributes compared to other XI components like the
 * host and port. The string constant TYPE_STRING contains the type name (
 * <code>XIMappingRuntime</code>) for objects of this class.
 * 
 * 
 *  
 */
public interface XIMappingRuntimeMBean extends XIJavaRTCComponentMBean
{
    /** Needed for the naming convention in subclasses */
    public static final String TYPE_STRING = "XIMappingRuntime";
}
