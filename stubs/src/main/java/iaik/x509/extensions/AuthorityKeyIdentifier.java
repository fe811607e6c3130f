// Stands in for the AuthorityKeyIdentifier extension of the outside crypto toolkit
// (iaik.x509.extensions.AuthorityKeyIdentifier); decoded with BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

public class AuthorityKeyIdentifier extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.35", "AuthorityKeyIdentifier");

  private final byte[] keyIdentifier;

  /** Reads the extension from the value getExtensionValue returns (an OCTET STRING around the value). */
  public AuthorityKeyIdentifier(byte[] extensionValue) throws X509ExtensionException {
    // Unlike the toolkit's, which takes the bare key identifier, this decodes an extension value.
    super(oid, extensionValue);
    try {
      byte[] inner = ASN1OctetString.getInstance(extensionValue).getOctets();
      this.keyIdentifier = org.bouncycastle.asn1.x509.AuthorityKeyIdentifier
          .getInstance(ASN1Primitive.fromByteArray(inner)).getKeyIdentifier();
    } catch (IOException | RuntimeException e) {
      throw new X509ExtensionException("Invalid AuthorityKeyIdentifier extension: " + e.getMessage());
    }
  }

  /** The key identifier bytes, or null if the extension names the issuer otherwise. */
  public byte[] getKeyIdentifier() {
    return keyIdentifier == null ? null : keyIdentifier.clone();
  }
}
