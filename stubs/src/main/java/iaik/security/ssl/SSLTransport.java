// Stands in for the transport handle of the outside SSL toolkit (iaik.security.ssl.SSLTransport):
// the connection a certificate chain is being checked for. Chain verifiers only pass it on; the
// JSSE-based stand-in hands them null when the check runs inside the JDK's handshake.
package iaik.security.ssl;

public interface SSLTransport {
}
