// Stands in for the S/MIME encrypted content of the outside crypto toolkit (iaik.smime.EncryptedContent); see SMimeContent.
// Envelopes the content for its recipients' RSA certificates and decrypts it with a recipient's key through BouncyCastle.
package iaik.smime;

import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Part;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CMSException;
import iaik.cms.RecipientInfo;
import iaik.x509.X509Certificate;

public class EncryptedContent extends SMimeContent {

  private final List<RecipientInfo> recipients = new ArrayList<>();
  private final List<X509Certificate> recipientCertificates = new ArrayList<>();
  private final List<RecipientInformation> received = new ArrayList<>();
  private AlgorithmID encryptionAlgorithm = AlgorithmID.des_EDE3_CBC;
  private int keyLength;

  public EncryptedContent() {
  }

  /** A received enveloped-data structure; its content is decrypted by decryptSymmetricKey. */
  EncryptedContent(byte[] der) throws IOException {
    try {
      CMSEnvelopedData enveloped = new CMSEnvelopedData(der);
      encryptionAlgorithm = AlgorithmID.fromBC(enveloped.getContentEncryptionAlgorithm());
      for (RecipientInformation r : enveloped.getRecipientInfos().getRecipients()) {
        received.add(r);
        recipients.add(new RecipientInfo(String.valueOf(r.getRID() instanceof org.bouncycastle.cms.KeyTransRecipientId
            ? ((org.bouncycastle.cms.KeyTransRecipientId) r.getRID()).getIssuer() + ", serial " + ((org.bouncycastle.cms.KeyTransRecipientId) r.getRID()).getSerialNumber()
            : r.getRID())));
      }
    } catch (org.bouncycastle.cms.CMSException e) {
      throw new IOException("Cannot read the enveloped data: " + e.getMessage(), e);
    }
  }

  /**
   * The key encryption algorithm argument is ignored: writeTo always wraps the content key with
   * BouncyCastle's key transport for the certificate's public key, whereas the toolkit encrypts
   * each recipient's key with the algorithm given here.
   */
  public void addRecipient(X509Certificate certificate, AlgorithmID keyEncryptionAlgorithm) {
    recipients.add(new RecipientInfo(certificate.getSubjectX500Principal().getName()));
    recipientCertificates.add(certificate);
  }

  public void setEncryptionAlgorithm(AlgorithmID algorithm, int keyLength) throws NoSuchAlgorithmException {
    if (algorithm == null || algorithm.getKeyAlgorithm() == null) {
      throw new NoSuchAlgorithmException("No content encryption algorithm: " + algorithm);
    }
    this.encryptionAlgorithm = algorithm;
    this.keyLength = keyLength;
  }

  public AlgorithmID getEncryptionAlgorithm() {
    return encryptionAlgorithm;
  }

  public void setSMimeType() {
  }

  public void setContent(Part part, String contentType) throws MessagingException {
    setDataHandler(part.getDataHandler());
  }

  public RecipientInfo[] getRecipientInfos() {
    return recipients.toArray(new RecipientInfo[0]);
  }

  /** Decrypts the content with the key of the given recipient; fails if the key is not that recipient's. */
  public void decryptSymmetricKey(PrivateKey key, int recipient) throws CMSException {
    if (recipient < 0 || recipient >= received.size()) {
      throw new CMSException("No recipient " + recipient);
    }
    try {
      content = received.get(recipient).getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(BC));
    } catch (org.bouncycastle.cms.CMSException | RuntimeException e) {
      throw new CMSException("Cannot decrypt the content encryption key: " + e.getMessage());
    }
  }

  public String getContentType() {
    return "application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"";
  }

  public void writeTo(OutputStream os) throws IOException, MessagingException {
    try {
      CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
      for (X509Certificate c : recipientCertificates) {
        generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(c).setProvider(BC));
      }
      ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(encryptionAlgorithm.getAlgorithm().getID());
      JceCMSContentEncryptorBuilder encryptor = "RC2".equals(encryptionAlgorithm.getKeyAlgorithm()) && keyLength > 0
          ? new JceCMSContentEncryptorBuilder(oid, keyLength) : new JceCMSContentEncryptorBuilder(oid);
      os.write(generator.generate(new CMSProcessableByteArray(entity()), encryptor.setProvider(BC).build()).getEncoded());
    } catch (org.bouncycastle.cms.CMSException | java.security.cert.CertificateEncodingException e) {
      throw new IOException("Cannot encrypt: " + e.getMessage(), e);
    }
  }
}
