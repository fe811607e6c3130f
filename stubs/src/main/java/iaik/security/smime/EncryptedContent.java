// Stands in for the S/MIME encrypted content of the outside crypto toolkit (iaik.security.smime.EncryptedContent):
// a message content (application/pkcs7-mime enveloped-data) built and opened with the PKCS#7 EnvelopedData stand-in.
package iaik.security.smime;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.ContentInfo;
import iaik.pkcs.pkcs7.EncryptedContentInfo;
import iaik.pkcs.pkcs7.EncryptedContentInfoStream;
import iaik.pkcs.pkcs7.EnvelopedData;
import iaik.pkcs.pkcs7.RecipientInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.crypto.SecretKey;
import javax.mail.MessagingException;
import javax.mail.Part;

public class EncryptedContent {

  private DataHandler dataHandler;
  private SignedContent signedContent;
  private final List<iaik.x509.X509Certificate> recipients = new ArrayList<>();
  private final List<AlgorithmID> keyEncryptionAlgorithms = new ArrayList<>();
  private AlgorithmID encryptionAlgorithm = AlgorithmID.des_EDE3_CBC;
  private int keyLength = -1;
  private String smimeType;
  private byte[] encoded;
  private EnvelopedData envelopedData;
  private byte[] entity;

  public EncryptedContent() {
  }

  /** Encrypts the given signed content (sign, then encrypt). */
  public EncryptedContent(SignedContent signedContent) {
    this.signedContent = signedContent;
  }

  /** Reads an encrypted content from its DER encoding. */
  EncryptedContent(byte[] der, String contentType) throws MessagingException {
    this.encoded = der;
    try {
      ContentInfo info = new ContentInfo(iaik.asn1.DerCoder.decode(der));
      if (!ObjectID.pkcs7_envelopedData.equals(info.getContentType())) {
        throw new MessagingException("Not enveloped data: " + info.getContentType().getNameAndID());
      }
      envelopedData = (EnvelopedData) info.getContent();
      encryptionAlgorithm = envelopedData.getEncryptedContentInfo().getContentEncryptionAlgorithm();
      smimeType = new javax.mail.internet.ContentType(contentType).getParameter("smime-type");
    } catch (iaik.asn1.CodingException | PKCSParsingException e) {
      throw new MessagingException("Cannot read the encrypted content: " + e.getMessage(), e);
    }
  }

  public void setDataHandler(DataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }

  public void addRecipient(iaik.x509.X509Certificate certificate, AlgorithmID keyEncryptionAlgorithm) {
    recipients.add(certificate);
    keyEncryptionAlgorithms.add(keyEncryptionAlgorithm);
    encoded = null;
  }

  public void setEncryptionAlgorithm(AlgorithmID algorithm, int keyLength) {
    this.encryptionAlgorithm = algorithm;
    this.keyLength = keyLength;
    encoded = null;
  }

  public void setSMimeType() {
    this.smimeType = "enveloped-data";
  }

  public String getSMimeType() {
    return smimeType;
  }

  public String getContentType() {
    return SMimeParameters.pkcs7Mime() + "; smime-type=enveloped-data; name=\"smime.p7m\"";
  }

  public void setHeaders(Part part) throws MessagingException {
    part.setHeader("Content-Disposition", "attachment; filename=\"smime.p7m\"");
    part.setHeader("Content-Transfer-Encoding", "base64");
  }

  /** Writes the DER encoding, encrypting the content on first use. */
  public void writeTo(OutputStream out) throws IOException {
    if (encoded == null) {
      encoded = encrypt();
    }
    out.write(encoded);
  }

  private byte[] encrypt() throws IOException {
    try {
      byte[] content;
      if (signedContent != null) {
        content = SMimeUtil.entity(signedContent.getContentType(), signedContent.getEncoded(), signedContent.isImplicit());
      } else if (dataHandler != null) {
        content = SMimeUtil.entity(dataHandler);
      } else {
        throw new IOException("No content to encrypt.");
      }
      EncryptedContentInfo info = new EncryptedContentInfo(ObjectID.pkcs7_data, content);
      SecretKey key = info.setupCipher(encryptionAlgorithm, keyLength);
      RecipientInfo[] infos = new RecipientInfo[recipients.size()];
      for (int i = 0; i < infos.length; i++) {
        infos[i] = new RecipientInfo(recipients.get(i), keyEncryptionAlgorithms.get(i));
        infos[i].encryptKey(key);
      }
      return new ContentInfo(new EnvelopedData(infos, info, 0)).toByteArray();
    } catch (MessagingException | GeneralSecurityException | PKCSException e) {
      throw new IOException("Cannot encrypt the content: " + e.getMessage(), e);
    }
  }

  public RecipientInfo[] getRecipientInfos() {
    return envelopedData == null ? null : envelopedData.getRecipientInfos();
  }

  /** The index of the recipient info naming the certificate, or -1. */
  public int getRecipientInfoIndex(iaik.x509.X509Certificate certificate) {
    RecipientInfo[] infos = getRecipientInfos();
    if (infos != null) {
      for (int i = 0; i < infos.length; i++) {
        if (infos[i].getIssuerAndSerialNumber().isIssuerOf(certificate)) {
          return i;
        }
      }
    }
    return -1;
  }

  /** Decrypts the content key of the given recipient with its private key, then the content. */
  public void decryptSymmetricKey(PrivateKey privateKey, int recipientIndex) throws SMimeException, InvalidKeyException {
    if (envelopedData == null) {
      throw new SMimeException("The content has not been read from an encoding.");
    }
    try {
      SecretKey key = envelopedData.getRecipientInfos()[recipientIndex].decryptKey(privateKey);
      EncryptedContentInfoStream info = envelopedData.getEncryptedContentInfo();
      info.setupCipher(key, null);
      entity = ((EncryptedContentInfo) info).getContent();
    } catch (InvalidKeyException e) {
      throw e;
    } catch (PKCSException | GeneralSecurityException | RuntimeException e) {
      throw new SMimeException("Cannot decrypt the content: " + e.getMessage(), e);
    }
  }

  /** The decrypted content as its data handler reads it (after decryptSymmetricKey). */
  public Object getContent() throws IOException, MessagingException {
    DataHandler handler = getDataHandler();
    return handler == null ? null : handler.getContent();
  }

  /** The decrypted content (after decryptSymmetricKey), or the content to encrypt. */
  public DataHandler getDataHandler() throws MessagingException {
    if (entity != null) {
      return SMimeUtil.dataHandler(entity);
    }
    return dataHandler;
  }
}
