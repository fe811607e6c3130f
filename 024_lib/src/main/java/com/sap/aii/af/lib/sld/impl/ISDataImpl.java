package com.sap.aii.af.lib.sld.impl;

import com.sap.aii.af.lib.sld.ISData;
import com.sap.aii.af.lib.trace.Trace;

/**
 * This class serves as a value object for the Integration Server technical 
 * data stored in the SLD.
 */
public class ISDataImpl implements ISData {
  public static final String VERSION_ID =
      "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/sld/impl/ISDataImpl.java#1 $";

  /**
   * Every constructor and getter traces entry and exit, including the returned value, so these
   * fields appear in trace output when tracing is on.
   */
  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Fields are set only in the constructor and no setters exist, so an instance never changes
   * after creation.
   */
  private String URL;
  private String secureURL;
  private String logonLanguage;
  private String logonClient;
  private String sysId;
  
  /**
   * Creates the Integration Server technical data object.
   *
   * @param  URL              URL of the Integration Server
   * @param  secureURL        Secure URL of the Integration Server
   * @param  logonLanguage    Logon Language of the Integration Server
   * @param  logonClient      Logon Client of the Integration Server
   * @param  sysId            System ID of the Integration Server
   */
  public ISDataImpl(String URL, String secureURL, String logonLanguage,
                    String logonClient, String sysId) {
    // The trace signature names ISData rather than ISDataImpl, so trace entries for the
    // constructor show the interface name.
    final String SIGNATURE =
        "ISData(String, String, String, String, String)";
    TRACE.entering(SIGNATURE, URL, secureURL, logonLanguage, logonClient,
                   sysId);
    
    // Values are stored as given with no checks; null or empty strings pass straight through to
    // the getters.
    this.URL = URL;
    this.secureURL = secureURL;
    this.logonLanguage = logonLanguage;
    this.logonClient = logonClient;
    this.sysId = sysId;
    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the Integration Server <i>logon client</i> parameter.
   */
  public String getLogonClient() {
    final String SIGNATURE = "getLogonClient()";
    TRACE.entering(SIGNATURE);

    // Getters return the stored reference unchanged; a null given to the constructor comes back as
    // null.
    TRACE.exiting(SIGNATURE, logonClient);
    return logonClient;
  }

  /**
   * Returns the Integration Server <i>Sys ID</i> parameter.
   */
  public String getSysId() {
    final String SIGNATURE = "getSysId()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, sysId);
    return sysId;
  }

  /**
   * Returns the Integration Server <i>logon language</i> parameter.
   */
  public String getLogonLanguage() {
    final String SIGNATURE = "getLogonLanguage()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, logonLanguage);
    return logonLanguage;
  }

  /**
   * Returns the Integration Server <i>HTTPS URL</i> parameter.
   */
  public String getSecureURL() {
    final String SIGNATURE = "getSecureURL()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, secureURL);
    return secureURL;
  }

  /**
   * Returns the Integration Server <i>HTTP URL</i> parameter.
   */
  public String getURL() {
    final String SIGNATURE = "getURL()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, URL);
    return URL;
  }

}
