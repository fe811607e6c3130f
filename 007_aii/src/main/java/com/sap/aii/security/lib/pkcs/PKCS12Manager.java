package com.sap.aii.security.lib.pkcs;

import com.sap.aii.security.lib.exception.PKCS12Exception;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * PKCS#12 -Manager
 */
public class PKCS12Manager {
  // ---------------------------------------------------------------------
  // ATTRIBUTE
  // ---------------------------------------------------------------------

  /**
  * Location
  */
  private static final Location LOCATION = Location.getLocation(PKCS12Manager.class);

  /**
  * Category.
  */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
  * PKCS#12 -Object
  */
  private PKCS12 pKCS12 = null;

  /**
  * X509Certificate -List
  */
  private X509Certificate[] aX509Certificate = null;

  /**
  * Privatekey -List
  */
  private PrivateKey[] aPrivateKey = null;

  /**
  * Key-ID
  */
  private static final byte[] keyID = { 'X', 'I' };

  // ---------------------------------------------------------------------
  // CONSTRUCTOR
  // ---------------------------------------------------------------------

  /**
  * Konstruktor welcher das PKCS#12-Objekt mit dem übergebenen PrivateKey und X509Certificate-Array konstruiert.
  * Dabei darf das Paasswort nicht NULL sein.
  *
  * @param privateKey Key welcher in dem PKCS#12-Objekt gespeicher werden soll.
  * @param aX509Certificate X509Certificate welche in dem PKCS#12-Objekt gespeicher werden sollen.
  * @param aPassword Passwort, welches verwendet werden soll um das PKCS#12-Objekt zu ver- bzw. entschlüsseln.
  * @exception PKCS12Exception Im Falle eines Parsing-Fehlers, Entschlüssel-Fehlers, Verschlüssel-Fehlers oder Codierungs
  * Fehlers.
  */
  public PKCS12Manager(PrivateKey privateKey, X509Certificate[] aX509Certificate, char[] aPassword) throws PKCS12Exception {
    final String METHOD = "PKCS12Manager( PrivateKey, X509Certificate[], char[] )";

    // All argument checks come before any IAIK call, so invalid input fails with message key 0101
    // and no provider is registered.
    if(privateKey == null) {
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0101", new Object[]{"PKCS12Exception", METHOD, "The PrivateKey == NULL."}, null);
    }

    if(aX509Certificate == null) {
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0101", new Object[]{"PKCS12Exception", METHOD, "The X509Certificate-Array == NULL."}, null);
    }

    if(aX509Certificate.length == 0) {
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0101", new Object[]{"PKCS12Exception", METHOD, "The X509Certificate-Array == EMPTY."}, null);
    }

    if(aPassword == null) {
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0101", new Object[]{"PKCS12Exception", METHOD, "The Password == NULL."}, null);
    }

    try {
      // IAIK als Securityprovider adden, dabei den Priotiätsflag auf true setzen?
      IAIK.addAsProvider(true);
      // The fixed keyID links the key bag to the certificate that also carries it, which is how a
      // reader of the file pairs key and certificate.
      KeyBag keyBag = new KeyBag(privateKey, privateKey.getAlgorithm(), keyID);
      CertificateBag[] aCertificateBag = new CertificateBag[aX509Certificate.length];

      for (int i = 0; i < aX509Certificate.length; i++) {
        // The cast requires each certificate to already be an IAIK X509Certificate; any other
        // implementation throws ClassCastException, which is not wrapped as PKCS12Exception.
        aCertificateBag[i] = new CertificateBag((iaik.x509.X509Certificate)aX509Certificate[i]);
        // The friendly name is the subject DN, so two certificates with the same subject get the
        // same name.
        aCertificateBag[i].setFriendlyName((aX509Certificate[i].getSubjectDN().getName()));

        // Nur das erste Zertifikat erhält die Local-Key-ID
        if (i == 0) {
          // Only index 0 gets the local key ID, so the private key must belong to the first
          // certificate in the array.
          aCertificateBag[i].setLocalKeyID(keyID);
        }
      }

      pKCS12 = new PKCS12(keyBag, aCertificateBag);
      // Encryption must follow construction of the bags; fields are only set once it succeeds, so
      // a failure leaves no partial state.
      pKCS12.encrypt(aPassword);

      aPrivateKey = new PrivateKey[]{ privateKey };
      // The caller's array is stored as is, not copied, so later changes by the caller show
      // through getX509Certificates.
      this.aX509Certificate = aX509Certificate;
    } catch(PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "PKCSException. An PKCS#12 object can not be created because of an encoding problem concerning the private key or the certificates or the PKCS#12 object could not be encrypted. LocalizedMessage: {0}.", new Object[]{ e.getLocalizedMessage() }, e);
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0104", new Object[]{"PKCS12Exception", METHOD}, e);
    }
  }

  /**
  * Konstruktor welcher das PKCS#12-Objekt mit dem übergebenen InputStream konstruiert.
  * Dabei darf das Paasswort und der InputStream nicht NULL sein.
  *
  * @param inputStream InputStream welcher in ein PKCS#12-Objekt transformiert werden soll.
  * @param aPassword Passwort, welches verwendet werden soll um das PKCS#12-Objekt zu ver- bzw. entschlüsseln.
  * @exception PKCS12Exception Im Falle eines Parsing-Fehlers, Entschlüssel-Fehlers oder Input-Fehlers.
  */
  public PKCS12Manager(InputStream inputStream, char[] aPassword) throws PKCS12Exception {
    final String METHOD = "PKCS12Manager( InputStream, char[] )";

    if(inputStream == null) {
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0101", new Object[]{"PKCS12Exception", METHOD, "The Input-Stream == NULL."}, null);
    }

    if(aPassword == null) {
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0101", new Object[]{"PKCS12Exception", METHOD, "The Password == NULL."}, null);
    }

    try {
      // IAIK als Securityprovider adden, dabei den Priotiätsflag auf true setzen?
      IAIK.addAsProvider(true);

      pKCS12 = new PKCS12(inputStream);

      // The password is checked against the integrity data first, so a wrong password is reported
      // as such rather than as a decryption failure.
      if(!pKCS12.verify(aPassword)) {
        throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0101", new Object[]{"PKCS12Exception", METHOD, "Cannot open PKCS12 file --> wrong password."}, null);
      }

      pKCS12.decrypt(aPassword);

      CertificateBag[] aCertificateBag = pKCS12.getCertificateBags();
      aX509Certificate = CertificateBag.getCertificates(aCertificateBag);

      KeyBag[] aKeyBag = pKCS12.getKeyBags();

      // A file without key bags leaves aPrivateKey null instead of an empty array, so callers of
      // getPrivateKeys must handle null.
      if(aKeyBag != null && aKeyBag.length > 0) {
        aPrivateKey = new PrivateKey[aKeyBag.length];

        for(int i = 0; i < aKeyBag.length; i++) {
          aPrivateKey[i] = aKeyBag[i].getPrivateKey();
        }
      }
    } catch(PKCSParsingException e) {
      // PKCSParsingException is caught before PKCSException, which it extends; in the other order
      // this branch could not be reached.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "PKCSParsingException. The Input-Stream can not be parsed to an PKCS#12 Object. LocalizedMessage: {0}.", new Object[]{ e.getLocalizedMessage() }, e);
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0102", new Object[]{"PKCS12Exception", METHOD}, e);
    } catch(PKCSException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "PKCSException. Could't decrypt the Input-Stream. Please verify the password and make sure that the input stream is an PKCS#12 object. LocalizedMessage: {0}.", new Object[]{ e.getLocalizedMessage() }, e);
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0103", new Object[]{"PKCS12Exception", METHOD}, e);
    } catch(IOException e) {
    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PKCS12Manager." + METHOD, "IOException. LocalizedMessage: {0}.", new Object[]{ e.getLocalizedMessage() }, e);
      throw new PKCS12Exception(LOCATION, "PKCS12ResourceAccessor_0100", new Object[]{"PKCS12Exception", METHOD, e.getLocalizedMessage() }, e);
    }
  }

  // ---------------------------------------------------------------------
  // BUSINESSMETHODEN
  // ---------------------------------------------------------------------

  /**
  * Liefert ein X509Certificate-Array zurück,
  * oder NULL sofern noch keine X509Certificate's gesetzt wurden.
  *
  * @return X509Certificate[-Array] oder NULL
  */
  public X509Certificate[] getX509Certificates() {
    return aX509Certificate;
  }

  /**
  * Liefert ein PrivateKey-Array zurück,
  * oder NULL sofern noch keine PrivateKeys's gesetzt wurden.
  *
  * @return PrivateKey[-Array] oder NULL
  */
  public PrivateKey[] getPrivateKeys() {
    return aPrivateKey;
  }

  /**
  * Schreibt dieses PKCS#12-Objekt in den übergebenen OutputStream.
  *
  * @param outputStream OutputStream in welchen das Objekt geschrieben werden soll.
  * @exception IOException Im Falle eines Schreib-Fehlers.
  */
  public void writeTo(OutputStream outputStream) throws IOException {
    // The stream is neither flushed nor closed here; the caller keeps ownership of it.
    pKCS12.writeTo(outputStream);
  }

  /**
  * Liefert eine Stringrepräsentaion dieses PKCS#12-Objekt.
  *
  * @return String
  */
  @Override
  public String toString() {
    return pKCS12.toString();
  }
}
