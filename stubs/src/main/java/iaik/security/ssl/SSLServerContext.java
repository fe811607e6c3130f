// Stands in for the server SSL context of the outside SSL toolkit (iaik.security.ssl.SSLServerContext):
// the server's key and certificate chain and whether client certificates are asked for; the TLS
// work is done by the JDK (JSSE).
package iaik.security.ssl;

import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

public class SSLServerContext extends SSLContext {

  private KeyAndCert serverCredentials;
  private boolean requestClientCertificate;

  public SSLServerContext() {
    super();
  }

  public SSLServerContext(SecureRandom secureRandom) {
    super(secureRandom);
  }

  /** Sets the RSA key and certificate chain the server authenticates with. */
  public void setRSACertificate(X509Certificate[] certificateChain, PrivateKey privateKey) {
    serverCredentials = new KeyAndCert(certificateChain, privateKey);
  }

  public void addServerCredentials(KeyAndCert credentials) {
    if (credentials != null) {
      serverCredentials = credentials;
    }
  }

  /** Whether the server asks the client for a certificate. */
  public void setRequestClientCertificate(boolean request) {
    this.requestClientCertificate = request;
  }

  boolean getRequestClientCertificate() {
    return requestClientCertificate;
  }

  KeyAndCert getServerCredentials() {
    return serverCredentials;
  }
}
