// Stands in for the SSL transport of the outside SSL toolkit (iaik.security.ssl.SSLTransport):
// the connection a certificate chain is checked for.
package iaik.security.ssl;

public interface SSLTransport {

  /** The host name of the peer, or null if not known. */
  String getRemotePeerName();
}
