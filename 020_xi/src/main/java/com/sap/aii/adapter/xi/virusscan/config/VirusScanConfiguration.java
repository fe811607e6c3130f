package com.sap.aii.adapter.xi.virusscan.config;

/**
 * Determines if Virus-Scan should be enabled for a specific binding.
 *
 */
public enum VirusScanConfiguration
{
  /**
   * Enables Virus-Scan.
   */
  ENABLED,
  /**
   * Disables Virus-Scan.
   */
  DISABLED,
  /**
   * Uses the global setting.
   */
  USE_GLOBAL
}
