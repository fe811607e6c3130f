// Stands in for the RSA key factory of the outside crypto toolkit's provider: the JDK's RSA key factory,
// handing out private keys as the toolkit's RSAPrivateKey (as the toolkit's keystores do).
package iaik.security.rsa;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class RSAKeyFactory extends KeyFactorySpi {

  private final KeyFactory jdk;

  public RSAKeyFactory() throws NoSuchAlgorithmException {
    try {
      // This stub needs the JDK's SunRsaSign provider, which the toolkit's own key factory does
      // not.
      jdk = KeyFactory.getInstance("RSA", "SunRsaSign");
    } catch (java.security.NoSuchProviderException e) {
      throw new NoSuchAlgorithmException(e);
    }
  }

  protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
    return jdk.generatePublic(keySpec);
  }

  protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
    PrivateKey key = jdk.generatePrivate(keySpec);
    return key instanceof RSAPrivateCrtKey ? new RSAPrivateKey((RSAPrivateCrtKey) key) : key;
  }

  protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
    return jdk.getKeySpec(key, keySpec);
  }

  protected Key engineTranslateKey(Key key) throws InvalidKeyException {
    Key k = jdk.translateKey(key);
    return k instanceof RSAPrivateCrtKey ? new RSAPrivateKey((RSAPrivateCrtKey) k) : k;
  }
}
