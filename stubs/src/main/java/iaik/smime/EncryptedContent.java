// Stands in for the S/MIME encrypted content of the outside crypto toolkit (iaik.smime.EncryptedContent); see SMimeContent.
package iaik.smime;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Part;

import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CMSException;
import iaik.cms.RecipientInfo;
import iaik.x509.X509Certificate;

public class EncryptedContent extends SMimeContent {

  private final List<RecipientInfo> recipients = new ArrayList<>();
  private AlgorithmID encryptionAlgorithm;

  public EncryptedContent() {
  }

  public void addRecipient(X509Certificate certificate, AlgorithmID keyEncryptionAlgorithm) {
    recipients.add(new RecipientInfo(certificate.getSubjectX500Principal().getName()));
  }

  public void setEncryptionAlgorithm(AlgorithmID algorithm, int keyLength) throws NoSuchAlgorithmException {
    this.encryptionAlgorithm = algorithm;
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

  public void decryptSymmetricKey(PrivateKey key, int recipient) throws CMSException {
    throw refused();
  }

  public String getContentType() {
    return "application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"";
  }
}
