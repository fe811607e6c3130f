// Stands in for the X.509 certificate of the outside crypto toolkit (iaik.x509.X509Certificate):
// a java.security.cert.X509Certificate that hands every call to the JDK's own certificate parser.
package iaik.x509;

import iaik.asn1.ObjectID;
import iaik.x509.extensions.BasicConstraints;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public class X509Certificate extends java.security.cert.X509Certificate {

  private static final long serialVersionUID = 1L;

  private final java.security.cert.X509Certificate cert;

  public X509Certificate(byte[] encoded) throws CertificateException {
    this(new ByteArrayInputStream(encoded));
  }

  public X509Certificate(InputStream in) throws CertificateException {
    java.security.cert.X509Certificate parsed;
    try {
      // Parsing is left to the JDK's X.509 certificate factory (the SUN provider, or the default
      // one when SUN is missing), so only what that parser accepts can be read, unlike the
      // toolkit, which parses certificates with its own code.
      parsed = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509", "SUN").generateCertificate(in);
    } catch (NoSuchProviderException e) {
      parsed = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
    }
    this.cert = parsed;
  }

  /** The certificate as an instance of this class, parsed again only when it is not one yet. */
  public static X509Certificate of(java.security.cert.X509Certificate certificate) throws CertificateException {
    if (certificate == null || certificate instanceof X509Certificate) {
      return (X509Certificate) certificate;
    }
    return new X509Certificate(certificate.getEncoded());
  }

  /** Converts a chain; see {@link #of(java.security.cert.X509Certificate)}. */
  public static X509Certificate[] of(java.security.cert.X509Certificate[] certificates) throws CertificateException {
    if (certificates == null) {
      return null;
    }
    X509Certificate[] result = new X509Certificate[certificates.length];
    for (int i = 0; i < certificates.length; i++) {
      result[i] = of(certificates[i]);
    }
    return result;
  }

  /** The extension with the given id, or null if the certificate has none. */
  public V3Extension getExtension(ObjectID oid) throws X509ExtensionException {
    byte[] value = cert.getExtensionValue(oid.getID());
    if (value == null) {
      return null;
    }
    // Only BasicConstraints, SubjectKeyIdentifier and AuthorityKeyIdentifier get their own classes
    // here, and every other id comes back as a plain V3Extension holding the raw value, whereas
    // the toolkit decodes the many extensions it implements into their own classes.
    if (BasicConstraints.oid.equals(oid)) {
      BasicConstraints basicConstraints = new BasicConstraints();
      try {
        basicConstraints.init(iaik.asn1.DerCoder.decode(value));
      } catch (iaik.asn1.CodingException e) {
        throw new X509ExtensionException(e.getMessage());
      }
      return basicConstraints;
    }
    if (iaik.x509.extensions.SubjectKeyIdentifier.oid.equals(oid)) {
      return new iaik.x509.extensions.SubjectKeyIdentifier(value);
    }
    if (iaik.x509.extensions.AuthorityKeyIdentifier.oid.equals(oid)) {
      return new iaik.x509.extensions.AuthorityKeyIdentifier(value);
    }
    return new V3Extension(oid, value);
  }

  public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
    cert.checkValidity();
  }

  public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
    cert.checkValidity(date);
  }

  public int getVersion() {
    return cert.getVersion();
  }

  public BigInteger getSerialNumber() {
    return cert.getSerialNumber();
  }

  public Principal getIssuerDN() {
    return cert.getIssuerDN();
  }

  public Principal getSubjectDN() {
    return cert.getSubjectDN();
  }

  public X500Principal getIssuerX500Principal() {
    return cert.getIssuerX500Principal();
  }

  public X500Principal getSubjectX500Principal() {
    return cert.getSubjectX500Principal();
  }

  public Date getNotBefore() {
    return cert.getNotBefore();
  }

  public Date getNotAfter() {
    return cert.getNotAfter();
  }

  public byte[] getTBSCertificate() throws CertificateEncodingException {
    return cert.getTBSCertificate();
  }

  public byte[] getSignature() {
    return cert.getSignature();
  }

  public String getSigAlgName() {
    return cert.getSigAlgName();
  }

  public String getSigAlgOID() {
    return cert.getSigAlgOID();
  }

  public byte[] getSigAlgParams() {
    return cert.getSigAlgParams();
  }

  public boolean[] getIssuerUniqueID() {
    return cert.getIssuerUniqueID();
  }

  public boolean[] getSubjectUniqueID() {
    return cert.getSubjectUniqueID();
  }

  public boolean[] getKeyUsage() {
    return cert.getKeyUsage();
  }

  public List<String> getExtendedKeyUsage() throws CertificateParsingException {
    return cert.getExtendedKeyUsage();
  }

  public int getBasicConstraints() {
    return cert.getBasicConstraints();
  }

  public byte[] getEncoded() throws CertificateEncodingException {
    return cert.getEncoded();
  }

  public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
      NoSuchProviderException, SignatureException {
    cert.verify(key);
  }

  public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
      InvalidKeyException, NoSuchProviderException, SignatureException {
    cert.verify(key, sigProvider);
  }

  /** The certificate as text; detailed gives the JDK's full description, else subject and serial number. */
  public String toString(boolean detailed) {
    return detailed ? toString() : getSubjectX500Principal().getName() + " (" + getSerialNumber().toString(16) + ")";
  }

  public String toString() {
    return cert.toString();
  }

  public PublicKey getPublicKey() {
    return cert.getPublicKey();
  }

  public boolean hasUnsupportedCriticalExtension() {
    return cert.hasUnsupportedCriticalExtension();
  }

  public Set<String> getCriticalExtensionOIDs() {
    return cert.getCriticalExtensionOIDs();
  }

  public Set<String> getNonCriticalExtensionOIDs() {
    return cert.getNonCriticalExtensionOIDs();
  }

  public byte[] getExtensionValue(String oid) {
    return cert.getExtensionValue(oid);
  }

  protected Object writeReplace() throws java.io.ObjectStreamException {
    return cert;
  }
}
