// Stands in for the PKCS#7 EncryptedContentInfo of the outside crypto toolkit (iaik.pkcs.pkcs7.EncryptedContentInfo).
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;

public class EncryptedContentInfo extends EncryptedContentInfoStream {

  public EncryptedContentInfo(ObjectID contentType, byte[] content) {
    super(contentType, content);
  }

  EncryptedContentInfo(org.bouncycastle.asn1.cms.EncryptedContentInfo bc) {
    super(bc);
  }

  /** The decrypted content, once the cipher is set up for decryption. */
  public byte[] getContent() {
    return decrypt();
  }
}
