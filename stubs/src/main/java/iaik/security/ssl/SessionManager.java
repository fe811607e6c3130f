// Stands in for the session manager of the outside SSL toolkit (iaik.security.ssl.SessionManager);
// the JDK's TLS keeps its own session cache.
package iaik.security.ssl;

public abstract class SessionManager {
}
