package com.sap.aii.af.security.impl.core;

import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.TraceWriter;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.PrintWriter;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * The <code>ISsfProfileKeyStoreImpl</code> is the implementation of the <code>ISSFProfile</code> interface.
 *
 * @see       com.sap.security.api.ssf.ISsfProfile
 *
 */
public class ISsfProfileKeyStoreImpl implements ISsfProfile
{

  // initialize the logging
  static final Location LOCATION = Location.getLocation( ISsfProfileKeyStoreImpl.class );
  /** category administrator */
  static final Category CATEGORY = Categories.SECURITY_ROOT;

  private PrivateKey privateKey = null;
  private X509Certificate x509Certificate = null;
  private X509Certificate[] x509CertificateChain = null;

  /**
   * The Constructor.
   *
   * @param       keyStore is the  <code>KeyStore</code>
   * @param       alias of the entry inside the <code>KeyStore</code>
   * @param       password to access the Key inside the <code>KeyStore</code> (can be null)
   *
   */
  public ISsfProfileKeyStoreImpl( final KeyStore keyStore, final String alias, final String password ) throws KeyStoreException
  {

    final String METHOD = "ISsfProfileKeyStoreImpl( KeyStore, String, String )";

    if ( keyStore == null )
    {
      throw new KeyStoreException( "IllegalArgumentException in Method: " + METHOD + ". The KeyStore == NULL." );
    }

    if ( alias == null )
    {
      throw new KeyStoreException( "IllegalArgumentException in Method: " + METHOD + ". The Alias == NULL." );
    }

    if ( LOCATION.beDebug() )
    {
      // The password is never written to the trace; a fixed mask stands in its place so that debug
      // output holds no secret.
      LOCATION.debugT(CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD , "KeyStore: {0}, Alias: {1}, Password: {2}.", new Object[]{keyStore, alias, "*****"});
    }

    // The three lookups run in order and each checks the alias on its own. A non-key entry leaves
    // the private key null, and any other failure ends construction with a KeyStoreException.
    this.privateKey = getPrivateKey( keyStore, alias, password );

    this.x509Certificate = getX509Certificate( keyStore, alias );

    // Must run after the certificate is stored: the chain is built from this.x509Certificate, and
    // the chain is null when that field is null.
    this.x509CertificateChain = getX509CertificateChain( keyStore, alias );

  }


  /**
   * Returns the private key read from the KeyStore by the Constructor.
   * @return                                    java.security.PrivateKey
   * @see                                       java.security.PrivateKey
   * @see                                       com.sap.security.api.ssf.ISsfProfile#getPrivateKey()
   */
  public PrivateKey getPrivateKey()
  {

    return this.privateKey;

  }

   /**
   * Returns the <code>X509Certificate</code> read from the KeyStore by the Constructor.
   * @return                          java.security.cert.X509Certificate
   * @see                                       java.security.cert.X509Certificate
   * @see                                       com.sap.security.api.ssf.ISsfProfile#getCertificate()
   */
  public X509Certificate getCertificate()
  {

    return this.x509Certificate;

  }

   /**
   * Returns the certificate chain belonging to the <code>X509Certificate</code> read by the Constructor.
   * @return                                    java.security.cert.X509Certificate[]
   * @see                                       java.security.cert.X509Certificate
   * @see                                       com.sap.security.api.ssf.ISsfProfile#getCertificateChain()
   */
  public X509Certificate[] getCertificateChain()
  {

    return this.x509CertificateChain;

  }


