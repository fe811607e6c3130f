// Stands in for the ASN.1 type tags of the outside crypto toolkit (iaik.asn1.ASN).
package iaik.asn1;

public final class ASN {

  public static final ASN SEQUENCE = new ASN(iaik.asn1.SEQUENCE.class, "SEQUENCE");
  public static final ASN OCTET_STRING = new ASN(iaik.asn1.OCTET_STRING.class, "OCTET STRING");

  private final Class type;
  private final String name;

  private ASN(Class type, String name) {
    this.type = type;
    this.name = name;
  }

  boolean matches(ASN1Object object) {
    return type.isInstance(object);
  }

  public String toString() {
    return name;
  }
}
