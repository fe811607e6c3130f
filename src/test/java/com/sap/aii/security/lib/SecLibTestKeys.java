/*
 * Builds test key material: a 2048-bit RSA key pair, a self-signed X.509 certificate signed with
 * SHA256withRSA, and a PKCS#12 file holding both under one alias. The single PASSWORD protects
 * both the store and the key entry. Each pkcs12 call generates a new key pair, so files made for
 * different names hold different keys.
 */
package com.sap.aii.security.lib;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Test fixture: an RSA key with a self-signed certificate, packed into a PKCS#12 file. */
public final class SecLibTestKeys {

  /**
   * Serves as both the store password and the key entry password; tests pass it to PKCS12Manager
   * to open the file.
   */
  public static final char[] PASSWORD = "changeit".toCharArray();

  private SecLibTestKeys() {
  }

  public static KeyPair rsaKeyPair() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    return generator.generateKeyPair();
  }

  /**
   * Issuer and subject are the same name, which makes the certificate self-signed. The serial
   * number is the current time in milliseconds, and the validity runs from 60000 ms before now to
   * 86400000 ms (one day) after, so the certificate is valid as soon as it is made.
   */
  public static X509Certificate selfSigned(KeyPair keyPair, String cn) throws Exception {
    X500Name name = new X500Name("CN=" + cn + ",O=Test");
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000L),
        new Date(now + 86400000L), name, keyPair.getPublic());
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
  }

  /** A PKCS#12 file holding a new key and its self-signed certificate under the alias "partner". */
  public static byte[] pkcs12(String cn) throws Exception {
    KeyPair keyPair = rsaKeyPair();
    KeyStore store = KeyStore.getInstance("PKCS12");
    // Loading with a null stream and password yields an empty keystore, which has to happen before
    // setKeyEntry.
    store.load(null, null);
    store.setKeyEntry("partner", keyPair.getPrivate(), PASSWORD, new Certificate[] { selfSigned(keyPair, cn) });
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    store.store(out, PASSWORD);
    return out.toByteArray();
  }
}
