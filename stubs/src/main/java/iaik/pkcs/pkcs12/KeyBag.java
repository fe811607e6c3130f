// Stands in for the PKCS#12 key bag of the outside crypto toolkit (iaik.pkcs.pkcs12.KeyBag).
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

public class KeyBag {

  private final PrivateKey privateKey;
  private final String friendlyName;
  private final byte[] localKeyID;

  public KeyBag(PrivateKey privateKey, String friendlyName, byte[] localKeyID) {
    this.privateKey = privateKey;
    this.friendlyName = friendlyName;
    this.localKeyID = localKeyID;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public byte[] getLocalKeyID() {
    return localKeyID;
  }
}
