package com.sap.aii.af.lib.sld;

/**
 * This interface provides access to the Integration Server technical data
 * stored in the SLD.
 */
public interface ISData {
  /**
   * The version string also feeds the trace objects in this package, so its text shows up in trace
   * output.
   */
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/sld/ISData.java#1 $";
  
  /**
   * Returns the Integration Server <i>logon client</i> parameter.
   */
  public String getLogonClient();
  
  /**
   * Returns the Integration Server <i>Sys ID</i> parameter.
   */
  public String getSysId();
  
  /**
   * Returns the Integration Server <i>logon language</i> parameter.
   */
  public String getLogonLanguage();
  
  /**
   * Returns the Integration Server <i>HTTPS URL</i> parameter.
   */
  public String getSecureURL();
  
  /**
   * Returns the Integration Server <i>HTTP URL</i> parameter.
   */
  public String getURL();


}
