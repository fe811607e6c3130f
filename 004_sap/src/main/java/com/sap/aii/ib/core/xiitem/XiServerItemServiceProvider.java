package com.sap.aii.ib.core.xiitem;

/**
 * Provides an agency for setting the xi item conversion service interface
 * instance to be used.
 * 
 */
public class XiServerItemServiceProvider {
  /**
   * Stays null until registerService is called, so getInstance can return null.
   */
  private static IXiServerItemProvider instance = null;
  private XiServerItemServiceProvider() {
  }

  /**
   * Sets the conversion service provider instance.
   * 
   * @param service
   *          IXiServerItemProvider
   */
  public static void registerService(IXiServerItemProvider service) {
    // A later registration replaces the earlier one. There is no synchronization.
    instance = service;
  }

  /**
   * Accessor for the internal converter instance.
   * 
   * @return IXiServerItemProvider
   */
  public static IXiServerItemProvider getInstance() {
    return instance;
  }

}
