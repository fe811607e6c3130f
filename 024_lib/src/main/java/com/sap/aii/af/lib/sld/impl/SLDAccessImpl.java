package com.sap.aii.af.lib.sld.impl;

import com.sap.aii.af.lib.sld.ISData;
import com.sap.aii.af.lib.sld.SLDAccess;
import com.sap.aii.af.lib.sld.SLDException;

/**
 * Implementation of <code>SLDAccess</code> that delegates to
 * <code>SLDAccessor</code>.
 */
public class SLDAccessImpl implements SLDAccess {
  /**
   * Creates an instance of <code>SLDAccessImpl</code>.
   */
  public SLDAccessImpl() {
    // Stateless: the class has no fields, so every method behaves the same whichever instance is
    // used.
    super();
  }

  /**
   * Registers the Adapter Framework at the SLD.
   * 
   * @param  hostName            ip address ( or host name ) of the host 
   *                             where the Adapter Framework is located
   * @param  httpPort            http port of the Adapter Framework
   * @param  httpsPort           https port of the Adapter Framework
   *
   * @throws SLDException        if the SLD access fails
   */
  public void registerAFW(String hostName, String httpPort, String httpsPort)
      throws com.sap.aii.af.lib.sld.SLDException {
    // Ports are passed as strings, unparsed and unchecked, to SLDAccessor.
    SLDAccessor.registerAFW(hostName, httpPort, httpsPort);
  }

  /**
   * Registers the adapter type at the SLD.
   * 
   * @param adapterType adapter type name
   * @param namespace namespace
   * @param serviceURL service URL
   * @throws SLDException        if the SLD access fails
   */
  public void registerAdapterType(String adapterType, String namespace,
                                  String serviceURL)
      throws SLDException {
    // Pure delegation; any SLDException from SLDAccessor propagates unchanged.
    SLDAccessor.registerAdapterType(adapterType, namespace, serviceURL);
  }
    
  /**
   * Deregisters the adapter type at the SLD.
   * @param adapterType   adapter type name
   * @param namespace     SLD namespace 
   * @param serviceURL    service URL
   * @throws SLDException        if the SLD access fails
   */
  public void deregisterAdapterType (String adapterType, String namespace,
                                     String serviceURL)
      throws SLDException {
    SLDAccessor.deregisterAdapterType(adapterType, namespace, serviceURL);     
  }
    
  
  /**
   * Updates an existing SLD registration.
   *  
   * @throws SLDException        if the SLD access fails
   */
  public void updateRegistration() throws com.sap.aii.af.lib.sld.SLDException {
    // Acts on state held by SLDAccessor, since this object holds none.
    SLDAccessor.updateRegistration();
  }

  /**
   * Convenience method. Retrieves the Integration Server technical 
   * data stored in the SLD.
   *
   * @return                     Integration Server technical data
   * @throws SLDException        if the SLD access fails
   * 
   */
  public ISData getISData()
      throws com.sap.aii.af.lib.sld.SLDException {
    // The returned ISData comes straight from SLDAccessor; this class neither caches nor copies
    // it.
    return SLDAccessor.getISData();
  }

  /**
   * Convenience method. Returns the directory cache refresh URL
   * retrieved from the SLD.
   *   
   * @throws SLDException        if the SLD access fails
   */
  public String getDirectoryCacheRefreshURL()
      throws com.sap.aii.af.lib.sld.SLDException {
    return SLDAccessor.getDirectoryCacheRefreshURL();
  }


  /**
   * Convenience method. Returns the secure (HTTPS) directory cache refresh
   * URL retrieved from the SLD.
   *   
   * @throws SLDException        if the SLD access fails
   */
  public String getSecureDirectoryCacheRefreshURL()
      throws com.sap.aii.af.lib.sld.SLDException {
    return SLDAccessor.getSecureDirectoryCacheRefreshURL();
  }

  /**
   * Convenience method. Returns the Adapter Framework service user Id 
   *
   * @return                     String containing the service user name
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getAFWServiceUserId()
      throws com.sap.aii.af.lib.sld.SLDException {
    return SLDAccessor.getAFWServiceUserId();
  }
  
  /**
   * Convenience method. Returns The IS user Id 
   *
   * @return                     String containing ISUserName
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getISServiceUserId()
      throws com.sap.aii.af.lib.sld.SLDException {
    return SLDAccessor.getISServiceUserId();
  }
  
  /**
   * Convenience method. Returns the Adapter Framework service user password 
   *
   * @return                     String containing the service user password
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getAFWServiceUserPwd()
      throws com.sap.aii.af.lib.sld.SLDException {
    // Passes the password through as a String without any handling here, so callers own its
    // exposure.
    return SLDAccessor.getAFWServiceUserPwd();
  }

  /**
   * Convenience method. Returns The SLD Instance name 
   *
   * @param  component           component whose SLD instance is requested
   * @return                     String containing SLDInstanceName
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getSLDInstanceName(String component)
      throws com.sap.aii.af.lib.sld.SLDException {
    // The component argument is forwarded unchecked; null handling is up to SLDAccessor.
    return SLDAccessor.getSLDInstanceName(component);
  }
}
