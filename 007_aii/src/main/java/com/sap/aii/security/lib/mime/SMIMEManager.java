/*
 * Wraps the IAIK S/MIME library to sign, verify, encrypt and decrypt JavaMail messages and raw
 * byte streams. The MimeMessage methods change the given message in place: signing and encrypting
 * wrap its data handler in an IAIK content object, set that object back as the content, let it add
 * its headers and save the changes. The verify and decrypt methods remove Content-Type and
 * Content-Disposition and install the unwrapped data handler. The stream methods read an
 * InputStream and either write the result to an OutputStream or return a decrypted stream. Each
 * successful signature check stores the signer certificates in one instance field that
 * getX509Certificates returns. Two private helpers translate Algorithm values into IAIK
 * identifiers and key lengths, and each checked exception a method catches is logged at ERROR and
 * rethrown as SMIMEException.
 */
package com.sap.aii.security.lib.mime;

import com.sap.aii.security.lib.exception.SMIMEException;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.SecurityProvider;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.pkcs.pkcs7.SignerInfo;
import iaik.security.smime.EncryptedContent;
import iaik.security.smime.SMimeBodyPart;
import iaik.security.smime.SMimeEncrypted;
import iaik.security.smime.SMimeException;
import iaik.security.smime.SMimeMultipart;
import iaik.security.smime.SMimeParameters;
import iaik.security.smime.SMimeSigned;
import iaik.security.smime.SignedContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Enumeration;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * This class represents a S/MIME(Secure/Multipurpose Internet Mail Extension) 
 * mime-type interface. <code>SMIMEManager</code> will encrypt, decrypt, 
 * digitally sign, and verify the digital signature of <code>MIME</code> 
 * <code>javax.mail.internet.MimeMessage</code> 's and content.<br>
 * 
 * It performs the following S/MIME operations:<br>
 * 
 * :: S/MIME Signed-Data (implicit or explicit)<br>
 * 
 * :: S/MIME Enveloped-Data<br>
 *   
 * :: S/MIME Signed-Data encapsulated in Enveloped-Data<br>
 * 
 * The IAIK security provider is added by the constructor if it is not 
 * already available.
 */
public class SMIMEManager implements Serializable {

  /**
   * Trace location for this class. Every debug block below is guarded by LOCATION.beDebug(), so
   * the argument arrays and the toString calls on keys and certificates are built only when debug
   * tracing is on.
   */
  private static final Location LOCATION = Location
      .getLocation (SMIMEManager.class);

  /**
   * Used both for the guarded debug traces and for the ERROR entries that log the caught throwable
   * before each SMIMEException is rethrown.
   */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Bare MIME type names. The x-pkcs7 pair are the older spellings of the same PKCS#7 types, kept
   * next to the standard names.
   */
  public static final String MIME_TYPE_MULTIPART_SIGNED = "multipart/signed";
  public static final String MIME_TYPE_APPLICATION_PKCS7_SIGNATURE = "application/pkcs7-signature";
  public static final String MIME_TYPE_APPLICATION_PKCS7_MIME = "application/pkcs7-mime";
  public static final String MIME_TYPE_APPLICATION_X_PKCS7_SIGNATURE = "application/x-pkcs7-signature";
  public static final String MIME_TYPE_APPLICATION_X_PKCS7_MIME = "application/x-pkcs7-mime";

  /**
   * Concatenates to multipart/signed; micalg=SHA-1; protocol="application/pkcs7-signature", with
   * the protocol value in quotes because the escaped quotes around it are part of the string.
   */
  public static final String CONTENT_TYPE_MULTIPART_SIGNED = MIME_TYPE_MULTIPART_SIGNED
      + "; micalg=SHA-1; protocol=\""
      + MIME_TYPE_APPLICATION_PKCS7_SIGNATURE
      + "\"";
  /**
   * Resolves to application/pkcs7-signature; name=smime.p7s, the type of a detached signature
   * part.
   */
  public static final String CONTENT_TYPE_APPLICATION_PKCS7_SIGNATURE = MIME_TYPE_APPLICATION_PKCS7_SIGNATURE
      + "; name=smime.p7s";
  /**
   * Resolves to application/pkcs7-mime; smime-type=signed-data; name=smime.p7m, the type of a
   * signed object that carries its content inside.
   */
  public static final String CONTENT_TYPE_APPLICATION_PKCS7_MIME_SIGNED_DATA = MIME_TYPE_APPLICATION_PKCS7_MIME
      + "; smime-type=signed-data; name=smime.p7m";
  /**
   * Resolves to application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m. It differs from
   * the signed-data variant only in the smime-type parameter.
   */
  public static final String CONTENT_TYPE_APPLICATION_PKCS7_MIME_ENVELOPED_DATA = MIME_TYPE_APPLICATION_PKCS7_MIME
      + "; smime-type=enveloped-data; name=smime.p7m";

  /**
   * Disposition values that match the file names in the content types above. The signed-data and
   * enveloped-data variants are identical strings, both attachment; filename=smime.p7m.
   */
  public static final String CONTENT_DISPOSITION_APPLICATION_PKCS7_SIGNATURE = "attachment; filename=smime.p7s";
  public static final String CONTENT_DISPOSITION_APPLICATION_PKCS7_MIME_SIGNED_DATA = "attachment; filename=smime.p7m";
  public static final String CONTENT_DISPOSITION_APPLICATION_PKCS7_MIME_ENVELOPED_DATA = "attachment; filename=smime.p7m";

  /**
   * Compared with equalsIgnoreCase against PrivateKey.getAlgorithm() and against each recipient's
   * PublicKey.getAlgorithm(). A key reporting rsa or RSA passes, while a DSA or EC key is rejected
   * before any signer or recipient is set.
   */
  private static final String KEY_KeyAlgorithm_RSA = "RSA";

  /**
   * Signer certificates from the most recent successful verification. Each verify method assigns
   * it only after verify() returns, so a failed check keeps the previous value and the field stays
   * null until the first success. Because it belongs to the instance, calls on one SMIMEManager
   * overwrite each other's result.
   */
  private X509Certificate[] aX509Certificate = null;

  /**
   * Registers the IAIK provider only when no provider named IAIK is present, so creating many
   * managers does not add it again. The false argument is passed to SecurityProvider unchanged.
   */
  public SMIMEManager() {
    if (!SecurityProvider.isProviderAvailable ("IAIK"))
      SecurityProvider.addIAIKProvider (false);
  }

  // S/MIME signed-data

