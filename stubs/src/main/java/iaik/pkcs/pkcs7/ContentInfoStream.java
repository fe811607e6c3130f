// Stands in for the PKCS#7 ContentInfo (stream form) of the outside crypto toolkit (iaik.pkcs.pkcs7.ContentInfoStream).
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

public class ContentInfoStream {

  protected ObjectID contentType;
  protected ASN1Encodable contentBC;
  protected Content content;

  public ContentInfoStream(Content content) {
    this.content = content;
    this.contentType = content.getContentType();
  }

  /** Reads a DER encoded ContentInfo. */
  public ContentInfoStream(InputStream in) throws PKCSParsingException, IOException {
    // Reads the whole stream into memory before parsing, unlike the toolkit's stream class, which
    // parses the encoding as it reads it.
    this(decode(in.readAllBytes()));
  }

  ContentInfoStream(ASN1Encodable bc) throws PKCSParsingException {
    try {
      org.bouncycastle.asn1.cms.ContentInfo info = org.bouncycastle.asn1.cms.ContentInfo.getInstance(bc);
      this.contentType = new ObjectID(info.getContentType().getId());
      this.contentBC = info.getContent();
    } catch (RuntimeException e) {
      throw new PKCSParsingException("Not a ContentInfo: " + e.getMessage(), e);
    }
  }

  static ASN1Encodable decode(byte[] encoded) throws PKCSParsingException {
    try {
      return ASN1Primitive.fromByteArray(encoded);
    } catch (IOException | RuntimeException e) {
      throw new PKCSParsingException("Not a DER encoding: " + e.getMessage(), e);
    }
  }

  public ObjectID getContentType() {
    return contentType;
  }

  /** The DER encoding of the inner content. */
  public InputStream getContentInputStream() throws IOException {
    if (contentBC == null) {
      return new ByteArrayInputStream(new byte[0]);
    }
    return new ByteArrayInputStream(contentBC.toASN1Primitive().getEncoded(ASN1Encoding.DER));
  }

  org.bouncycastle.asn1.cms.ContentInfo toBC() throws PKCSException {
    ASN1Encodable inner = content != null ? content.toContentBC() : contentBC;
    return new org.bouncycastle.asn1.cms.ContentInfo(new ASN1ObjectIdentifier(contentType.getID()), inner);
  }

  public byte[] toByteArray() throws PKCSException {
    try {
      return toBC().getEncoded(ASN1Encoding.DER);
    } catch (IOException e) {
      throw new PKCSException("Cannot encode the ContentInfo: " + e.getMessage(), e);
    }
  }

  public void writeTo(OutputStream out) throws PKCSException, IOException {
    out.write(toByteArray());
  }
}
