// Stands in for the SubjectKeyIdentifier extension of the outside crypto toolkit
// (iaik.x509.extensions.SubjectKeyIdentifier); decodes the extension with BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

public class SubjectKeyIdentifier extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.14", "SubjectKeyIdentifier");

  private final byte[] keyIdentifier;

  /** @param extensionValue the OCTET STRING wrapping the value, as the certificate holds it */
  public SubjectKeyIdentifier(byte[] extensionValue) throws X509ExtensionException {
    super(oid, extensionValue);
    try {
      ASN1Primitive inner = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(extensionValue).getOctets());
      keyIdentifier = ASN1OctetString.getInstance(inner).getOctets();
    } catch (java.io.IOException | RuntimeException e) {
      throw new X509ExtensionException("Invalid SubjectKeyIdentifier extension: " + e.getMessage());
    }
  }

  /** The key identifier bytes. */
  public byte[] get() {
    return keyIdentifier.clone();
  }
}
