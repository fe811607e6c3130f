// Stands in for the X.509 v3 extension of the outside crypto toolkit (iaik.x509.V3Extension).
package iaik.x509;

import iaik.asn1.ObjectID;

public class V3Extension {

  private final ObjectID oid;
  private final byte[] value;

  public V3Extension(ObjectID oid, byte[] value) {
    this.oid = oid;
    this.value = value;
  }

  /** The DER OCTET STRING that wraps the extension value, as the certificate holds it. */
  public byte[] getValue() {
    return value;
  }
}
