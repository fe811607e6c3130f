package com.sap.aii.adapter.xi.virusscan.config;

/**
 * Provider for the global settings of virus scanner.
 *
 */
public interface VirusScannerSettingsProvider
{

  /**
   * Is virus scan activated in system.
   *
   * @return the configured value
   */
  boolean isVirusScanGlobalActive();


  /**
   * Profile name for virus scanner.
   *
   * @return the configured virus scanner profile
   */
  String getVirusScanProfileName();


  /**
   * Returns the Virus Scan mode.
   *
   * @return a member of {@link VirusScanMode}
   */
  VirusScanMode getVirusScanMode();


  /**
   * Returns the type for virus scanning.
   *
   * @return the value to be used for virus scanning
   */
  String getTypeForVirusScanning();
}
