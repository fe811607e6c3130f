// Stands in for the unchecked certificate error of the outside SSL toolkit
// (iaik.security.ssl.SSLCertificateRuntimeException), thrown when a chain cannot be checked.
package iaik.security.ssl;

public class SSLCertificateRuntimeException extends RuntimeException {

  public SSLCertificateRuntimeException(String message) {
    super(message);
  }

  public SSLCertificateRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
