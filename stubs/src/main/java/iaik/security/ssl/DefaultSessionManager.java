// Stands in for the default session manager of the outside SSL toolkit (iaik.security.ssl.DefaultSessionManager).
package iaik.security.ssl;

public class DefaultSessionManager extends SessionManager {
  public DefaultSessionManager() {
  }
}
