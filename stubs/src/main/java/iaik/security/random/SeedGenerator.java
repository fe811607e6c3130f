// Stand-in for the seed generator base of the outside crypto toolkit: supplies seed bytes for
// random generators.
package iaik.security.random;

public abstract class SeedGenerator {

    /** @return fresh seed bytes */
    public abstract byte[] getSeed();
}
