// Stands in for the default session manager of the outside SSL toolkit (iaik.security.ssl.DefaultSessionManager).
package iaik.security.ssl;

public class DefaultSessionManager extends SessionManager {
  private static final DefaultSessionManager DEFAULT = new DefaultSessionManager();

  public DefaultSessionManager() {
  }

  /** The one session manager shared by all contexts. */
  public static DefaultSessionManager getDefault() {
    return DEFAULT;
  }
}
