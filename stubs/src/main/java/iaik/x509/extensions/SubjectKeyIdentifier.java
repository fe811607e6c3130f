// Stands in for the SubjectKeyIdentifier extension of the outside crypto toolkit
// (iaik.x509.extensions.SubjectKeyIdentifier); decoded with BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

public class SubjectKeyIdentifier extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.14", "SubjectKeyIdentifier");

  private final byte[] keyIdentifier;

  /** Reads the extension from the value getExtensionValue returns (an OCTET STRING around the value). */
  public SubjectKeyIdentifier(byte[] extensionValue) throws X509ExtensionException {
    // The toolkit's constructor takes the bare identifier; this decodes an extension value.
    super(oid, extensionValue);
    try {
      byte[] inner = ASN1OctetString.getInstance(extensionValue).getOctets();
      this.keyIdentifier = org.bouncycastle.asn1.x509.SubjectKeyIdentifier
          .getInstance(ASN1Primitive.fromByteArray(inner)).getKeyIdentifier();
    } catch (IOException | RuntimeException e) {
      throw new X509ExtensionException("Invalid SubjectKeyIdentifier extension: " + e.getMessage());
    }
  }

  /** The key identifier bytes. */
  public byte[] get() {
    return keyIdentifier.clone();
  }
}
