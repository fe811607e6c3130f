// Stands in for the PKCS#7 EncryptedData (stream form) of the outside crypto toolkit (iaik.pkcs.pkcs7.EncryptedDataStream).
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;

public class EncryptedDataStream implements Content {

  protected EncryptedContentInfoStream encryptedContentInfo;
  protected int blockSize = -1;

  public EncryptedDataStream(EncryptedContentInfoStream encryptedContentInfo) {
    this.encryptedContentInfo = encryptedContentInfo;
  }

  /** Reads a DER encoded EncryptedData. */
  public EncryptedDataStream(InputStream in) throws PKCSParsingException, IOException {
    this(parse(in.readAllBytes()));
  }

  EncryptedDataStream(ASN1Encodable bc) throws PKCSParsingException {
    try {
      org.bouncycastle.asn1.cms.EncryptedData data = org.bouncycastle.asn1.cms.EncryptedData.getInstance(bc);
      this.encryptedContentInfo = new EncryptedContentInfo(data.getEncryptedContentInfo());
    } catch (RuntimeException e) {
      throw new PKCSParsingException("Not an EncryptedData: " + e.getMessage(), e);
    }
  }

  private static ASN1Encodable parse(byte[] encoded) throws PKCSParsingException {
    try {
      return ASN1Primitive.fromByteArray(encoded);
    } catch (IOException e) {
      throw new PKCSParsingException("Not a DER encoding: " + e.getMessage(), e);
    }
  }

  public ObjectID getContentType() {
    return ObjectID.pkcs7_encryptedData;
  }

  public EncryptedContentInfoStream getEncryptedContentInfo() {
    return encryptedContentInfo;
  }

  public void setBlockSize(int blockSize) {
    // Stored but ignored in this stub, since toContentBC never reads it; in the toolkit the block
    // size sets the length of each octet string piece of the encoded content.
    this.blockSize = blockSize;
  }

  public ASN1Encodable toContentBC() throws PKCSException {
    return new org.bouncycastle.asn1.cms.EncryptedData(encryptedContentInfo.toBC());
  }
}
