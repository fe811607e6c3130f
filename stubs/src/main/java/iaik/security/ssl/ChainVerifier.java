// Stands in for the server chain verifier of the outside SSL toolkit (iaik.security.ssl.ChainVerifier).
// Decides whether a peer's certificate chain is trusted: every certificate must be valid now and
// signed by the next one, and the chain must contain, or end at a certificate issued by, one of the
// trusted certificates. The SSL context runs it inside the JDK's (JSSE) handshake.
package iaik.security.ssl;

import java.security.cert.X509Certificate;
import java.util.Hashtable;

public class ChainVerifier {

  private boolean checkServerName = true;

  /** The trusted certificates, by subject name (subclasses may add other keys). */
  protected Hashtable<Object, X509Certificate> trustedCerts = new Hashtable<>();

  /** Whether a missing (null) certificate counts as trusted. */
  protected boolean nullTrusted = false;

  public void setCheckServerName(boolean checkServerName) {
    this.checkServerName = checkServerName;
  }

  public boolean getCheckServerName() {
    return checkServerName;
  }

  public void addTrustedCertificate(X509Certificate cert) {
    if (cert != null) {
      trustedCerts.put(cert.getSubjectDN(), cert);
    }
  }

  /** Whether any trusted certificate has been added. */
  boolean hasTrustedCertificates() {
    return !trustedCerts.isEmpty();
  }

  /**
   * Checks the chain (peer certificate first).
   *
   * @throws SSLCertificateRuntimeException if a certificate cannot be checked at all
   */
  public boolean verifyChain(X509Certificate[] certs, SSLTransport transport) {
    if (certs == null || certs.length == 0) {
      return false;
    }
    try {
      for (int i = 0; i < certs.length; i++) {
        certs[i].checkValidity();
        if (i + 1 < certs.length) {
          certs[i].verify(certs[i + 1].getPublicKey());
        }
        if (isTrustedCertificate(certs[i])) {
          return true;
        }
      }
      X509Certificate last = certs[certs.length - 1];
      X509Certificate issuer = getIssuerCertificate(last);
      if (issuer != null && isTrustedCertificate(issuer)) {
        last.verify(issuer.getPublicKey());
        return true;
      }
      return false;
    } catch (java.security.cert.CertificateException e) {
      return false;
    } catch (java.security.GeneralSecurityException e) {
      return false;
    } catch (RuntimeException e) {
      throw new SSLCertificateRuntimeException("Cannot verify certificate chain: " + e, e);
    }
  }

  /** Whether this certificate is one of the trusted ones. */
  protected boolean isTrustedCertificate(X509Certificate cert) {
    if (cert == null) {
      return nullTrusted;
    }
    return trustedCerts.containsValue(cert);
  }

  /** The trusted certificate that issued this one, or null. */
  protected X509Certificate getIssuerCertificate(X509Certificate cert) {
    return trustedCerts.get(cert.getIssuerDN());
  }
}
