package com.sap.aii.utilxi.perf;

/**
 * This class implements a utility for determining the user name in performance
 * statistics. To get the user name, the tool uses a provider to get the session
 * information.
 */
public class JArmSessionInfoProvider {
  /**
   * Fallback used until a real provider is registered; it reports an empty user name, which
   * matches a user filter only if the filter itself is empty.
   */
  private static class DummySessionInfoProvider implements ISessionInfoProvider {
    public String getUserName() {
      return "";
    }
  }

  /**
   * Gets the instance of the session information provider. If no provider was
   * registered, a dummy provider will be returned.
   * 
   * @return the session information provider
   */
  public static ISessionInfoProvider getInfoProvider() {
    return m_instance;
  }

  /**
   * Registers the provider for the session information.
   * 
   * @param provider
   *          the provider
   */
  public static void registerProvider(ISessionInfoProvider provider) {
    m_instance = provider;
  }

  /**
   * Starts as the dummy so getInfoProvider never returns null unless registerProvider is called
   * with null.
   */
  private static ISessionInfoProvider m_instance = new DummySessionInfoProvider();
}
