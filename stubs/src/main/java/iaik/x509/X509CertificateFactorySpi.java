// Part of the stand-in for the X.509 classes of the outside crypto toolkit (iaik.x509): the certificate
// factory its JCA provider offers; it parses with the JDK and hands out iaik.x509.X509Certificate objects.
package iaik.x509;

import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class X509CertificateFactorySpi extends CertificateFactorySpi {

  /**
   * Unlike the X509Certificate constructor, this has no fallback, so without the SUN provider
   * every call fails with CertificateException (CRLException for CRLs), whereas the toolkit's
   * factory does not depend on it.
   */
  private static CertificateFactory jdk() throws CertificateException {
    try {
      return CertificateFactory.getInstance("X.509", "SUN");
    } catch (java.security.NoSuchProviderException e) {
      throw new CertificateException(e);
    }
  }

  public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
    return X509Certificate.of((java.security.cert.X509Certificate) jdk().generateCertificate(in));
  }

  public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
    List<Certificate> result = new ArrayList<>();
    for (Certificate c : jdk().generateCertificates(in)) {
      result.add(X509Certificate.of((java.security.cert.X509Certificate) c));
    }
    return result;
  }

  public CRL engineGenerateCRL(InputStream in) throws CRLException {
    try {
      return jdk().generateCRL(in);
    } catch (CertificateException e) {
      throw new CRLException(e);
    }
  }

  public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
    try {
      return jdk().generateCRLs(in);
    } catch (CertificateException e) {
      throw new CRLException(e);
    }
  }
}
