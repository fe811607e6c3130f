// Stands in for the toolkit's canonicalizer that leaves line endings as they are (iaik.smime.BinaryCanonicalizer).
package iaik.smime;

public class BinaryCanonicalizer {
}
