// Stands in for the certificate chain verifier base of the outside crypto toolkit (iaik.x509.ChainVerifier).
package iaik.x509;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class ChainVerifier {

  /**
   * Orders the certificates into a chain starting at the given certificate, following the issuer
   * names; certificates that do not belong to the chain are left out.
   */
  public static X509Certificate[] orderCertificateChain(X509Certificate certificate, X509Certificate[] others)
      throws CertificateException {
    if (certificate == null) {
      throw new CertificateException("No certificate to start the chain with.");
    }
    List<X509Certificate> chain = new ArrayList<>();
    chain.add(certificate);
    X509Certificate current = certificate;
    while (!current.getIssuerX500Principal().equals(current.getSubjectX500Principal())) {
      X509Certificate next = null;
      if (others != null) {
        for (X509Certificate o : others) {
          if (o != null && !chain.contains(o) && o.getSubjectX500Principal().equals(current.getIssuerX500Principal())) {
            next = o;
            break;
          }
        }
      }
      if (next == null) {
        break;
      }
      chain.add(next);
      current = next;
    }
    return chain.toArray(new X509Certificate[0]);
  }
}
