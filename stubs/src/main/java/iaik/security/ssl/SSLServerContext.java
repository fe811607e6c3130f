// Stands in for the server SSL context of the outside SSL toolkit (iaik.security.ssl.SSLServerContext).
package iaik.security.ssl;

import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

public class SSLServerContext extends SSLContext {

  private boolean requestClientCertificate;

  public SSLServerContext() {
    super();
  }

  public SSLServerContext(SecureRandom secureRandom) {
    super(secureRandom);
  }

  /** Sets the server's RSA key and certificate chain. */
  public void setRSACertificate(X509Certificate[] chain, PrivateKey key) {
    getCredentials().add(0, new KeyAndCert(convert(chain), key));
  }

  public void addServerCredentials(KeyAndCert keyAndCert) {
    if (!getCredentials().isEmpty() && getCredentials().get(0).getPrivateKey().equals(keyAndCert.getPrivateKey())) {
      return;
    }
    getCredentials().add(keyAndCert);
  }

  public void setRequestClientCertificate(boolean request) {
    this.requestClientCertificate = request;
  }

  boolean getRequestClientCertificate() {
    return requestClientCertificate;
  }

  private static iaik.x509.X509Certificate[] convert(X509Certificate[] chain) {
    try {
      return iaik.x509.X509Certificate.of(chain);
    } catch (java.security.cert.CertificateException e) {
      throw new IllegalArgumentException("Unreadable certificate: " + e.getMessage(), e);
    }
  }
}
