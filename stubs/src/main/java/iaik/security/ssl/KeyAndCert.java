// Stands in for the key and certificate chain pair of the outside SSL toolkit (iaik.security.ssl.KeyAndCert).
package iaik.security.ssl;

import iaik.x509.X509Certificate;

import java.security.PrivateKey;

public class KeyAndCert {

  private final X509Certificate[] certificateChain;
  private final PrivateKey privateKey;

  /** Takes a chain of JDK certificates, converting each. */
  public KeyAndCert(java.security.cert.X509Certificate[] certificateChain, PrivateKey privateKey) {
    try {
      this.certificateChain = X509Certificate.of(certificateChain);
    } catch (java.security.cert.CertificateException e) {
      throw new IllegalArgumentException("Invalid certificate in chain: " + e.getMessage(), e);
    }
    this.privateKey = privateKey;
  }

  public X509Certificate[] getCertificateChain() {
    return certificateChain;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }
}
