// Stands in for the ASN.1 object of the outside crypto toolkit (iaik.asn1); holds a BouncyCastle ASN.1 value.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class ASN1Object {

  protected ASN1Encodable value;

  protected ASN1Object(ASN1Encodable value) {
    this.value = value;
  }

  /** Wraps a BouncyCastle value in the matching stand-in type. */
  public static ASN1Object wrap(ASN1Encodable value) {
    if (value == null) {
      return null;
    }
    ASN1Primitive p = value.toASN1Primitive();
    if (p instanceof ASN1ObjectIdentifier) {
      return new ObjectID(((ASN1ObjectIdentifier) p).getId());
    }
    if (p instanceof ASN1OctetString) {
      return new OCTET_STRING(((ASN1OctetString) p).getOctets());
    }
    if (p instanceof ASN1Sequence) {
      return new SEQUENCE((ASN1Sequence) p);
    }
    return new ASN1Object(p);
  }

  /** The BouncyCastle value this object holds. */
  public ASN1Encodable toBC() {
    return value;
  }

  public boolean isA(ASN type) {
    return type.matches(this);
  }

  public String toString() {
    return String.valueOf(value);
  }
}
