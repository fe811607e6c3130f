// Stands in for the AuthorityKeyIdentifier extension of the outside crypto toolkit
// (iaik.x509.extensions.AuthorityKeyIdentifier); decodes the extension with BouncyCastle.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import org.bouncycastle.asn1.ASN1OctetString;

public class AuthorityKeyIdentifier extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.35", "AuthorityKeyIdentifier");

  private final byte[] keyIdentifier;

  /** @param extensionValue the OCTET STRING wrapping the value, as the certificate holds it */
  public AuthorityKeyIdentifier(byte[] extensionValue) throws X509ExtensionException {
    super(oid, extensionValue);
    try {
      org.bouncycastle.asn1.x509.AuthorityKeyIdentifier aki =
          org.bouncycastle.asn1.x509.AuthorityKeyIdentifier.getInstance(ASN1OctetString.getInstance(extensionValue).getOctets());
      keyIdentifier = aki.getKeyIdentifier();
    } catch (RuntimeException e) {
      throw new X509ExtensionException("Invalid AuthorityKeyIdentifier extension: " + e.getMessage());
    }
  }

  /** The key identifier of the issuer's key, or null if the extension names the issuer otherwise. */
  public byte[] getKeyIdentifier() {
    return keyIdentifier == null ? null : keyIdentifier.clone();
  }
}
