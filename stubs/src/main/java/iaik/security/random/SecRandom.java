// Stand-in for the secure random access of the outside crypto toolkit: the JDK's strong
// SecureRandom.
package iaik.security.random;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class SecRandom {

    private SecRandom() {
    }

    public static SecureRandom getDefault() {
        try {
            return SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            return new SecureRandom();
        }
    }
}
