// Stands in for the certificate chain verifier of the outside crypto toolkit (iaik.x509.SimpleChainVerifier):
// checks each signature and validity period with the JDK and ends the chain at a trusted certificate.
package iaik.x509;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SimpleChainVerifier extends ChainVerifier {

  private final List<X509Certificate> trusted = new ArrayList<>();

  public SimpleChainVerifier() {
  }

  public void addTrustedCertificate(X509Certificate certificate) {
    if (certificate != null && !trusted.contains(certificate)) {
      trusted.add(certificate);
    }
  }

  public void setTrustedCertificates(X509Certificate[] certificates) {
    trusted.clear();
    if (certificates != null) {
      for (X509Certificate c : certificates) {
        addTrustedCertificate(c);
      }
    }
  }

  public boolean isTrustedCertificate(X509Certificate certificate) {
    return certificate != null && trusted.contains(certificate);
  }

  /**
   * True if every certificate is within its validity period, each is signed by the next one, and
   * the chain contains a trusted certificate or ends at one signed by a trusted certificate.
   */
  public boolean verifyChain(X509Certificate[] chain) {
    if (chain == null || chain.length == 0) {
      return false;
    }
    try {
      for (int i = 0; i < chain.length; i++) {
        chain[i].checkValidity();
        if (isTrustedCertificate(chain[i])) {
          return true;
        }
        X509Certificate issuer = i + 1 < chain.length ? chain[i + 1] : null;
        if (issuer != null) {
          chain[i].verify(issuer.getPublicKey());
        } else {
          for (X509Certificate t : trusted) {
            if (t.getSubjectX500Principal().equals(chain[i].getIssuerX500Principal())) {
              chain[i].verify(t.getPublicKey());
              return true;
            }
          }
        }
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

}
