// Stands in for the PKCS#7 EnvelopedData (stream form) of the outside crypto toolkit (iaik.pkcs.pkcs7.EnvelopedDataStream);
// the ASN.1 structure is BouncyCastle's.
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;

public class EnvelopedDataStream implements Content {

  protected RecipientInfo[] recipientInfos;
  protected EncryptedContentInfoStream encryptedContentInfo;
  protected int version;
  protected int blockSize = -1;

  public EnvelopedDataStream(RecipientInfo[] recipientInfos, EncryptedContentInfoStream encryptedContentInfo) {
    this.recipientInfos = recipientInfos;
    this.encryptedContentInfo = encryptedContentInfo;
  }

  /** Reads a DER encoded EnvelopedData. */
  public EnvelopedDataStream(InputStream in) throws PKCSParsingException, IOException {
    this(parse(in.readAllBytes()));
  }

  EnvelopedDataStream(ASN1Encodable bc) throws PKCSParsingException {
    try {
      org.bouncycastle.asn1.cms.EnvelopedData env = org.bouncycastle.asn1.cms.EnvelopedData.getInstance(bc);
      this.version = env.getVersion().intValueExact();
      ASN1Set set = env.getRecipientInfos();
      this.recipientInfos = new RecipientInfo[set.size()];
      for (int i = 0; i < set.size(); i++) {
        ASN1Encodable info = org.bouncycastle.asn1.cms.RecipientInfo.getInstance(set.getObjectAt(i)).getInfo();
        if (!(info instanceof KeyTransRecipientInfo)) {
          throw new PKCSParsingException("Only key transport recipients are supported.");
        }
        recipientInfos[i] = new RecipientInfo((KeyTransRecipientInfo) info);
      }
      this.encryptedContentInfo = new EncryptedContentInfo(env.getEncryptedContentInfo());
    } catch (PKCSParsingException e) {
      throw e;
    } catch (PKCSException | RuntimeException e) {
      throw new PKCSParsingException("Not an EnvelopedData: " + e.getMessage(), e);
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
    return ObjectID.pkcs7_envelopedData;
  }

  public void setRecipientInfos(RecipientInfo[] recipientInfos) {
    this.recipientInfos = recipientInfos;
  }

  public RecipientInfo[] getRecipientInfos() {
    return recipientInfos;
  }

  /** The recipient info naming the given certificate, or null. */
  public RecipientInfo getRecipientInfo(X509Certificate certificate) {
    for (RecipientInfo r : recipientInfos) {
      if (r.isRecipient(certificate)) {
        return r;
      }
    }
    return null;
  }

  public EncryptedContentInfoStream getEncryptedContentInfo() {
    return encryptedContentInfo;
  }

  public void setBlockSize(int blockSize) {
    // Stored but ignored in this stub, since toContentBC never reads it; in the toolkit the block
    // size sets the length of each octet string piece of the encoded content.
    this.blockSize = blockSize;
  }

  public int getVersion() {
    return version;
  }

  public ASN1Encodable toContentBC() throws PKCSException {
    ASN1EncodableVector v = new ASN1EncodableVector();
    for (RecipientInfo r : recipientInfos) {
      v.add(r.toBC());
    }
    return new org.bouncycastle.asn1.cms.EnvelopedData(null, new DERSet(v), encryptedContentInfo.toBC(), (ASN1Set) null);
  }
}
