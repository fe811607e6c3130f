// Stands in for the PKCS#7 EnvelopedData of the outside crypto toolkit (iaik.pkcs.pkcs7.EnvelopedData).
package iaik.pkcs.pkcs7;

import iaik.pkcs.PKCSParsingException;

import org.bouncycastle.asn1.ASN1Encodable;

public class EnvelopedData extends EnvelopedDataStream {

  public EnvelopedData(RecipientInfo[] recipientInfos, EncryptedContentInfo encryptedContentInfo, int version) {
    super(recipientInfos, encryptedContentInfo);
    this.version = version;
  }

  EnvelopedData(ASN1Encodable bc) throws PKCSParsingException {
    super(bc);
  }
}
