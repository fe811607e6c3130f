// Stands in for the PKCS#7 EncryptedContentInfo (stream form) of the outside crypto toolkit
// (iaik.pkcs.pkcs7.EncryptedContentInfoStream): encrypts and decrypts the content with a JCE cipher.
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class EncryptedContentInfoStream {

  private static final SecureRandom RANDOM = new SecureRandom();

  protected ObjectID contentType;
  protected AlgorithmID contentEncryptionAlgorithm;
  protected InputStream plainInput;
  protected byte[] plainContent;
  protected byte[] encryptedContent;
  protected Key key;
  protected AlgorithmParameterSpec parameterSpec;
  protected int blockSize = -1;

  public EncryptedContentInfoStream(ObjectID contentType, InputStream content) {
    this.contentType = contentType;
    this.plainInput = content;
  }

  protected EncryptedContentInfoStream(ObjectID contentType, byte[] content) {
    this.contentType = contentType;
    this.plainContent = content;
  }

  EncryptedContentInfoStream(org.bouncycastle.asn1.cms.EncryptedContentInfo bc) {
    this.contentType = new ObjectID(bc.getContentType().getId());
    this.contentEncryptionAlgorithm = AlgorithmID.fromBC(bc.getContentEncryptionAlgorithm());
    ASN1OctetString enc = bc.getEncryptedContent();
    this.encryptedContent = enc == null ? new byte[0] : enc.getOctets();
  }

  /** Makes a new content key of the algorithm's default length. */
  public SecretKey setupCipher(AlgorithmID algorithm) throws NoSuchAlgorithmException {
    return setupCipher(algorithm, algorithm.getDefaultKeyLength());
  }

  /** Makes a new content key of the given length in bits (the default length if not above 0). */
  public SecretKey setupCipher(AlgorithmID algorithm, int keyLength) throws NoSuchAlgorithmException {
    KeyGenerator generator = KeyGenerator.getInstance(algorithm.getKeyAlgorithm());
    if (keyLength > 0 && !"DES".equals(algorithm.getKeyAlgorithm()) && !"DESede".equals(algorithm.getKeyAlgorithm())) {
      generator.init(keyLength, RANDOM);
    }
    SecretKey secretKey = generator.generateKey();
    try {
      setupCipher(algorithm, secretKey, null);
    } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
      throw new NoSuchAlgorithmException(e.getMessage(), e);
    }
    return secretKey;
  }

  /** Sets the content key for encryption; without an IV a random one is made. */
  public void setupCipher(AlgorithmID algorithm, Key key, AlgorithmParameterSpec spec)
      throws InvalidKeyException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
    AlgorithmID alg = algorithm.copy();
    byte[] iv;
    if (spec instanceof IvParameterSpec) {
      iv = ((IvParameterSpec) spec).getIV();
    } else if (spec instanceof RC2ParameterSpec) {
      iv = ((RC2ParameterSpec) spec).getIV();
    } else if (spec == null) {
      iv = new byte[algorithm.getBlockSize()];
      RANDOM.nextBytes(iv);
    } else {
      throw new InvalidAlgorithmParameterException("Unsupported parameters: " + spec);
    }
    if ("RC2".equals(alg.getKeyAlgorithm())) {
      int bits = key.getEncoded().length * 8;
      alg.setParameter(ASN1Object.wrap(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
          new ASN1Integer(rc2Version(bits)), new org.bouncycastle.asn1.DEROctetString(iv) })));
    } else {
      alg.setParameter(new OCTET_STRING(iv));
    }
    this.contentEncryptionAlgorithm = alg;
    this.key = key;
    this.parameterSpec = cipherSpec(alg, key);
    // check the key and parameters now, as the toolkit does
    Cipher cipher = cipher(alg);
    cipher.init(Cipher.ENCRYPT_MODE, jceKey(alg, key), parameterSpec);
  }

  /** Sets the content key for decryption; the parameters come from the algorithm read. */
  public void setupCipher(Key key, AlgorithmParameterSpec spec)
      throws InvalidKeyException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
    this.key = key;
    this.parameterSpec = spec != null && !"RC2".equals(contentEncryptionAlgorithm.getKeyAlgorithm())
        ? spec : cipherSpec(contentEncryptionAlgorithm, key);
    Cipher cipher = cipher(contentEncryptionAlgorithm);
    cipher.init(Cipher.DECRYPT_MODE, jceKey(contentEncryptionAlgorithm, key), parameterSpec);
  }

  public AlgorithmID getContentEncryptionAlgorithm() {
    return contentEncryptionAlgorithm;
  }

  public ObjectID getContentType() {
    return contentType;
  }

  /**
   * The block size is stored but never used, because toBC always writes the encrypted content as
   * one octet string; in the toolkit it sets the length of each octet string piece of the
   * encoding.
   */
  public void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  public int getBlockSize() {
    return blockSize;
  }

  /** The decrypted content, once the cipher is set up for decryption. */
  public InputStream getInputStream() {
    // Decrypts the whole content into memory before returning a stream over it, unlike the
    // toolkit, whose stream decrypts as it is read.
    return new ByteArrayInputStream(decrypt());
  }

  protected byte[] decrypt() {
    if (key == null) {
      throw new IllegalStateException("The cipher has not been set up.");
    }
    try {
      Cipher cipher = cipher(contentEncryptionAlgorithm);
      cipher.init(Cipher.DECRYPT_MODE, jceKey(contentEncryptionAlgorithm, key), parameterSpec);
      return cipher.doFinal(encryptedContent);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("Cannot decrypt the content: " + e.getMessage(), e);
    }
  }

  org.bouncycastle.asn1.cms.EncryptedContentInfo toBC() throws PKCSException {
    if (encryptedContent == null) {
      if (key == null) {
        throw new PKCSException("The cipher has not been set up.");
      }
      try {
        if (plainContent == null) {
          plainContent = plainInput.readAllBytes();
        }
        Cipher cipher = cipher(contentEncryptionAlgorithm);
        cipher.init(Cipher.ENCRYPT_MODE, jceKey(contentEncryptionAlgorithm, key), parameterSpec);
        encryptedContent = cipher.doFinal(plainContent);
      } catch (GeneralSecurityException | IOException e) {
        throw new PKCSException("Cannot encrypt the content: " + e.getMessage(), e);
      }
    }
    return new org.bouncycastle.asn1.cms.EncryptedContentInfo(new ASN1ObjectIdentifier(contentType.getID()),
        contentEncryptionAlgorithm.toBC(), new BEROctetString(encryptedContent));
  }

  private static Cipher cipher(AlgorithmID alg) throws NoSuchAlgorithmException {
    try {
      return Cipher.getInstance(alg.getJceName());
    } catch (javax.crypto.NoSuchPaddingException e) {
      throw new NoSuchAlgorithmException(e.getMessage(), e);
    }
  }

  private static Key jceKey(AlgorithmID alg, Key key) {
    return new SecretKeySpec(key.getEncoded(), alg.getKeyAlgorithm());
  }

  private static AlgorithmParameterSpec cipherSpec(AlgorithmID alg, Key key) throws InvalidAlgorithmParameterException {
    ASN1Object param = alg.getParameter();
    if (param instanceof OCTET_STRING) {
      return new IvParameterSpec((byte[]) ((OCTET_STRING) param).getValue());
    }
    if (param instanceof SEQUENCE && "RC2".equals(alg.getKeyAlgorithm())) {
      int version = ASN1Integer.getInstance(((SEQUENCE) param).getComponentAt(0).toBC()).intValueExact();
      byte[] iv = (byte[]) ((OCTET_STRING) ((SEQUENCE) param).getComponentAt(1)).getValue();
      return new RC2ParameterSpec(rc2Bits(version, key), iv);
    }
    throw new InvalidAlgorithmParameterException("No IV in the algorithm parameters of " + alg);
  }

  // RFC 2268: the version field names the effective key bits
  private static int rc2Version(int bits) {
    switch (bits) {
      case 40: return 160;
      case 64: return 120;
      case 128: return 58;
      default: return bits;
    }
  }

  private static int rc2Bits(int version, Key key) {
    switch (version) {
      case 160: return 40;
      case 120: return 64;
      case 58: return 128;
      default: return version >= 256 ? version : key.getEncoded().length * 8;
    }
  }
}
