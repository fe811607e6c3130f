package com.sap.aii.utilxi.perf;

/**
 * Interface for a provider of session informations. This interface is used by
 * {@link JArmSessionInfoProvider}.
 */
public interface ISessionInfoProvider {
  /**
   * Gets the name of the current user.
   * 
   * @return the name of the user
   */
  String getUserName();
}
