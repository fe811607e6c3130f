package com.sap.aii.af.lib.sld;

/**
 * This is the primary interface used to access the SLD client API.
 */
public interface SLDAccess {
  /**
   * Interface constant, so every implementing class inherits this identifier; SLDAccessImpl
   * carries none of its own.
   */
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/sld/SLDAccess.java#1 $";

  /**
   * Name constant for the Integration Engine SLD instance.
   */
  public static final java.lang.String SLD_INSTANCE_IS = "IS";

  /**
   * Name constant for the Adapter Framework SLD instance.
   */
  public static final java.lang.String SLD_INSTANCE_AFW = "AFW";

  /**
   * Name constant for the Directory SLD instance.
   */
  public static final java.lang.String SLD_INSTANCE_DIR = "DIR";

  /**
   * Registers the Adapter Framework at the SLD.
   * 
   * @param  hostName            Host name of the Adapter Framework.
   * @param  httpPort            HTTP port of the Adapter Framework.
   * @param  httpsPort           HTTPS port of the Adapter Framework.
   *
   * @throws SLDException        if the SLD access fails
   */
  public void registerAFW(String hostName, String httpPort, String httpsPort)
      throws SLDException;
      
  /**
   * Registers the adapter type at the SLD.
   *
   * @param  adapterType         Name of the adapter type
   * @param  namespace           Namespace of the adapter type
   * @param  serviceURL          Service URL of the adapter type
   *
   * @throws SLDException        if the SLD access fails
   */
  public void registerAdapterType(String adapterType, String namespace,
                                  String serviceURL)
      throws SLDException;
      
  /**
   * Deregisters the adapter type at the SLD.
   *
   * @param  adapterType         Name of the adapter type
   * @param  namespace           Namespace of the adapter type
   * @param  serviceURL          Service URL of the adapter type
   *
   * @throws SLDException        if the SLD access fails
   */
  public abstract void deregisterAdapterType(String adapterType, String namespace,
                                             String serviceURL)
      throws SLDException;  

  /**
   * Updates an existing SLD registration.
   *
   * @throws SLDException        if the SLD access fails
   */
  public void updateRegistration()
      throws SLDException;

  /**
   * Convenience method. Retrieves the Integration Server technical 
   * data stored in the SLD.
   *
   * @return                     Integration Server technical data stored in 
   *                             the SLD
   * @throws SLDException        if the SLD access fails
   */
  public ISData getISData() 
      throws SLDException ;

  /**
   * Convenience method. Returns the directory cache refresh URL
   * retrieved from the SLD.
   * @throws SLDException        if the SLD access fails
   */
  public String getDirectoryCacheRefreshURL()
      throws SLDException;

  /**
   * Convenience method. Returns the secure (HTTPS) directory cache refresh
   * URL retrieved from the SLD.
   * @throws SLDException        if the SLD access fails
   */
  public String getSecureDirectoryCacheRefreshURL()
      throws SLDException;
      
  /**
   * Convenience method. Returns the Adapter Framework service user name.
   *
   * @return                     String containing the service user name
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getAFWServiceUserId()
      throws SLDException;


  /**
   * Convenience method. Returns the Integration Server service user name.
   *
   * @return                     String containing the Integration Server user name
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getISServiceUserId()
      throws SLDException;
  
  
  /**
   * Convenience method. Returns the Adapter Framework service user password.
   *
   * @return                     String containing the service user password
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getAFWServiceUserPwd()
      throws SLDException;

  /**
   * Convenience method. Returns the SLD Instance name.
   *
   * @param  component           component whose SLD instance is requested
   * @return                     String containing SLDInstanceName
   * 
   * @throws SLDException        if the SLD access fails
   */
  
  public String getSLDInstanceName(String component)
      throws SLDException;

}
