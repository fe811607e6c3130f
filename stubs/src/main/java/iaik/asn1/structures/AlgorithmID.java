// Stands in for the algorithm identifier of the outside crypto toolkit (iaik.asn1.structures.AlgorithmID);
// names the JCE algorithm that does the work and converts to and from the BouncyCastle AlgorithmIdentifier.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Unlike IAIK's AlgorithmID, which declares far more identifiers and creates the cipher, digest
 * and signature engines itself, this stub only carries the JCE name, key algorithm, default key
 * length and block size for callers to pass to the JCE. The fromBC and toBC conversions to
 * BouncyCastle's AlgorithmIdentifier exist only in this stub.
 */
public class AlgorithmID implements Cloneable {

  public static final AlgorithmID aes128_CBC = new AlgorithmID("2.16.840.1.101.3.4.1.2", "AES128-CBC", "AES/CBC/PKCS5Padding", "AES", 128, 16);
  public static final AlgorithmID aes256_CBC = new AlgorithmID("2.16.840.1.101.3.4.1.42", "AES256-CBC", "AES/CBC/PKCS5Padding", "AES", 256, 16);
  public static final AlgorithmID des_EDE3_CBC = new AlgorithmID("1.2.840.113549.3.7", "DES-EDE3-CBC", "DESede/CBC/PKCS5Padding", "DESede", 168, 8);
  public static final AlgorithmID des_CBC = new AlgorithmID("1.3.14.3.2.7", "DES-CBC", "DES/CBC/PKCS5Padding", "DES", 56, 8);
  public static final AlgorithmID rc2_CBC = new AlgorithmID("1.2.840.113549.3.2", "RC2-CBC", "RC2/CBC/PKCS5Padding", "RC2", 128, 8);
  public static final AlgorithmID sha = new AlgorithmID("1.3.14.3.2.26", "SHA", "SHA-1", null, 0, 0);
  public static final AlgorithmID sha256 = new AlgorithmID("2.16.840.1.101.3.4.2.1", "SHA256", "SHA-256", null, 0, 0);
  public static final AlgorithmID md5 = new AlgorithmID("1.2.840.113549.2.5", "MD5", "MD5", null, 0, 0);
  public static final AlgorithmID rsaEncryption = new AlgorithmID("1.2.840.113549.1.1.1", "rsaEncryption", "RSA/ECB/PKCS1Padding", "RSA", 0, 0);
  public static final AlgorithmID md5WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.4", "md5WithRSAEncryption", "MD5withRSA", "RSA", 0, 0);
  public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.5", "sha1WithRSAEncryption", "SHA1withRSA", "RSA", 0, 0);
  public static final AlgorithmID dsaWithSHA = new AlgorithmID("1.3.14.3.2.13", "dsaWithSHA", "SHA1withDSA", "DSA", 0, 0);
  public static final AlgorithmID dsaWithSHA1 = new AlgorithmID("1.2.840.10040.4.3", "dsaWithSHA1", "SHA1withDSA", "DSA", 0, 0);

  private static final AlgorithmID[] KNOWN = { aes128_CBC, aes256_CBC, des_EDE3_CBC, des_CBC, rc2_CBC, sha, sha256, md5,
      rsaEncryption, md5WithRSAEncryption, sha1WithRSAEncryption, dsaWithSHA, dsaWithSHA1 };

  private final ObjectID algorithm;
  private final String name;
  private final String jceName;
  private final String keyAlgorithm;
  private final int defaultKeyLength;
  private final int blockSize;
  private ASN1Object parameter;

  private AlgorithmID(String oid, String name, String jceName, String keyAlgorithm, int defaultKeyLength, int blockSize) {
    this.algorithm = new ObjectID(oid, name);
    this.name = name;
    this.jceName = jceName;
    this.keyAlgorithm = keyAlgorithm;
    this.defaultKeyLength = defaultKeyLength;
    this.blockSize = blockSize;
  }

  public static final AlgorithmID sha1 = new AlgorithmID("1.3.14.3.2.26", "SHA1", "SHA-1", null, 0, 0);
  public static final AlgorithmID sha384 = new AlgorithmID("2.16.840.1.101.3.4.2.2", "SHA384", "SHA-384", null, 0, 0);
  public static final AlgorithmID sha512 = new AlgorithmID("2.16.840.1.101.3.4.2.3", "SHA512", "SHA-512", null, 0, 0);
  public static final AlgorithmID aes192_CBC = new AlgorithmID("2.16.840.1.101.3.4.1.22", "AES192-CBC", "AES/CBC/PKCS5Padding", "AES", 192, 16);

  /** The algorithm of the given name or object identifier among the ones declared here, or null. */
  public static AlgorithmID getAlgorithmID(String nameOrOid) {
    for (java.lang.reflect.Field f : AlgorithmID.class.getFields()) {
      if (f.getType() == AlgorithmID.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
        try {
          AlgorithmID a = (AlgorithmID) f.get(null);
          if (a.getName().equalsIgnoreCase(nameOrOid) || a.getAlgorithm().getID().equals(nameOrOid)) {
            return a;
          }
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }

  /** Builds the stand-in from a BouncyCastle identifier, keeping its parameters. */
  public static AlgorithmID fromBC(AlgorithmIdentifier identifier) {
    String oid = identifier.getAlgorithm().getId();
    AlgorithmID result = null;
    for (AlgorithmID known : KNOWN) {
      if (known.algorithm.getID().equals(oid)) {
        result = known.copy();
      }
    }
    if (result == null) {
      result = new AlgorithmID(oid, oid, oid, null, 0, 0);
    }
    ASN1Encodable params = identifier.getParameters();
    if (params != null && !(params.toASN1Primitive() instanceof DERNull)) {
      result.parameter = ASN1Object.wrap(params);
    }
    return result;
  }

  public AlgorithmIdentifier toBC() {
    if (parameter == null) {
      return new AlgorithmIdentifier(new org.bouncycastle.asn1.ASN1ObjectIdentifier(algorithm.getID()),
          blockSize == 0 && keyAlgorithm != null && "RSA".equals(keyAlgorithm) ? DERNull.INSTANCE : null);
    }
    return new AlgorithmIdentifier(new org.bouncycastle.asn1.ASN1ObjectIdentifier(algorithm.getID()), parameter.toBC());
  }

  /** A copy with the same algorithm and parameter, so the shared constants are never changed. */
  public AlgorithmID copy() {
    AlgorithmID c = new AlgorithmID(algorithm.getID(), name, jceName, keyAlgorithm, defaultKeyLength, blockSize);
    c.parameter = parameter;
    return c;
  }

  public Object clone() {
    return copy();
  }

  public ObjectID getAlgorithm() {
    return algorithm;
  }

  public ASN1Object getParameter() {
    return parameter;
  }

  public void setParameter(ASN1Object parameter) {
    this.parameter = parameter;
  }

  public String getName() {
    return name;
  }

  /** The JCE name of the cipher, digest or signature this identifier stands for. */
  public String getJceName() {
    return jceName;
  }

  /** The JCE key algorithm ("AES", "DESede", ...), or null for digests. */
  public String getKeyAlgorithm() {
    return keyAlgorithm;
  }

  public int getDefaultKeyLength() {
    return defaultKeyLength;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public boolean equals(Object o) {
    return o instanceof AlgorithmID && ((AlgorithmID) o).algorithm.equals(algorithm);
  }

  public int hashCode() {
    return algorithm.hashCode();
  }

  public String toString() {
    return name;
  }
}
