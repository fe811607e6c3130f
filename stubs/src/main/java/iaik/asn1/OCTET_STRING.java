// Stands in for the ASN.1 OCTET STRING of the outside crypto toolkit (iaik.asn1.OCTET_STRING).
package iaik.asn1;

import org.bouncycastle.asn1.DEROctetString;

public class OCTET_STRING extends ASN1Object {

  private final byte[] octets;

  public OCTET_STRING(byte[] octets) {
    super(new DEROctetString(octets));
    this.octets = octets.clone();
  }

  /** The octets, as a byte[]. */
  public Object getValue() {
    return octets.clone();
  }
}
