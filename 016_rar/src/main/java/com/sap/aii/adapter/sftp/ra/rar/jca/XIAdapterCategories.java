/*
 * Builds the adapter's log category tree once, at class load: SFTP under the framework's
 * resource-adapter root, with Configuration, Connect and ConnectAF under SFTP.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * Log categories of the SFTP adapter, under the adapter framework's resource-adapter root.
 */
public final class XIAdapterCategories {

  public static final Category SFTP = Category.getCategory(PublicCategories.RESOURCE_ADAPTER_ROOT, "SFTP");

  public static final Category CONFIG = Category.getCategory(SFTP, "Configuration");

  public static final Category CONNECT = Category.getCategory(SFTP, "Connect");

  public static final Category CONNECT_AF = Category.getCategory(SFTP, "ConnectAF");

  /**
   * No instances; only the constants are used.
   */
  private XIAdapterCategories() {
  }
}
