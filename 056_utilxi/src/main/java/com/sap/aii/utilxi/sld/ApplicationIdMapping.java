/*
 * Singleton lookup of application IDs and SLD class names in one resource bundle. Each getter adds
 * a key prefix to the given name, except getAppId, which uses the SLD class name as the key as it
 * is.
 */
package com.sap.aii.utilxi.sld;

import java.util.ResourceBundle;

public class ApplicationIdMapping
{
  private static String NS_EXCHANGEPROFILE_CONNECTIONS = "ep.connections.";
  private static String NS_EXCHANGEPROFILE_COMP = "ep.comp.";
  private static String NS_SLD = "sld.";
  /**
   * Loaded once when the singleton is built. ResourceBundle.getString throws
   * MissingResourceException for an unknown key, and these getters do not catch it.
   */
  private ResourceBundle idDirectory = ResourceBundle.getBundle("com.sap.aii.utilxi.sld.applIdMapping");
  private static ApplicationIdMapping _instance = new ApplicationIdMapping();

  private ApplicationIdMapping()
  {
  }

  public static ApplicationIdMapping instance() {
    return _instance;
  }

  public String getIdForEPComps(String internalCompName)
  {
    return this.idDirectory.getString(NS_EXCHANGEPROFILE_COMP + internalCompName);
  }

  public String getIdForEPConnections(String internalCompName)
  {
    return this.idDirectory.getString(NS_EXCHANGEPROFILE_CONNECTIONS + internalCompName);
  }

  public String getSldClassName(String internalCompName)
  {
    return this.idDirectory.getString(NS_SLD + internalCompName);
  }

  /**
   * No prefix is added, so the SLD class name itself must be a key in the bundle.
   */
  public String getAppId(String sldClassName)
  {
    return this.idDirectory.getString(sldClassName);
  }
}
