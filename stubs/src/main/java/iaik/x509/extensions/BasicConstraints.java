// Stands in for the BasicConstraints extension of the outside crypto toolkit (iaik.x509.extensions.BasicConstraints);
// decodes the extension with BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.asn1.OCTET_STRING;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Primitive;

public class BasicConstraints extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.19", "BasicConstraints");

  private boolean ca;
  private int pathLenConstraint = -1;

  public BasicConstraints() {
    super(oid, null);
  }

  /**
   * Reads the extension from its encoding: either the OCTET STRING wrapping the value (as
   * getExtensionValue returns it) or the value itself.
   */
  public void init(ASN1Object object) throws X509ExtensionException {
    try {
      ASN1Primitive value = object.toBC().toASN1Primitive();
      if (object instanceof OCTET_STRING) {
        value = ASN1Primitive.fromByteArray((byte[]) ((OCTET_STRING) object).getValue());
      }
      org.bouncycastle.asn1.x509.BasicConstraints bc = org.bouncycastle.asn1.x509.BasicConstraints.getInstance(value);
      ca = bc.isCA();
      BigInteger len = bc.getPathLenConstraint();
      pathLenConstraint = len == null ? -1 : len.intValue();
    } catch (IOException | RuntimeException e) {
      throw new X509ExtensionException("Invalid BasicConstraints extension: " + e.getMessage());
    }
  }

  public boolean ca() {
    return ca;
  }

  public int getPathLenConstraint() {
    return pathLenConstraint;
  }
}
