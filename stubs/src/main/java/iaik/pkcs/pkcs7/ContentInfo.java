// Stands in for the PKCS#7 ContentInfo of the outside crypto toolkit (iaik.pkcs.pkcs7.ContentInfo).
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSParsingException;

public class ContentInfo extends ContentInfoStream {

  public ContentInfo(Content content) {
    super(content);
  }

  public ContentInfo(ASN1Object object) throws PKCSParsingException {
    super(object.toBC());
  }

  /** The inner content, read as the type the content type names. */
  public Content getContent() throws PKCSParsingException {
    if (content == null && contentBC != null) {
      if (ObjectID.pkcs7_envelopedData.equals(contentType)) {
        content = new EnvelopedData(contentBC);
      } else if (ObjectID.pkcs7_encryptedData.equals(contentType)) {
        content = new EncryptedData(contentBC);
      } else if (ObjectID.pkcs7_signedData.equals(contentType)) {
        content = new SignedData(contentBC);
      } else {
        throw new PKCSParsingException("Unsupported content type: " + contentType.getNameAndID());
      }
    }
    return content;
  }
}
