/*
 * Builds and opens PKCS#7 ContentInfo structures through the IAIK library: signed data (attached
 * or detached), enveloped data for RSA certificate recipients, and plain encrypted data. Enveloped
 * and encrypted data also have a streaming form. Each public operation validates its arguments,
 * maps the caller's Algorithm to an IAIK AlgorithmID, builds or parses the structure, and turns
 * every library exception into a logged PKCS7Exception. An instance remembers three values from
 * the latest operation that set them: the content key, a recipient's wrapped key and its
 * key-encryption algorithm. The getters and decryptKey(PrivateKey) read these values, so they only
 * give results after such an operation.
 */
package com.sap.aii.security.lib.pkcs;

import com.sap.aii.security.lib.exception.PKCS7Exception;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.SecurityProvider;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.ContentInfo;
import iaik.pkcs.pkcs7.ContentInfoStream;
import iaik.pkcs.pkcs7.EncryptedContentInfo;
import iaik.pkcs.pkcs7.EncryptedContentInfoStream;
import iaik.pkcs.pkcs7.EncryptedData;
import iaik.pkcs.pkcs7.EncryptedDataStream;
import iaik.pkcs.pkcs7.EnvelopedData;
import iaik.pkcs.pkcs7.EnvelopedDataStream;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.pkcs.pkcs7.SignedData;
import iaik.pkcs.pkcs7.SignerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handles the Cryptographic Message Syntax standard (PKCS#7) by using the IAIK security provider.
 */
public class PKCS7Manager implements Serializable {

  /** Location object used for logging */
  private static final Location LOCATION = Location.getLocation(PKCS7Manager.class);

  /** Category object used for logging */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Key-algorithm names are compared without regard to letter case. Both decryptKey methods accept
   * this name or the next one. The envelope methods accept only this name, for certificate public
   * keys and for private keys alike.
   */
  private static final String KEY_KeyAlgorithm_RSA = "RSA";
  /**
   * Second accepted name for an RSA private key. Only the two decryptKey methods check for it, so
   * a key that reports this name is refused by verifyEnvelopedData and verifyEnvelopedDataStream.
   */
  private static final String KEY_KeyAlgorithm_RSA_ENCRYPTION = "rsaEncryption";

  /** Algorithm name used for extracted secret keys */
  private static final String SECRET_KEY_ALGORITHM = "RAW";
  /**
   * Used only by the two decryptKey methods. It unwraps a key that was encrypted under
   * rsaEncryption, which is the key-encryption algorithm every RecipientInfo here is built with.
   * The whole wrapped key fits in one RSA block, so the ECB mode part has no effect.
   */
  private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

  /** OID for PKCS#7 */
  public static final String OBJECT_ID_PKCS7 = ObjectID.pkcs7.getID();

  /** OID for the PKCS#7 data content type */
  public static final String OBJECT_ID_PKCS7_DATA = ObjectID.pkcs7_data.getID();

  /** OID for the PKCS#7 signedData content type */
  public static final String OBJECT_ID_PKCS7_SIGNED_DATA = ObjectID.pkcs7_signedData.getID();

  /** OID for the PKCS#7 envelopedData content type */
  public static final String OBJECT_ID_PKCS7_ENVELOPED_DATA = ObjectID.pkcs7_envelopedData.getID();

  /** OID for the PKCS#7 signedAndEnvelopedData content type */
  public static final String OBJECT_ID_PKCS7_SIGNED_AND_ENVELOPED_DATA =
      ObjectID.pkcs7_signedAndEnvelopedData.getID();

  /** OID for the PKCS#7 digestData content type */
  public static final String OBJECT_ID_PKCS7_DIGEST_DATA = ObjectID.pkcs7_digestedData.getID();

  /** OID for the PKCS#7 encryptedData content type */
  public static final String OBJECT_ID_PKCS7_ENCRYPTED_DATA = ObjectID.pkcs7_encryptedData.getID();

  /** Current SecretKey */
  private SecretKey secretKey = null;

  /** Current encrypted key */
  private byte[] encryptedKey = null;

  /** Algorithm used for encrypting the data-encryption-key */
  private AlgorithmID keyEncryptionAlgorithm = null;

  /**
   * Default constructor
   */
  public PKCS7Manager() {
    // add the IAIK provider, if not yet available
    if (!SecurityProvider.isProviderAvailable("IAIK"))
      SecurityProvider.addIAIKProvider(false);
  }

  /**
   * Decodes the whole DER array into a ContentInfo and returns its content type as a dotted OID
   * string. The result can be compared with the OBJECT_ID_PKCS7_* constants above to choose
   * verifySignedData, verifyEnvelopedData or verifyEncryptedData. No instance state is read or
   * written.
   */
  public String getContentType(byte[] contentBytes) throws PKCS7Exception {

    // Method name
    final String METHOD = "getContentType( byte[] )";

    try {
      // A decoding failure in the outer DER raises CodingException. A well-formed DER value that
      // is not a ContentInfo fails in the next step with PKCSParsingException.
      ASN1Object object = DerCoder.decode(contentBytes);

      ContentInfo contentInfo = new ContentInfo(object);

      // getID gives the numeric dotted form, not a readable name, so callers must compare it
      // against values such as OBJECT_ID_PKCS7_SIGNED_DATA, not against algorithm names.
      String contentType = contentInfo.getContentType().getID();

      // The beDebug guard avoids building the argument array when debug tracing is off. Every
      // debug trace in this class follows the same pattern.
      if (LOCATION.beDebug())
        LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD, "Content-Type: {0}.", new Object[] { contentType });

      return contentType;

    } catch (CodingException e) {
      // Every catch block in this class takes the same two steps. It logs the throwable at ERROR
      // on the security category, then throws a PKCS7Exception with a message key, arguments and
      // the original exception as cause, so callers only ever handle one exception type.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      // Across this class, message key 0200 goes with encoding and parsing failures. Its arguments
      // are the simple name of the library exception and the method signature.
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "CodingException", METHOD }, e);

    } catch (PKCSParsingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while parsing the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200",
          new Object[] { "PKCSParsingException", METHOD }, e);
    }
  }

  /**
   * Stream form of the content-type probe. Constructing the ContentInfoStream reads from the
   * caller's stream, so the stream is advanced afterwards. A stream probed here cannot be handed
   * unchanged to verifyEnvelopedDataStream or verifyEncryptedDataStream, because both build their
   * own ContentInfoStream and expect to start at the first byte.
   */
  public String getContentType(InputStream contentInputStream) throws PKCS7Exception {

    // Method name
    final String METHOD = "getContentType( InputStream )";

    try {
      // Only the ContentInfo header is needed for the type; nothing here reads the inner content.
      ContentInfoStream contentInfoStream = new ContentInfoStream(contentInputStream);

      String contentType = contentInfoStream.getContentType().getID();

      if (LOCATION.beDebug())
        LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD, "Content-Type: {0}.", new Object[] { contentType });

      return contentType;

    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "IOException", METHOD }, e);

    } catch (PKCSParsingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while parsing the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200",
          new Object[] { "PKCSParsingException", METHOD }, e);
    }
  }

  /**
   * Returns the content key from the most recent call that set it. That is the key passed to, or
   * generated by, an envelope or encryption apply method, the key unwrapped by verifyEnvelopedData
   * or verifyEnvelopedDataStream, or a SecretKey given to a verifyEncryptedData method. It is null
   * on a new instance. applySignedData, verifySignedData, getContentType and both decryptKey
   * methods leave it unchanged. After applyEncryptedData without a key, this getter is the only
   * way to get the generated key needed to decrypt the result later.
   */
  public SecretKey getSecretKey() {
    return secretKey;
  }

  /**
   * Null until an envelope method has stored a recipient; after that it is the name-and-OID text
   * of that recipient's key-encryption algorithm. On the apply side it comes from
   * recipientInfos[0], which is built with rsaEncryption. On the verify side it comes from the
   * recipient that matched the caller's certificate, so it reflects what the sender used. The
   * encryption methods never change it.
   */
  public String getKeyEncryptionAlgorithm() {

    if (keyEncryptionAlgorithm == null) {
      return null;
    } else {
      // getNameAndID combines the readable name with the OID in one string, so the value suits
      // logging better than exact comparison.
      return keyEncryptionAlgorithm.getAlgorithm().getNameAndID();
    }
  }

  /**
   * Returns the wrapped content key. After an apply call it comes from recipientInfos[0],
   * encrypted for the first certificate only, so decryptKey(PrivateKey) can unwrap it only with
   * that certificate's private key. After a verify call it belongs to the recipient that matched
   * the caller's certificate. The encrypted-data methods leave it alone, so afterwards it still
   * holds the value from an earlier envelope call. The field's array is returned directly, so
   * changes a caller makes to it are visible here.
   */
  public byte[] getEncryptedKey() {
    return encryptedKey;
  }

  /**
   * Unwraps an RSA-encrypted content key without needing an instance, for example a value obtained
   * earlier from getEncryptedKey. A null encryptedKey returns null before the private key is
   * examined, so a null private key is not reported in that case. Being static, this method does
   * not run the constructor that registers the IAIK provider. If nothing else has registered it,
   * Cipher.getInstance fails with NoSuchProviderException, which is rethrown as PKCS7Exception.
   */
  public static SecretKey decryptKey(byte[] encryptedKey, PrivateKey privateKey) throws PKCS7Exception {

    // Method name
    final String METHOD = "decryptKey( byte[], PrivateKey )";

    if (encryptedKey == null)
      return null;

    // Key checks come before any cipher work, so a key of the wrong type fails with a message
    // naming its algorithm. For example, 'Rsa' and 'RSAENCRYPTION' pass, while 'DSA' or 'EC' is
    // rejected here instead of failing later in Cipher.init.
    if (privateKey == null) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PrivateKey is NULL." }, null);
    } else if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(privateKey.getAlgorithm())
        && !KEY_KeyAlgorithm_RSA_ENCRYPTION.equalsIgnoreCase(privateKey.getAlgorithm())) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The key algorithm is: "
              + privateKey.getAlgorithm() }, null);
    }

    // Stays null only if a catch block runs, and every catch block throws, so a normal return
    // always carries a key.
    SecretKey secretKey = null;

    // RSA/ECB/PKCS1Padding decryption strips the PKCS#1 padding and yields the raw key bytes. For
    // example, a 16-byte AES-128 key wrapped under a 2048-bit RSA key arrives as 256 bytes and
    // leaves doFinal as 16 bytes. Those bytes are wrapped in a SecretKeySpec named RAW, which
    // records no cipher, so the caller must know which content algorithm the key belongs to.
    try {
      // Create the cipher
      Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "IAIK");

      // Initialize the cipher
      cipher.init(Cipher.DECRYPT_MODE, privateKey);

      // Decrypt the key
      byte[] rawKey = cipher.doFinal(encryptedKey);

      // Create the secret key
      secretKey = new SecretKeySpec(rawKey, SECRET_KEY_ALGORITHM);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY
          .logThrowableT(
              Severity.ERROR,
              LOCATION,
              "PKCS7Manager." + METHOD,
              "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: "
                  + CIPHER_ALGORITHM + " or " + SECRET_KEY_ALGORITHM + ".", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD,
          "The specified Algorithm is not supported: " + CIPHER_ALGORITHM + " or " + SECRET_KEY_ALGORITHM + "." }, e);

    } catch (NoSuchProviderException e) {
      // The provider name is fixed to IAIK in this call, so this branch is reached exactly when
      // that provider is not registered in the JVM.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified provider is not available: {0}.",
          new Object[] { "IAIK" }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchProviderException", METHOD,
          "The specified provider is not available: IAIK." }, e);

    } catch (NoSuchPaddingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified padding is not supported: " + CIPHER_ALGORITHM
              + ".", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchPaddingException", METHOD,
          "The specified padding is not supported: " + CIPHER_ALGORITHM + "." }, e);

    } catch (BadPaddingException e) {
      // A BadPaddingException is the usual outcome when the private key does not belong to the
      // certificate the key was wrapped for, or when the wrapped bytes were altered.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Bad padding for the encrypted key.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "BadPaddingException", METHOD, "Bad padding for the encrypted key." }, e);

    } catch (InvalidKeyException e) {
      // The message reads the algorithm from privateKey, which cannot be null here because the
      // null case was rejected before the try.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The input key is invalid: {0}.",
          new Object[] { privateKey.getAlgorithm() }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidKeyException", METHOD, "The input key is invalid: " + privateKey.getAlgorithm() + "." }, e);

    } catch (IllegalBlockSizeException e) {
      // Raised when encryptedKey is longer than the RSA modulus allows, for example 300 bytes
      // against a 2048-bit key whose block is 256 bytes.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Invalid block size of the encrypted key.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "IllegalBlockSizeException", METHOD, "Invalid block size of the encrypted key." }, e);
    }

    return secretKey;
  }

  /**
   * Performs the same unwrapping as the static variant, but its input is this instance's
   * encryptedKey field. It returns null unless an envelope method has run. After an apply call it
   * unwraps the key stored for recipientInfos[0]; after a verify call it unwraps the key of the
   * matched recipient. The result is kept in a local that hides the field, so this call does not
   * update getSecretKey.
   */
  public SecretKey decryptKey(PrivateKey privateKey) throws PKCS7Exception {

    // Method name
    final String METHOD = "decryptKey( PrivateKey )";

    // Null means no envelope method has stored a wrapped key yet, either on a new instance or
    // after only signing or encryption calls.
    if (encryptedKey == null)
      return null;

    // The key checks match the static variant: RSA or rsaEncryption in any letter case.
    if (privateKey == null) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PrivateKey is NULL." }, null);
    } else if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(privateKey.getAlgorithm())
        && !KEY_KeyAlgorithm_RSA_ENCRYPTION.equalsIgnoreCase(privateKey.getAlgorithm())) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The key algorithm is: "
              + privateKey.getAlgorithm() }, null);
    }

    // This local hides the secretKey field, so the unwrapped key is returned only and never
    // stored.
    SecretKey secretKey = null;

    // The cipher is created anew on every call, so no cipher state carries over between calls on
    // the same instance.
    try {
      // Create the cipher
      Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "IAIK");

      // Initialize the cipher
      cipher.init(Cipher.DECRYPT_MODE, privateKey);

      // Decrypt the key
      byte[] rawKey = cipher.doFinal(encryptedKey);

      // Create the secret key
      secretKey = new SecretKeySpec(rawKey, SECRET_KEY_ALGORITHM);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY
          .logThrowableT(
              Severity.ERROR,
              LOCATION,
              "PKCS7Manager." + METHOD,
              "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: "
                  + CIPHER_ALGORITHM + " or " + SECRET_KEY_ALGORITHM + ".", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD,
          "The specified Algorithm is not supported: " + CIPHER_ALGORITHM + " or " + SECRET_KEY_ALGORITHM + "." }, e);

    } catch (NoSuchProviderException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified provider is not available: {0}.",
          new Object[] { "IAIK" }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchProviderException", METHOD,
          "The specified provider is not available: IAIK." }, e);

    } catch (NoSuchPaddingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified padding is not supported: " + CIPHER_ALGORITHM
              + ".", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchPaddingException", METHOD,
          "The specified padding is not supported: " + CIPHER_ALGORITHM + "." }, e);

    } catch (BadPaddingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Bad padding for the encrypted key.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "BadPaddingException", METHOD, "Bad padding for the encrypted key." }, e);

    } catch (InvalidKeyException e) {
      // privateKey is known to be non-null here, because the null check runs before the try.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The input key is invalid: {0}.",
          new Object[] { privateKey.getAlgorithm() }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidKeyException", METHOD, "The input key is invalid: " + privateKey.getAlgorithm() + "." }, e);

    } catch (IllegalBlockSizeException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Invalid block size of the encrypted key.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "IllegalBlockSizeException", METHOD, "Invalid block size of the encrypted key." }, e);
    }

    return secretKey;
  }

  /**
   * Produces a DER ContentInfo of type signedData with exactly one signer. In implicit mode the
   * content is embedded and the result stands alone. In explicit mode only the signature structure
   * is returned, and the caller must send contentBytes alongside it; the receiver passes them to
   * verifySignedData as transmitReadyBytes. x509Certificates[0] must be the signer's certificate
   * matching privateKey, and the whole array becomes the certificate set. No instance fields are
   * read or changed.
   */
  public byte[] applySignedData(byte[] contentBytes,
      PrivateKey privateKey,
      X509Certificate[] x509Certificates,
      Algorithm digestAlgorithm,
      int version,
      boolean implicitTransmission) throws PKCS7Exception {

    // Method name
    final String METHOD = "applySignedData( byte[], X509Certificate[], Algorithm, int, boolean )";

    // All argument checks run before the debug trace, because that trace dereferences
    // contentBytes, digestAlgorithm and each certificate.
    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    if (x509Certificates == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate array is NULL." }, null);

    // Only an empty array is rejected; a single certificate is enough because it serves as the
    // signer's certificate.
    if (x509Certificates.length < 1)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "The X509Certificate[] length must be greater than 1. The length is: "
              + Integer.toString(x509Certificates.length) }, null);

    // The digest algorithm is mapped later through mapAlgorithmID, where only SHA1 and MD5 are
    // digest identifiers. A cipher constant maps too, but to an identifier that is not a digest.
    if (digestAlgorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The digest algorithm is NULL." }, null);

    // Only SignedData versions 1 and 2 are accepted. For example, 3 is rejected here before
    // anything is built.
    if (version != 1 && version != 2)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PKCS#7 SignedData version is not supported: " + Integer.toString(version) }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "Content-Length: {0}; Algorithm: {1}; Version: {2}; Transmission-Mode: {3}.",
          new Object[] { Integer.toString(contentBytes.length), digestAlgorithm.toString(), Integer.toString(version),
              new Boolean(implicitTransmission).toString() });

      // Logs every certificate of the set, not only the signer's certificate at index 0.
      for (int i = 0; i < x509Certificates.length; i++)
        LOCATION.debugT(CATEGORY, "PKCS7Manager " + METHOD, "X509Certificate[" + Integer.toString(i) + "]: {0}.",
            new Object[] { x509Certificates[i].toString() });
    }

    SignedData signedData = null;
    byte[] signedContent = null;

    try {
      // -----------------------------------------------------------------------
      // Create the SignedData.
      // -----------------------------------------------------------------------
      if (implicitTransmission) // include the content in the signed data
      {
        // IMPLICIT keeps contentBytes inside the SignedData, so the encoding carries them and
        // verifySignedData can later return them from the structure.
        signedData = new SignedData(contentBytes, SignedData.IMPLICIT);
      } else // the content is transmitted separately
      {
        // EXPLICIT still digests contentBytes for the signature but leaves them out of the
        // encoding. The verifier must supply exactly the same bytes again, or the digest
        // comparison fails.
        signedData = new SignedData(contentBytes, SignedData.EXPLICIT);
      }
      // verifySignedData's explicit path passes its own version argument to the SignedData it
      // rebuilds, so both sides should use the same value.
      signedData.setVersion(version);

      // -----------------------------------------------------------------------
      // Add all certificates
      // -----------------------------------------------------------------------
      iaik.x509.X509Certificate[] iaikX509Certificates = new iaik.x509.X509Certificate[x509Certificates.length];
      // Precondition: every certificate must already be an IAIK X509Certificate. The cast does not
      // convert anything, and a ClassCastException from another provider's object is not among the
      // exceptions caught here.
      for (int i = 0; i < x509Certificates.length; i++)
        iaikX509Certificates[i] = (iaik.x509.X509Certificate) x509Certificates[i];

      // The full array becomes the certificate set of the signature, so a receiver gets the
      // signer's certificate and any other certificates the caller included.
      signedData.setCertificates(iaikX509Certificates);

      // -----------------------------------------------------------------------
      // Add a SignerInfo for the signer’s certificate
      // -----------------------------------------------------------------------

      // -- map the digest algorithm
      AlgorithmID digestAlgID = mapAlgorithmID(digestAlgorithm);

      // -- create SignerInfo
      SignerInfo signer = new SignerInfo(new IssuerAndSerialNumber(x509Certificates[0]), digestAlgID, privateKey);

      // -- create needed authenticated attributes
      // -- one of these attributes must be
      // the content type of the signed data.
      Attribute[] attributes = new Attribute[2];
      // The signingTime attribute is built from a new ChoiceOfTime, so signing the same content
      // twice produces different attribute values and therefore different output bytes.
      attributes[0] = new Attribute(ObjectID.signingTime, new ASN1Object[] { new ChoiceOfTime().toASN1Object() });
      // The contentType attribute is fixed to data, because both SignedData constructors above
      // wrap raw bytes. This method never signs any other content type.
      attributes[1] = new Attribute(ObjectID.contentType, new ASN1Object[] { ObjectID.pkcs7_data });

      // With authenticated attributes set, the signature is computed over these attributes, and
      // not over the raw content alone, as PKCS#7 specifies for signer infos that carry them.
      signer.setAuthenticatedAttributes(attributes);

      // -- add signer info for data.
      signedData.addSignerInfo(signer);

      // Only RSA private keys are accepted. This check runs before encoding, so no output is
      // produced for another key type. It uses message key 0100, which no other check in this
      // class uses.
      if (!(privateKey instanceof RSAPrivateKey)) {
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0100", new Object[] {
            "PKCS7Exception",
            METHOD,
            "The PrivateKey is NOT an instance of RSAPrivateKey. Instead: "
                + privateKey.getClass().getName() }, null);
      }

      // -----------------------------------------------------------------------
      // Create the Content Info
      // -----------------------------------------------------------------------
      ContentInfo contentInfo = new ContentInfo(signedData);

      // The DER bytes of the whole ContentInfo are the return value. A PKCSException while
      // building or encoding is reported as an encoding failure with message key 0200.
      signedContent = contentInfo.toByteArray();

    } catch (NoSuchAlgorithmException e) {
      // Here a NoSuchAlgorithmException means no installed provider implements the requested
      // digest algorithm.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { digestAlgorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + digestAlgorithm }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD },
          e);
    }

    return signedContent;
  }

  /**
   * Checks a signedData ContentInfo against one certificate and returns the signed content.
   * contentBytes holds the encoded ContentInfo produced by applySignedData; transmitReadyBytes
   * holds the content sent separately. A normal return means the signature verified; every failure
   * throws. The method does no chain or trust validation of the certificate. No instance fields
   * are read or changed.
   */
  public byte[] verifySignedData(byte[] contentBytes, byte[] transmitReadyBytes,
      X509Certificate x509Certificate, Algorithm digestAlgorithm, int version) throws PKCS7Exception {

    // Method name
    final String METHOD = "verifySignedData( byte[], byte[], X509Certificate, Algorithm, int )";

    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    // The certificate picks the signer whose signature is checked, so it must be the signer's own
    // certificate, not merely one from the carried set.
    if (x509Certificate == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate is NULL." }, null);

    if (digestAlgorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The digest algorithm is NULL." }, null);

    // version is checked in both modes but used only in explicit mode. digestAlgorithm is likewise
    // mapped only in explicit mode; in implicit mode both matter only for validation and logging.
    if (version != 1 && version != 2)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PKCS#7 SignedData version is not supported: " + Integer.toString(version) }, null);

    // The mode is derived, not passed in. For example, verifySignedData(sig, null, ...) takes the
    // implicit path and verifySignedData(sig, content, ...) the explicit one, so a caller holding
    // an implicit signature must pass null.
    boolean implicitTransmission = true;
    if (transmitReadyBytes != null)
      implicitTransmission = false;

    if (LOCATION.beDebug()) {
      LOCATION
          .debugT(
              CATEGORY,
              "PKCS7Manager." + METHOD,
              "Content-Length: {0}; Algorithm: {1}; Version: {2}; Transmission-Mode: {3}; X509Certificate: {4}.",
              new Object[] { Integer.toString(contentBytes.length), digestAlgorithm.toString(),
                  Integer.toString(version), new Boolean(implicitTransmission).toString(),
                  x509Certificate.toString() });
    }

    SignedData signedData = null;
    byte[] content = null;

    try {
      // -----------------------------------------------------------------------
      // Get the Content Info
      // -----------------------------------------------------------------------
      // Decode the input data
      ASN1Object parsedObject = DerCoder.decode(contentBytes);

      // Get the ContentInfo
      ContentInfo contentInfo = new ContentInfo(parsedObject);

      // Check the ContentType
      if (!contentInfo.getContentType().equals(ObjectID.pkcs7_signedData)) {
        // A wrong type, for example envelopedData input, is rejected before any cast of the
        // content to SignedData is attempted.
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
            "PKCS7Exception", METHOD,
            "Expected content type SignedData. Found: " + contentInfo.getContentType() }, null);
      }

      // -----------------------------------------------------------------------
      // Get the SignedData
      // -----------------------------------------------------------------------
      if (implicitTransmission) {
        // In implicit mode the parsed ContentInfo already holds a SignedData with the embedded
        // content, so it is used directly.
        signedData = (SignedData) contentInfo.getContent();
      } else {
        // Map the digest algorithm
        AlgorithmID digestAlgID = mapAlgorithmID(digestAlgorithm);

        // Explicit mode is built in two steps. First a SignedData is created around the detached
        // bytes and the digest algorithm, so the digest is computed over them. Then decode fills
        // in the signer infos and certificates from the encoded structure. This order lets verify
        // compare the digest computed from the bytes with the signed digest.
        signedData = new SignedData(transmitReadyBytes, new AlgorithmID[] { digestAlgID }, version);

        // decode the input data
        signedData.decode(contentInfo.getContentInputStream());
      }

      // -----------------------------------------------------------------------
      // Verify signature - this also verifies the correctness of digest
      // calculation and might throw a SignatureException if digests are wrong.
      // -----------------------------------------------------------------------
      signedData.verify((iaik.x509.X509Certificate) x509Certificate);

      // The content is taken only after verify has returned, so unverified content is never
      // returned.
      if (implicitTransmission) {
        // Implicit mode returns the content extracted from the structure.
        content = signedData.getContent();
      } else {
        // Explicit mode returns the caller's own transmitReadyBytes array, the same reference that
        // was passed in.
        content = transmitReadyBytes;
      }

    } catch (IOException e) {
      // IOException is reported with message key 0101, not with the 0200 used for DER decoding
      // failures.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Stream IO exception.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "IOException", METHOD,
          "Stream IO exception." }, e);

    } catch (CodingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "CodingException", METHOD }, e);

    } catch (SignatureException e) {
      // A signature or digest mismatch is reported with message key 0102, which keeps it apart
      // from malformed input (0200) and argument or algorithm problems (0101).
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while verifying the Signature.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0102", new Object[] { "SignatureException", METHOD,
          "Error while verifying the Signature." }, e);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { digestAlgorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + digestAlgorithm }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD },
          e);
    }

    return content;

  }

  /**
   * Envelopes contentBytes for every certificate with a content key the caller supplies. The
   * content is encrypted once with secretKey, and that key is then RSA-encrypted separately for
   * each recipient. The key is stored in this instance before any step that can fail, so
   * getSecretKey returns it even when the call throws. The first recipient's wrapped key and
   * algorithm are stored only after encoding succeeds. secretKey must suit algorithm, for example
   * 16 bytes for AES128_CBC.
   */
  public byte[] applyEnvelopedData(byte[] contentBytes, X509Certificate[] x509Certificates, Algorithm algorithm,
      SecretKey secretKey, int version) throws PKCS7Exception {

    // Method name
    final String METHOD = "applyEnvelopedData( byte[], X509Certificate[], Algorithm, SecretKey, int )";

    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    if (x509Certificates == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate array is NULL." }, null);

    // Only an empty array is rejected; one recipient certificate is enough.
    if (x509Certificates.length < 1)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "The X509Certificate[] length must be greater than 1. The length is: "
              + Integer.toString(x509Certificates.length) }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    if (secretKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The SecretKey is NULL." }, null);

    // EnvelopedData accepts versions 0 and 1 here, unlike SignedData, which accepts 1 and 2.
    if (version != 0 && version != 1)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PKCS#7 EnvelopedData version is not supported: " + Integer.toString(version) }, null);

    if (LOCATION.beDebug()) {
      LOCATION
          .debugT(
              CATEGORY,
              "PKCS7Manager." + METHOD,
              "Content-Length: {0}; Algorithm: {1}; SecretKey-Algorithm: {2}; SecretKey-Format: {3}; Version: {4}.",
              new Object[] { Integer.toString(contentBytes.length), algorithm.toString(),
                  secretKey.getAlgorithm(), secretKey.getFormat(), Integer.toString(version) });

      for (int i = 0; i < x509Certificates.length; i++)
        LOCATION.debugT(CATEGORY, "PKCS7Manager " + METHOD, "X509Certificate[" + Integer.toString(i) + "]: {0}.",
            new Object[] { x509Certificates[i].toString() });
    }

    // Declared outside the try so that the catch blocks can see ivParameterSpec and include it in
    // their messages.
    byte[] encryptedContent = null;
    EncryptedContentInfo encryptedContentInfo = null;
    IvParameterSpec ivParameterSpec = null;

    // Nothing before this try changes instance state, so a call that fails validation leaves every
    // field as it was.
    try {
      // Store the SecretKey for later retrieval
      this.secretKey = secretKey;

      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);
      // The IV is read from any parameters already attached to the mapped AlgorithmID. When there
      // are none, null is passed to setupCipher in place of an IvParameterSpec. A parameter of any
      // other ASN.1 type makes getInitializationVector throw PKCS7Exception before anything is
      // encrypted.
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Create an EncryptedContentInfo with the given, raw data.
      encryptedContentInfo = new EncryptedContentInfo(ObjectID.pkcs7_data, contentBytes);

      // Setup cipher using the given secret key and Initialization Vector
      if (initializationVector != null) {
        // getValue returns the contents of the OCTET STRING as an Object, so the cast to byte[] is
        // needed to build the spec.
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfo.setupCipher(algorithmID, secretKey, ivParameterSpec);
      } else {
        // With no IV from the identifier, setupCipher receives null and handles the IV choice
        // itself.
        encryptedContentInfo.setupCipher(algorithmID, secretKey, null);
      }

      // Compose all necessary recipientInfos based on the provided X509
      // certificates
      RecipientInfo[] recipientInfos = new RecipientInfo[x509Certificates.length];
      // Each certificate yields one RecipientInfo that identifies it, and the same content key is
      // wrapped for each one, so any single matching private key can open the result. A non-RSA
      // certificate anywhere in the array aborts the whole call, even if earlier recipients were
      // already prepared, and no bytes are returned.
      for (int i = 0; i < x509Certificates.length; i++) {
        // ---------------------------------------------------
        // First of all check the PublicKey algorithm
        // ---------------------------------------------------
        if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(x509Certificates[i].getPublicKey().getAlgorithm())) {
          // Unlike decryptKey, only the name RSA is accepted for the certificate's public key
          // here.
          throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
              "PKCS7Exception",
              METHOD,
              "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
                  + x509Certificates[i].getPublicKey().getAlgorithm() }, null);
        }

        // ---------------------------------------------------
        // Everything is correct... build-up the recipientInfo...
        // ---------------------------------------------------
        recipientInfos[i] = new RecipientInfo(x509Certificates[i], AlgorithmID.rsaEncryption);

        // Encrypt the secret key for this recipient
        recipientInfos[i].encryptKey(secretKey);
      }

      // Create the PKCS#7 'envelopedData' using an array of
      // RecipientInfos and an EncryptedContentInfo object
      EnvelopedData envelopedData = new EnvelopedData(recipientInfos, encryptedContentInfo, version);

      // Create the DER encoded ContentInfo
      ContentInfo contentInfo = new ContentInfo(envelopedData);

      // Get the DER-encoded Content
      encryptedContent = contentInfo.toByteArray();

      // -----------------------------------------------------------------
      // Store the encrypted key and the used encryption algorithm.
      // -----------------------------------------------------------------
      if (recipientInfos != null && recipientInfos.length > 0) {
        // Only recipientInfos[0] is recorded. With three certificates, getEncryptedKey returns the
        // key wrapped for the first one; the other two wrapped keys exist only inside the returned
        // bytes.
        this.encryptedKey = recipientInfos[0].getEncryptedKey();
        this.keyEncryptionAlgorithm = recipientInfos[0].getKeyEncryptionAlgorithm();
      }

    } catch (InvalidAlgorithmParameterException e) {
      // Usually raised when the IV does not fit the cipher, for example an 8-byte IV for AES,
      // which needs 16. The spec is appended to the message.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified secret key is not valid.", new Object[] {}, e);

      // secretKey here is the parameter, which the earlier check guarantees is non-null, so
      // reading its algorithm cannot fail.
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The specified secret key is not valid: " + secretKey.getAlgorithm() }, e);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);
    }

    return encryptedContent;

  }

  /**
   * Builds the same envelope as the keyed variant, but the content key is generated by setupCipher
   * with the length from getKeyLength and stored in this instance, where getSecretKey can read it.
   * No IV is passed; setupCipher receives only the identifier and the length. The algorithm must
   * be one getKeyLength accepts, so SHA1 and MD5 fail there even though mapAlgorithmID maps them.
   */
  public byte[] applyEnvelopedData(byte[] contentBytes, X509Certificate[] x509Certificates, Algorithm algorithm,
      int version) throws PKCS7Exception {

    // Method name
    final String METHOD = "applyEnvelopedData( byte[], X509Certificate[], Algorithm, int )";

    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    if (x509Certificates == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate array is NULL." }, null);

    if (x509Certificates.length < 1)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "The X509Certificate[] length must be greater than 1. The length is: "
              + Integer.toString(x509Certificates.length) }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    // Same version rule as the keyed variant: 0 or 1.
    if (version != 0 && version != 1)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PKCS#7 EnvelopedData version is not supported: " + Integer.toString(version) }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD, "Content-Length: {0}; Algorithm: {1}; Version: {2}.",
          new Object[] { Integer.toString(contentBytes.length), algorithm.toString(), Integer.toString(version) });

      for (int i = 0; i < x509Certificates.length; i++)
        LOCATION.debugT(CATEGORY, "PKCS7Manager " + METHOD, "X509Certificate[" + Integer.toString(i) + "]: {0}.",
            new Object[] { x509Certificates[i].toString() });
    }

    byte[] encryptedContent = null;

    // mapAlgorithmID and getKeyLength are two separate lookups on the same value. RC2_40_CBC,
    // RC2_64_CBC and RC2_128_CBC all map to rc2_CBC and differ only in the key length passed to
    // setupCipher: 40, 64 or 128 bits. The generated key is assigned to the field, not to a local,
    // so a failure later in the recipient loop still leaves the new key in getSecretKey.
    try {
      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);

      // Extract the key size for the matching algorithm
      int keySize = getKeyLength(algorithm);

      // Create an EncryptedContentInfo with the given, raw data.
      EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(ObjectID.pkcs7_data, contentBytes);

      // Setup cipher
      secretKey = encryptedContentInfo.setupCipher(algorithmID, keySize);

      // Compose all necessary recipientInfos based on the provided X509
      // certificates
      RecipientInfo[] recipientInfos = new RecipientInfo[x509Certificates.length];
      // Wraps the key just generated for each recipient in the same way as the keyed variant, with
      // the same RSA-only rule for certificate public keys.
      for (int i = 0; i < x509Certificates.length; i++) {
        // ---------------------------------------------------
        // First of all check the PublicKey algorithm
        // ---------------------------------------------------
        if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(x509Certificates[i].getPublicKey().getAlgorithm())) {
          throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
              "PKCS7Exception",
              METHOD,
              "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
                  + x509Certificates[i].getPublicKey().getAlgorithm() }, null);
        }

        // ---------------------------------------------------
        // Everything is correct... build-up the recipientInfo...
        // ---------------------------------------------------
        recipientInfos[i] = new RecipientInfo(x509Certificates[i], AlgorithmID.rsaEncryption);

        // Encrypt the secret key for this recipient
        recipientInfos[i].encryptKey(secretKey);
      }

      // Create the PKCS#7 'envelopedData' using an array of
      // RecipientInfos and an EncryptedContentInfo object
      EnvelopedData envelopedData = new EnvelopedData(recipientInfos, encryptedContentInfo, version);

      // Create the DER encoded ContentInfo
      ContentInfo contentInfo = new ContentInfo(envelopedData);

      // Get the DER-encoded Content
      encryptedContent = contentInfo.toByteArray();

      // -----------------------------------------------------------------
      // Store the encrypted key and the used encryption algorithm.
      // -----------------------------------------------------------------
      if (recipientInfos != null && recipientInfos.length > 0) {
        // As in the keyed variant, only the first recipient's wrapped key and algorithm are kept;
        // both are assigned only after the encoding succeeds.
        this.encryptedKey = recipientInfos[0].getEncryptedKey();
        this.keyEncryptionAlgorithm = recipientInfos[0].getKeyEncryptionAlgorithm();
      }

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);
    }

    return encryptedContent;

  }

  /**
   * Opens an envelopedData ContentInfo for the recipient that x509Certificate identifies, unwraps
   * the content key with privateKey, and returns the decrypted bytes. On success the instance
   * holds the unwrapped key, plus the wrapped key and key-encryption algorithm of that recipient.
   * The certificate only selects the RecipientInfo. The private key must belong to it, or the
   * unwrap fails and is reported with message key 0102.
   */
  public byte[] verifyEnvelopedData(byte[] contentBytes, PrivateKey privateKey,
      X509Certificate x509Certificate) throws PKCS7Exception {

    // Method name
    final String METHOD = "verifyEnvelopedData( byte[], PrivateKey, X509Certificate )";

    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    if (privateKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PrivateKey is NULL." }, null);

    // Only the exact name RSA, in any letter case, passes this check. A key that reports
    // rsaEncryption is accepted by decryptKey but rejected here.
    if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(privateKey.getAlgorithm())) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The key algorithm is: "
              + privateKey.getAlgorithm() }, null);
    }

    if (x509Certificate == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate is NULL." }, null);

    // The certificate's public key must also be RSA, matching the key-encryption algorithm the
    // apply methods use.
    if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(x509Certificate.getPublicKey().getAlgorithm())) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
              + x509Certificate.getPublicKey().getAlgorithm() }, null);
    }

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "Content-Length: {0}; PrivateKey-Algorithm: {1}; PrivateKey-ASN.1 data format: {2}; X509Certificate: {3}.",
          new Object[] { Integer.toString(contentBytes.length), privateKey.getAlgorithm(), privateKey.getFormat(),
              x509Certificate.toString() });
    }

    byte[] decryptedContent = null;
    EncryptedContentInfo encryptedContentInfo = null;
    // This local hides the field and is never assigned; the unwrapped key goes to this.secretKey
    // below.
    SecretKey secretKey = null;
    IvParameterSpec ivParameterSpec = null;

    try {
      // -----------------------------------------------------------------------
      // Get the Content Info
      // -----------------------------------------------------------------------
      // Decode the input data
      ASN1Object parsedObject = DerCoder.decode(contentBytes);

      // Get the ContentInfo
      ContentInfo contentInfo = new ContentInfo(parsedObject);

      // Check the ContentType
      if (!contentInfo.getContentType().equals(ObjectID.pkcs7_envelopedData)) {
        // A wrong type is rejected before the content is cast to EnvelopedData.
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
            "PKCS7Exception", METHOD,
            "Expected content type EnvelopedData. Found: " + contentInfo.getContentType() }, null);
      }

      // Get the EnvelopedData
      EnvelopedData envelopedData = (EnvelopedData) contentInfo.getContent();

      // Get the EncryptedContentInfo
      encryptedContentInfo = (EncryptedContentInfo) envelopedData.getEncryptedContentInfo();

      // Get the RecipientInfo we can decrypt the SecretKey with.
      RecipientInfo recipientInfo = envelopedData.getRecipientInfo(x509Certificate);

      // getRecipientInfo looks for the RecipientInfo that matches the given certificate. A message
      // not addressed to this certificate yields null, which is reported here as a PKCS7Exception
      // rather than left to fail later.
      if (recipientInfo == null) {
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
            "PKCS7Exception", METHOD, "No recipient info belongs to the given certificate." }, null);
      }

      // Get the SecretKey
      this.secretKey = recipientInfo.decryptKey(privateKey);

      // Get the encrypted key and encryption algorithm
      this.encryptedKey = recipientInfo.getEncryptedKey();
      // The three fields are set as soon as the unwrap succeeds, before the content is decrypted.
      // A failure in the content step therefore still leaves them describing this message's key.
      this.keyEncryptionAlgorithm = recipientInfo.getKeyEncryptionAlgorithm();

      // Get content encryption algorithm ID from the content info
      AlgorithmID algorithmID = encryptedContentInfo.getContentEncryptionAlgorithm();

      // Get IV and setup the cipher accordingly
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Setup Initialization Vector
      if (initializationVector != null) {
        // Decryption reuses the IV carried in the message's own algorithm parameters, which is how
        // the IV chosen on the apply side reaches the receiver.
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfo.setupCipher(this.secretKey, ivParameterSpec);
      } else {
        encryptedContentInfo.setupCipher(this.secretKey, null);
      }

      // Get the decrypted content
      decryptedContent = encryptedContentInfo.getContent();

    } catch (InvalidAlgorithmParameterException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified private key is not valid.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The specified private key is not valid: " + secretKey }, e);

    } catch (PKCSParsingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200",
          new Object[] { "PKCSParsingException", METHOD }, e);

    } catch (CodingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "CodingException", METHOD }, e);

    } catch (NoSuchAlgorithmException e) {
      // The unsupported content-encryption algorithm is named from the parsed structure, both in
      // the log and in the message.
      CATEGORY
          .logThrowableT(
              Severity.ERROR,
              LOCATION,
              "PKCS7Manager." + METHOD,
              "com.sap.aii.security.lib.pkcs.PKCS7Manager. There is no implementation for the content-encryption algorithm: {0}",
              new Object[] { encryptedContentInfo.getContentEncryptionAlgorithm().getName() }, e);

      throw new PKCS7Exception(
          LOCATION,
          "PKCS7ResourceAccessor_0101",
          new Object[] { "NoSuchAlgorithmException", METHOD,
              "There is no implementation for the content-encryption algorithm: " +
                  encryptedContentInfo.getContentEncryptionAlgorithm().getName() }, e);

    } catch (PKCSException e) {
      // Key-unwrap and content-decryption failures share message key 0102 with signature failures,
      // so callers can tell a wrong key from malformed input, which uses 0200.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The key-decryption process fails for some reason "
              + "(e.g. the key-encryption algorithm used by this RecipientInfo is not implemented, or the "
              + "given private key is not a RSAPrivateKey" + ". Or there occured an error while decrypting the data.",
          new Object[] {}, e);

      throw new PKCS7Exception(
          LOCATION,
          "PKCS7ResourceAccessor_0102",
          new Object[] {
              "PKCSException",
              METHOD,
              "The key-decryption process fails for some reason "
                  + "(e.g. the key-encryption algorithm used by this RecipientInfo is not implemented, or the "
                  + "given private key is not a RSAPrivateKey. Or there occured an error while decrypting the data." },
          e);
    }

    return decryptedContent;
  }

  /**
   * Streaming form of the key-generating envelope. Content is read from contentInputStream and the
   * encoded envelopedData is written to transmitReadyStream. blockSize is passed to the
   * EnvelopedDataStream after non-positive values are replaced by -1. This method makes no close
   * call on either stream, so closing them is up to the caller. Unlike the byte-array variant it
   * takes no version argument.
   */
  public void applyEnvelopedDataStream(InputStream contentInputStream, X509Certificate[] x509Certificates,
      Algorithm algorithm, int blockSize, OutputStream transmitReadyStream) throws PKCS7Exception {

    // Method name
    final String METHOD = "applyEnvelopedDataStream( InputStream, X509Certificate[], Algorithm, int, OutputStream )";

    if (contentInputStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The InputStream is NULL." }, null);

    if (x509Certificates == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate array is NULL." }, null);

    if (x509Certificates.length < 1)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "The X509Certificate[] length must be greater than 1. The length is: "
              + Integer.toString(x509Certificates.length) }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    // The output stream is checked up front, so a missing target fails before a content key is
    // generated or stored.
    if (transmitReadyStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The OutputStream is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD, "Algorithm: {0}; Block-Size: {1}.",
          new Object[] { algorithm.toString(), Integer.toString(blockSize) });

      for (int i = 0; i < x509Certificates.length; i++)
        LOCATION.debugT(CATEGORY, "PKCS7Manager " + METHOD, "X509Certificate[" + Integer.toString(i) + "]: {0}.",
            new Object[] { x509Certificates[i].toString() });
    }

    // The lookups match the byte-array variant: the RC2 variants share one identifier and differ
    // only by key length. The generated key is assigned to the field as soon as setupCipher
    // returns.
    try {
      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);

      // Extract the key size for the matching algorithm
      int keySize = getKeyLength(algorithm);

      // Create an EncryptedContentInfoStream with the given, raw data.
      EncryptedContentInfoStream encryptedContentInfoStream = new EncryptedContentInfoStream(ObjectID.pkcs7_data,
          contentInputStream);

      // Setup cipher
      secretKey = encryptedContentInfoStream.setupCipher(algorithmID, keySize);

      // Compose all necessary recipientInfos based on the provided X509
      // certificates
      RecipientInfo[] recipientInfos = new RecipientInfo[x509Certificates.length];
      // The content key is wrapped for each certificate, and a non-RSA certificate aborts the call
      // before anything is written to transmitReadyStream.
      for (int i = 0; i < x509Certificates.length; i++) {
        // ---------------------------------------------------
        // First of all check the PublicKey algorithm
        // ---------------------------------------------------
        if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(x509Certificates[i].getPublicKey().getAlgorithm())) {
          throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
              "PKCS7Exception",
              METHOD,
              "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
                  + x509Certificates[i].getPublicKey().getAlgorithm() }, null);
        }

        // ---------------------------------------------------
        // Everything is correct... build-up the recipientInfo...
        // ---------------------------------------------------
        recipientInfos[i] = new RecipientInfo(x509Certificates[i], AlgorithmID.rsaEncryption);

        // Encrypt the secret key for this recipient
        recipientInfos[i].encryptKey(secretKey);
      }

      // Create the PKCS#7 'envelopedData' using an array of
      // RecipientInfos and an EncryptedContentInfo object
      EnvelopedDataStream envelopedDataStream = new EnvelopedDataStream(recipientInfos, encryptedContentInfoStream);

      // -------------------------------------------------------------
      // Set recipient infos again!
      // -------------------------------------------------------------
      envelopedDataStream.setRecipientInfos(recipientInfos);

      // -------------------------------------------------------------
      // Set block size
      // -------------------------------------------------------------
      if (blockSize <= 0)
        blockSize = -1;
      // For example, a blockSize of 0 or -20 reaches setBlockSize as -1, while 2048 is passed
      // unchanged.
      envelopedDataStream.setBlockSize(blockSize);

      // -------------------------------------------------------------
      // Create the DER encoded ContentInfo
      // -------------------------------------------------------------
      ContentInfoStream contentInfoStream = new ContentInfoStream(envelopedDataStream);
      // writeTo reads the content from contentInputStream while encrypting and encoding. Bytes
      // written before a failure stay in transmitReadyStream, so a failed call can leave a partial
      // encoding there.
      contentInfoStream.writeTo(transmitReadyStream);

      // -----------------------------------------------------------------
      // Store the encrypted key and the used encryption algorithm.
      // -----------------------------------------------------------------
      if (recipientInfos != null && recipientInfos.length > 0) {
        // Stored only after writeTo has returned. If writing fails, getEncryptedKey keeps its
        // previous value while getSecretKey already holds the new key.
        this.encryptedKey = recipientInfos[0].getEncryptedKey();
        this.keyEncryptionAlgorithm = recipientInfos[0].getKeyEncryptionAlgorithm();
      }

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Stream IO exception.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "IOException", METHOD,
          "Stream IO exception." }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);
    }
  }

  /**
   * Streaming form of the keyed envelope. It applies the same validation, IV handling and
   * per-recipient wrapping as applyEnvelopedData with a SecretKey, and writes to
   * transmitReadyStream like the key-generating stream variant. The caller chooses the key, so the
   * same key can be reused across messages and read back with getSecretKey.
   */
  public void applyEnvelopedDataStream(InputStream contentInputStream, X509Certificate[] x509Certificates,
      Algorithm algorithm, SecretKey secretKey, int blockSize, OutputStream transmitReadyStream) throws PKCS7Exception {

    // Method name
    final String METHOD = "applyEnvelopedDataStream( InputStream, X509Certificate[], Algorithm, SecretKey, int, OutputStream )";

    if (contentInputStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The InputStream is NULL." }, null);

    if (x509Certificates == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate array is NULL." }, null);

    if (x509Certificates.length < 1)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "The X509Certificate[] length must be greater than 1. The length is: "
              + Integer.toString(x509Certificates.length) }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    if (secretKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The SecretKey is NULL." }, null);

    if (transmitReadyStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The OutputStream is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "Algorithm: {0}; SecretKey-Algorithm: {1}; SecretKey-Format: {2}; Block-Size: {3}.",
          new Object[] { algorithm.toString(), secretKey.getAlgorithm(), secretKey.getFormat(),
              Integer.toString(blockSize) });

      for (int i = 0; i < x509Certificates.length; i++)
        LOCATION.debugT(CATEGORY, "PKCS7Manager " + METHOD, "X509Certificate[" + Integer.toString(i) + "]: {0}.",
            new Object[] { x509Certificates[i].toString() });
    }

    IvParameterSpec ivParameterSpec = null;

    // The field is set first. The recipient loop below encrypts this.secretKey, which at that
    // point is the same object as the parameter.
    try {
      // Store the SecretKey for later retrieval
      this.secretKey = secretKey;

      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);
      // The IV is taken from the mapped identifier's parameters, exactly as in the byte-array
      // keyed variant.
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Create an EncryptedContentInfoStream with the given, raw data.
      EncryptedContentInfoStream encryptedContentInfoStream = new EncryptedContentInfoStream(ObjectID.pkcs7_data,
          contentInputStream);

      // Setup cipher using the given secret key and Initialization Vector
      if (initializationVector != null) {
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfoStream.setupCipher(algorithmID, secretKey, ivParameterSpec);
      } else {
        encryptedContentInfoStream.setupCipher(algorithmID, secretKey, null);
      }

      // Compose all necessary recipientInfos based on the provided X509
      // certificates
      RecipientInfo[] recipientInfos = new RecipientInfo[x509Certificates.length];
      // The same per-recipient RSA check and wrapping as in the other envelope methods.
      for (int i = 0; i < x509Certificates.length; i++) {
        // ---------------------------------------------------
        // First of all check the PublicKey algorithm
        // ---------------------------------------------------
        if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(x509Certificates[i].getPublicKey().getAlgorithm())) {
          throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
              "PKCS7Exception",
              METHOD,
              "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
                  + x509Certificates[i].getPublicKey().getAlgorithm() }, null);
        }

        // ---------------------------------------------------
        // Everything is correct... build-up the recipientInfo...
        // ---------------------------------------------------
        recipientInfos[i] = new RecipientInfo(x509Certificates[i], AlgorithmID.rsaEncryption);

        // Encrypt the secret key for this recipient
        recipientInfos[i].encryptKey(this.secretKey);
      }

      // Create the PKCS#7 'envelopedData' using an array of
      // RecipientInfos and an EncryptedContentInfo object
      EnvelopedDataStream envelopedDataStream = new EnvelopedDataStream(recipientInfos, encryptedContentInfoStream);

      // -------------------------------------------------------------
      // Set recipient infos again!
      // -------------------------------------------------------------
      envelopedDataStream.setRecipientInfos(recipientInfos);

      // -------------------------------------------------------------
      // Set block size
      // -------------------------------------------------------------
      if (blockSize <= 0)
        blockSize = -1;
      // Non-positive block sizes were replaced by -1 just above, as in the key-generating stream
      // variant.
      envelopedDataStream.setBlockSize(blockSize);

      // -------------------------------------------------------------
      // Create the DER encoded ContentInfo
      // -------------------------------------------------------------
      ContentInfoStream contentInfoStream = new ContentInfoStream(envelopedDataStream);
      // Encryption and encoding happen while writing, so stream and I/O failures surface here as
      // IOException.
      contentInfoStream.writeTo(transmitReadyStream);

      // -----------------------------------------------------------------
      // Store the encrypted key and the used encryption algorithm.
      // -----------------------------------------------------------------
      if (recipientInfos != null && recipientInfos.length > 0) {
        // Recorded only after the stream was fully written.
        this.encryptedKey = recipientInfos[0].getEncryptedKey();
        this.keyEncryptionAlgorithm = recipientInfos[0].getKeyEncryptionAlgorithm();
      }

    } catch (InvalidAlgorithmParameterException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified secret key is not valid.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The specified secret key is not valid: " + secretKey.getAlgorithm() }, e);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Stream IO exception.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "IOException", METHOD,
          "Stream IO exception." }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);
    }
  }

  /**
   * Streaming counterpart of verifyEnvelopedData. It parses the ContentInfo header and recipient
   * infos from transmitReadyStream, unwraps the content key for the matching recipient, and
   * returns a stream of the decrypted content. This method does not read the content itself; the
   * caller reads it from the returned stream, so transmitReadyStream must stay open until then.
   * Unlike the byte-array variant, the unwrapped key is assigned straight to the field.
   */
  public InputStream verifyEnvelopedDataStream(InputStream transmitReadyStream, PrivateKey privateKey,
      X509Certificate x509Certificate) throws PKCS7Exception {

    // Method name
    final String METHOD = "verifyEnvelopedDataStream( InputStream, PrivateKey, X509Certificate )";

    if (transmitReadyStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The InputStream is NULL." }, null);

    if (privateKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The PrivateKey is NULL." }, null);

    // Same RSA-only key-name rule as verifyEnvelopedData.
    if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(privateKey.getAlgorithm())) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The key algorithm is: "
              + privateKey.getAlgorithm() }, null);
    }

    if (x509Certificate == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The X509Certificate is NULL." }, null);

    if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase(x509Certificate.getPublicKey().getAlgorithm())) {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception",
          METHOD,
          "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
              + x509Certificate.getPublicKey().getAlgorithm() }, null);
    }

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "PrivateKey-Algorithm: {0}; PrivateKey-ASN.1 data format: {1}; X509Certificate: {2}.",
          new Object[] { privateKey.getAlgorithm(), privateKey.getFormat(), x509Certificate.toString() });
    }

    EncryptedContentInfoStream encryptedContentInfoStream = null;
    IvParameterSpec ivParameterSpec = null;
    InputStream contentInputStream = null;

    try {
      // -----------------------------------------------------------------------
      // Get the Content Info
      // -----------------------------------------------------------------------
      // Get the ContentInfo
      ContentInfoStream contentInfoStream = new ContentInfoStream(transmitReadyStream);

      // Check the ContentType
      if (!contentInfoStream.getContentType().equals(ObjectID.pkcs7_envelopedData)) {
        // The type is checked on the stream header before an EnvelopedDataStream is built from the
        // remaining content.
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
            "PKCS7Exception", METHOD,
            "Expected content type EnvelopedDataStream. Found: " + contentInfoStream.getContentType() }, null);
      }

      // Get the EnvelopedData
      EnvelopedDataStream envelopedDataStream = new EnvelopedDataStream(contentInfoStream.getContentInputStream());

      // Get the EncryptedContentInfo
      encryptedContentInfoStream = envelopedDataStream.getEncryptedContentInfo();

      // Get the RecipientInfo we can decrypt the SecretKey with.
      RecipientInfo recipientInfo = envelopedDataStream.getRecipientInfo(x509Certificate);

      // A message not addressed to this certificate is rejected before any key work is done.
      if (recipientInfo == null) {
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
            "PKCS7Exception", METHOD, "No recipient info belongs to the given certificate." }, null);
      }

      // Get the SecretKey
      secretKey = recipientInfo.decryptKey(privateKey);

      // Get the encrypted key and encryption algorithm
      this.encryptedKey = recipientInfo.getEncryptedKey();
      // As in verifyEnvelopedData, the key and recipient details are stored before the content
      // cipher is set up.
      this.keyEncryptionAlgorithm = recipientInfo.getKeyEncryptionAlgorithm();

      // Get content encryption algorithm ID from the content info
      AlgorithmID algorithmID = encryptedContentInfoStream.getContentEncryptionAlgorithm();

      // Get IV and setup the cipher accordingly
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Setup Initialization Vector
      if (initializationVector != null) {
        // The IV comes from the content-encryption parameters read from the stream.
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfoStream.setupCipher(secretKey, ivParameterSpec);
      } else {
        encryptedContentInfoStream.setupCipher(secretKey, null);
      }

      // Get the decrypted data
      contentInputStream = encryptedContentInfoStream.getInputStream();

    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Stream IO exception.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "IOException", METHOD,
          "Stream IO exception." }, e);

    } catch (InvalidAlgorithmParameterException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified private key is not valid.", new Object[] {}, e);

      // The message reads the field, which may still be null when the key could not be unwrapped,
      // so the null case is handled inline.
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The specified private key is not valid: " + (secretKey == null ? null : secretKey.getAlgorithm()) }, e);

    } catch (PKCSParsingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200",
          new Object[] { "PKCSParsingException", METHOD }, e);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY
          .logThrowableT(
              Severity.ERROR,
              LOCATION,
              "PKCS7Manager." + METHOD,
              "com.sap.aii.security.lib.pkcs.PKCS7Manager. There is no implementation for the content-encryption algorithm: {0}",
              new Object[] { encryptedContentInfoStream.getContentEncryptionAlgorithm().getName() }, e);

      throw new PKCS7Exception(
          LOCATION,
          "PKCS7ResourceAccessor_0101",
          new Object[] { "NoSuchAlgorithmException", METHOD,
              "There is no implementation for the content-encryption algorithm: " +
                  encryptedContentInfoStream.getContentEncryptionAlgorithm().getName() }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The key-decryption process fails for some reason "
              + "(e.g. the key-encryption algorithm used by this RecipientInfo is not implemented, or the "
              + "given private key is not a RSAPrivateKey" + ". Or there occured an error while decrypting the data.",
          new Object[] {}, e);

      throw new PKCS7Exception(
          LOCATION,
          "PKCS7ResourceAccessor_0102",
          new Object[] {
              "PKCSException",
              METHOD,
              "The key-decryption process fails for some reason "
                  + "(e.g. the key-encryption algorithm used by this RecipientInfo is not implemented, or the "
                  + "given private key is not a RSAPrivateKey. Or there occured an error while decrypting the data." },
          e);
    }

    // The returned stream is the only way to get the plaintext.
    return contentInputStream;
  }

  /**
   * Encrypts contentBytes under a newly generated content key into an encryptedData ContentInfo,
   * which carries no recipients and no wrapped key. Afterwards the key exists only in this
   * instance, so the caller must read getSecretKey to decrypt later with verifyEncryptedData.
   * padding is used as a block size and is applied only when positive. encryptedKey and
   * keyEncryptionAlgorithm are not touched.
   */
  public byte[] applyEncryptedData(byte[] contentBytes, Algorithm algorithm, int padding) throws PKCS7Exception {

    // Method name
    final String METHOD = "applyEncryptedData( byte[], Algorithm, int )";

    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD, "Content-Length: {0}; Algorithm: {1}; Block-Size: {2}.",
          new Object[] { Integer.toString(contentBytes.length), algorithm.toString(), Integer.toString(padding) });
    }

    byte[] encryptedContent = null;
    EncryptedContentInfo encryptedContentInfo = null;

    // No key length is passed to setupCipher here, so RC2_40_CBC, RC2_64_CBC and RC2_128_CBC all
    // lead to the same call, because they map to one identifier.
    try {
      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);

      // Create an EncryptedContentInfo with the given, raw data.
      encryptedContentInfo = new EncryptedContentInfo(ObjectID.pkcs7_data, contentBytes);

      // Setup cipher
      secretKey = encryptedContentInfo.setupCipher(algorithmID);

      // Set the block size
      if (padding > 0) {
        // A padding of 0 or less skips setBlockSize and leaves the library's default in place.
        encryptedContentInfo.setBlockSize(padding);
      }

      // Create builder
      EncryptedData encryptedData = new EncryptedData(encryptedContentInfo);

      // Create the DER encoded ContentInfo
      ContentInfo contentInfo = new ContentInfo(encryptedData);

      // Get the DER-encoded Content
      encryptedContent = contentInfo.toByteArray();

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);
    }

    return encryptedContent;
  }

  /**
   * Keyed form of applyEncryptedData. The caller's key encrypts the content, and the IV comes from
   * the mapped identifier's parameters. The key is stored in this instance before any step that
   * can fail, and the caller needs the same key later for verifyEncryptedData.
   */
  public byte[] applyEncryptedData(byte[] contentBytes, Algorithm algorithm, SecretKey secretKey, int padding)
      throws PKCS7Exception {

    // Method name
    final String METHOD = "applyEncryptedData( byte[], Algorithm, SecretKey, int )";

    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    if (secretKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The SecretKey is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "Content-Length: {0}; Algorithm: {1}; Key-Algorithm: {2}; Key-Format: {3}; Block-Size: {4}.", new Object[] {
              Integer.toString(contentBytes.length), algorithm.toString(), secretKey.getAlgorithm(),
              secretKey.getFormat(), Integer.toString(padding) });

    }

    byte[] encryptedContent = null;
    EncryptedContentInfo encryptedContentInfo = null;
    IvParameterSpec ivParameterSpec = null;

    // Storing the key before the work means that a failed call still replaces the key that
    // getSecretKey returns.
    try {
      // Store the SecretKey for later retrieval
      this.secretKey = secretKey;

      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);
      // The same IV lookup as the envelope methods; an identifier without parameters leads to a
      // null IV spec.
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Create an EncryptedContentInfo with the given, raw data.
      encryptedContentInfo = new EncryptedContentInfo(ObjectID.pkcs7_data, contentBytes);

      // Setup cipher using the given secret key and Initialization Vector
      if (initializationVector != null) {
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfo.setupCipher(algorithmID, secretKey, ivParameterSpec);
      } else {
        encryptedContentInfo.setupCipher(algorithmID, secretKey, null);
      }

      // Set the block size
      if (padding > 0) {
        // Block size is applied after the cipher setup and only for positive values, as in the
        // key-generating variant.
        encryptedContentInfo.setBlockSize(padding);
      }

      // Create builder
      EncryptedData encryptedData = new EncryptedData(encryptedContentInfo);

      // Create the DER encoded ContentInfo
      ContentInfo contentInfo = new ContentInfo(encryptedData);

      // Get the DER-encoded Content
      encryptedContent = contentInfo.toByteArray();

    } catch (InvalidAlgorithmParameterException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The input key is invalid: {0}.",
          new Object[] { secretKey.getAlgorithm() }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The input key is invalid: " + secretKey.getAlgorithm() + "." }, e);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);

    }

    return encryptedContent;
  }

  /**
   * Streaming form of applyEncryptedData that generates its own key. Plaintext is read from
   * contentInputStream and the encoded encryptedData is written to transmitReadyStream. The
   * generated key is kept only in this instance and must be read with getSecretKey to decrypt the
   * output later. Neither stream is closed here.
   */
  public void applyEncryptedDataStream(InputStream contentInputStream, Algorithm algorithm, int padding,
      OutputStream transmitReadyStream) throws PKCS7Exception {
    // Method name
    final String METHOD = "applyEncryptedDataStream( InputStream, Algorithm, int, OutputStream )";

    if (contentInputStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The InputStream is NULL." }, null);

    if (transmitReadyStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The OutputStream is NULL." }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD, "Algorithm: {0}; Block-Size: {1}.",
          new Object[] { algorithm.toString(), Integer.toString(padding) });
    }

    EncryptedContentInfoStream encryptedContentInfoStream = null;

    // The key is generated and assigned to the field before writing starts, so it is set even if
    // writeTo later fails.
    try {
      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);

      // Create an EncryptedContentInfo with the given, raw data.
      encryptedContentInfoStream = new EncryptedContentInfoStream(ObjectID.pkcs7_data, contentInputStream);

      // Setup cipher
      secretKey = encryptedContentInfoStream.setupCipher(algorithmID);

      // Set the block size
      if (padding > 0) {
        // Only positive values are applied, so 0 keeps the default block size of the stream
        // encoding.
        encryptedContentInfoStream.setBlockSize(padding);
      }

      // Create builder
      EncryptedDataStream encryptedDataStream = new EncryptedDataStream(encryptedContentInfoStream);

      // Create the DER encoded ContentInfo
      ContentInfoStream contentInfoStream = new ContentInfoStream(encryptedDataStream);
      // Encryption happens while writing; output written before a failure stays in
      // transmitReadyStream.
      contentInfoStream.writeTo(transmitReadyStream);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Stream IO exception.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "IOException", METHOD,
          "Stream IO exception." }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);

    }
  }

  /**
   * Keyed streaming form of applyEncryptedData. It stores the caller's key, sets up the cipher
   * with the IV from the mapped identifier, and writes the encoded encryptedData to
   * transmitReadyStream.
   */
  public void applyEncryptedDataStream(InputStream contentInputStream, Algorithm algorithm, SecretKey secretKey,
      int padding, OutputStream transmitReadyStream) throws PKCS7Exception {

    // Method name
    final String METHOD = "applyEncryptedDataStream( InputStream, Algorithm, SecretKey, int, OutputStream )";

    if (contentInputStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The InputStream is NULL." }, null);

    if (algorithm == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The algorithm is NULL." }, null);

    if (secretKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The SecretKey is NULL." }, null);

    if (transmitReadyStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The OutputStream is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "Algorithm: {0}; Key-Algorithm: {1}; Key-Format: {2}; Block-Size: {3}.",
          new Object[] { algorithm.toString(), secretKey.getAlgorithm(), secretKey.getFormat(),
              Integer.toString(padding) });

    }

    EncryptedContentInfoStream encryptedContentInfoStream = null;
    IvParameterSpec ivParameterSpec = null;

    // The key is stored first, as in the other keyed apply methods.
    try {
      // Store the SecretKey for later retrieval
      this.secretKey = secretKey;

      // Get algorithm ID
      AlgorithmID algorithmID = mapAlgorithmID(algorithm);
      // An identifier with a parameter of another ASN.1 type throws PKCS7Exception here, after the
      // key was already stored.
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Create an EncryptedContentInfo with the given, raw data.
      encryptedContentInfoStream = new EncryptedContentInfoStream(ObjectID.pkcs7_data, contentInputStream);

      // Setup cipher using the given secret key and Initialization Vector
      if (initializationVector != null) {
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfoStream.setupCipher(algorithmID, secretKey, ivParameterSpec);
      } else {
        encryptedContentInfoStream.setupCipher(algorithmID, secretKey, null);
      }

      // Set the block size
      if (padding > 0) {
        // The same positive-only block-size rule as the other encryption methods.
        encryptedContentInfoStream.setBlockSize(padding);
      }

      // Create builder
      EncryptedDataStream encryptedDataStream = new EncryptedDataStream(encryptedContentInfoStream);

      // Create the DER encoded ContentInfo
      ContentInfoStream contentInfoStream = new ContentInfoStream(encryptedDataStream);
      // Both streams stay open after this call.
      contentInfoStream.writeTo(transmitReadyStream);

    } catch (InvalidAlgorithmParameterException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified secret key is not valid.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The specified secret key is not valid: " + secretKey.getAlgorithm() }, e);

    } catch (NoSuchAlgorithmException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified Algorithm is not supported: {0}.",
          new Object[] { algorithm }, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "NoSuchAlgorithmException", METHOD, "The specified Algorithm is not supported: " + algorithm }, e);

    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Stream IO exception.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "IOException", METHOD,
          "Stream IO exception." }, e);

    } catch (PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "PKCSException", METHOD }, e);
    }
  }

  /**
   * Decrypts an encryptedData ContentInfo with a key the caller already holds, typically the one
   * getSecretKey returned after applyEncryptedData. The parameter is a plain Key. It is stored in
   * this instance only if it is a SecretKey, and only after decryption has succeeded. This is the
   * reverse of the apply methods, which store the key before doing any work.
   */
  public byte[] verifyEncryptedData(byte[] contentBytes, Key secretKey) throws PKCS7Exception {

    // Method name
    final String METHOD = "verifyEncryptedData( byte[], Key )";

    if (contentBytes == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    // No check ties the key to the content algorithm; a key of the wrong kind or length surfaces
    // later as InvalidKeyException during cipher setup.
    if (secretKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The Key is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "Content-Length: {0}; Key-Algorithm: {1}; Key-ASN.1 data format: {2}; Key-Class: {3}.",
          new Object[] { Integer.toString(contentBytes.length), secretKey.getAlgorithm(), secretKey.getFormat(),
              secretKey.getClass().getName() });

    }

    byte[] decryptedContent = null;
    EncryptedContentInfo encryptedContentInfo = null;
    IvParameterSpec ivParameterSpec = null;

    // Parsing, type check and IV lookup follow the same path as verifyEnvelopedData, minus the
    // recipient step, because encryptedData carries no wrapped key.
    try {
      // -----------------------------------------------------------------------
      // Get the Content Info
      // -----------------------------------------------------------------------
      // Decode the input data
      ASN1Object parsedObject = DerCoder.decode(contentBytes);

      // Get the ContentInfo
      ContentInfo contentInfo = new ContentInfo(parsedObject);

      // Check the ContentType
      if (!contentInfo.getContentType().equals(ObjectID.pkcs7_encryptedData)) {
        // A wrong type, for example envelopedData, is rejected before the content is cast to
        // EncryptedData.
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
            "PKCS7Exception", METHOD,
            "Expected content type EncryptedData. Found: " + contentInfo.getContentType() }, null);
      }

      // Get the EncryptedData
      EncryptedData builder = (EncryptedData) contentInfo.getContent();

      // Get the EncryptedContentInfo
      encryptedContentInfo = (EncryptedContentInfo) builder.getEncryptedContentInfo();

      // Get content encryption algorithm ID from the content info
      AlgorithmID algorithmID = encryptedContentInfo.getContentEncryptionAlgorithm();

      // Get IV and setup the cipher accordingly
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Setup Initialization Vector
      if (initializationVector != null) {
        // The IV comes from the content-encryption parameters stored in the message, which is how
        // the IV chosen by the apply methods reaches the receiver.
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfo.setupCipher(secretKey, ivParameterSpec);
      } else {
        encryptedContentInfo.setupCipher(secretKey, null);
      }

      // Get the decrypted content
      decryptedContent = encryptedContentInfo.getContent();

      // -----------------------------------------------------------------
      // Store the secret key anyway!
      // -----------------------------------------------------------------
      if (secretKey instanceof SecretKey)
        this.secretKey = (SecretKey) secretKey;

      // NOTICE: ENCRYPTED KEY AND KEY-ENC-ALGORITHM ARE NOT
      // PROVIDED WITH PLAIN ENCRYPTION!

    } catch (InvalidAlgorithmParameterException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified secret key is not valid.", new Object[] {}, e);

      // The message reads the algorithm from the parameter, which the earlier check guarantees is
      // non-null.
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The specified key is not valid: " + secretKey.getAlgorithm() }, e);

    } catch (PKCSParsingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200",
          new Object[] { "PKCSParsingException", METHOD }, e);

    } catch (CodingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200", new Object[] { "CodingException", METHOD }, e);

    } catch (NoSuchAlgorithmException e) {
      // The unsupported algorithm is named from the parsed structure, which is set by the time a
      // cipher is looked up.
      CATEGORY
          .logThrowableT(
              Severity.ERROR,
              LOCATION,
              "PKCS7Manager." + METHOD,
              "com.sap.aii.security.lib.pkcs.PKCS7Manager. There is no implementation for the content-encryption algorithm: {0}",
              new Object[] { encryptedContentInfo.getContentEncryptionAlgorithm().getName() }, e);

      throw new PKCS7Exception(
          LOCATION,
          "PKCS7ResourceAccessor_0101",
          new Object[] { "NoSuchAlgorithmException", METHOD,
              "There is no implementation for the content-encryption algorithm: " +
                  encryptedContentInfo.getContentEncryptionAlgorithm().getName() }, e);

    }

    return decryptedContent;
  }

  /**
   * Streaming counterpart of verifyEncryptedData. It reads the ContentInfo header and algorithm
   * parameters from transmitReadyStream, sets up the cipher with the caller's key, and returns a
   * stream of the plaintext. The caller reads the content from the returned stream, so the input
   * must stay open until then. A SecretKey argument is stored after the setup succeeds.
   */
  public InputStream verifyEncryptedDataStream(InputStream transmitReadyStream, Key secretKey) throws PKCS7Exception {

    // Method name
    final String METHOD = "verifyEncryptedDataStream( InputStream, Key )";

    if (transmitReadyStream == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The content is NULL." }, null);

    if (secretKey == null)
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "PKCS7Exception", METHOD,
          "The Key is NULL." }, null);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD,
          "Key-Algorithm: {0}; Key-ASN.1 data format: {1}; Key-Class: {2}.",
          new Object[] { secretKey.getAlgorithm(), secretKey.getFormat(), secretKey.getClass().getName() });

    }

    EncryptedContentInfoStream encryptedContentInfoStream = null;
    InputStream contentInputStream = null;
    IvParameterSpec ivParameterSpec = null;

    // The type check happens on the stream header, so input that is not encryptedData fails before
    // any cipher setup.
    try {
      // -----------------------------------------------------------------------
      // Get the Content Info
      // -----------------------------------------------------------------------
      // Get the EncryptedDataStream
      ContentInfoStream contentInfoStream = new ContentInfoStream(transmitReadyStream);

      // Check the ContentType
      if (!contentInfoStream.getContentType().equals(ObjectID.pkcs7_encryptedData)) {
        // A wrong type is rejected before an EncryptedDataStream is built from the remaining
        // content.
        throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
            "PKCS7Exception", METHOD,
            "Expected content type EncryptedDataStream. Found: " + contentInfoStream.getContentType() }, null);
      }

      // Get the EncryptedData
      EncryptedDataStream builder = new EncryptedDataStream(contentInfoStream.getContentInputStream());

      // Get the EncryptedContentInfo
      encryptedContentInfoStream = builder.getEncryptedContentInfo();

      // Get content encryption algorithm ID from the content info
      AlgorithmID algorithmID = encryptedContentInfoStream.getContentEncryptionAlgorithm();

      // Get IV and setup the cipher accordingly
      OCTET_STRING initializationVector = getInitializationVector(algorithmID);

      // Setup Initialization Vector
      if (initializationVector != null) {
        // The IV is taken from the algorithm parameters read off the stream.
        ivParameterSpec = new IvParameterSpec((byte[]) initializationVector.getValue());
        encryptedContentInfoStream.setupCipher(secretKey, ivParameterSpec);
      } else {
        encryptedContentInfoStream.setupCipher(secretKey, null);
      }

      // Get the decrypted data
      contentInputStream = encryptedContentInfoStream.getInputStream();

      // -----------------------------------------------------------------
      // Store the secret key anyway!
      // -----------------------------------------------------------------
      if (secretKey instanceof SecretKey)
        this.secretKey = (SecretKey) secretKey;

      // NOTICE: ENCRYPTED KEY AND KEY-ENC-ALGORITHM ARE NOT
      // PROVIDED WITH PLAIN ENCRYPTION!

    } catch (InvalidAlgorithmParameterException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The provided parameters are not appropriate for the created cipher.",
          new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "InvalidAlgorithmParameterException", METHOD,
          "The provided parameters are not appropriate for the created cipher: " + ivParameterSpec }, e);

    } catch (InvalidKeyException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. The specified secret key is not valid.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "InvalidKeyException", METHOD,
          "The specified key is not valid: " + secretKey.getAlgorithm() }, e);

    } catch (PKCSParsingException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Error while encoding the ContentInfo object.", new Object[] {},
          e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0200",
          new Object[] { "PKCSParsingException", METHOD }, e);

    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS7Manager." + METHOD,
          "com.sap.aii.security.lib.pkcs.PKCS7Manager. Stream IO exception.", new Object[] {}, e);

      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] { "IOException", METHOD,
          "Stream IO exception." }, e);

    } catch (NoSuchAlgorithmException e) {
      // Unlike the other verify methods, this message does not name the algorithm; the cause still
      // carries the detail.
      CATEGORY
          .logThrowableT(
              Severity.ERROR,
              LOCATION,
              "PKCS7Manager." + METHOD,
              "com.sap.aii.security.lib.pkcs.PKCS7Manager. There is no implementation for the content-encryption algorithm.",
              new Object[] {}, e);

      throw new PKCS7Exception(
          LOCATION,
          "PKCS7ResourceAccessor_0101",
          new Object[] { "NoSuchAlgorithmException", METHOD,
              "There is no implementation for the content-encryption algorithm." }, e);

    }

    // The returned stream is the only way to get the plaintext.
    return contentInputStream;
  }

  /**
   * Maps an Algorithm to an IAIK AlgorithmID
   * 
   * @param algorithm
   *          the algorithm to be mapped
   * @return algorithmID the associated IAIK algorithm ID
   * @throws PKCS7Exception
   *           unsupported algorithm
   */
  private AlgorithmID mapAlgorithmID(Algorithm algorithm) throws PKCS7Exception {

    // Method name
    final String METHOD = "mapAlgorithmID( Algorithm )";

    // Each supported constant maps to one IAIK identifier. The RC2 variants share rc2_CBC, so the
    // RC2 key length survives only where getKeyLength is also consulted. The match uses
    // Algorithm.equals, and every caller rejects a null algorithm before calling this method.
    AlgorithmID algorithmID = null;

    // For example, AES256_CBC maps to aes256_CBC. Any constant outside the nine branches below
    // ends in the exception at the bottom.
    if (algorithm.equals(Algorithm.AES128_CBC)) {
      algorithmID = AlgorithmID.aes128_CBC;
    } else if (algorithm.equals(Algorithm.AES256_CBC)) {
      algorithmID = AlgorithmID.aes256_CBC;
    } else if (algorithm.equals(Algorithm.DES_EDE3_CBC)) {
      algorithmID = AlgorithmID.des_EDE3_CBC;
    } else if (algorithm.equals(Algorithm.DES_CBC)) {
      algorithmID = AlgorithmID.des_CBC;
    } else if (algorithm.equals(Algorithm.RC2_40_CBC)) {
      // All three RC2 sizes map to the same identifier; this branch and the next two differ only
      // in the constant matched.
      algorithmID = AlgorithmID.rc2_CBC;
    } else if (algorithm.equals(Algorithm.RC2_64_CBC)) {
      algorithmID = AlgorithmID.rc2_CBC;
    } else if (algorithm.equals(Algorithm.RC2_128_CBC)) {
      algorithmID = AlgorithmID.rc2_CBC;
    } else if (algorithm.equals(Algorithm.SHA1)) {
      // The two digest identifiers are the ones applySignedData and verifySignedData need. The
      // encryption methods can map them too, but they are not cipher identifiers.
      algorithmID = AlgorithmID.sha;
    } else if (algorithm.equals(Algorithm.MD5)) {
      algorithmID = AlgorithmID.md5;
    } else {
      // An unsupported algorithm is reported with message key 0101 and its toString value.
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception", METHOD, "The specified Algorithm is not supported: " + algorithm }, null);
    }

    return algorithmID;
  }

  /**
   * Returns the key length of the given algorithm.
   * 
   * @param algorithm
   *          the algorithm to be mapped
   * @return the key length in bits, or -1 for DES based algorithms
   * @throws PKCS7Exception
   *           unsupported algorithm
   */
  private int getKeyLength(Algorithm algorithm) throws PKCS7Exception {

    // Method name
    final String METHOD = "getKeyLength( Algorithm )";

    // Lengths are in bits; for example, RC2_64_CBC gives 64, an 8-byte key. SHA1 and MD5 have no
    // branch and end in the exception, which is how the key-generating envelope methods reject
    // digest algorithms.
    int keyLength = 0;

    if (algorithm.equals(Algorithm.AES128_CBC)) {
      keyLength = 128;
    } else if (algorithm.equals(Algorithm.AES256_CBC)) {
      keyLength = 256;
    } else if (algorithm.equals(Algorithm.DES_EDE3_CBC)) {
      // -1 is returned for both DES variants and passed unchanged to setupCipher, because their
      // key size is fixed by the algorithm.
      keyLength = -1;
    } else if (algorithm.equals(Algorithm.DES_CBC)) {
      keyLength = -1;
    } else if (algorithm.equals(Algorithm.RC2_40_CBC)) {
      // 40, 64 and 128 below are what tell the three RC2 variants apart, since mapAlgorithmID
      // gives all of them the same identifier.
      keyLength = 40;
    } else if (algorithm.equals(Algorithm.RC2_64_CBC)) {
      keyLength = 64;
    } else if (algorithm.equals(Algorithm.RC2_128_CBC)) {
      keyLength = 128;
    } else {
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception", METHOD, "The specified Algorithm is not supported: " + algorithm }, null);
    }

    if (LOCATION.beDebug())
      LOCATION.debugT(CATEGORY, "PKCS7Manager." + METHOD, "Algorithm: {0}; Key-Length: {1}.",
          new Object[] { algorithm.toString(), Integer.toString(keyLength) });

    return keyLength;
  }

  /**
   * Returns the initialization-vector of the given algorithm.
   * 
   * @param algorithmID
   *          the algorithm ID holding the parameters
   * @return the initialization vector, or null if the algorithm ID has no parameters
   * @throws PKCS7Exception
   *           unsupported algorithm
   */
  private OCTET_STRING getInitializationVector(AlgorithmID algorithmID) throws PKCS7Exception {

    // Method name
    final String METHOD = "getInitializationVector( AlgorithmID )";

    // Stays null only in the branch that returns early; every other path either assigns it or
    // throws.
    OCTET_STRING initializationVector = null;

    // --------------------------------------------------------------
    // Get the parameters from the algorithm id
    // --------------------------------------------------------------
    ASN1Object asnObject = algorithmID.getParameter();

    // No parameters gives null, and callers then pass a null IV spec to setupCipher.
    if (asnObject == null) {
      return null;
    } else if (asnObject.isA(ASN.SEQUENCE)) {
      // A SEQUENCE yields its second component (index 1), as in RC2-CBC parameters, where a
      // version number comes before the IV. If that component is not an OCTET STRING, the cast
      // throws ClassCastException.
      SEQUENCE algParameters = (SEQUENCE) algorithmID.getParameter();
      initializationVector = (OCTET_STRING) algParameters.getComponentAt(1);
    } else if (asnObject.isA(ASN.OCTET_STRING)) {
      // An OCTET STRING parameter is the IV itself, as with the AES and DES CBC identifiers.
      initializationVector = (OCTET_STRING) algorithmID.getParameter();
    } else {
      // Any other parameter type, for example an ASN.1 NULL, raises PKCS7Exception naming the
      // algorithm.
      throw new PKCS7Exception(LOCATION, "PKCS7ResourceAccessor_0101", new Object[] {
          "PKCS7Exception", METHOD, "The specified Algorithm is not supported: " + algorithmID.getName() }, null);
    }

    return initializationVector;
  }
}
