package com.sap.aii.af.service.statistic;

/**
 * Manager for all Applications.
 */
public class ApplicationManager {

  // Constructor
  ////////////////////////////////////////////////////////////

  /**
   * Instantiates a new application manager.
   */
  private ApplicationManager() {
  }

  /**
   * Gets the single instance of ApplicationManager.
   * 
   * @return the instance of the <tt>ApplicationManager</tt>.
   */
  public static ApplicationManager getInstance() {
    // Each call creates a new object; the registered applications live in IApplicationFactory, so
    // every instance sees the same list.
    return new ApplicationManager();
  }

  /**
   * Get all registered IApplications.
   * 
   * @return registered applications.
   */
  public com.sap.aii.af.service.statistic.IApplication[] getIApplications() {
    return IApplicationFactory.getInstance().getRegisteredIApplications();
  }

  /**
   * Get the a registered IApplicationwith entered key.
   * 
   * @param iApplicationKey the application key.
   * 
   * @return returns a registered IApplication.
   */
  public com.sap.aii.af.service.statistic.IApplication getIApplication(String iApplicationKey) {
    return IApplicationFactory.getInstance().getRegisteredIApplication(iApplicationKey);
  }

  /**
   * Returns a string representation of the application manager.
   * 
   * @return string representing the current information of the application.
   */
  public String toString() {
    // Appending an array prints its type and identity hash, not the registered applications.
    return "Registered IApplications: " + getIApplications();

  }
}
