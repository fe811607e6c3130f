// Stands in for the toolkit's content handler for application/pkcs7-mime (iaik.smime.encrypted_content,
// named by the adapter's IAIK command map): reads enveloped data as EncryptedContent and compressed
// data as CompressedContent, and writes the S/MIME contents.
package iaik.smime;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataSource;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;

public class encrypted_content extends signed_content {

  public Object getContent(DataSource source) throws IOException {
    byte[] der;
    try (InputStream in = source.getInputStream()) {
      der = in.readAllBytes();
    }
    ContentInfo info = ContentInfo.getInstance(ASN1Primitive.fromByteArray(der));
    if (CMSObjectIdentifiers.envelopedData.equals(info.getContentType())) {
      return new EncryptedContent(der);
    }
    if (CMSObjectIdentifiers.compressedData.equals(info.getContentType())) {
      return new CompressedContent(der);
    }
    return new java.io.ByteArrayInputStream(der);
  }
}
