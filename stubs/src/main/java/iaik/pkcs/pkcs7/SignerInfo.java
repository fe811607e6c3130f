// Stands in for the PKCS#7 SignerInfo of the outside crypto toolkit (iaik.pkcs.pkcs7.SignerInfo).
package iaik.pkcs.pkcs7;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;

import java.security.PrivateKey;

import org.bouncycastle.cms.SignerInformation;

public class SignerInfo {

  private final IssuerAndSerialNumber issuerAndSerialNumber;
  private final AlgorithmID digestAlgorithm;
  private final PrivateKey privateKey;
  private final SignerInformation information;
  private Attribute[] authenticatedAttributes;

  public SignerInfo(IssuerAndSerialNumber issuerAndSerialNumber, AlgorithmID digestAlgorithm, PrivateKey privateKey) {
    this.issuerAndSerialNumber = issuerAndSerialNumber;
    this.digestAlgorithm = digestAlgorithm;
    this.privateKey = privateKey;
    this.information = null;
  }

  /** A signer info read from an encoding (through BouncyCastle). */
  public SignerInfo(SignerInformation information) {
    this.information = information;
    this.privateKey = null;
    this.digestAlgorithm = AlgorithmID.fromBC(information.getDigestAlgorithmID());
    this.issuerAndSerialNumber = information.getSID().getIssuer() == null ? null
        : new IssuerAndSerialNumber(new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(information.getSID().getIssuer(),
            information.getSID().getSerialNumber()));
  }

  /**
   * Sets the signed attributes. The signature always carries content type, signing time and
   * message digest, which BouncyCastle adds itself.
   */
  public void setAuthenticatedAttributes(Attribute[] attributes) {
    this.authenticatedAttributes = attributes;
  }

  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    return issuerAndSerialNumber;
  }

  public AlgorithmID getDigestAlgorithm() {
    return digestAlgorithm;
  }

  PrivateKey getPrivateKey() {
    return privateKey;
  }

  SignerInformation getInformation() {
    return information;
  }

  /** The JCA signature name, e.g. SHA1withRSA. */
  String getSignatureAlgorithm() {
    String digest = digestAlgorithm.getJceName().replace("-", "");
    String key = privateKey.getAlgorithm();
    if ("rsaEncryption".equalsIgnoreCase(key)) {
      key = "RSA";
    }
    return digest + "with" + key;
  }

  public String toString() {
    return "SignerInfo: " + issuerAndSerialNumber + ", digest: " + digestAlgorithm;
  }
}
