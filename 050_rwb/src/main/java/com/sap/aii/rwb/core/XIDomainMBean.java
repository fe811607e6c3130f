package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;

import java.util.Locale;

import javax.management.ObjectName;

/**
 * The <CODE>XIDomainMBean
 * <CODE> interface defines the refreshable property set for one XI domain. It
 * contains a set of references to the other XI runtime components that belong to
 * the domain.
 */
public interface XIDomainMBean extends XILandscapeComponentMBean {
  /**
   * Type key of the domain's object name, which XIDomain passes to its super constructor. The
   * XIDomain implementation of refreshConfigParameters logs failures instead of throwing the
   * declared exception.
   */
  public final static String TYPE_STRING = "XIDomain";


    /**
     * Get XI integration engine names
     *
     * @return array with integration engines
     */
    public ObjectName[] getXiIntegrationEngineNames();


    /**
     * Get XI adapter engine names
     *
     * @return array of engines
     */
    public ObjectName[] getXiAdapterEngineNames();


    /**
     * Get XI businessSystem names
     *
     * @return array of business systems
     */
    public ObjectName[] getBusinessSystemNames();


    /**
     * Force refreshing the configuration parameters of all sub components
     *
     * @param locale locale to be used for the opened configuration sessions
     * @throws OperationFailedException if operation fails
     */
    public void refreshConfigParameters(Locale locale) throws OperationFailedException;
}
