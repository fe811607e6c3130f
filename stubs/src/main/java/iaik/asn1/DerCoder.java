// Stands in for the DER coder of the outside crypto toolkit (iaik.asn1.DerCoder); decodes with BouncyCastle.
package iaik.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

public final class DerCoder {

  private DerCoder() {
  }

  public static ASN1Object decode(byte[] encoded) throws CodingException {
    if (encoded == null) {
      throw new CodingException("Nothing to decode.");
    }
    try {
      return ASN1Object.wrap(ASN1Primitive.fromByteArray(encoded));
    } catch (IOException | RuntimeException e) {
      throw new CodingException("Not a DER encoding: " + e.getMessage(), e);
    }
  }
}
