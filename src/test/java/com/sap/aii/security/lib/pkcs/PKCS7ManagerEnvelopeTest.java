/*
 * Envelopes an invoice payload with PKCS7Manager for the certificates of a freshly generated
 * PKCS#12 file, then opens it with that file's private key and certificate. The enveloped bytes
 * must not show the plain payload and must report the enveloped-data content type. A key from a
 * second, unrelated file finds no recipient and throws PKCS7Exception, and opening a PKCS#12 file
 * with the wrong password throws PKCS12Exception.
 */
package com.sap.aii.security.lib.pkcs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.security.lib.SecLibTestKeys;
import com.sap.aii.security.lib.exception.PKCS12Exception;
import com.sap.aii.security.lib.exception.PKCS7Exception;
import com.sap.aii.security.lib.util.Algorithm;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PKCS7ManagerEnvelopeTest {

  private static final byte[] PAYLOAD = "<Invoice><Total>250.00</Total></Invoice>".getBytes(StandardCharsets.UTF_8);

  /**
   * Every call makes a new key pair, so "receiver" and "stranger" differ in key and not only in
   * name.
   */
  private static PKCS12Manager keys(String cn) throws Exception {
    return new PKCS12Manager(new ByteArrayInputStream(SecLibTestKeys.pkcs12(cn)), SecLibTestKeys.PASSWORD);
  }

  @Test
  void envelopedDataOpensWithTheRecipientsKeyFromPkcs12() throws Exception {
    PKCS12Manager recipient = keys("receiver");

    // AES128_CBC is used here and DES_EDE3_CBC in the next test; the last argument 0 is passed as
    // it stands.
    byte[] enveloped = new PKCS7Manager().applyEnvelopedData(PAYLOAD, recipient.getX509Certificates(), Algorithm.AES128_CBC, 0);
    // Reading as ISO-8859-1 keeps one char per byte, so finding "Invoice" would mean the plain
    // text shows through.
    assertFalse(new String(enveloped, StandardCharsets.ISO_8859_1).contains("Invoice"));
    assertEquals(PKCS7Manager.OBJECT_ID_PKCS7_ENVELOPED_DATA, new PKCS7Manager().getContentType(enveloped));

    byte[] opened = new PKCS7Manager().verifyEnvelopedData(enveloped, recipient.getPrivateKeys()[0],
        recipient.getX509Certificates()[0]);
    assertArrayEquals(PAYLOAD, opened);
  }

  @Test
  void anotherCertificateFindsNoRecipientInfo() throws Exception {
    PKCS12Manager recipient = keys("receiver");
    PKCS12Manager stranger = keys("stranger");
    byte[] enveloped = new PKCS7Manager().applyEnvelopedData(PAYLOAD, recipient.getX509Certificates(), Algorithm.DES_EDE3_CBC, 0);

    // The envelope was made only for the receiver's certificate, so the stranger's key and
    // certificate match none of its recipients.
    assertThrows(PKCS7Exception.class, () -> new PKCS7Manager().verifyEnvelopedData(enveloped,
        stranger.getPrivateKeys()[0], stranger.getX509Certificates()[0]));
  }

  @Test
  void wrongPkcs12PasswordIsRejected() throws Exception {
    byte[] file = SecLibTestKeys.pkcs12("receiver");

    assertThrows(PKCS12Exception.class, () -> new PKCS12Manager(new ByteArrayInputStream(file), "wrong".toCharArray()));
  }
}
