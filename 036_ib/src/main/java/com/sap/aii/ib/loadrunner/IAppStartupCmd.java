/*
 * Callback run once at application startup; it may throw any exception.
 */
package com.sap.aii.ib.loadrunner;

public interface IAppStartupCmd {
  void onStartup() throws Exception;
}