  public MimeMessage applySignedData (MimeMessage p_mime_message,
      PrivateKey p_private_key, X509Certificate[] p_auth_chain,
      boolean p_add_certificates, boolean p_implicit) throws SMIMEException {

    // METHOD is only a label put into the exception parameters. The log calls below spell out
    // their own method strings.
    final String METHOD = "applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )";
    // Arguments are checked in the order message, key, chain, chain length, so when several are
    // bad the first one decides the report. Each failure throws key SMIMEResourceAccessor_0101
    // with the marker NULL or EMPTY, the expected type name and no cause.
    if (p_mime_message == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              MimeMessage.class.getName () }, null);
    if (p_private_key == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              PrivateKey.class.getName () }, null);
    if (p_auth_chain == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate[].class.getName () }, null);
    // An empty chain is rejected because p_auth_chain[0] is later used as the signer certificate.
    // A chain of length 1 holding only the signer's certificate is enough.
    if (p_auth_chain.length <= 0)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "EMPTY",
              X509Certificate[].class.getName () }, null);

    try {

      // Logs the message ID, the key's algorithm and encoding format, and both flags. The Boolean
      // objects only turn the flags into strings for the message parameters.
      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIME.applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
            "MimeMessage-ID: {0}; PrivateKey-Algorithm: {1}; PrivateKey-ASN.1 data format: {2}; Add-Certificate's: {3}; Implicit: {4}.",
            new Object[] { p_mime_message.getMessageID (),
                p_private_key.getAlgorithm (), p_private_key.getFormat (),
                (new Boolean (p_add_certificates)).toString (),
                (new Boolean (p_implicit)).toString () });
        // Logs each chain entry with its index, so X509Certificate[0] in the trace is the
        // certificate later handed to setSigner.
        for (int i = 0; i < p_auth_chain.length; i++)
          LOCATION.debugT (
              CATEGORY,
              "SMIME applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
              "X509Certificate[" + Integer.toString (i) + "]: {0}.",
              new Object[] { p_auth_chain[i].toString () });
      }

      // reset the parameters to use new content types,
      // even if they have been fixed to old content types
      SMimeParameters.useNewContentTypes (true);

      // generate a signed message
      // clear signature means the contents can be read without S/MIME support
      SignedContent signedContent = null;
      // p_implicit picks the constructor: true gives a signed object with smime-type signed-data
      // that carries its content, and false gives the clear-signed form described above.
      if (p_implicit)
        signedContent = new SignedContent (true, "signed-data");
      else
        signedContent = new SignedContent (false);

      // copy multipart content into S/MIME body parts
      Object objMimeMsgCont = p_mime_message.getContent ();
      // Only multipart content is rebuilt. A single-part message keeps its content as it is and
      // goes straight to getDataHandler below.
      if (objMimeMsgCont instanceof MimeMultipart) {

        MimeMultipart mimeMultiPart = (MimeMultipart) objMimeMsgCont;

        // The new SMimeMultipart replaces the original one on the message, so the copy has to
        // carry every part.
        SMimeMultipart smimeMultiPart = new SMimeMultipart ();

        // The loop index i is also the insert position, so the parts keep their order: part 0
        // stays first and part 1 second.
        for (int i = 0; i < mimeMultiPart.getCount (); i++) {
          BodyPart bodyPart = mimeMultiPart.getBodyPart (i);
          SMimeBodyPart smimeBodyPart = new SMimeBodyPart ();
          // Every header of the source part is copied, not just Content-Type, so values such as
          // Content-Disposition or Content-Transfer-Encoding carry over unchanged.
          Enumeration enumeration = bodyPart.getAllHeaders ();

          while (enumeration.hasMoreElements ()) {
            Header header = (Header) enumeration.nextElement ();
            smimeBodyPart.addHeader (header.getName (), header.getValue ());
          }

          // The body moves to the new part by handing over the original part's DataHandler.
          smimeBodyPart.setDataHandler (bodyPart.getDataHandler ());
          smimeMultiPart.addBodyPart (smimeBodyPart, i);
        }
        // The rebuilt multipart is set on the message and saveChanges updates the message headers,
        // before the data handler is taken for signing.
        p_mime_message.setContent (smimeMultiPart);
        p_mime_message.saveChanges ();
      }

      // The data handler is read after the multipart swap, so the signed content covers either the
      // rebuilt multipart or the single-part body left untouched.
      DataHandler dataHandler = p_mime_message.getDataHandler ();

      // set the content
      signedContent.setDataHandler (dataHandler);

      // set certificates
      if (p_add_certificates) {
        // Builds an IAIK-typed copy of the chain. Every element must already be an
        // iaik.x509.X509Certificate instance, because otherwise the cast throws
        // ClassCastException, which is not one of the exceptions caught below.
        iaik.x509.X509Certificate[] iaik_auth_chain = new iaik.x509.X509Certificate[p_auth_chain.length];
        for (int i = 0; i < p_auth_chain.length; i++)
          iaik_auth_chain[i] = (iaik.x509.X509Certificate) p_auth_chain[i];
        if (iaik_auth_chain.length > 0)
          signedContent.setCertificates (iaik_auth_chain); // auth chain
      }

      // The key checks come before setSigner. First the reported algorithm name must equal RSA,
      // ignoring case, and then the object must implement RSAPrivateKey, the type setSigner takes.
      if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase (p_private_key.getAlgorithm ()))
        throw new SMIMEException (
            LOCATION,
            "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The PrivateKey algorithm is: "
                    + p_private_key.getAlgorithm () }, null);
      // A key can report RSA and still not implement RSAPrivateKey. This second check reports the
      // actual class name instead of letting the cast below fail.
      if (!(p_private_key instanceof RSAPrivateKey))
        throw new SMIMEException (
            LOCATION,
            "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The PrivateKey is NOT an instance of RSAPrivateKey. Instead: "
                    + p_private_key.getClass ().getName () }, null);
      // set (signer) private key and user certificate
      signedContent.setSigner ((RSAPrivateKey) p_private_key,
          (iaik.x509.X509Certificate) p_auth_chain[0]); // certificate of
                                                        // signer

      if (LOCATION.beDebug ()) {
        // Lists the signer infos that setSigner created. The null check covers an object that has
        // none.
        SignerInfo[] signerInfos = signedContent.getSignerInfos ();
        if (signerInfos != null)
          for (int i = 0; i < signerInfos.length; i++)
            LOCATION.debugT (
                CATEGORY,
                "SMIMEManager.applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
                "SignerInfo: {0}.", new Object[] { signerInfos[i].toString () });
      }

      // reassign the message content, which
      // updates the headers of the MimeMessage
      p_mime_message.setContent (signedContent, signedContent.getContentType ());
      // setContent runs first so the message holds the signed object and its content type.
      // setHeaders then lets the signed object write its S/MIME headers onto the message, and
      // saveChanges comes last so those headers are final.
      signedContent.setHeaders (p_mime_message);
      p_mime_message.saveChanges ();

      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
            "ObjectID: {0}; S/MIME-Type: {1}.",
            new Object[] { signedContent.getContentType (),
                signedContent.getSMimeType () });
      }

      // Returns the same MimeMessage instance that was passed in, now holding the signed content,
      // so the caller's own reference is already updated.
      return p_mime_message;
    } catch (SignatureException t) {
      // this is the generic Signature exception
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
              "SignatureException. This is the generic Signature exception.",
              new Object[] {}, t);
      // Each catch logs the throwable at ERROR and rethrows with key SMIMEResourceAccessor_0100, a
      // fixed text and the original exception as cause, so the underlying stack trace is kept.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the generic Signature exception." }, t);
    } catch (InvalidKeyException t) {
      // this is the exception for invalid Keys (invalid encoding,
      // wrong length, uninitialized, etc)
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
              "InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." },
          t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException here can also come from getContent, not only from writing, since getContent is
      // the first call that reads the message body.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    } catch (MessagingException t) {
      // problem's returning a DataHandler for this Message's content
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean )",
              "MessagingException. Problem's returning a DataHandler for this Message's content.",
              new Object[] {}, t);
      // MessagingException covers the JavaMail calls above, including getContent, getBodyPart,
      // getAllHeaders, setDataHandler, setContent and saveChanges.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "Problem's returning a DataHandler for this Message's content." },
          t);
    }

  }

  /**
   * Stream variant: reads the content from p_is and writes a complete S/MIME signed object to
   * p_os, with no MimeMessage involved. The signer is named by the issuer and serial number of the
   * first chain certificate, p_block_size is handed to writeTo, and nothing is returned, so the
   * result exists only in p_os.
   */
  public void applySignedData (InputStream p_is, PrivateKey p_private_key,
      X509Certificate[] p_auth_chain, boolean p_add_certificates,
      boolean p_implicit, int p_block_size, OutputStream p_os)
      throws SMIMEException {
    final String METHOD = "applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )";

    // Both streams are required here, unlike the stream verify methods, which accept a null output
    // stream.
    if (p_is == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              InputStream.class.getName () }, null);
    if (p_os == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              OutputStream.class.getName () }, null);
    if (p_private_key == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              PrivateKey.class.getName () }, null);
    if (p_auth_chain == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate[].class.getName () }, null);
    // The chain must hold at least one certificate because p_auth_chain[0] supplies the
    // IssuerAndSerialNumber for addSigner.
    if (p_auth_chain.length <= 0)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "EMPTY",
              X509Certificate[].class.getName () }, null);

    try {

      // Logs the block size exactly as the caller passed it, before it is changed to -1 below.
      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
            "PrivateKey-Algorithm: {0}; PrivateKey-ASN.1 data format: {1}; Add-Certificate's: {2}; Implicit: {3}; Block-Size: {4}.",
            new Object[] { p_private_key.getAlgorithm (), p_private_key.getFormat (),
                (new Boolean (p_add_certificates)).toString (), (new Boolean (p_implicit)).toString (),
                Integer.toString (p_block_size) });
        for (int i = 0; i < p_auth_chain.length; i++)
          LOCATION.debugT (
              CATEGORY,
              "SMIMEManager applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
              "X509Certificate[" + Integer.toString (i) + "]: {0}.",
              new Object[] { p_auth_chain[i].toString () });
      }

      // generate a signed message

      SMimeSigned signed = null;

      // The mode decides whether the content must be drained before writing. Only the explicit
      // form (mode 2) runs the read loop further down.
      if (p_implicit)
        signed = new SMimeSigned (p_is, 1); // implicit mode
      else
        signed = new SMimeSigned (p_is, 2); // explicit mode

      // set certificates
      if (p_add_certificates) {
        // Same rule as in the message variant: each chain entry must be an IAIK certificate
        // instance for the cast to succeed.
        iaik.x509.X509Certificate[] iaik_auth_chain = new iaik.x509.X509Certificate[p_auth_chain.length];
        for (int i = 0; i < p_auth_chain.length; i++)
          iaik_auth_chain[i] = (iaik.x509.X509Certificate) p_auth_chain[i];
        if (iaik_auth_chain.length > 0)
          signed.setCertificates (iaik_auth_chain); // auth
        // chain
      }

      // Nothing has been written to p_os yet, so a key rejected by either check leaves the output
      // stream untouched.
      if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase (p_private_key.getAlgorithm ()))
        throw new SMIMEException (
            LOCATION,
            "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The PrivateKey algorithm is: "
                    + p_private_key.getAlgorithm () }, null);
      if (!(p_private_key instanceof RSAPrivateKey))
        throw new SMIMEException (
            LOCATION,
            "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The PrivateKey is NOT an instance of RSAPrivateKey. Instead: "
                    + p_private_key.getClass ().getName () }, null);
      // set sender's RSA private key and add the corresponding certificate
      signed.addSigner ((RSAPrivateKey) p_private_key,
        new IssuerAndSerialNumber (p_auth_chain[0]));

      // explicitly signed data must be read before the signature is written
      if (!p_implicit) {
        // for explicitly signed data, the content is detached,
        // so it's just read from the input stream
        InputStream content = signed.getInputStream ();
        // Reads the whole detached content in 4096-byte chunks and throws the bytes away. Only the
        // reading matters, as the ordering rule above requires. The buffer size only sets the
        // chunk size, and in implicit mode this loop is skipped.
        byte[] buffer = new byte[4096];
        while ((content.read (buffer)) != -1);
      }

      // Zero and negative sizes all become -1 before writeTo: 0 becomes -1 and -8 becomes -1,
      // while 1024 is passed through unchanged.
      if (p_block_size <= 0)
        p_block_size = -1;

      // write the signed object
      signed.writeTo (p_os, p_block_size);

      // The fields are read after writeTo, so the trace shows the block size, mode and version of
      // the object that was written.
      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
                "ObjectID: {0}; Block-Size: {1}; Mode: {2}; Version: {3}.",
                new Object[] { signed.getContentType ().getNameAndID (),
                    Integer.toString (signed.getBlockSize ()),
                    Integer.toString (signed.getMode ()),
                    Integer.toString (signed.getVersion ()) });
        // Logs the digest algorithms the signed object used. The null check covers an object that
        // reports none.
        AlgorithmID[] digestAlgorithms = signed.getDigestAlgorithms ();
        if (digestAlgorithms != null) {
          for (int i = 0; i < digestAlgorithms.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
                    "Digest-AlgorithmID: {0}.",
                    new Object[] { digestAlgorithms[i].getAlgorithm ()
                        .getNameAndID () });
        }
        SignerInfo[] signerInfos = signed.getSignerInfos ();
        if (signerInfos != null) {
          for (int i = 0; i < signerInfos.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
                    "SignerInfo: {0}.",
                    new Object[] { signerInfos[i].toString () });
        }
      }

    } catch (SignatureException t) {
      // this is the generic Signature exception
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
              "SignatureException. This is the generic Signature exception.",
              new Object[] {}, t);
      // The cause is attached to the new exception so a signing failure from the library stays
      // visible.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the generic Signature exception." }, t);
    } catch (InvalidKeyException t) {
      // this is the exception for invalid Keys (invalid encoding,
      // wrong length, uninitialized, etc)
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
              "InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).",
              new Object[] {}, t);
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." },
          t);
    } catch (NoSuchAlgorithmException t) {
      // Among the signing methods only this stream variant catches NoSuchAlgorithmException, and
      // its message names SHA-1 as the digest that was requested.
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
              "java.security.NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment: SHA-1.",
              new Object[] {}, t);
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment: SHA-1." },
          t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedData( InputStream, PrivateKey, X509Certificate[], boolean, boolean, int, OutputStream )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException covers reading p_is during the drain loop as well as writing p_os in writeTo.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    }

  }

  /*
   * If the second parameter is 'null', the signature is verified without an
   * explicitly given public key.
   */
  public MimeMessage verifySignedData (MimeMessage p_mime_message,
      X509Certificate p_auth) throws SMIMEException {
    // METHOD labels the exception parameters of this verify variant.
    final String METHOD = "verifySignedData( MimeMessage, X509Certificate )";
    // Only the message is required. p_auth may be null, in which case the no-argument verify() is
    // used further down.
    if (p_mime_message == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              MimeMessage.class.getName () }, null);
    try {

      // Logs the message ID and the incoming content type, which is still the S/MIME type at this
      // point.
      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
                "MimeMessage-ID: {0}; MimeMessage-Content-Type: {1}.",
                new Object[] { p_mime_message.getMessageID (),
                    p_mime_message.getContentType () });
        if (p_auth != null)
          LOCATION.debugT (
              CATEGORY,
              "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
              "X509Certificate: {0}.",
              new Object[] { p_auth.toString () });
      }

      // get the signed content
      Object content = p_mime_message.getContent ();
      // getContent returns whatever object the message's data handler produces. To go on it must
      // be an IAIK SignedContent, which the cast below checks.
      if (content == null)
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
            new Object[] { "SMIMEException", METHOD, "NULL",
                EncryptedContent.class.getName () }, null);

      SignedContent signed = null;
      // The cast is wrapped so that a plain or encrypted message gives an SMIMEException naming
      // the real class, for example String for a text/plain body or MimeMultipart for an ordinary
      // multipart.
      try {
        signed = (SignedContent) content;
      } catch (ClassCastException cce) {
        CATEGORY
            .logThrowableT (
                com.sap.tc.logging.Severity.ERROR,
                LOCATION,
                "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
                "ClassCastException. Couldn't get the SignedContent. The object is of type: {0}.",
                new Object[] { content.getClass ().getName () }, cce);
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "Couldn't get the SignedContent. The object is of type: "
                    + content.getClass ().getName () + "." }, cce);
      }

      // A missing smime-type passes, and so does signed-data in any letter case. Only an explicit
      // other value, such as enveloped-data, is rejected before any verification.
      if (signed.getSMimeType () != null
          && !"signed-data".equalsIgnoreCase (signed.getSMimeType ()))
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The SMIME-Type is NOT signed-data. Instead: "
                    + signed.getSMimeType () }, null);

      // Logs the content type and smime-type of the signed object and then its signer infos, all
      // before verification.
      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
            "ObjectID: {0}; S/MIME-Type: {1}.",
            new Object[] { signed.getContentType (), signed.getSMimeType () });
        SignerInfo[] signerInfos = signed.getSignerInfos ();
        if (signerInfos != null) {
          for (int i = 0; i < signerInfos.length; i++)
            LOCATION.debugT (
                CATEGORY,
                "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
                "SignerInfo: {0}.",
                new Object[] { signerInfos[i].toString () });
        }
      }

      // get public key of the signer from the certificate
      if (p_auth == null)
        signed.verify ();
      else {
        // With p_auth the signature is checked against that certificate's public key alone, since
        // only the key is passed on and not the certificate's validity or chain.
        PublicKey pub_key = p_auth.getPublicKey ();
        signed.verify (pub_key);
      }
      // Reached only after verify returned normally. The certificates stored here are those
      // carried in the signed object, which may include more than p_auth.
      aX509Certificate = signed.getCertificates ();

      // drop the S/MIME content headers after successful verification
      p_mime_message.removeHeader ("Content-Type");
      // Content-Disposition goes too, so the unwrapped message no longer carries the attachment;
      // filename=smime.p7m header of the S/MIME layer.
      p_mime_message.removeHeader ("Content-Disposition");

      // set the content from signed
      DataHandler dataHandler = signed.getDataHandler ();
      // The signed object's data handler holds the inner content. Setting it on the message turns
      // the message back into the content that was signed.
      p_mime_message.setDataHandler (dataHandler);
      p_mime_message.saveChanges ();
      
      // Returns the same instance passed in, now without the S/MIME layer.
      return p_mime_message;
    } catch (SignatureException t) {
      // this is the generic Signature exception
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
              "SignatureException. This is the generic Signature exception.",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the generic Signature exception." }, t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException here comes from getContent or from the verification, which reads the signed
      // data.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    } catch (MessagingException t) {
      // problem's returning a DataHandler for this Message's content
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifySignedData( MimeMessage, X509Certificate )",
              "MessagingException. Problem's returning a DataHandler for this Message's content.",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "Problem's returning a DataHandler for this Message's content." },
          t);
    }
  }

  /*
   * If the second parameter is 'null', the signature is verified without an
   * explicitly given public key. The output stream may be 'null'.
   */
  public void verifySignedData (InputStream p_is, X509Certificate p_auth,
      OutputStream p_os) throws SMIMEException {
    // METHOD labels the exception parameters of this stream verify variant.
    final String METHOD = "verifySignedData( InputStream, X509Certificate, OutputStream )";
    // Only p_is is required. p_auth and p_os may each be null, as the comment above the method
    // states.
    if (p_is == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              InputStream.class.getName () }, null);
    try {

      if (LOCATION.beDebug ()) {
        if (p_auth != null)
          LOCATION.debugT (
              CATEGORY,
              "SMIMEManager.verifySignedData( InputStream, X509Certificate, OutputStream )",
              "X509Certificate: {0}.",
              new Object[] { p_auth.toString () });
      }

      // get the signed content
      SMimeSigned signed = new SMimeSigned (p_is);
      // The content is read to the end before verify runs. Bytes reach p_os before the signature
      // is checked, so a caller must not rely on what p_os received unless this method returns
      // without an exception.
      InputStream content = signed.getInputStream ();
      byte[] buffer = new byte[4096];
      int count;
      // With p_os each chunk is copied using the count read, so a short last read, for example 100
      // of 4096 bytes, writes just those 100 bytes.
      if (p_os != null)
        while ((count = content.read (buffer)) != -1)
          p_os.write (buffer, 0, count);
      else
        while ((count = content.read (buffer)) != -1);

      // Logs the block size, mode and version that the library read from the incoming object.
      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifySignedData( InputStream, X509Certificate, OutputStream )",
                "ObjectID: {0}; Block-Size: {1}; Mode: {2}; Version: {3}.",
                new Object[] { signed.getContentType ().getNameAndID (),
                    Integer.toString (signed.getBlockSize ()),
                    Integer.toString (signed.getMode ()),
                    Integer.toString (signed.getVersion ()) });
        AlgorithmID[] digestAlgorithms = signed.getDigestAlgorithms ();
        if (digestAlgorithms != null) {
          for (int i = 0; i < digestAlgorithms.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.verifySignedData( InputStream, X509Certificate, OutputStream )",
                    "Digest-AlgorithmID: {0}.",
                    new Object[] { digestAlgorithms[i].getAlgorithm ()
                        .getNameAndID () });
        }
        SignerInfo[] signerInfos = signed.getSignerInfos ();
        if (signerInfos != null) {
          for (int i = 0; i < signerInfos.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.verifySignedData( InputStream, X509Certificate, OutputStream )",
                    "SignerInfo: {0}.",
                    new Object[] { signerInfos[i].toString () });
        }
      }

      // get public key of the signer from the certificate
      if (p_auth == null)
        signed.verify ();
      else {
        // Only the public key of p_auth is passed on, so the certificate's own validity is not
        // checked here.
        PublicKey pub_key = p_auth.getPublicKey ();
        signed.verify (pub_key);
      }
      // Stored only after a successful verify, as in the message variant.
      aX509Certificate = signed.getCertificates ();

    } catch (SignatureException t) {
      // this is the generic Signature exception
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifySignedData( InputStream, X509Certificate, OutputStream )",
              "SignatureException. This is the generic Signature exception.",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the generic Signature exception." }, t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifySignedData( InputStream, X509Certificate, OutputStream )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException covers reading p_is and writing p_os during the copy loop.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    }
  }

  /*
   * The first parameter is the signature itself, the second parameter is the
   * data that was signed.
   * 
   * @param p_signature signature data
   * 
   * @param p_data data that was signed.
   * 
   * @param p_algs digest algorithms used for signing.
   * 
   * @param p_auth the signer's X509Certificate, may be 'null'.
   * 
   * @param p_os receives the signed data, may be 'null'.
   */
  public void verifySignedData (InputStream p_signature, InputStream p_data,
      Algorithm[] p_algs, X509Certificate p_auth, OutputStream p_os)
      throws SMIMEException {
    final String METHOD = "verifySignedData( InputStream, InputStream, Algorithm, X509Certificate, OutputStream )";
    // The signature, the data and the digest list are required. p_auth and p_os may be null.
    if (p_signature == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              InputStream.class.getName () }, null);
    if (p_data == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              InputStream.class.getName () }, null);
    if (p_algs == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              Algorithm.class.getName () }, null);
    // At least one digest algorithm is needed because the SMimeSigned object is built from this
    // list before any signature is read.
    if (p_algs.length == 0)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "EMPTY",
              Algorithm.class.getName () }, null);

    try {
      if (LOCATION.beDebug ()) {
        if (p_auth != null)
          LOCATION.debugT (
              CATEGORY,
              "SMIMEManager.verifySignedData( InputStream, InputStream, Algorithm, X509Certificate, OutputStream )",
              "X509Certificate: {0}.",
              new Object[] { p_auth.toString () });
        for (int i = 0; i < p_algs.length; i++)
          LOCATION.debugT (
              CATEGORY,
              "SMIMEManager.verifySignedData( InputStream, InputStream, Algorithm, X509Certificate, OutputStream )",
              "Digest-Algorithm: {0}.",
              new Object[] { p_algs[i].toString () });
      }

      // get the signed content
      int p_algs_count = p_algs.length;
      // Each Algorithm goes through mapAlgorithmID, so SHA1 becomes AlgorithmID.sha and MD5
      // becomes AlgorithmID.md5. A value with no mapping throws SMIMEException before any data is
      // read.
      AlgorithmID[] algs = new AlgorithmID[p_algs_count];
      for (int i = 0; i < p_algs_count; i++)
        algs[i] = mapAlgorithmID (p_algs[i]);
      // The object starts from the data stream and the digest list only. The signature is attached
      // afterwards by decode, so the data must be read completely first.
      SMimeSigned signed = new SMimeSigned (p_data, algs);

      // got the content from the detached signature
      InputStream content = signed.getInputStream ();
      byte[] buffer = new byte[4096];
      int count;
      // Copies or discards the detached content in 4096-byte chunks. As in the other stream verify
      // method, p_os receives the bytes before the signature is checked.
      if (p_os != null)
        while ((count = content.read (buffer)) != -1)
          p_os.write (buffer, 0, count);
      else
        while ((count = content.read (buffer)) != -1);
      
      // decode reads p_signature only after p_data has reached its end. The signer infos traced
      // below and the verify call depend on it having run.
      signed.decode (p_signature);

      if (LOCATION.beDebug ()) {
        // Digest algorithms are not traced here because they came from the caller's p_algs, which
        // the earlier debug block already logged.
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifySignedData( InputStream, InputStream, Algorithm, X509Certificate, OutputStream )",
                "ObjectID: {0}; Block-Size: {1}; Mode: {2}; Version: {3}.",
                new Object[] { signed.getContentType ().getNameAndID (),
                    Integer.toString (signed.getBlockSize ()),
                    Integer.toString (signed.getMode ()),
                    Integer.toString (signed.getVersion ()) });
        SignerInfo[] signerInfos = signed.getSignerInfos ();
        if (signerInfos != null) {
          for (int i = 0; i < signerInfos.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.verifySignedData( InputStream, InputStream, Algorithm, X509Certificate, OutputStream )",
                    "SignerInfo: {0}.",
                    new Object[] { signerInfos[i].toString () });
        }
      }

      // get public key of the signer from the certificate
      if (p_auth == null)
        signed.verify ();
      else {
        // Only the public key of p_auth is used, as in the other verify methods.
        PublicKey pub_key = p_auth.getPublicKey ();
        signed.verify (pub_key);
      }
      // Stored only after verify succeeds, which overwrites any certificates from an earlier call
      // on this instance.
      aX509Certificate = signed.getCertificates ();

    } catch (SignatureException t) {
      // this is the generic Signature exception
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifySignedData( InputStream, InputStream, Algorithm, X509Certificate, OutputStream )",
              "SignatureException. This is the generic Signature exception.",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the generic Signature exception." }, t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifySignedData( InputStream, InputStream, Algorithm, X509Certificate, OutputStream )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException covers reading p_data and p_signature as well as writing p_os.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    }
  }

  // S/MIME enveloped-data

  public MimeMessage applyEnvelopedData (MimeMessage p_mime_message,
      X509Certificate[] p_enc_chain, Algorithm p_algorithm)
      throws SMIMEException {
    // METHOD labels the exception parameters of this encryption variant.
    final String METHOD = "applyEnvelopedData( MimeMessage, X509Certificate[], Algorithm )";
    // The message, the recipient list and the algorithm are required. No private key is involved,
    // because only the recipients' public keys are used.
    if (p_mime_message == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              MimeMessage.class.getName () }, null);
    if (p_enc_chain == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate[].class.getName () }, null);
    // At least one recipient is required. The code treats every array entry as a separate
    // recipient, not as a chain of issuers.
    if (p_enc_chain.length <= 0)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "EMPTY",
              X509Certificate[].class.getName () }, null);
    if (p_algorithm == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              Algorithm.class.getName () }, null);
    try {

      // Logs the message ID and the requested symmetric algorithm, then each recipient certificate
      // with its index.
      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applyEnvelopedData( MimeMessage, X509Certificate[], Algorithm )",
            "MimeMessage-ID: {0}; Algorithm: {1}.",
            new Object[] { p_mime_message.getMessageID (),
                p_algorithm.toString () });
        for (int i = 0; i < p_enc_chain.length; i++)
          LOCATION.debugT (
              CATEGORY,
              "SMIME applyEnvelopedData( MimeMessage, X509Certificate[], Algorithm )",
              "X509Certificate[" + Integer.toString (i) + "]: {0}.",
              new Object[] { p_enc_chain[i].toString () });
      }

      // reset the parameters to use new content types,
      // even if they have been fixed to old content types
      SMimeParameters.useNewContentTypes (true);

      // generate an encrypted message
      EncryptedContent encryptedContent = new EncryptedContent ();

      // this will be transferred encrypted
      DataHandler dataHandler = p_mime_message.getDataHandler ();

      // set the content
      encryptedContent.setDataHandler (dataHandler);

      // add recipients
      for (int i = 0; i < p_enc_chain.length; i++) {
        // Each recipient key must report RSA. The check runs inside the loop, so for recipients
        // [RSA, RSA, DSA] the first two are added before the third one throws.
        if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase (p_enc_chain[i].getPublicKey ().getAlgorithm ()))
          throw new SMIMEException (
              LOCATION,
              "SMIMEResourceAccessor_0100",
              new Object[] {
                  "SMIMEException",
                  METHOD,
                  "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
                      + p_enc_chain[i].getPublicKey ().getAlgorithm () }, null);

        // Each recipient is added with rsaEncryption for key transport and must be an IAIK
        // certificate instance for the cast.
        encryptedContent.addRecipient ((iaik.x509.X509Certificate) p_enc_chain[i],
            AlgorithmID.rsaEncryption); // certificate of recipient
      }

      // set algorithm parameters
      AlgorithmID algID = mapAlgorithmID (p_algorithm);
      // getKeyLength accepts only the five symmetric ciphers, so a digest or signature Algorithm
      // gets through mapAlgorithmID but throws here. For example RC2_40_CBC gives rc2_CBC with 40,
      // and DES_EDE3_CBC gives des_EDE3_CBC with -1.
      int keyLength = getKeyLength (p_algorithm);
      if (LOCATION.beDebug ())
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applyEnvelopedData( MimeMessage, X509Certificate[], Algorithm )",
            "Encryption-AlgorithmID: {0}; KeyEncryptionAlgorithm: {1}.",
            new Object[] { algID.toString (), AlgorithmID.rsaEncryption });
      // One rc2_CBC identifier serves RC2 with 40, 64 or 128 bits, so the key length passed here
      // is what tells them apart.
      encryptedContent.setEncryptionAlgorithm (algID, keyLength);
      // set the smime type
      encryptedContent.setSMimeType ();

      // reassign the message content, which
      // updates the headers of the MimeMessage
      p_mime_message.setContent (encryptedContent, encryptedContent
          .getContentType ());
      // The order matches signing: setContent, then the encrypted object writes its headers onto
      // the message, then saveChanges.
      encryptedContent.setHeaders (p_mime_message);
      p_mime_message.saveChanges ();

      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applyEnvelopedData( MimeMessage, X509Certificate[], Algorithm )",
            "ObjectID: {0}.",
            new Object[] { encryptedContent.getContentType () });
      }

      // Returns the same instance, now holding the encrypted content.
      return p_mime_message;
    } catch (MessagingException t) {
      // problem's returning a DataHandler for this Message's content
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applyEnvelopedData( MimeMessage, X509Certificate[], Algorithm )",
              "MessagingException. Problem's returning a DataHandler for this Message's content.",
              new Object[] {}, t);
      // Only MessagingException is caught here. It covers getDataHandler, setContent, setHeaders
      // and saveChanges on the message.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "Problem's returning a DataHandler for this Message's content." },
          t);
    }
  }

  /* encrypts the stream for all recipients */
  public void applyEnvelopedData (InputStream p_is, X509Certificate[] p_enc_chain,
      Algorithm p_algorithm, int p_block_size, OutputStream p_os)
      throws SMIMEException {
    // METHOD labels the exception parameters of this stream encryption variant.
    final String METHOD = "applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )";
    // All five arguments are required, including the output stream, because the encrypted object
    // is written to it.
    if (p_is == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              InputStream.class.getName () }, null);
    if (p_enc_chain == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate[].class.getName () }, null);
    if (p_enc_chain.length <= 0)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "EMPTY",
              X509Certificate[].class.getName () }, null);
    if (p_algorithm == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              Algorithm.class.getName () }, null);
    if (p_os == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              OutputStream.class.getName () }, null);
    try {

      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )",
            "Algorithm: {0}; Block-Size: {1}.",
            new Object[] { p_algorithm.toString (),
                Integer.toString (p_block_size) });
        for (int i = 0; i < p_enc_chain.length; i++)
          LOCATION.debugT (
              CATEGORY,
              "SMIME applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )",
              "X509Certificate[" + Integer.toString (i) + "]: {0}.",
              new Object[] { p_enc_chain[i].toString () });
      }

      // generate an encrypted message
      AlgorithmID algID = mapAlgorithmID (p_algorithm);
      // The algorithm identifier and key length are resolved before the stream object is created,
      // so an unsupported Algorithm fails before p_is is handed to the library.
      int keyLength = getKeyLength (p_algorithm);
      // The symmetric algorithm and key length are fixed when the object is created, unlike the
      // message variant, which sets them after adding recipients.
      SMimeEncrypted encrypted = new SMimeEncrypted (p_is, algID, keyLength);

      // add recipients
      for (int i = 0; i < p_enc_chain.length; i++) {
        // Same per-recipient RSA rule as the message variant. Recipients earlier in the array are
        // already added when a later one fails.
        if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase (p_enc_chain[i].getPublicKey ().getAlgorithm ()))
          throw new SMIMEException (
              LOCATION,
              "SMIMEResourceAccessor_0100",
              new Object[] {
                  "SMIMEException",
                  METHOD,
                  "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
                      + p_enc_chain[i].getPublicKey ().getAlgorithm () }, null);
        encrypted
            .addRecipient ((iaik.x509.X509Certificate) p_enc_chain[i],
                AlgorithmID.rsaEncryption); // certificate of recipient
      }

      // Same normalization as in stream signing: 0 or any negative size reaches writeTo as -1, and
      // a positive size is passed unchanged.
      if (p_block_size <= 0)
        p_block_size = -1;

      // write the encrypted message
      encrypted.writeTo (p_os, p_block_size);

      // Traced after writeTo so the values describe the written object. The null check guards the
      // encryption algorithm lookup.
      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )",
                "ObjectID: {0}; Block-Size: {1}; Version: {2}.",
                new Object[] { encrypted.getContentType ().getNameAndID (),
                    Integer.toString (encrypted.getBlockSize ()),
                    Integer.toString (encrypted.getVersion ()) });
        AlgorithmID encAlgID = encrypted.getEncryptionAlgorithm ();
        if (encAlgID != null)
          LOCATION
              .debugT (
                  CATEGORY,
                  "SMIMEManager.applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )",
                  "Encryption-AlgorithmID: {0}; KeyEncryptionAlgorithm: {1}.",
                  new Object[] { encAlgID.getAlgorithm ().getNameAndID (),
                      AlgorithmID.rsaEncryption });
      }

    } catch (iaik.security.smime.SMimeException t) {
      // it was not possible to create a RecipientInfo or encrypt
      // the symmetric key for one of the recipients
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )",
              "iaik.security.smime.SMimeException. It was not possible to create a RecipientInfo or encrypt the symmetric key for one of the recipients.",
              new Object[] {}, t);
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "It was not possible to create a RecipientInfo or encrypt the symmetric key for one of the recipients." },
          t);
    } catch (NoSuchAlgorithmException t) {
      // Unlike the signing variant, this message names the requested Algorithm through its
      // toString, for example the RC2 or DES variant that was passed in.
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )",
              "java.security.NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment: {0}.",
              new Object[] { p_algorithm.toString () }, t);
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment: "
                  + p_algorithm.toString () + "." }, t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applyEnvelopedData( InputStream, X509Certificate[], Algorithm, OutputStream )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException covers reading p_is and writing p_os during writeTo.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    }
  }

  /* retrieves secret key primitive to decrypt the message content */
  public MimeMessage verifyEnvelopedData (MimeMessage p_mime_message,
      PrivateKey p_private_key, X509Certificate p_auth) throws SMIMEException {
    // METHOD labels the exception parameters of this decryption variant.
    final String METHOD = "verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )";
    // All three arguments are required. The certificate selects the RecipientInfo and the private
    // key decrypts that entry's content key, so the two must belong to the same recipient.
    if (p_mime_message == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              MimeMessage.class.getName () }, null);
    if (p_private_key == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              PrivateKey.class.getName () }, null);
    if (p_auth == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate.class.getName () }, null);
    try {

      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
                "MimeMessage-ID: {0}; MimeMessage-Content-Type: {1}; PrivateKey-Algorithm: {2}; PrivateKey-ASN.1 data format: {3}; X509Certificate: {4}.",
                new Object[] { p_mime_message.getMessageID (),
                    p_mime_message.getContentType (),
                    p_private_key.getAlgorithm (), p_private_key.getFormat (),
                    p_auth.toString () });
      }

      // get encrypted content
      Object content = p_mime_message.getContent ();
      // A message whose data handler yields no object stops here, before the cast.
      if (content == null)
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
            new Object[] { "SMIMEException", METHOD, "NULL",
                EncryptedContent.class.getName () }, null);

      EncryptedContent encrypted = null;
      try {
        // The cast is wrapped so that a message that is not enveloped data gives an SMIMEException
        // naming the actual class.
        encrypted = (EncryptedContent) content;
      } catch (ClassCastException cce) {
        CATEGORY
            .logThrowableT (
                com.sap.tc.logging.Severity.ERROR,
                LOCATION,
                "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
                "ClassCastException. Couldn't get the EncryptedContent. The object is of type: {0}.",
                new Object[] { content.getClass ().getName () }, cce);
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "Couldn't get the EncryptedContent. The object is of type: "
                    + content.getClass ().getName () + "." }, cce);
      }

      // get the recipient info index for authenticated
      // X509Certificate
      int recipientIndex = encrypted
          .getRecipientInfoIndex ((iaik.x509.X509Certificate) p_auth);
      // -1 means no RecipientInfo matches p_auth. With recipients [A, B] and p_auth B the index is
      // 1, and decryptSymmetricKey is then told to use entry 1.
      if (recipientIndex == -1)
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The EncryptedContent does NOT contain a RecipientInfo for the X509Certificate: "
                    + p_auth.toString () }, null);

      // Logs the content type and every RecipientInfo, not only the one that matched.
      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
            "ObjectID: {0}.",
            new Object[] { encrypted.getContentType () });
        // The log label reads SignerInfo, but the entries written are the recipient infos of the
        // encrypted object.
        RecipientInfo[] recipientInfos = encrypted.getRecipientInfos ();
        if (recipientInfos != null) {
          for (int i = 0; i < recipientInfos.length; i++)
            LOCATION.debugT (
                CATEGORY,
                "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
                "SignerInfo: {0}.",
                new Object[] { recipientInfos[i].toString () });
        }
      }

      // decrypt the content key using the corresponding private key
      // of the recipient
      encrypted.decryptSymmetricKey (p_private_key, recipientIndex);

      // drop the S/MIME content headers after successful decryption
      p_mime_message.removeHeader ("Content-Type");
      // Content-Disposition goes too, so the attachment; filename=smime.p7m header of the
      // enveloped layer does not stay on the decrypted message.
      p_mime_message.removeHeader ("Content-Disposition");

      // set the content from encrypted
      DataHandler dataHandler = encrypted.getDataHandler ();
      // The encrypted object's data handler supplies the decrypted content, which replaces the
      // enveloped body on the message.
      p_mime_message.setDataHandler (dataHandler);
      p_mime_message.saveChanges ();
      
      // Returns the same instance passed in, now holding the decrypted content.
      return p_mime_message;
    } catch (MessagingException t) {
      // problem's returning a DataHandler for this Message's content
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
              "MessagingException. Problem's returning a DataHandler for this Message's content.",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "Problem's returning a DataHandler for this Message's content." },
          t);
    } catch (InvalidKeyException t) {
      // this is the exception for invalid Keys (invalid encoding,
      // wrong length, uninitialized, etc)
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
              "java.security.InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." },
          t);
    } catch (SMimeException t) {
      // this exception is thrown if an error occured while
      // decrypting the semetric key or creating the 'Cipher'
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
              "iaik.security.smime.SMimeException. An error occured while decrypting the content-encryption key or setting up the cipher for decrypting the content.",
              new Object[] {}, t);
      // iaik SMimeException here comes from decrypting the content-encryption key or setting up
      // the cipher, the steps after a RecipientInfo has been found.
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "An error occured while decrypting the content-encryption key or setting up the cipher for decrypting the content." },
          t);
    } catch (IOException t) {
      // this is typically thrown by the DataHandler
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedData( MimeMessage, PrivateKey, X509Certificate )",
              "IOException. This is typically thrown by the DataHandler. Refer to the documentation for javax.activation.DataHandler for more details.",
              new Object[] {}, t);
      // IOException here can come from getContent as well as from the DataHandler while the
      // decrypted content is read.
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "This is typically thrown by the DataHandler. Refer to the documentation for javax.activation.DataHandler for more details." },
          t);
    }
  }

  /* retrieves secret key primitive to decrypt stream */
  public InputStream verifyEnvelopedData (InputStream p_is, PrivateKey p_private_key,
      X509Certificate p_auth) throws SMIMEException {
    // METHOD labels the exception parameters of this stream decryption variant.
    final String METHOD = "verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )";
    if (p_is == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              InputStream.class.getName () }, null);
    if (p_private_key == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              PrivateKey.class.getName () }, null);
    if (p_auth == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate.class.getName () }, null);
    // Declared outside the try but assigned only after decryptSymmetricKey succeeds. Every failure
    // path throws, so null is never returned.
    InputStream decrypted = null;
    try {

      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
                "PrivateKey-Algorithm: {0}; PrivateKey-ASN.1 data format: {1}; X509Certificate: {2}.",
                new Object[] { p_private_key.getAlgorithm (),
                    p_private_key.getFormat (), p_auth.toString () });
      }

      // get encrypted content
      SMimeEncrypted encrypted = new SMimeEncrypted (p_is);

      // get the recipient info index for authenticated
      // X509Certificate
      int recipientIndex = encrypted
          .getRecipientInfoIndex ((iaik.x509.X509Certificate) p_auth);
      // Same index rule as the message variant: -1 means none of the object's RecipientInfo
      // entries matches p_auth.
      if (recipientIndex == -1)
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The EncryptedContent does NOT contain a RecipientInfo for the X509Certificate: "
                    + p_auth.toString () }, null);

      // Logs the content type, block size and version read from the incoming object.
      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
                "ObjectID: {0}; Block-Size: {1}; Version: {2}.",
                new Object[] { encrypted.getContentType ().getNameAndID (),
                    Integer.toString (encrypted.getBlockSize ()),
                    Integer.toString (encrypted.getVersion ()) });
        AlgorithmID encAlgID = encrypted.getEncryptionAlgorithm ();
        if (encAlgID != null)
          LOCATION.debugT (
              CATEGORY,
              "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
              "Encryption-AlgorithmID: {0}.",
              new Object[] { encAlgID.getAlgorithm ().getNameAndID () });
        // Looks up the matching RecipientInfo again, only so it can be traced.
        RecipientInfo recipientInfo = encrypted
            .getRecipientInfo ((iaik.x509.X509Certificate) p_auth);
        if (recipientInfo != null)
          LOCATION.debugT (
              CATEGORY,
              "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
              "Recipient-Info: {0}.",
              new Object[] { recipientInfo.toString () });
      }

      // decrypt the content key using the corresponding private key
      // of the recipient
      encrypted.decryptSymmetricKey (p_private_key, recipientIndex);

      // get the decrypted data
      decrypted = encrypted.getInputStream ();
      // The algorithm name is traced after getInputStream has returned the decrypted stream.
      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
                "Encryption-Algorithm: {0}.", new Object[] { encrypted
                    .getEncryptionAlgorithm ().getName () });
      }

      // The decrypted stream is returned without being read. Nothing is closed here, so the caller
      // owns both p_is and the returned stream.
      return decrypted;
    } catch (SMimeException t) {
      // it was not possible to create a RecipientInfo or encrypt
      // the symmetric key for one of the recipients
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
              "iaik.security.smime.SMimeException. It was not possible to create a RecipientInfo or encrypt the symmetric key for one of the recipients.",
              new Object[] {}, t);
      // This iaik SMimeException catch covers finding the recipient and decrypting its content key
      // for the incoming stream.
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "It was not possible to create a RecipientInfo or encrypt the symmetric key for one of the recipients." },
          t);
    } catch (InvalidKeyException t) {
      // this is the exception for invalid Keys (invalid encoding,
      // wrong length, uninitialized, etc)
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
              "java.security.InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." },
          t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedData( InputStream, PrivateKey, X509Certificate )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException here comes from reading p_is while the encrypted object is parsed and
      // decrypted.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    }
  }

  // S/MIME recursive signed-data and enveloped-data

  public MimeMessage applySignedDataThenEnvelopedData (MimeMessage p_mime_message,
      PrivateKey p_sign_private_key, X509Certificate[] p_sign_chain,
      boolean p_sign_add_certificates, boolean p_sign_implicit,
      X509Certificate[] p_enc_chain, Algorithm p_algorithm)
      throws SMIMEException {
    // METHOD labels the exception parameters of the sign-then-encrypt variant.
    final String METHOD = "applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )";
    // Every argument of both steps is checked before anything is changed: the signing key and
    // chain, the recipient list and the algorithm.
    if (p_mime_message == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              MimeMessage.class.getName () }, null);
    if (p_sign_private_key == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              PrivateKey.class.getName () }, null);
    if (p_sign_chain == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate[].class.getName () }, null);
    // The signing chain must be non-empty because p_sign_chain[0] becomes the signer certificate.
    if (p_sign_chain.length <= 0)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "EMPTY",
              X509Certificate[].class.getName () }, null);
    if (p_enc_chain == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate[].class.getName () }, null);
    if (p_enc_chain.length <= 0)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "EMPTY",
              X509Certificate[].class.getName () }, null);
    if (p_algorithm == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              Algorithm.class.getName () }, null);
    try {

      // One debug block covers both steps: the signing key and flags first, then each signing
      // chain entry and each recipient certificate.
      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
                "MimeMessage-ID: {0}; PrivateKey-Algorithm: {1}; PrivateKey-ASN.1 data format: {2}; Add-Certificate's: {3}; Implicit: {4}; Algorithm: {5}.",
                new Object[] { p_mime_message.getMessageID (),
                    p_sign_private_key.getAlgorithm (),
                    p_sign_private_key.getFormat (),
                    (new Boolean (p_sign_add_certificates)).toString (),
                    (new Boolean (p_sign_implicit)).toString (),
                    p_algorithm.toString () });
        for (int i = 0; i < p_sign_chain.length; i++)
          LOCATION
              .debugT (
                  CATEGORY,
                  "SMIME applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
                  "X509CertificateChain[" + Integer.toString (i) + "]: {0}.",
                  new Object[] { p_sign_chain[i].toString () });
        for (int i = 0; i < p_enc_chain.length; i++)
          LOCATION
              .debugT (
                  CATEGORY,
                  "SMIME applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
                  "X509Certificate[" + Integer.toString (i) + "]: {0}.",
                  new Object[] { p_enc_chain[i].toString () });
      }

      // reset the parameters to use new content types,
      // even if they have been fixed to old content types
      SMimeParameters.useNewContentTypes (true);

      // generate a signed message
      // clear signature means the contents can be read without
      // S/MIME support
      SignedContent signedContent = null;
      // Same choice as in applySignedData: p_sign_implicit picks the signed-data form or the
      // clear-signed form.
      if (p_sign_implicit)
        signedContent = new SignedContent (true, "signed-data");
      else
        signedContent = new SignedContent (false);

      // copy multipart content into S/MIME body parts
      Object objMimeMsgCont = p_mime_message.getContent ();
      // The same multipart copy as in applySignedData, so the signed layer covers the rebuilt
      // parts in their original order.
      if (objMimeMsgCont instanceof MimeMultipart) {

        MimeMultipart mimeMultiPart = (MimeMultipart) objMimeMsgCont;

        SMimeMultipart smimeMultiPart = new SMimeMultipart ();

        // Each part keeps its index, all its headers and its original DataHandler.
        for (int i = 0; i < mimeMultiPart.getCount (); i++) {
          BodyPart bodyPart = mimeMultiPart.getBodyPart (i);
          SMimeBodyPart smimeBodyPart = new SMimeBodyPart ();
          Enumeration enumeration = bodyPart.getAllHeaders ();

          while (enumeration.hasMoreElements ()) {
            Header header = (Header) enumeration.nextElement ();
            smimeBodyPart.addHeader (header.getName (), header.getValue ());
          }

          smimeBodyPart.setDataHandler (bodyPart.getDataHandler ());
          smimeMultiPart.addBodyPart (smimeBodyPart, i);
        }
        p_mime_message.setContent (smimeMultiPart);
        // The message headers are updated before the data handler is taken for signing.
        p_mime_message.saveChanges ();
      }

      // This data handler is what gets signed. The encryption layer below wraps the signed object,
      // not this handler.
      DataHandler dataHandler = p_mime_message.getDataHandler ();

      // set the content
      signedContent.setDataHandler (dataHandler);

      // set certificates
      if (p_sign_add_certificates) {
        // Same requirement as single signing: every chain entry must be an IAIK certificate
        // instance for the cast.
        iaik.x509.X509Certificate[] iaik_auth_chain = new iaik.x509.X509Certificate[p_sign_chain.length];
        for (int i = 0; i < p_sign_chain.length; i++)
          iaik_auth_chain[i] = (iaik.x509.X509Certificate) p_sign_chain[i];
        if (iaik_auth_chain.length > 0)
          signedContent.setCertificates (iaik_auth_chain); // auth
        // chain
      }

      // The signing key must report RSA and implement RSAPrivateKey before setSigner is called.
      if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase (p_sign_private_key.getAlgorithm ()))
        throw new SMIMEException (
            LOCATION,
            "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The PrivateKey algorithm is: "
                    + p_sign_private_key.getAlgorithm () }, null);
      // Reports the key's real class when it reports RSA but does not implement RSAPrivateKey.
      if (!(p_sign_private_key instanceof RSAPrivateKey))
        throw new SMIMEException (
            LOCATION,
            "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The PrivateKey is NOT an instance of RSAPrivateKey. Instead: "
                    + p_sign_private_key.getClass ().getName () }, null);
      // set (signer) private key and user certificate
      signedContent.setSigner ((RSAPrivateKey) p_sign_private_key,
          (iaik.x509.X509Certificate) p_sign_chain[0]); // certificate
      // of
      // signer

      if (LOCATION.beDebug ()) {
        // Traces the signed layer before it is wrapped, since only the encrypted object's type is
        // visible on the message afterwards.
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
            "ObjectID: {0}.",
            new Object[] { signedContent.getContentType () });
        SignerInfo[] signerInfos = signedContent.getSignerInfos ();
        if (signerInfos != null) {
          for (int i = 0; i < signerInfos.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
                    "SignerInfo: {0}.",
                    new Object[] { signerInfos[i].toString () });
        }
      }

      // generate an encrypted message
      EncryptedContent encryptedContent = new EncryptedContent (signedContent);

      // add recipients
      for (int i = 0; i < p_enc_chain.length; i++) {
        // The encrypted object was built around signedContent, so the signature sits inside the
        // encryption layer and is never set on the message on its own. Each recipient key must
        // report RSA, checked one by one as in applyEnvelopedData.
        if (!KEY_KeyAlgorithm_RSA.equalsIgnoreCase (p_enc_chain[i].getPublicKey ().getAlgorithm ()))
          throw new SMIMEException (
              LOCATION,
              "SMIMEResourceAccessor_0100",
              new Object[] {
                  "SMIMEException",
                  METHOD,
                  "Only PKCS#1 rsaEncryption is supported as key-encryption algorithm. The certificate algorithm is: "
                      + p_enc_chain[i].getPublicKey ().getAlgorithm () }, null);

        // Each recipient must be an IAIK certificate instance and is added with rsaEncryption for
        // key transport.
        encryptedContent.addRecipient ((iaik.x509.X509Certificate) p_enc_chain[i],
            AlgorithmID.rsaEncryption); // certificate of recipient
      }

      // set algorithm parameters
      AlgorithmID algID = mapAlgorithmID (p_algorithm);
      // The same lookup as in applyEnvelopedData: the Algorithm must be one of the five ciphers
      // that getKeyLength accepts.
      int keyLength = getKeyLength (p_algorithm);
      if (LOCATION.beDebug ())
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
            "Encryption-AlgorithmID: {0}; KeyEncryptionAlgorithm: {1}.",
            new Object[] { algID.toString (), AlgorithmID.rsaEncryption });
      // For RC2 the key length tells apart the 40, 64 and 128 bit variants that share rc2_CBC.
      encryptedContent.setEncryptionAlgorithm (algID, keyLength);

      // Sets the smime-type on the encrypted object before it becomes the message content.
      encryptedContent.setSMimeType ();

      // reassign the message content, which
      // updates the headers of the MimeMessage
      p_mime_message.setContent (encryptedContent, encryptedContent
          .getContentType ());
      // Only the outer encrypted object writes its headers onto the message. The signed layer's
      // headers stay inside the encrypted content.
      encryptedContent.setHeaders (p_mime_message);
      p_mime_message.saveChanges ();

      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
            "ObjectID: {0}.",
            new Object[] { encryptedContent.getContentType () });
      }

      // Returns the same instance, now signed and then encrypted.
      return p_mime_message;
    } catch (SignatureException t) {
      // this is the generic Signature exception
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
              "SignatureException. This is the generic Signature exception.",
              new Object[] {}, t);
      // SignatureException comes from the signing layer. It is raised here because signing and
      // encryption run in one call.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the generic Signature exception." }, t);
    } catch (InvalidKeyException t) {
      // this is the exception for invalid Keys (invalid encoding,
      // wrong length, uninitialized, etc)
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
              "InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).",
              new Object[] {}, t);
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." },
          t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException here can come from getContent or from the multipart copy as well as from
      // writing.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    } catch (MessagingException t) {
      // problem's returning a DataHandler for this Message's content
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.applySignedDataThenEnvelopedData( MimeMessage, PrivateKey, X509Certificate[], boolean, boolean, X509Certificate[], Algorithm )",
              "MessagingException. Problem's returning a DataHandler for this Message's content.",
              new Object[] {}, t);
      // MessagingException covers the JavaMail calls made for both layers.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "Problem's returning a DataHandler for this Message's content." },
          t);
    }
  }

  /*
   * If the last parameter is 'null', the signature is verified without an
   * explicitly given public key.
   */
  public MimeMessage verifyEnvelopedDataThenSignedData (
      MimeMessage p_mime_message, PrivateKey p_auth_private_key,
      X509Certificate p_auth_chain, X509Certificate p_verify_auth)
      throws SMIMEException {
    // METHOD labels the exception parameters of the decrypt-then-verify variant.
    final String METHOD = "verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )";
    // p_auth_chain is a single recipient certificate here and is required together with its
    // private key. p_verify_auth is optional.
    if (p_mime_message == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              MimeMessage.class.getName () }, null);
    if (p_auth_private_key == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              PrivateKey.class.getName () }, null);
    if (p_auth_chain == null)
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
          new Object[] { "SMIMEException", METHOD, "NULL",
              X509Certificate.class.getName () }, null);
    try {

      if (LOCATION.beDebug ()) {
        LOCATION
            .debugT (
                CATEGORY,
                "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
                "MimeMessage-ID: {0}; MimeMessage-Content-Type: {1}; PrivateKey-Algorithm: {2}; PrivateKey-ASN.1 data format: {3}; X509Certificate: {4}.",
                new Object[] { p_mime_message.getMessageID (),
                    p_mime_message.getContentType (),
                    p_auth_private_key.getAlgorithm (),
                    p_auth_private_key.getFormat (), p_auth_chain.toString () });
        if (p_verify_auth != null)
          LOCATION
              .debugT (
                  CATEGORY,
                  "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
                  "X509Certificate: {0}.",
                  new Object[] { p_verify_auth.toString () });
      }

      // get the encrypted content
      Object content = p_mime_message.getContent ();
      // The outer content must exist before it is cast to the encrypted type.
      if (content == null)
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
            new Object[] { "SMIMEException", METHOD, "NULL",
                EncryptedContent.class.getName () }, null);

      EncryptedContent encrypted = null;
      try {
        // The outer layer must be enveloped data. A message that is only signed fails this cast.
        encrypted = (EncryptedContent) content;
      } catch (ClassCastException cce) {
        CATEGORY
            .logThrowableT (
                com.sap.tc.logging.Severity.ERROR,
                LOCATION,
                "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
                "ClassCastException. Couldn't get the EncryptedContent. The object is of type: {0}.",
                new Object[] { content.getClass ().getName () }, cce);
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "Couldn't get the EncryptedContent. The object is of type: "
                    + content.getClass ().getName () + "." }, cce);
      }

      // get the recipient info index for authenticated
      // X509Certificate
      int recipientIndex = encrypted
          .getRecipientInfoIndex ((iaik.x509.X509Certificate) p_auth_chain);
      // -1 means the encrypted object has no RecipientInfo for p_auth_chain, so its private key
      // cannot be used on it.
      if (recipientIndex == -1)
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The EncryptedContent does NOT contain a RecipientInfo for the X509Certificate: "
                    + p_auth_chain.toString () }, null);

      // Logs the outer content type and all recipient infos under the label SignerInfo.
      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
            "ObjectID: {0}.",
            new Object[] { encrypted.getContentType () });
        RecipientInfo[] recipientInfos = encrypted.getRecipientInfos ();
        if (recipientInfos != null) {
          for (int i = 0; i < recipientInfos.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
                    "SignerInfo: {0}.",
                    new Object[] { recipientInfos[i].toString () });
        }
      }

      // decrypt the content key using the corresponding private key
      // of the recipient
      encrypted.decryptSymmetricKey (p_auth_private_key, recipientIndex);

      // decrypt 'Content'
      content = encrypted.getContent ();
      // After decryption, getContent yields the inner object. It must be a SignedContent, so
      // content that was encrypted but never signed fails at the cast below.
      if (content == null)
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0101",
            new Object[] { "SMIMEException", METHOD, "NULL",
                SignedContent.class.getName () }, null);

      SignedContent signedContent = null;
      try {
        // The cast is wrapped so that the error names the class actually found inside the
        // encryption layer.
        signedContent = (SignedContent) content;
      } catch (ClassCastException cce) {
        CATEGORY
            .logThrowableT (
                com.sap.tc.logging.Severity.ERROR,
                LOCATION,
                "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
                "ClassCastException. Couldn't get the SignedContent. The object is of type: {0}.",
                new Object[] { content.getClass ().getName () }, cce);
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "Couldn't get the SignedContent. The object is of type: "
                    + content.getClass ().getName () + "." }, cce);
      }

      // Same smime-type rule as verifySignedData: null or signed-data passes and any other value
      // is rejected.
      if (signedContent.getSMimeType () != null
          && !"signed-data".equalsIgnoreCase (signedContent.getSMimeType ()))
        throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
            new Object[] {
                "SMIMEException",
                METHOD,
                "The SMIME-Type is NOT signed-data. Instead: "
                    + signedContent.getSMimeType () }, null);

      // Traces the inner signed layer and its signer infos before verification.
      if (LOCATION.beDebug ()) {
        LOCATION.debugT (
            CATEGORY,
            "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
            "ObjectID: {0}; S/MIME-Type: {1}.",
            new Object[] { signedContent.getContentType (),
                signedContent.getSMimeType () });
        SignerInfo[] signerInfos = signedContent.getSignerInfos ();
        if (signerInfos != null) {
          for (int i = 0; i < signerInfos.length; i++)
            LOCATION
                .debugT (
                    CATEGORY,
                    "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
                    "SignerInfo: {0}.",
                    new Object[] { signerInfos[i].toString () });
        }
      }

      // get public key of the signer from the certificate
      if (p_verify_auth == null)
        signedContent.verify ();
      else {
        // Only the public key of p_verify_auth is used for the inner signature.
        PublicKey pub_key = p_verify_auth.getPublicKey ();
        signedContent.verify (pub_key);
      }
      // Stored only after the inner signature verifies, so a failed check keeps the previous
      // certificates.
      aX509Certificate = signedContent.getCertificates ();

      // drop the S/MIME content headers after successful verification
      p_mime_message.removeHeader ("Content-Type");
      // Both S/MIME headers are removed before the inner content is installed.
      p_mime_message.removeHeader ("Content-Disposition");

      // set the content from signed
      DataHandler dataHandler = signedContent.getDataHandler ();
      // The message receives the signed object's inner data handler, so both layers are removed by
      // this one call.
      p_mime_message.setDataHandler (dataHandler);
      p_mime_message.saveChanges ();
      
      // Returns the same instance, now holding the content that was signed.
      return p_mime_message;

    } catch (MessagingException t) {
      // problem's returning a DataHandler for this Message's content
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
              "MessagingException. Problem's returning a DataHandler for this Message's content.",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "Problem's returning a DataHandler for this Message's content." },
          t);
    } catch (InvalidKeyException t) {
      // this is the exception for invalid Keys (invalid encoding,
      // wrong length, uninitialized, etc)
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
              "java.security.InvalidKeyException. This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc).",
              new Object[] {}, t);
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the exception for invalid Keys (invalid encoding, wrong length, uninitialized, etc)." },
          t);
    } catch (SMimeException t) {
      // this exception is thrown if an error occured while
      // decrypting the semetric key or creating the 'Cipher'
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
              "iaik.security.smime.SMimeException. An error occured while decrypting the content-encryption key or setting up the cipher for decrypting the content.",
              new Object[] {}, t);
      // iaik SMimeException here comes from decrypting the content key or setting up the cipher
      // for the outer layer.
      throw new SMIMEException (
          LOCATION,
          "SMIMEResourceAccessor_0100",
          new Object[] {
              "SMIMEException",
              METHOD,
              "An error occured while decrypting the content-encryption key or setting up the cipher for decrypting the content." },
          t);
    } catch (SignatureException t) {
      // this is the generic Signature exception
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
              "SignatureException. This is the generic Signature exception.",
              new Object[] {}, t);
      // SignatureException comes from checking the inner signature, after decryption has already
      // succeeded.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "This is the generic Signature exception." }, t);
    } catch (IOException t) {
      // this is an I/O error occurs while writing to the OutputStream
      CATEGORY
          .logThrowableT (
              com.sap.tc.logging.Severity.ERROR,
              LOCATION,
              "SMIMEManager.verifyEnvelopedDataThenSignedData( MimeMessage, PrivateKey, X509Certificate, X509Certificate )",
              "IOException. An I/O error occurs while writing to the OutputStream.",
              new Object[] {}, t);
      // IOException covers reading both layers through getContent.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "An I/O error occurs while writing to the OutputStream." }, t);
    }
  }

  /**
   * Gets the certificates of the last verified signature
   * 
   * @return aX509Certificate
   */
  public X509Certificate[] getX509Certificates () {
    // Returns the field's array reference itself. It is null until a verification succeeds and is
    // shared by the message and stream verify methods.
    return aX509Certificate;
  }

  // Algorithm Mapping
  private AlgorithmID mapAlgorithmID (Algorithm p_algorithm)
      throws SMIMEException {
    // METHOD labels the exception this lookup throws for an unsupported value.
    final String METHOD = "mapAlgorithmID( Algorithm )";
    // encryption, digest and signature algorithms
    AlgorithmID algorithmID = null;
    // A chain of equals checks in which the first matching constant wins. The result is an IAIK
    // identifier with no key length attached.
    if (p_algorithm.equals (Algorithm.DES_EDE3_CBC)) {
      algorithmID = AlgorithmID.des_EDE3_CBC;
    } else if (p_algorithm.equals (Algorithm.DES_CBC)) {
      algorithmID = AlgorithmID.des_CBC;
    } else if (p_algorithm.equals (Algorithm.RC2_40_CBC)) {
      // All three RC2 variants map to the same rc2_CBC identifier. getKeyLength is what separates
      // 40, 64 and 128 bits.
      algorithmID = AlgorithmID.rc2_CBC;
    } else if (p_algorithm.equals (Algorithm.RC2_64_CBC)) {
      algorithmID = AlgorithmID.rc2_CBC;
    } else if (p_algorithm.equals (Algorithm.RC2_128_CBC)) {
      algorithmID = AlgorithmID.rc2_CBC;
    } else if (p_algorithm.equals (Algorithm.MD5)) {
      // The digest entries serve the detached verify method, which maps each caller-supplied
      // digest through this helper.
      algorithmID = AlgorithmID.md5;
    } else if (p_algorithm.equals (Algorithm.SHA1)) {
      algorithmID = AlgorithmID.sha;
    } else if (p_algorithm.equals (Algorithm.RSA_ENCRYPTION)) {
      // The key and signature algorithm entries are mapped here too. The encryption callers still
      // reject them, because getKeyLength throws for them.
      algorithmID = AlgorithmID.rsaEncryption;
    } else if (p_algorithm.equals (Algorithm.MD5_WITH_RSA_ENCRYPTION)) {
      algorithmID = AlgorithmID.md5WithRSAEncryption;
    } else if (p_algorithm.equals (Algorithm.SHA1_WITH_RSA_ENCRYPTION)) {
      algorithmID = AlgorithmID.sha1WithRSAEncryption;
    } else if (p_algorithm.equals (Algorithm.DSA_WITH_SHA)) {
      algorithmID = AlgorithmID.dsaWithSHA;
    } else if (p_algorithm.equals (Algorithm.DSA_WITH_SHA1)) {
      algorithmID = AlgorithmID.dsaWithSHA1;
    } else {
      // Any other value, including one added to Algorithm later, ends here and its toString goes
      // into the message.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "The specified Algorithm is not supported: " + p_algorithm }, null);
    }
    // Non-null on return, because every branch either assigns an identifier or throws.
    return algorithmID;
  }

  // Key Length
  private int getKeyLength (Algorithm p_algorithm) throws SMIMEException {
    // METHOD labels the exception this lookup throws for a non-cipher value.
    final String METHOD = "getKeyLength( Algorithm )";
    // Encryption Algorithms
    int keyLength = 0;
    // Both DES variants return -1, which is passed to the library unchanged. The RC2 variants
    // return their bit count, so RC2_64_CBC gives 64.
    if (p_algorithm.equals (Algorithm.DES_EDE3_CBC)) {
      keyLength = -1;
    } else if (p_algorithm.equals (Algorithm.DES_CBC)) {
      keyLength = -1;
    } else if (p_algorithm.equals (Algorithm.RC2_40_CBC)) {
      keyLength = 40;
    } else if (p_algorithm.equals (Algorithm.RC2_64_CBC)) {
      keyLength = 64;
    } else if (p_algorithm.equals (Algorithm.RC2_128_CBC)) {
      keyLength = 128;
    } else {
      // Digest and signature algorithms end here, so they cannot be used for encryption even
      // though mapAlgorithmID accepts them.
      throw new SMIMEException (LOCATION, "SMIMEResourceAccessor_0100",
          new Object[] { "SMIMEException", METHOD,
              "The specified Algorithm is not supported: " + p_algorithm }, null);
    }

    // Traces the chosen length, for example Algorithm: RC2_128_CBC with Key-Length: 128, when the
    // Algorithm's toString gives that name.
    if (LOCATION.beDebug ())
      LOCATION.debugT (
          CATEGORY,
          "SMIMEManager.getKeyLength( Algorithm )",
          "Algorithm: {0}; Key-Length: {1}.",
          new Object[] { p_algorithm.toString (), Integer.toString (keyLength) });

    // Returns -1, 40, 64 or 128, since every other value has already thrown.
    return keyLength;
  }

}
