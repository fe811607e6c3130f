// Stands in for the JCA provider of the outside crypto toolkit (iaik.security.provider.IAIK):
// a provider named "IAIK" that offers BouncyCastle's algorithms under that name, and X.509
// certificates as iaik.x509.X509Certificate.
package iaik.security.provider;

import java.security.Provider;
import java.security.Security;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class IAIK extends Provider {

  private static final long serialVersionUID = 1L;

  public IAIK() {
    super("IAIK", 1.0, "Crypto toolkit stand-in: the BouncyCastle algorithms under the name IAIK");
    for (Map.Entry<Object, Object> entry : new BouncyCastleProvider().entrySet()) {
      if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
        String key = (String) entry.getKey();
        if (!key.startsWith("Provider.")) {
          put(key, entry.getValue());
        }
      }
    }
    // certificates come as the toolkit's own X509Certificate objects
    put("CertificateFactory.X.509", "iaik.x509.X509CertificateFactorySpi");
    // RSA private keys come as the toolkit's own RSAPrivateKey objects
    put("KeyFactory.RSA", "iaik.security.rsa.RSAKeyFactory");
  }

  /** Adds the provider at the end of the list, if it is not installed yet. */
  public static void addAsProvider() {
    addAsProvider(false);
  }

  /** Adds the provider, first in the list or at the end, if it is not installed yet. */
  public static void addAsProvider(boolean first) {
    if (Security.getProvider("IAIK") == null) {
      if (first) {
        Security.insertProviderAt(new IAIK(), 1);
      } else {
        Security.addProvider(new IAIK());
      }
    }
  }
}
