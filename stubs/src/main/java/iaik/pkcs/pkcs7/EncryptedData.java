// Stands in for the PKCS#7 EncryptedData of the outside crypto toolkit (iaik.pkcs.pkcs7.EncryptedData).
package iaik.pkcs.pkcs7;

import iaik.pkcs.PKCSParsingException;

import org.bouncycastle.asn1.ASN1Encodable;

public class EncryptedData extends EncryptedDataStream {

  public EncryptedData(EncryptedContentInfo encryptedContentInfo) {
    super(encryptedContentInfo);
  }

  EncryptedData(ASN1Encodable bc) throws PKCSParsingException {
    super(bc);
  }
}
