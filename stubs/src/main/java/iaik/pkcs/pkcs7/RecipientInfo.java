// Stands in for the PKCS#7 RecipientInfo of the outside crypto toolkit (iaik.pkcs.pkcs7.RecipientInfo):
// wraps the content key for one recipient with RSA (PKCS#1) through the JDK.
package iaik.pkcs.pkcs7;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;

public class RecipientInfo {

  private final IssuerAndSerialNumber issuerAndSerialNumber;
  private final AlgorithmID keyEncryptionAlgorithm;
  private final PublicKey publicKey;
  private byte[] encryptedKey;

  public RecipientInfo(X509Certificate certificate, AlgorithmID keyEncryptionAlgorithm) {
    this.issuerAndSerialNumber = new IssuerAndSerialNumber(certificate);
    this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
    this.publicKey = certificate.getPublicKey();
  }

  RecipientInfo(KeyTransRecipientInfo bc) throws PKCSException {
    if (bc.getRecipientIdentifier().isTagged()) {
      throw new PKCSException("Only recipients named by issuer and serial number are supported.");
    }
    this.issuerAndSerialNumber = new IssuerAndSerialNumber(
        org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(bc.getRecipientIdentifier().getId()));
    this.keyEncryptionAlgorithm = AlgorithmID.fromBC(bc.getKeyEncryptionAlgorithm());
    this.publicKey = null;
    this.encryptedKey = bc.getEncryptedKey().getOctets();
  }

  public void encryptKey(SecretKey key) throws PKCSException {
    try {
      // The key is always wrapped with RSA and PKCS#1 padding, and keyEncryptionAlgorithm is only
      // written out, never used to choose the cipher; the toolkit encrypts with the algorithm
      // given.
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      encryptedKey = cipher.doFinal(key.getEncoded());
    } catch (GeneralSecurityException e) {
      throw new PKCSException("Cannot encrypt the content key: " + e.getMessage(), e);
    }
  }

  /** Decrypts the content key; its algorithm name is "RAW", the cipher side names the algorithm. */
  public SecretKey decryptKey(PrivateKey key) throws PKCSException, InvalidKeyException {
    if (encryptedKey == null) {
      throw new PKCSException("No encrypted key.");
    }
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, key);
      return new SecretKeySpec(cipher.doFinal(encryptedKey), "RAW");
    } catch (InvalidKeyException e) {
      throw e;
    } catch (GeneralSecurityException e) {
      throw new PKCSException("Cannot decrypt the content key: " + e.getMessage(), e);
    }
  }

  public byte[] getEncryptedKey() {
    return encryptedKey;
  }

  public AlgorithmID getKeyEncryptionAlgorithm() {
    return keyEncryptionAlgorithm;
  }

  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    return issuerAndSerialNumber;
  }

  boolean isRecipient(X509Certificate certificate) {
    return issuerAndSerialNumber.isIssuerOf(certificate);
  }

  org.bouncycastle.asn1.cms.RecipientInfo toBC() throws PKCSException {
    if (encryptedKey == null) {
      throw new PKCSException("The content key has not been encrypted for this recipient.");
    }
    return new org.bouncycastle.asn1.cms.RecipientInfo(new KeyTransRecipientInfo(
        new RecipientIdentifier(issuerAndSerialNumber.toBC()), keyEncryptionAlgorithm.toBC(),
        new DEROctetString(encryptedKey)));
  }

  public String toString() {
    return "RecipientInfo: " + issuerAndSerialNumber + ", key encryption: " + keyEncryptionAlgorithm;
  }
}
