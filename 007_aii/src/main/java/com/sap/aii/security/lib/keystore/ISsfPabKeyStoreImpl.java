/*
 * Implements ISsfPab over Java key stores. The constructor copies each certificate entry of the
 * given stores into a trusted array, a chain verifier and a pool of chain candidates.
 * addUntrustedCertificate widens the pool only. isTrusted accepts a certificate that the verifier
 * trusts directly, or whose chain, ordered from the pool, verifies. getCertificateBySubjectDN
 * searches only the trusted array.
 */
package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.x509.SimpleChainVerifier;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class ISsfPabKeyStoreImpl implements ISsfPab {

  private static final Location LOCATION = Location.getLocation(ISsfPabKeyStoreImpl.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  private X509Certificate[] aTrustedX509Certificate = null;
  /**
   * This is the chain pool: the trusted certificates, then anything added through
   * addUntrustedCertificate, in insertion order.
   */
  private Vector vX509Certificate = null;
  private SimpleChainVerifier simpleChainVerifier = null;

 /**
  * Takes the certificate entries of the given key stores as trusted certificates.
  */
 public ISsfPabKeyStoreImpl ( KeyStore[] aKeyStore ) throws KeyStoreException{

   String METHOD = "ISsfPabKeyStoreImpl( KeyStore[] )";

   // Null or empty input is rejected, so a built instance always has a verifier and a pool, though
   // both stay empty if no store has certificate entries.
   if (aKeyStore == null) {
      throw new KeyStoreException("KeyStoreException in Method: ISsfPabKeyStoreImpl( KeyStore[] ). " +
                                  "The KeyStore array == NULL.");
   }

   if (aKeyStore.length == 0) {
     throw new KeyStoreException("KeyStoreException in Method: ISsfPabKeyStoreImpl( KeyStore[] ). " +
                                 "The KeyStore array is empty.");
   }

   Vector vTrustedX509Certificate = new Vector();
   simpleChainVerifier = new SimpleChainVerifier();
   vX509Certificate = new Vector();

   for (int i=0; i<aKeyStore.length; i++) {
      // aliases() throws KeyStoreException for a store that was never loaded, ending construction;
      // a null element in the array fails with NullPointerException.
      Enumeration keystore_entries = aKeyStore[i].aliases();

      while ( keystore_entries.hasMoreElements() ) {
        String alias = (String)keystore_entries.nextElement();

        // Only certificate entries count, and key entries are skipped; a certificate found in two
        // stores is added twice.
        if ( (alias != null) && (aKeyStore[i].isCertificateEntry(alias)) ) {
           Certificate certificate = null;
           try {
             certificate = aKeyStore[i].getCertificate( alias );
             if (certificate != null) {
                // A certificate that is not X.509 fails this cast and ends construction with a
                // KeyStoreException naming its class.
                X509Certificate x509Certificate = (X509Certificate)certificate;
                vX509Certificate.add(x509Certificate);
                vTrustedX509Certificate.add(x509Certificate);
                simpleChainVerifier.addTrustedCertificate( x509Certificate );
             }
           } catch (ClassCastException e) {
             String className_certificate = null;
             if (certificate != null) {
                className_certificate = certificate.getClass().getName();
             }

             ISsfPabKeyStoreImpl.CATEGORY.logThrowableT( Severity.ERROR,
                                                       ISsfPabKeyStoreImpl.LOCATION,
                                                       "ISsfPabKeyStoreImpl.ISsfPabKeyStoreImpl( KeyStore[] )",
                                                       "ClassCastException. The java.security.cert.Certificate is of Class-Type: {0}.",
                                                       new Object[] { className_certificate },
                                                       e);

             throw new KeyStoreException("ClassCastException in Method: ISsfPabKeyStoreImpl( KeyStore[] ). " +
                                         "The java.security.cert.Certificate is of Class-Type: " + className_certificate + ".");
           }
        }
      }
   }

   aTrustedX509Certificate = new  X509Certificate[vTrustedX509Certificate.size()];

   for (int i=0;i<vTrustedX509Certificate.size();i++) {
     try {
       aTrustedX509Certificate[i] = (X509Certificate)vTrustedX509Certificate.get( i );
     } catch (ClassCastException e) {
       ISsfPabKeyStoreImpl.CATEGORY.logThrowableT( Severity.ERROR,
                                                 ISsfPabKeyStoreImpl.LOCATION,
                                                 "ISsfPabKeyStoreImpl.ISsfPabKeyStoreImpl( KeyStore[] )",
                                                 "ClassCastException by setting the trusted X509Certificate array.",
                                                 new Object[0],
                                                 e);

       throw new KeyStoreException("ClassCastException in Method: ISsfPabKeyStoreImpl( KeyStore[] ). " +
                                   "By setting the trusted X509Certificate array");
     }
   }
 }

 /**
  * The certificate joins the chain pool only, never the verifier or the trusted array, so it can
  * link a leaf to a trusted root. Vector.add always returns true.
  */
 public boolean addUntrustedCertificate ( X509Certificate x509Certificate ) {

   return (vX509Certificate.add( x509Certificate ));
 }

 /**
  * Returns the internal array, not a copy; changing its elements changes what
  * getCertificateBySubjectDN finds, but not what the verifier trusts.
  */
 public X509Certificate[] getCertificates () {

   return (aTrustedX509Certificate);
 }

  public X509Certificate getCertificateBySubjectDN ( String subjectDN ) {

    X509Certificate x509Certificate = null;

    if ( (this.aTrustedX509Certificate != null) && (subjectDN != null) ) {

       for (int i=0; i<this.aTrustedX509Certificate.length; i++ ) {

         // This is an exact string match against the subject name as the certificate renders it,
         // so a name with other spacing or attribute order misses. The first match wins, and null
         // is returned when nothing matches or subjectDN is null.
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

    // A null certificate or an empty pool returns false without asking the verifier.
    if ( (simpleChainVerifier != null) && (x509Certificate != null) && (vX509Certificate != null) && !(vX509Certificate.isEmpty()) ) {

       try {
          isTrusted = simpleChainVerifier.isTrustedCertificate( x509Certificate );

          if (isTrusted == false) {

             // The pool is copied on each call because addUntrustedCertificate may have grown it
             // since the last one.
             X509Certificate[] aX509Certificate = new X509Certificate[vX509Certificate.size()];

             for (int i=0; i<vX509Certificate.size(); i++) {
                aX509Certificate[i] = (X509Certificate)vX509Certificate.get(i);
             }
             // Example: leaf L is issued by intermediate I, which was added as untrusted and is
             // issued by trusted root R. L is not trusted directly, so ordering builds a chain
             // from L through I, and verifyChain checks it against R. A null chain keeps the
             // result false.
             X509Certificate[] x509CertificateChain =  SimpleChainVerifier.orderCertificateChain( x509Certificate, aX509Certificate );

             if (x509CertificateChain != null) {
                isTrusted = simpleChainVerifier.verifyChain( x509CertificateChain );
             }
          }
       } catch (CertificateException e) {
         // A broken or incomplete chain is logged and reported as untrusted instead of thrown.
         ISsfPabKeyStoreImpl.CATEGORY.logThrowableT( Severity.ERROR,
                                                   ISsfPabKeyStoreImpl.LOCATION,
                                                   "ISsfPabKeyStoreImpl.isTrusted( X509Certificate )",
                                                   "CertificateException. A required issuer certificate cannot be found in the set of certificates or there is some error in the certificate chain.",
                                                   new Object[0],
                                                   e);
       }
    }
    return (isTrusted);
  }
}
