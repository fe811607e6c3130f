/*
 * Implements ISsfPab over a PKCS#12 container. The constructors parse it, check and decrypt it
 * with the given password, and make each certificate in its certificate bags trusted, feeding the
 * trusted array, the chain verifier and the chain pool; private keys are ignored. isTrusted first
 * asks the verifier directly, then tries a chain ordered from the pool, which
 * addUntrustedCertificate can widen. Subject lookup searches only the bag certificates.
 */
package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.x509.SimpleChainVerifier;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class ISsfPabPKCS12Impl implements ISsfPab {

  private static final Location LOCATION = Location.getLocation(ISsfPabPKCS12Impl.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * These are the bag certificates as returned by CertificateBag.getCertificates; the array stays
   * null if that call returns null.
   */
  private X509Certificate[] aTrustedX509Certificate = null;
  private Vector vX509Certificate = null;
  private SimpleChainVerifier simpleChainVerifier = null;

  /**
   * Loads the certificates of a PKCS#12 file as trusted certificates.
   * 
   * @param aPKCS12FileLocation
   */
  public ISsfPabPKCS12Impl(String aPKCS12FileLocation, String pin)
                           throws FileNotFoundException, KeyStoreException, CertificateException {
    
    // The path is turned into a stream by ISsfProfilePKCS12Impl.readFile, and the stream
    // constructor does the rest; FileNotFoundException can come only from readFile.
    this(ISsfProfilePKCS12Impl.readFile(aPKCS12FileLocation), pin);
  }

  /**
   * Loads the certificates of a PKCS#12 stream as trusted certificates.
   * 
   * @param aPKCS12FileInputStream
   */
  public ISsfPabPKCS12Impl(InputStream aPKCS12FileInputStream, String pin) throws KeyStoreException, CertificateException {

    String METHOD = "ISsfPabPKCS12Impl( InputStream, String )";

    // A null argument is reported as KeyStoreException, not IllegalArgumentException, so callers
    // handle a single exception type.
    if (aPKCS12FileInputStream == null) {
      throw new KeyStoreException("IllegalArgumentException in Method: ISsfPabPKCS12Impl( InputStream, String ). " +
                                  "The Input-Stream == NULL.");
    }
    if (pin == null) {
      throw new KeyStoreException("IllegalArgumentException in Method: ISsfPabPKCS12Impl( InputStream, String ). " +
                                  "The Password == NULL.");
    }

    iaik.pkcs.pkcs12.PKCS12 myPKCS12 = null;
    CertificateBag[] myCertBag = null;

    this.simpleChainVerifier = new SimpleChainVerifier();
    this.vX509Certificate = new Vector();

    try {
      myPKCS12 = new iaik.pkcs.pkcs12.PKCS12( aPKCS12FileInputStream );
      char[] cPassword = pin.toCharArray();

      // verify checks the container with the password. A false result throws KeyStoreException
      // directly, and none of the catches below intercept it, so the wrong-password message
      // reaches the caller.
      if (myPKCS12.verify( cPassword ) == false) {
         throw new KeyStoreException("ISsfPabPKCS12Impl.ISsfPabPKCS12Impl( InputStream, String ). " +
                                     "Cannot open PKCS12 file --> wrong password.");
      }
      // decrypt opens the protected contents with the same password; the certificate bags are read
      // only after it succeeds.
      myPKCS12.decrypt( cPassword );
    } catch (PKCSParsingException e) {
      // Each failure is logged with its cause and rethrown as KeyStoreException without the cause
      // attached, so the log holds the only stack trace.
      ISsfPabPKCS12Impl.CATEGORY.logThrowableT( Severity.ERROR,
                                                ISsfPabPKCS12Impl.LOCATION,
                                                "ISsfPabPKCS12Impl.ISsfPabPKCS12Impl( InputStream, String )",
                                                "PKCSParsingException. The Input-Stream can not be parsed to an PKCS#12 Object.",
                                                new Object[0],
                                                e);
      throw new KeyStoreException("PKCSParsingException in Method: ISsfPabPKCS12Impl( InputStream, String ). " +
                                  "The Input-Stream can not be parsed to an PKCS#12 Object.");
    } catch (PKCSException e) {
      ISsfPabPKCS12Impl.CATEGORY.logThrowableT( Severity.ERROR,
                                                ISsfPabPKCS12Impl.LOCATION,
                                                "ISsfPabPKCS12Impl.ISsfPabPKCS12Impl( InputStream, String )",
                                                "PKCSException. The Input-Stream can not be parsed to an PKCS#12 Object.",
                                                new Object[0],
                                                e);
      throw new KeyStoreException("PKCSException in Method: ISsfPabPKCS12Impl( InputStream, String ). " +
                                  "PKCS12.verify( cPassword ) or PKCS12.decrypt( cPassword ) problems.");
    } catch (IOException e) {
      ISsfPabPKCS12Impl.CATEGORY.logThrowableT( Severity.ERROR,
                                                ISsfPabPKCS12Impl.LOCATION,
                                                "ISsfPabPKCS12Impl.ISsfPabPKCS12Impl( InputStream, String )",
                                                "IOException.",
                                                new Object[0],
                                                e);
      throw new KeyStoreException("IOException in Method: ISsfPabPKCS12Impl( InputStream, String ).");
    }

    if (myPKCS12 == null) {
       throw new KeyStoreException("ISsfPabPKCS12Impl.ISsfPabPKCS12Impl( InputStream, String ). " +
                                   "PKCS12== NULL.");
    }

    // Each certificate in the bags becomes trusted, end-entity ones included; nothing filters for
    // issuer certificates.
    myCertBag = myPKCS12.getCertificateBags();
    this.aTrustedX509Certificate = CertificateBag.getCertificates( myCertBag );

    // A null result leaves the verifier and the pool empty, and getCertificates returns null.
    if (this.aTrustedX509Certificate != null) {

       for (int i=0; i<this.aTrustedX509Certificate.length; i++ ) {
          vX509Certificate.add( this.aTrustedX509Certificate[i] );
          simpleChainVerifier.addTrustedCertificate( this.aTrustedX509Certificate[i] );
       }
    }
  }
  
  /**
   * Adds to the chain pool only: the certificate can bridge a leaf to a bag certificate during
   * isTrusted, but it never enters the verifier. Vector.add always returns true.
   */
  public boolean addUntrustedCertificate ( X509Certificate x509Certificate ) {

    return (vX509Certificate.add( x509Certificate ));
  }

  /**
   * Returns the internal array itself, which may be null.
   */
  public X509Certificate[] getCertificates () {

    return (aTrustedX509Certificate);
  }
  
  public X509Certificate getCertificateBySubjectDN ( String subjectDN ) {

    X509Certificate x509Certificate = null;

    // Searches only the bag certificates, never the untrusted additions; a null subject or a null
    // array yields null.
    if ( (this.aTrustedX509Certificate != null) && (subjectDN != null) ) {

       for (int i=0; i<this.aTrustedX509Certificate.length; i++ ) {

         // This is an exact match on the rendered subject name, and the first hit wins; a name
         // written with other spacing or attribute order does not match.
         if (subjectDN.equals( this.aTrustedX509Certificate[i].getSubjectDN().getName() )) {
            x509Certificate = this.aTrustedX509Certificate[i];
            break;
         }
       }
    }

    return (x509Certificate);
  }

  public boolean isTrusted ( X509Certificate x509Certificate ) {

    String METHOD = "isTrusted( X509Certificate )";
    boolean isTrusted = false;

    // A null certificate or an empty pool gives false without any verification.
    if ( (simpleChainVerifier != null) && (x509Certificate != null) && (vX509Certificate != null) && !(vX509Certificate.isEmpty()) ) {

       try {
          // Direct trust is tried first, and chain building runs only when the verifier does not
          // already know the certificate.
          isTrusted = simpleChainVerifier.isTrustedCertificate( x509Certificate );

          if (isTrusted == false) {

             // The pool is rebuilt on each call, so certificates added after construction take
             // part.
             X509Certificate[] aX509Certificate = new X509Certificate[vX509Certificate.size()];

             for (int i=0; i<vX509Certificate.size(); i++) {
                aX509Certificate[i] = (X509Certificate)vX509Certificate.get(i);
             }
             X509Certificate[] x509CertificateChain =  SimpleChainVerifier.orderCertificateChain( x509Certificate, aX509Certificate );

             if (x509CertificateChain != null) {
                isTrusted = simpleChainVerifier.verifyChain( x509CertificateChain );
             }
          }
       } catch (CertificateException e) {
         // Chain errors are logged and become false, never an exception for the caller.
         ISsfPabPKCS12Impl.CATEGORY.logThrowableT( Severity.ERROR,
                                                   ISsfPabPKCS12Impl.LOCATION,
                                                   "ISsfPabPKCS12Impl.isTrusted( X509Certificate )",
                                                   "CertificateException. A required issuer certificate cannot be found in the set of certificates or there is some error in the certificate chain.",
                                                   new Object[0],
                                                   e);
       }
    }
    return (isTrusted);
  }
}
