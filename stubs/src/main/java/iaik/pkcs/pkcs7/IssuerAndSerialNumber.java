// Stands in for the PKCS#7 IssuerAndSerialNumber of the outside crypto toolkit (iaik.pkcs.pkcs7.IssuerAndSerialNumber).
package iaik.pkcs.pkcs7;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;

public class IssuerAndSerialNumber {

  private final X500Name issuer;
  private final BigInteger serialNumber;
  private final X509Certificate certificate;

  public IssuerAndSerialNumber(X509Certificate certificate) {
    this.issuer = X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded());
    this.serialNumber = certificate.getSerialNumber();
    this.certificate = certificate;
  }

  IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber bc) {
    this.issuer = bc.getName();
    this.serialNumber = bc.getSerialNumber().getValue();
    this.certificate = null;
  }

  /** The certificate this was made from, or null if it was read from an encoding. */
  X509Certificate getCertificate() {
    return certificate;
  }

  public BigInteger getSerialNumber() {
    return serialNumber;
  }

  public boolean isIssuerOf(X509Certificate certificate) {
    return certificate != null && serialNumber.equals(certificate.getSerialNumber())
        && issuer.equals(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()));
  }

  org.bouncycastle.asn1.cms.IssuerAndSerialNumber toBC() {
    return new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(issuer, serialNumber);
  }

  public String toString() {
    return "Issuer: " + issuer + ", serial number: " + serialNumber.toString(16);
  }
}
