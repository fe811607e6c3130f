/*
 * Supplies the global virus scanner settings by reading XI adapter properties through
 * XIAdapter.getProperty, each with its own key and a fallback default. Every getter reads the
 * property again on each call, so nothing is cached and changed values show up on the next call.
 * Entry, exit and throw tracing happen only when path severity is logged, and the result is
 * returned either way.
 */
package com.sap.aii.adapter.xi.virusscan.config;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.af.lib.trace.Trace;

/**
 * Provides virus scanner settings from XI adapter properties.
 *
 */
public class XIAdapterVirusScannerSettingProvider implements
    VirusScannerSettingsProvider
{

  /**
   * The id.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/virusscan/config/XIAdapterVirusScannerSettingProvider.java#1 $";


  /**
   * The trace.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * Virus scan active key.
   */
  private static final String PROP_ACTIVE_KEY = "virusscan.active";


  /**
   * Default.
   */
  private static final String PROP_ACTIVE_DEFAULT = "0";


  /**
   * Virus scan profile key.
   */
  private static final String PROP_PROFILE_KEY = "virusscan.profile";


  /**
   * Default.
   */
  private static final String PROP_PROFILE_DEFAULT = "pi_Messaging";


  /**
   * Virus scan mode key.
   */
  private static final String PROP_MODE_KEY = "virusscan.mode";


  /**
   * Default.
   */
  private static final String PROP_MODE_DEFAULT = "1";


  /**
   * Virus scan type key.
   */
  private static final String PROP_TYPE_KEY = "virusscan.type";


  /**
   * Default.
   */
  private static final String PROP_TYPE_DEFAULT = "1";


  @Override
  public String getTypeForVirusScanning()
  {
    final String SIGNATURE = "getTypeForVirusScanning()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    // The type string is passed through unchanged and not checked here; the fallback handed to
    // getProperty is "1".
    String type = XIAdapter.getProperty(PROP_TYPE_KEY, PROP_TYPE_DEFAULT);
    return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, type)
        : type;
  }


  @Override
  public VirusScanMode getVirusScanMode()
  {
    final String SIGNATURE = "getVirusScanMode()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    String modeString = XIAdapter.getProperty(PROP_MODE_KEY, PROP_MODE_DEFAULT);
    // Only two values are mapped: "1" gives ATTACHMENTS and "2" gives BOTH. MAIN_PAYLOAD is never
    // returned by this method.
    if ("1".equals(modeString))
    {
      if (TRACE.beLogged(Trace.SEVERITY_PATH))
      {
        TRACE.exiting(SIGNATURE, VirusScanMode.ATTACHMENTS);
      }
      return VirusScanMode.ATTACHMENTS;
    }
    else if ("2".equals(modeString))
    {
      if (TRACE.beLogged(Trace.SEVERITY_PATH))
      {
        TRACE.exiting(SIGNATURE, VirusScanMode.BOTH);
      }
      return VirusScanMode.BOTH;
    }
    else
    {
      // Any other value, such as "0", "3" or "1 " with a trailing space, ends in an unchecked
      // IllegalArgumentException that names the key and the value that was read.
      IllegalArgumentException iae = new IllegalArgumentException(
          "Wrong configuration value for " + PROP_MODE_KEY + ": " + modeString);
      // The same exception is thrown whether or not tracing is on; the trace call only records it
      // first.
      throw TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE
          .throwing(SIGNATURE, iae) : iae;
    }
  }


  @Override
  public String getVirusScanProfileName()
  {
    final String SIGNATURE = "getVirusScanProfileName()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    // The profile name is returned as read, with "pi_Messaging" as the fallback handed to
    // getProperty.
    String profileName = XIAdapter.getProperty(PROP_PROFILE_KEY,
        PROP_PROFILE_DEFAULT);
    return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,
        profileName) : profileName;
  }


  @Override
  public boolean isVirusScanGlobalActive()
  {
    final String SIGNATURE = "isVirusScanGlobalActive()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    // search value
    String activeString = XIAdapter.getProperty(PROP_ACTIVE_KEY,
        PROP_ACTIVE_DEFAULT);
    // Only the exact string "1" counts as active. So "true", " 1" or the fallback "0" all give
    // false.
    boolean active = activeString.equals("1");
    return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,
        Boolean.valueOf(active)).booleanValue() : active;
  }

}
