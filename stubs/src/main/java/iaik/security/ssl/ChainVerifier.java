// Stands in for the server chain verifier of the outside SSL toolkit (iaik.security.ssl.ChainVerifier):
// accepts a chain whose signatures and validity periods check out (JDK) and that reaches a trusted certificate.
package iaik.security.ssl;

import java.security.cert.X509Certificate;
import java.util.Hashtable;

public class ChainVerifier {

  /** The trusted certificates, by subject name (subclasses add other keys). */
  protected Hashtable trustedCerts = new Hashtable();

  /** Whether a peer without certificate is accepted. */
  protected boolean nullTrusted = false;

  private boolean checkServerName = true;

  public ChainVerifier() {
  }

  public void setCheckServerName(boolean checkServerName) {
    this.checkServerName = checkServerName;
  }

  public boolean getCheckServerName() {
    return checkServerName;
  }

  public void addTrustedCertificate(X509Certificate certificate) {
    if (certificate != null) {
      trustedCerts.put(certificate.getSubjectDN(), certificate);
    }
  }

  protected boolean isTrustedCertificate(X509Certificate certificate) {
    if (certificate == null) {
      return nullTrusted;
    }
    return trustedCerts.containsValue(certificate);
  }

  protected X509Certificate getIssuerCertificate(X509Certificate certificate) {
    return (X509Certificate) trustedCerts.get(certificate.getIssuerDN());
  }

  /**
   * True if the chain (end entity first) is valid now, each certificate is signed by the next, and
   * a certificate of it is trusted or the last one is signed by a trusted certificate.
   */
  public boolean verifyChain(X509Certificate[] chain, SSLTransport transport) {
    if (chain == null || chain.length == 0) {
      return isTrustedCertificate(null);
    }
    // The transport and checkServerName go unread here, so no host name is checked, unlike the
    // toolkit with name checking on.
    try {
      for (int i = 0; i < chain.length; i++) {
        chain[i].checkValidity();
        if (isTrustedCertificate(chain[i])) {
          return true;
        }
        if (i + 1 < chain.length) {
          chain[i].verify(chain[i + 1].getPublicKey());
        } else {
          X509Certificate issuer = getIssuerCertificate(chain[i]);
          if (issuer == null) {
            return false;
          }
          chain[i].verify(issuer.getPublicKey());
          return true;
        }
      }
      return false;
    } catch (java.security.GeneralSecurityException e) {
      return false;
    }
  }
}
