// Stands in for the certificate error of the outside SSL toolkit (iaik.security.ssl.SSLCertificateRuntimeException).
package iaik.security.ssl;

public class SSLCertificateRuntimeException extends RuntimeException {
  public SSLCertificateRuntimeException(String message) {
    super(message);
  }

  public SSLCertificateRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
