// Stands in for the PKCS#12 certificate bag of the outside crypto toolkit (iaik.pkcs.pkcs12.CertificateBag).
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

public class CertificateBag {

  private final X509Certificate certificate;
  private String friendlyName;
  private byte[] localKeyID;

  public CertificateBag(X509Certificate certificate) {
    this.certificate = certificate;
  }

  public static X509Certificate[] getCertificates(CertificateBag[] bags) {
    if (bags == null) {
      return null;
    }
    X509Certificate[] certificates = new X509Certificate[bags.length];
    for (int i = 0; i < bags.length; i++) {
      certificates[i] = bags[i].certificate;
    }
    return certificates;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  public void setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public void setLocalKeyID(byte[] localKeyID) {
    this.localKeyID = localKeyID;
  }

  public byte[] getLocalKeyID() {
    return localKeyID;
  }
}
