package com.sap.aii.af.service.sld;

import com.sap.aii.af.service.trace.Trace;

/**
 * Data class holding the system and communication parameters for communicating
 * with the Integration Server.
 */
public class ISData {

  /**
   * Identifies this file to the tracer; the trace instance below is built from it.
   */
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/sld/ISData.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The URL for communicating with the Integration Server. Typically something
   * like http://<host_IS>:50000/sap/xi/engine?type=entry.
   */
  String URL;
  
  /**
   * The secure URL for communicating with the Integration Server. Typically something
   * like https://<host_IS>:50001/sap/xi/engine?type=entry.
   */
  String SecureURL;

  /**
   * The logon langauge when the Adapter Framework logs on to the Integration Server.
   */
  String logonLanguage;

  /**
   * The logon client when the Adapter Framework logs on to the Integration Server.
   */
  String logonClient;

  /**
   * The SAP System Id (e.g. XIX) of the Integration Server.
   */
  String sysId;

  /**
   * Internal constructor
   */
  public ISData(String URL, String SecureURL, String logonLanguage, String logonClient, String sysId) {
    // Every argument is traced on entry, so the values show up in the trace log exactly as passed
    // in.
    final String SIGNATURE = "ISData(String, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {URL, SecureURL, logonLanguage, logonClient, sysId}); 
    // Values are stored as given, with no null or format checks. SLDAccess.getISData may pass null
    // for both URLs and the logon language.
    this.URL = URL;
    this.SecureURL = SecureURL;
    this.logonLanguage = logonLanguage;
    this.logonClient = logonClient;
    this.sysId = sysId;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the SAP System Id (e.g. XIX) of the Integration Server.
   * 
   * @return Returns the SAP System Id of the Integration Server.
   */
  public String getSysId() {
    // Each getter only traces and returns its field. Nothing is computed or looked up here.
    final String SIGNATURE = "getSysId()"; 
    TRACE.entering(SIGNATURE); 
    TRACE.exiting(SIGNATURE, sysId); 
    return sysId; 
  }

  /**
   * Returns the logon client when the Adapter Framework logs on to the
   * Integration Server.
   * 
   * @return Returns the logon client when the Adapter Framework logs on to the
   *         Integration Server.
   */
  public String getLogonClient() {
    final String SIGNATURE = "getLogonClient()"; 
    TRACE.entering(SIGNATURE); 
    TRACE.exiting(SIGNATURE, logonClient); 
    return logonClient; 
  }

  /**
   * Returns the logon langauge when the Adapter Framework logs on to the
   * Integration Server.
   * 
   * @return Returns the logon langauge when the Adapter Framework logs on to
   *         the Integration Server.
   */
  public String getLogonLanguage() {
    final String SIGNATURE = "getLogonClient()"; 
    TRACE.entering(SIGNATURE); 
    TRACE.exiting(SIGNATURE, logonLanguage); 
    return logonLanguage; 
  }
  
  /**
   * Returns the secure URL for communicating with the Integration Server. 
   * Typically something like https://<host_IS>:50001/sap/xi/engine?type=entry.
   * 
   * @return the secure URL for communicating with the Integration Server. 
   */
  public String getSecureURL() {
    final String SIGNATURE = "getLogonClient()"; 
    TRACE.entering(SIGNATURE); 
    TRACE.exiting(SIGNATURE, SecureURL); 
    return SecureURL; 
  }

  /**
   * Returns the URL for communicating with the Integration Server. Typically
   * something like http://<host_IS>:50000/sap/xi/engine?type=entry.
   * 
   * @return Returns the URL for communicating with the Integration Server.
   */
  public String getURL() {
    // URL and SecureURL can both be null when ISData was built from a technical host without a
    // host name.
    final String SIGNATURE = "getLogonClient()"; 
    TRACE.entering(SIGNATURE); 
    TRACE.exiting(SIGNATURE, URL); 
    return URL; 
  }
}
