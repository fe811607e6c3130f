package com.sap.aii.adapter.xi.virusscan.config;

/**
 * Mode of virus scanning.
 *
 */
public enum VirusScanMode
{
  /**
   * Default: virus scan of attachments.
   */
  ATTACHMENTS,
  /**
   * Virus scan main payload.
   */
  MAIN_PAYLOAD,
  /**
   * Virus scan attachments and main payload.
   */
  BOTH;
}
