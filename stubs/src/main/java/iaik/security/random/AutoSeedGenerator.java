// Stand-in for the automatic seed generator of the outside crypto toolkit: takes its seed from
// the JDK's seed source (java.security.SecureRandom.generateSeed).
package iaik.security.random;

import java.security.SecureRandom;

public class AutoSeedGenerator extends SeedGenerator {

    private static final int SEED_LENGTH = 20;

    public byte[] getSeed() {
        return new SecureRandom().generateSeed(SEED_LENGTH);
    }
}
