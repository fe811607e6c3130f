/*
 * Signs a MIME text message with SMIMEManager, using the key and certificates of a freshly made
 * PKCS#12 file. The signed message is written to bytes and parsed into a new message before
 * verification. An untouched message verifies against the signer's certificate and yields the
 * original text. When its Base64 body is swapped for another text of the same length, verification
 * fails with an SMIMEException about the signature.
 */
package com.sap.aii.security.lib.mime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.security.lib.SecLibTestKeys;
import com.sap.aii.security.lib.exception.SMIMEException;
import com.sap.aii.security.lib.pkcs.PKCS12Manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class SMIMEManagerSignTest {

  /**
   * A single session built from empty properties serves for building messages and for parsing
   * them.
   */
  private static final Session SESSION = Session.getInstance(new Properties());

  /**
   * saveChanges updates the headers from the content before signing. The first private key and the
   * whole certificate chain go to applySignedData, and the signed message is serialized to the
   * bytes the tests parse.
   */
  private static byte[] signedMessage(PKCS12Manager keys, String text) throws Exception {
    MimeMessage message = new MimeMessage(SESSION);
    message.setSubject("order");
    message.setText(text);
    message.saveChanges();
    MimeMessage signed = new SMIMEManager().applySignedData(message, keys.getPrivateKeys()[0],
        keys.getX509Certificates(), true, false);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    signed.writeTo(out);
    return out.toByteArray();
  }

  @Test
  void signedMessageVerifiesWithTheSignersCertificate() throws Exception {
    PKCS12Manager keys = new PKCS12Manager(new ByteArrayInputStream(SecLibTestKeys.pkcs12("sender")), SecLibTestKeys.PASSWORD);
    byte[] wire = signedMessage(keys, "purchase order 4711");
    // ISO-8859-1 maps each byte to one char, so the text search here and the replacement below
    // leave every other byte as it was.
    assertTrue(new String(wire, "ISO-8859-1").contains("multipart/signed"));

    MimeMessage received = new MimeMessage(SESSION, new ByteArrayInputStream(wire));
    MimeMessage verified = new SMIMEManager().verifySignedData(received, keys.getX509Certificates()[0]);

    assertEquals("purchase order 4711", verified.getContent());
  }

  @Test
  void changedContentFailsVerification() throws Exception {
    PKCS12Manager keys = new PKCS12Manager(new ByteArrayInputStream(SecLibTestKeys.pkcs12("sender")), SecLibTestKeys.PASSWORD);
    String wire = new String(signedMessage(keys, "amount 100"), "ISO-8859-1");
    // the signed part is base64; replace it by the encoding of another text of the same length
    String original = java.util.Base64.getEncoder().encodeToString("amount 100".getBytes("US-ASCII"));
    String forged = java.util.Base64.getEncoder().encodeToString("amount 900".getBytes("US-ASCII"));
    // Confirms that the body really appears in this Base64 form; without it, the replace could
    // change nothing and the test would not show a failed check.
    assertTrue(wire.contains(original));

    MimeMessage received = new MimeMessage(SESSION, new ByteArrayInputStream(wire.replace(original, forged).getBytes("ISO-8859-1")));

    SMIMEException e = assertThrows(SMIMEException.class,
        () -> new SMIMEManager().verifySignedData(received, keys.getX509Certificates()[0]));
    // The message must contain "Signature exception", which ties the failure to the signature
    // check rather than to parsing.
    assertTrue(e.getMessage().contains("Signature exception"), e.getMessage());
  }
}