  /**
   * Returns the private key from the KeyStore. Null is returned if the alias is no key entry
   * or the key is no private key.
   *
   * @param                                keyStore is the  <code>KeyStore</code>
   * @param                                alias of the Key inside the KeyStore.
   * @param                                password to access the Key inside the KeyStore.
   * @return                               java.security.PrivateKey
   * @see                                  java.security.PrivateKey
   */
  private PrivateKey getPrivateKey( final KeyStore keyStore, final String alias, final String password ) throws KeyStoreException
  {

    final String METHOD = "getPrivateKey( KeyStore, String, String )";

    Key key = null;
    PrivateKey privateKey = null;
    // This stays null when no password is given, so the key is then requested from the KeyStore
    // with a null password.
    char[] cPassword = null;

    if ( alias == null )
      throw new KeyStoreException( "KeyStoreException in Method: " + METHOD + ". The Alias == NULL." );

    try
    {
      
      // An unknown alias is an error. A known alias that is not a key entry is not an error and
      // yields null below.
      if ( !keyStore.containsAlias( alias ) )
      {
        throw new KeyStoreException( METHOD + "Alias not in KeyStore View" + alias );
      }

      if ( !keyStore.isKeyEntry( alias ) )
      {
        // A certificate-only entry has no private key, so the profile is still built but with a
        // null private key.
        return null;
      }

      if ( password != null )
        cPassword = password.toCharArray();

      key = keyStore.getKey( alias, cPassword );
    }
    catch ( KeyStoreException kse )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse );
      throw new KeyStoreException( "KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched." );
    }
    catch ( NoSuchAlgorithmException nsae )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "NoSuchAlgorithmException. The algorithm is not available in the environment.", new Object[0], nsae );
      throw new KeyStoreException( "NoSuchAlgorithmException in Method: " + METHOD + ". The algorithm is not available in the environment." );
    }
    catch ( UnrecoverableKeyException uke )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "UnrecoverableKeyException. The key cannot be recovered (e.g., the given password is wrong).", new Object[0], uke );
      throw new KeyStoreException( "UnrecoverableKeyException in Method: " + METHOD + ". The key cannot be recovered (e.g., the given password is wrong)." );
    }

    // A key that is not a PrivateKey, such as a secret key, is only traced, and null is returned
    // in place of it.
    if ( key instanceof PrivateKey )
      privateKey = (PrivateKey)key;
    else
    {
      if ( LOCATION.beDebug() )
        LOCATION.debugT(CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD , "Key is instance of: {0}.", new Object[]{key.getClass().getName()});
    }

    return privateKey;

  }


  /**
   * Returns the X.509 certificate from the KeyStore. Null is returned if the alias has no certificate.
   *
   * @param                                keyStore is the  <code>KeyStore</code>
   * @param                                alias of the X.509 certificate that is attached to the private key entry.
   * @return                               java.security.cert.X509Certificate
   * @see                                  java.security.cert.X509Certificate
   */
  private X509Certificate getX509Certificate( final KeyStore keyStore, final String alias ) throws KeyStoreException
  {

    final String METHOD = "getX509Certificate()";

    if ( alias == null )
      throw new KeyStoreException( "KeyStoreException in Method: " + METHOD + ". The Alias == NULL." );

    Certificate certificate = null;
    X509Certificate x509Certificate = null;

    try
    {
      if ( !keyStore.containsAlias( alias ) )
      {
        throw new KeyStoreException( "Method: " + METHOD + ". Alias not in KeyStore View: " + alias );
      }

      // Returns null when the entry holds no certificate. A null passes the cast unchanged.
      certificate = keyStore.getCertificate( alias );

      x509Certificate = (X509Certificate) certificate;

    }
    catch ( KeyStoreException kse )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse );
      throw new KeyStoreException( "KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched." );
    }
    catch ( ClassCastException cce )
    {
      String className = "";
      if ( certificate != null )
        className = certificate.getClass().getName();

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "ClassCastException. The Certificate is NOT a X509Certificate. It is of type: ", new Object[]{className}, cce );
      throw new KeyStoreException( "ClassCastException in Method: " + METHOD + ".  The Certificate is NOT a X509Certificate. It is of type: ." + className );
    }

    return x509Certificate;

  }


  /**
   * Returns the ordered X.509 certificate chain from the KeyStore. Null is returned if no X.509 certificate
   * is available or the chain cannot be ordered.
   * @param                                keyStore is the  <code>KeyStore</code>
   * @param                                alias of the X.509 certificate that is attached to the private key entry.
   * @return                               java.security.cert.X509Certificate[]
   * @see                                  java.security.cert.X509Certificate
   */
  private X509Certificate[] getX509CertificateChain( final KeyStore keyStore, final String alias ) throws KeyStoreException
  {

    final String METHOD = "getX509CertificateChain()";

    if ( alias == null )
      throw new KeyStoreException( "KeyStoreException in Method: " + METHOD + ". The Alias == NULL." );

    Certificate certificate = null;
    X509Certificate[] aX509Certificate = null;

    try
    {
      if ( !keyStore.containsAlias( alias ) )
      {
        throw new KeyStoreException( "Method: " + METHOD + ". Alias not in KeyStore View: " + alias );
      }

      // This is read before the null-certificate check, so an unknown alias still raises an
      // exception even when no certificate exists.
      Certificate[] entireCertificateChain = keyStore.getCertificateChain( alias );
      

      if ( this.x509Certificate == null )
      {
        LOCATION.debugT(CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD , "The certificate is NULL.", new Object[0] );

        return null;
      }
            

      // no chain stored: the chain consists of the certificate alone
      if ( entireCertificateChain == null )
      {
        aX509Certificate = new X509Certificate[1];
        aX509Certificate[0] = x509Certificate;
        return aX509Certificate;
      }

      if ( LOCATION.beDebug() )
      {
        for ( int i=0; i<entireCertificateChain.length; i++ )
        {
          LOCATION.debugT(CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD , "Certificate[" + Integer.toString(i) + "]: {0}.", new Object[]{entireCertificateChain[i]});
        }
      }

      // Each element is cast to X509Certificate. A non-X.509 element escapes to the outer
      // ClassCastException handler and becomes a KeyStoreException.
      X509Certificate[] _aX509Certificate = new X509Certificate[entireCertificateChain.length];
    
      for ( int i=0; i<entireCertificateChain.length; i++ )
      {
        certificate = entireCertificateChain[i];
        _aX509Certificate[i] = (X509Certificate) certificate;
      }

      // Holds the ordered chain. Index 0 is always the entity certificate, and each later entry is
      // the issuer of the one before it.
      Vector vX509Certificate = new Vector();

      // order the chain starting with the certificate, following the issuer DNs
      try
      {
        vX509Certificate.add( this.x509Certificate );


        if ( _aX509Certificate != null && _aX509Certificate.length > 0 )
        {
          boolean end = false;

          // at most one step per certificate of the chain
          for ( int counter = 0; !end && counter < _aX509Certificate.length; counter++ )
          {

            // The issuer DN of the last certificate placed so far names the next certificate to
            // look for.
            Principal principal = ( (X509Certificate) vX509Certificate.get( vX509Certificate.size()-1 ) ).getIssuerDN();

            if ( principal == null )
            {
              LOCATION.debugT(CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD , "Invalid certificate. The issuer DN is null.", new Object[0] );

              // A null issuer ends the ordering early, and the partial chain built up to this
              // point is returned.
              aX509Certificate = new X509Certificate[ vX509Certificate.size() ];
              System.arraycopy( vX509Certificate.toArray(), 0, aX509Certificate, 0, vX509Certificate.size() );

              return aX509Certificate;
            }

            // A self-signed certificate contains the publickey of the issuer
            // and the Subject-DN is the Issuer-DN.
            if ( principal.equals( ( (X509Certificate) vX509Certificate.get( vX509Certificate.size()-1 ) ).getSubjectDN() ) )
            {
              end = true;
              break;
            }

            for ( int i=0; i<_aX509Certificate.length; i++ )
            {
              // A subject DN match alone is not enough. The candidate is appended only if its
              // public key verifies the signature of the last certificate, which guards against
              // two certificates that share a DN.
              if ( principal.equals( _aX509Certificate[i].getSubjectDN() ) )
              {
                // The subject public key used to verify the signature of the certificate is taken from the 
                // X509Certificate of the issuer, so it is checked if the PublicKey of the client 
                // is linked to the right X509Certificate
                try
                {
                  X509CertificateBinding.verify( ( (X509Certificate) vX509Certificate.get( vX509Certificate.size()-1 ) ), _aX509Certificate[i].getPublicKey() );

                  vX509Certificate.add( _aX509Certificate[i] );

                  // Only the first candidate that verifies is taken in each pass.
                  break;
                }
                catch ( Exception ex )
                {
                  // A failed verification is only traced, and the search moves on to the next
                  // candidate with the same subject DN.
                  LOCATION.debugT(CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD , "Verification failed: {0}; Message: {1}.", new Object[]{ex.toString(), ex.getMessage()} );
                }
              }

            }

          }

        }

        // The ordered chain may be shorter than the stored one, because stored certificates that
        // are not reached from the entity certificate through issuer links are dropped.
        aX509Certificate = new X509Certificate[ vX509Certificate.size() ];
        System.arraycopy( vX509Certificate.toArray(), 0, aX509Certificate, 0, vX509Certificate.size() );
          
      }
      catch ( Exception e )
      {
        // Trace output is produced only at debug level; otherwise the failure leaves no record.
        if ( LOCATION.beDebug() )
        {
          LOCATION.debugT(CATEGORY, "ISsfProfileKeyStoreImpl." + METHOD , "CertificateException. Failed to order certificate chain for the given " + "certificate array. Please check for validity. Trace: {0}.", new Object[]{e.toString()} );
          e.printStackTrace( new PrintWriter( new TraceWriter( ISsfProfileKeyStoreImpl.class, "ISsfProfileKeyStoreImpl." + METHOD, CATEGORY, 100 ) ) );
        }
      }

    }
    catch ( KeyStoreException kse )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "KeyStoreException. The requested keystore type is not available in the default provider package or any of the other provider packages that were searched.", new Object[0], kse );
      throw new KeyStoreException( "KeyStoreException in Method: " + METHOD + ". The requested keystore type is not available in the default provider package or any of the other provider packages that were searched." );
    }
    catch ( ClassCastException cce )
    {
      String className = "";
      if ( certificate != null )
        className = certificate.getClass().getName();

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ISsfProfileKeyStoreImpl." + METHOD, "ClassCastException. The Certificate is NOT a X509Certificate. It is of type: ", new Object[]{className}, cce );
      throw new KeyStoreException( "ClassCastException in Method: " + METHOD + ".  The Certificate is NOT a X509Certificate. It is of type: ." + className );
    }

    return aX509Certificate;

  }

}
