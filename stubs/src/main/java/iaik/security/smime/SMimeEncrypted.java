// Stands in for the S/MIME encrypted stream of the outside crypto toolkit (iaik.security.smime.SMimeEncrypted):
// PKCS#7 EnvelopedData over a stream, built and opened through the EnvelopedData stand-in.
package iaik.security.smime;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.ContentInfoStream;
import iaik.pkcs.pkcs7.EncryptedContentInfoStream;
import iaik.pkcs.pkcs7.EnvelopedDataStream;
import iaik.pkcs.pkcs7.RecipientInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

public class SMimeEncrypted {

  private EncryptedContentInfoStream contentInfo;
  private SecretKey key;
  private final List<RecipientInfo> recipients = new ArrayList<>();
  private EnvelopedDataStream envelopedData;
  private int blockSize = -1;

  /** Encrypts the content of the stream with a new key of the given algorithm and length. */
  public SMimeEncrypted(InputStream content, AlgorithmID algorithm, int keyLength) throws NoSuchAlgorithmException {
    contentInfo = new EncryptedContentInfoStream(ObjectID.pkcs7_data, content);
    key = contentInfo.setupCipher(algorithm, keyLength);
  }

  /** Reads an encrypted object. */
  public SMimeEncrypted(InputStream encrypted) throws IOException {
    try {
      ContentInfoStream info = new ContentInfoStream(encrypted);
      if (!ObjectID.pkcs7_envelopedData.equals(info.getContentType())) {
        throw new IOException("Not enveloped data: " + info.getContentType().getNameAndID());
      }
      envelopedData = new EnvelopedDataStream(info.getContentInputStream());
      contentInfo = envelopedData.getEncryptedContentInfo();
      recipients.addAll(java.util.Arrays.asList(envelopedData.getRecipientInfos()));
    } catch (PKCSParsingException e) {
      throw new IOException("Cannot read the enveloped data: " + e.getMessage(), e);
    }
  }

  public void addRecipient(iaik.x509.X509Certificate certificate, AlgorithmID keyEncryptionAlgorithm) throws SMimeException {
    RecipientInfo info = new RecipientInfo(certificate, keyEncryptionAlgorithm);
    try {
      info.encryptKey(key);
    } catch (PKCSException e) {
      throw new SMimeException("Cannot encrypt the key for the recipient: " + e.getMessage(), e);
    }
    recipients.add(info);
  }

  public void writeTo(OutputStream out, int blockSize) throws IOException {
    // The block size is only kept for getBlockSize and is not passed to the encoding, unlike the
    // toolkit, where a positive block size sets the chunk size in which the encrypted content is
    // encoded.
    this.blockSize = blockSize;
    EnvelopedDataStream data = new EnvelopedDataStream(recipients.toArray(new RecipientInfo[0]), contentInfo);
    try {
      new ContentInfoStream(data).writeTo(out);
    } catch (PKCSException e) {
      throw new IOException("Cannot write the enveloped data: " + e.getMessage(), e);
    }
  }

  public ObjectID getContentType() {
    return ObjectID.pkcs7_envelopedData;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public int getVersion() {
    return envelopedData == null ? 0 : envelopedData.getVersion();
  }

  public AlgorithmID getEncryptionAlgorithm() {
    return contentInfo.getContentEncryptionAlgorithm();
  }

  public int getRecipientInfoIndex(iaik.x509.X509Certificate certificate) {
    for (int i = 0; i < recipients.size(); i++) {
      if (recipients.get(i).getIssuerAndSerialNumber().isIssuerOf(certificate)) {
        return i;
      }
    }
    return -1;
  }

  public RecipientInfo getRecipientInfo(iaik.x509.X509Certificate certificate) {
    int index = getRecipientInfoIndex(certificate);
    return index < 0 ? null : recipients.get(index);
  }

  public void decryptSymmetricKey(PrivateKey privateKey, int recipientIndex) throws SMimeException, InvalidKeyException {
    try {
      key = recipients.get(recipientIndex).decryptKey(privateKey);
      contentInfo.setupCipher(key, null);
    } catch (InvalidKeyException e) {
      throw e;
    } catch (PKCSException | GeneralSecurityException | RuntimeException e) {
      throw new SMimeException("Cannot decrypt the content key: " + e.getMessage(), e);
    }
  }

  /** The decrypted content. */
  public InputStream getInputStream() {
    return contentInfo.getInputStream();
  }
}
